/*
 * Base presenter that holds its view weakly and keeps two lifetimes of work apart. View work
 * (viewScope and viewCompositeDisposable) is replaced on each bind and cancelled on unbind.
 * Presenter work (presenterScope and dataCompositeDisposable) lasts until destroyPresenter. Call
 * bind before reading viewScope. onFirstViewBind runs only on the first bind of an instance, so a
 * presenter that is reused for a re-created view does not repeat its setup.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import timber.log.Timber

abstract class BasePresenter<T : IView> : IPresenter<T> {
    /**
     * Weak, so the presenter does not keep the view alive; once the view is collected, view
     * returns null.
     */
    private var viewReference: WeakReference<T>? = null

    private var viewPresenterScope: CoroutineScope? = null

    private var isFirstAttach = true

    /**
     * Created on first use and cancelled only in destroyPresenter, which creates it if it was
     * never used.
     */
    protected val presenterScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    protected val viewCompositeDisposable = CompositeDisposable()
    /**
     * Disposed, not cleared, in destroyPresenter, so anything added after that is disposed at
     * once.
     */
    protected val dataCompositeDisposable = CompositeDisposable()

    /**
     * Throws if bind has never been called.
     */
    protected val viewScope: CoroutineScope
        get() = viewPresenterScope ?: throw NullPointerException("View must be bind first")

    override fun bind(view: T) {
        this.viewReference = WeakReference(view)
        // Cancels coroutines started for the earlier view so they stop before the new view gets a
        // fresh scope.
        viewPresenterScope?.cancel()
        viewPresenterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        if (isFirstAttach) {
            isFirstAttach = false
            onFirstViewBind(view)
        }
    }

    override fun unbind() {
        viewReference = null
        viewPresenterScope?.cancel()
        // Cleared rather than disposed, so the same composite can take subscriptions again after
        // the next bind.
        viewCompositeDisposable.clear()
    }

    override val view: T? get() = viewReference?.get()

    override val context: Context? get() = view?.getContext()

    override fun savePresenter(viewId: String) {
        PresentersStorage.savePresenter(viewId, this)
    }

    override fun removePresenter(viewId: String) {
        PresentersStorage.removePresenter(viewId)
    }

    override fun destroyPresenter() {
        dataCompositeDisposable.dispose()
        presenterScope.cancel()
    }

    @CallSuper
    override fun onFirstViewBind(view: T) = Unit

    override fun saveState(bundle: Bundle) = Unit

    override fun restoreState(bundle: Bundle) = Unit

    /**
     * Delivers items on the main thread. An error is logged and ends the subscription, and unbind
     * disposes it.
     */
    protected fun <T> addMain(relay: Observable<T>, function: (T) -> Unit) {
        relay.observeOn(AndroidSchedulers.mainThread()).subscribe(
            { function(it) },
            { Timber.e(it) },
        ).addTo(viewCompositeDisposable)
    }

    protected fun <T> addMain(flowable: Flowable<T>, function: (T) -> Unit) {
        flowable.observeOn(AndroidSchedulers.mainThread()).subscribe(
            { function(it) },
            { Timber.e(it) },
        ).addTo(viewCompositeDisposable)
    }
}

/*
 * Loads intercom sections for widget configuration and turns the interactor's loading status into
 * list states for the view. Two BehaviorRelays hold the latest state and list, so a view bound
 * after loading has finished still receives them. Data subscriptions start in init and go into
 * dataCompositeDisposable. View subscriptions start on each bind and go into
 * viewCompositeDisposable.
 */
package ru.zenrara.valsavo.intercom.ui.widget.base

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

import timber.log.Timber

class WidgetIntercomListPresenter : BasePresenter<WidgetConfigureView>() {

    private val doorsInteractor: IntercomSectionsInteractor by Di.inject()
    private val stateRelay: BehaviorRelay<WidgetConfigureView.IntercomListStates> =
        BehaviorRelay.create()
    private val listRelay: BehaviorRelay<List<IntercomModelsSection>> = BehaviorRelay.create()

    /**
     * Maps each DoorsLoadingStatus to the matching list state. Any other status value leaves the
     * current state unchanged.
     */
    init {
        doorsInteractor.getState().subscribe {
            when (it) {
                IntercomSectionsInteractor.DoorsLoadingStatus.EMPTY -> stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_EMPTY)
                IntercomSectionsInteractor.DoorsLoadingStatus.ERROR -> stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_ERROR)
                IntercomSectionsInteractor.DoorsLoadingStatus.LOADING -> stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_LOADING)
                IntercomSectionsInteractor.DoorsLoadingStatus.CONTENT -> stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_NORMAL)
                else -> {}
            }
        }.addTo(dataCompositeDisposable)

        // Loading starts at construction, before any view is bound. The results wait in the relays
        // until bind subscribes.
        updateIntercoms()
    }

    override fun bind(view: WidgetConfigureView) {
        super.bind(view)
        subscribeView()
    }

    private fun subscribeView() {
        // Every state first hides all three indicators, so at most one is visible. STATE_NORMAL
        // leaves all of them hidden.
        stateRelay.observeOn(AndroidSchedulers.mainThread()).subscribe {
            view?.showLoading(false)
            view?.showError(false)
            view?.showPlaceholder(false)
            when (it) {
                WidgetConfigureView.IntercomListStates.STATE_LOADING -> view?.showLoading(true)
                WidgetConfigureView.IntercomListStates.STATE_ERROR -> view?.showError(true)
                WidgetConfigureView.IntercomListStates.STATE_NORMAL -> {
                    view?.showError(false)
                    view?.showLoading(false)
                }
                WidgetConfigureView.IntercomListStates.STATE_EMPTY -> view?.showPlaceholder(true)
            }
        }.addTo(viewCompositeDisposable)

        // Delivering a list also forces STATE_NORMAL, which replaces whatever state the interactor
        // last reported.
        listRelay.observeOn(AndroidSchedulers.mainThread()).subscribe {
            view?.updateList(it)
            stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_NORMAL)
        }.addTo(viewCompositeDisposable)
    }

    /**
     * Can be called again to reload. Each call adds another subscription to
     * dataCompositeDisposable.
     */
    fun updateIntercoms() {
        doorsInteractor.doors()
            .subscribe({ onSuccessLoadingIntercoms(it) },
                { onErrorLoadingIntercoms(it.toString()) })
            .addTo(dataCompositeDisposable)
    }

    /**
     * The error state is set only if no list has been delivered yet. After that, a later failure
     * keeps the earlier list on screen.
     */
    private fun onErrorLoadingIntercoms(err: String) {
        Timber.e(err)
        if (!listRelay.hasValue()) stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_ERROR)
    }

    /**
     * A null or empty result sets STATE_LOADING instead of STATE_EMPTY and does not touch
     * listRelay, so any earlier list stays in place.
     */
    private fun onSuccessLoadingIntercoms(intercoms: List<IntercomModelsSection>?) {
        val list = intercoms?.toMutableList() ?: mutableListOf()
        if (list.isEmpty()) {
            stateRelay.accept(WidgetConfigureView.IntercomListStates.STATE_LOADING)
        } else {
            listRelay.accept(list)
        }
    }
}

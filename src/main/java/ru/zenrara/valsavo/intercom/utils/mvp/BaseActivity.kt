/*
 * Base for MVP activities. onCreate picks the dark or light theme, then gives the activity a
 * viewId that survives recreation through the saved state. That id is used to save, remove and
 * destroy the presenter. A shared set of resumed activities backs isForeground, and one progress
 * dialog is shown and hidden around work and navigation.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.util.UUID
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.view.Snack
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity(), IView, DialogInterface.OnCancelListener {

    companion object {
        private const val VIEW_ID_KEY = "view_id_key"

        // Activities currently resumed; non-empty means the app is in the foreground
        private val activeSet: MutableSet<IView> = mutableSetOf()

        val isForeground: Boolean
            get() = activeSet.isNotEmpty()
    }

    protected var viewId: String? = null

    private var loading: ProgressDialog? = null

    /**
     * Bound to the looper of the thread that constructs the activity.
     */
    protected val handler = Handler()

    override fun getContext(): BaseActivity = this

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause, so an activity is in the set only between resume and
        // pause.
        activeSet += this
    }

    override fun onPause() {
        super.onPause()
        activeSet -= this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set after super.onCreate and before attachPresenter, so views the subclass
        // inflates afterwards use it.
        if (UserRepository.isDarkTheme()) {
            setTheme(R.style.MidnightTheme)
        } else {
            setTheme(R.style.AzureTheme)
        }
        // A saved id is reused so the presenter saved under it can be found again; only a fresh
        // start gets a new UUID.
        viewId = savedInstanceState?.getString(VIEW_ID_KEY) ?: generateViewId()
        attachPresenter()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onCreate normally sets viewId already; the saved value fills it only if it is still
        // null.
        viewId = viewId ?: savedInstanceState.getString(VIEW_ID_KEY)
        getPresenter()?.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(VIEW_ID_KEY, viewId)
        getPresenter()?.saveState(outState)
        // viewId is non-null here because onCreate always assigns it, and the same id goes into
        // the bundle above for the recreated activity.
        getPresenter()?.savePresenter(viewId!!)
    }

    override fun generateViewId(): String {
        return UUID.randomUUID().toString()
    }

    override fun onCancel(dialogInterface: DialogInterface) {}

    override fun onDestroy() {
        hideLoading()
        // MainActivity releases its presenter only when finishing, so it survives recreation;
        // every other activity removes and destroys its presenter on each destroy, including a
        // configuration change.
        when (this) {
            is MainActivity ->
                if (isFinishing) {
                    getPresenter().removePresenter(viewId!!)
                    getPresenter().destroyPresenter()
                }
            else -> {
                getPresenter()?.removePresenter(viewId!!)
                getPresenter()?.destroyPresenter()
            }
        }
        super.onDestroy()
    }

    abstract fun attachPresenter()

    abstract fun getPresenter(): IPresenter<out IView>?

    override fun startActivity(intent: Intent) {
        // Dismissing first keeps the dialog from staying up over the next screen.
        hideLoading()
        super.startActivity(intent)
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        hideLoading()
        super.startActivity(intent, options)
    }

    fun showLoading() {
        try {
            // Dismissing the earlier dialog keeps at most one shown; a failure to show is logged,
            // not thrown.
            loading?.dismiss()
            // Indeterminate and not cancelable, so it stays until hideLoading, navigation or
            // onDestroy dismisses it.
            loading = ProgressDialog.show(this, "", "Подождите", true, false)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    fun showErrorSnackbar(err: String, root: View) {
        Snack.error(root, err, 0).show()
    }
}

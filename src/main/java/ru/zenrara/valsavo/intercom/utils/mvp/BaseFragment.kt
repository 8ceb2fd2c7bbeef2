/*
 * Base for MVP fragments. It keeps a viewId across recreation, restores presenter state, and
 * decides in onDestroy whether to release the presenter. Saving state marks the fragment as being
 * recreated, and later lifecycle callbacks clear that mark. So onDestroy releases the presenter
 * only when the activity finishes, or when the fragment or one of its ancestors is being removed.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.UUID

abstract class BaseFragment : Fragment(), IView {
    private companion object {
        private const val VIEW_ID_KEY = "view_id_key_fragment"
    }
    // Set when state is saved, so a destroy caused by recreation keeps the presenter
    private var isRotated = false
    protected var viewId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the saved id so restorePresenter can find the presenter stored under it.
        viewId = savedInstanceState?.getString(VIEW_ID_KEY) ?: generateViewId()
        attachPresenter()
    }

    override fun onStart() {
        super.onStart()
        // State can be saved without a destroy following, so returning to the screen clears the
        // mark and a later removal still releases the presenter.
        isRotated = false
    }

    override fun onResume() {
        super.onResume()
        isRotated = false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        isRotated = false

        viewId = viewId ?: savedInstanceState?.getString(VIEW_ID_KEY)

        savedInstanceState?.let {
            presenter.restoreState(savedInstanceState)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isRotated = true
        outState.putString(VIEW_ID_KEY, viewId)
        presenter.saveState(outState)
        presenter.savePresenter(viewId!!)
    }

    override fun generateViewId(): String {
        return UUID.randomUUID().toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        when {
            // Checked first, because a finishing activity may have saved state earlier, which
            // would otherwise look like recreation.
            requireActivity().isFinishing -> {
                presenter.removePresenter(viewId!!)

                presenter.destroyPresenter()
            }
            // The presenter is kept for the new instance, which finds it through the saved viewId.
            isRotated -> isRotated = false
            // A fragment is also released when any ancestor is being removed, found by walking up
            // the parent chain.
            isRemoving || anyParentRemoving() -> {
                presenter.removePresenter(viewId!!)

                presenter.destroyPresenter()
            }
        }
    }

    /**
     * Stops at the first removing ancestor or at the top of the chain; returns false for a
     * fragment without a parent.
     */
    private fun anyParentRemoving(): Boolean {
        var removing = false
        var parent = parentFragment
        while (!removing && parent != null) {
            removing = parent.isRemoving
            parent = parent.parentFragment
        }
        return removing
    }

    abstract fun attachPresenter()

    abstract val presenter: IPresenter<out IView>

    /**
     * Must be called after onCreate has set viewId, as attachPresenter is.
     */
    protected fun restorePresenter(): IPresenter<*>? =
        PresentersStorage.getPresenter(viewId!!)
}

/*
 * Lists hidden intercoms and passes each un-hide tap and the retry tap to
 * IntercomHiddenListPresenter, which reports back through the IIntercomHiddenListView callbacks.
 * The presenter is looked up in PresentersStorage by viewId in attachPresenter, so the same
 * presenter can be reused across activity instances. It is bound in onCreate and unbound in
 * onDestroy. Loading, error and placeholder views are toggled independently, so the presenter
 * decides which combination is visible.
 */
package ru.zenrara.valsavo.intercom.ui.activity.intercoms_hidden

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityIntercomHiddenListBinding
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class IntercomHiddenListActivity : BaseActivity(), IIntercomHiddenListView {

    private lateinit var presenter: IntercomHiddenListPresenter

    /**
     * BIND attaches to the view set by setContentView, so the binding must not be read before that
     * call.
     */
    private val binding: ActivityIntercomHiddenListBinding by viewBinding(CreateMethod.BIND)
    private lateinit var adapter: IntercomHiddenListAdapter

    override fun getPresenter(): IPresenter<out IView> = presenter

    override fun attachPresenter() {
        // Reuses a stored presenter for this viewId or makes a new one; viewId!! throws if it is
        // still null at this point.
        presenter = PresentersStorage.getPresenter(viewId!!) as IntercomHiddenListPresenter? ?: IntercomHiddenListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intercom_hidden_list)
        this.presenter.bind(this)
        initToolbar()

        binding.arrowBack.setOnClickListener { finish() }

        // Each row's un-hide tap hands its Intercom to the presenter, which decides how the list
        // changes.
        adapter = IntercomHiddenListAdapter { intercom: Intercom -> presenter.onHiddenChanged(intercom) }

        val animator = SwipeDismissItemAnimator()
        // Disabling change animations avoids cross-fading rows when they are rebound in place.
        animator.supportsChangeAnimations = false
        binding.intercomRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@IntercomHiddenListActivity)
            adapter = this@IntercomHiddenListActivity.adapter
            itemAnimator = animator
            // False because the item count changes as intercoms are un-hidden.
            setHasFixedSize(false)
        }

        // Retry asks the presenter to reload the hidden intercoms.
        binding.tryAgain.setOnClickListener {
            presenter.updateHiddenIntercoms()
        }
    }

    override fun showStringError(errorString: String) {
        binding.intercomsHiddenFragmentRoot.showLongTimeSnackbar(errorString)
    }

    private fun initToolbar() {
        binding.toolbarTitle.text = getString(R.string.hidden_doors)
        binding.arrowBack.setOnClickListener { finish() }
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            binding.ballview.visibility = View.VISIBLE
        } else {
            // GONE, unlike INVISIBLE, also frees the space, so the list or error can take it.
            binding.ballview.visibility = View.GONE
        }
    }

    override fun showError(show: Boolean) {
        if (show) {
            binding.error.visibility = View.VISIBLE
        } else {
            binding.error.visibility = View.GONE
        }
    }

    override fun showPlaceholder(show: Boolean) {
        if (show) {
            binding.placeholder.root.visibility = View.VISIBLE
        } else {
            binding.placeholder.root.visibility = View.GONE
        }
    }

    override fun updateList(data: List<Intercom>) {
        adapter.updateData(data)
    }

    override fun getContext(): IntercomHiddenListActivity = this

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding after the activity is torn down stops the presenter calling back into a
        // destroyed view.
        presenter.unbind()
    }
}

/*
 * Shows the paged call history list and passes user actions to HistoryPresenter, which updates the
 * screen through the HistoryView callbacks. onViewCreated sets up the RecyclerView, the swipe
 * refresh and then binds the presenter; onDestroyView unbinds it. Between onResume and onPause a
 * local broadcast receiver listens for SCROLL_TO_TOP and scrolls the list to its first item. The
 * enter transition is held back until the list is first about to draw.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FragmentHistoryBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.repositories.MissingCallRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.utils.EndlessRecyclerViewScrollListener
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.mvp.BaseFragmentWithBasePresenter
import timber.log.Timber

class HistoryFragment : BaseFragmentWithBasePresenter<HistoryPresenter>(), HistoryView {
    /**
     * CreateMethod.BIND binds the view returned by onCreateView instead of inflating a new one, so
     * binding is usable only while that view exists.
     */
    private val binding: FragmentHistoryBinding by viewBinding(CreateMethod.BIND)
    /**
     * Assigned in onViewCreated before presenter.bind, because showContent reads it and the
     * presenter may call showContent as soon as it is bound.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * The adapter is a fragment field, so it outlives a destroyed view and is reattached to the
     * new RecyclerView in onViewCreated.
     */
    private val adapter: HistoryAdapter by lazy {
        HistoryAdapter(clickListener = { event, view -> presenter.selectEvent(event, view) },
                deleteClickListener = { event -> presenter.removeEvent(event) })
    }

    companion object {
        /**
         * Action of the local broadcast that makes a visible history screen scroll back to its
         * first row.
         */
        const val SCROLL_TO_TOP = "scroll_to_top"

        /**
         * Returns the fragment already registered under "tag_call_history" so its state is kept,
         * and creates a new one only when none is found.
         */
        fun getInstance(activity: AppCompatActivity): HistoryFragment {
            return activity.supportFragmentManager.findFragmentByTag("tag_call_history") as HistoryFragment?
                    ?: HistoryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    /**
     * Missed calls are cleared every time the screen becomes visible, and the scroll receiver is
     * registered here and removed in onPause, so broadcasts are handled only while resumed.
     */
    override fun onResume() {
        super.onResume()
        MissingCallRepository.clearMissedCalls()
        registerScrollTopReceiver()
    }

    override fun onPause() {
        super.onPause()
        unregisterScrollTopReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        // Paired with the one-shot pre-draw listener at the end of this method, which starts the
        // transition.
        postponeEnterTransition()

        layoutManager = LinearLayoutManager(requireContext())

        binding.historyContent.adapter = adapter
        binding.historyContent.layoutManager = layoutManager
        binding.historyContent.addItemDecoration(
                HistoryDivider(20.getDp())
        )

        // Page number and item count are ignored, because the presenter keeps track of which page
        // comes next.
        binding.historyContent.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                presenter.loadNewPage()
            }
        })

        // The predicate tells the decoration which positions hold a HistoryHeader, and a position
        // past the end of the current list counts as not a header instead of throwing.
        binding.historyContent.addItemDecoration(HeaderItemDecoration(binding.historyContent) {
            try {
                adapter.getItem(it) is HistoryHeader
            } catch (e: IndexOutOfBoundsException) {
                false
            }
        })

        setUpSwipeRefreshLayout()

        FirebaseAnalitycsRepository.setScreen(requireActivity(), "call_history", this::class.java.simpleName)

        // Bound only after the adapter, layout manager and listeners are in place, since the
        // presenter may push content at once.
        presenter.bind(this)

        // Starts the postponed transition on the first pre-draw, then removes itself. A failed
        // removal is only logged, and returning true lets the frame draw.
        binding.historyContent.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                startPostponedEnterTransition()
                try {
                    binding.historyContent.viewTreeObserver?.removeOnPreDrawListener(this)
                } catch (e: IllegalStateException) {
                    Timber.w(e)
                }
                return true
            }
        })
    }

    /**
     * After new items arrive, the next page is requested early when the list is short or nearly
     * scrolled through. For example, with 10 items and the first fully visible at position 7, 7 +
     * 3 >= 10 loads more. With no row fully visible the position is -1, so only lists of 2 or
     * fewer items trigger a load.
     */
    override fun showContent(show: Boolean, events: List<UiItem>) {
        binding.historyContent.visibility = if (show) View.VISIBLE else View.GONE
        adapter.submitList(events)
        if (layoutManager.findFirstCompletelyVisibleItemPosition() + 3 >= adapter.dataset.size) {
            presenter.loadNewPage()
        }
    }

    override fun showProgress(show: Boolean) {
        binding.historyProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showEmptyPlaceholder(show: Boolean) {
        binding.historyEmptyPlaceholder.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The delayed transition is started before the visibility change so that change slides the
     * bottom page progress bar in or out.
     */
    override fun showPageProgress(show: Boolean) {
        animateSnackbar()
        if (show) {
            binding.layoutCustomSnackbar.customSnackbar.visibility = View.VISIBLE
        } else {
            binding.layoutCustomSnackbar.customSnackbar.visibility = View.GONE
        }
    }

    override fun showRefreshProgress(show: Boolean) {
        binding.historySwiperefresh.isRefreshing = show
    }

    override fun showError(errorString: String) {
        binding.rootLayout.showLongTimeSnackbar(errorString)
    }

    override fun openScreenshot(event: HistoryItem, view: View) {
        (requireActivity() as MainActivity).enterFullscreenView(event, view)
    }

    /**
     * Unbinding stops the presenter from calling view methods after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbind()
    }

    /**
     * Runs in the fragment's lifecycleScope. If the list is already at the top nothing happens;
     * otherwise a smooth scroll starts, and a listener scrolls to the top again once it settles.
     */
    override fun scrollToFirst() {
        lifecycleScope.launch {
            if (!binding.historyContent.canScrollVertically(-1)) return@launch
            binding.historyContent.addOnScrollListener(TopStopScrollListener())
            binding.historyContent.smoothScrollToPosition(0)
        }
    }

    private fun initToolbar() {
        binding.toolbarTitle.text = getString(R.string.calls_toolbar_title)
        (requireActivity() as MainActivity).setSupportActionBar(binding.toolbar)
    }

    /**
     * Colours come from theme attributes. A pull calls presenter.refresh, and the spinner is then
     * driven by showRefreshProgress.
     */
    private fun setUpSwipeRefreshLayout() {
        binding.historySwiperefresh.setColorSchemeColors(requireActivity().getColorFromAttr(R.attr.primaryTextColor))
        binding.historySwiperefresh.setProgressBackgroundColorSchemeColor(requireActivity().getColorFromAttr(R.attr.mainBackgroundLight))
        binding.historySwiperefresh.setOnRefreshListener { presenter.refresh() }
    }

    private fun animateSnackbar() {
        TransitionManager.beginDelayedTransition(binding.rootLayout, TransitionSet()
                .addTransition(Slide(Gravity.BOTTOM))
                .addTarget(binding.layoutCustomSnackbar.customSnackbar))
    }

    private fun registerScrollTopReceiver() {
        val filter = IntentFilter()
        filter.addAction(SCROLL_TO_TOP)
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(scrollTopBroadcastReceiver, filter)
    }

    private fun unregisterScrollTopReceiver() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(scrollTopBroadcastReceiver)
    }

    override fun presenterClass(): Class<HistoryPresenter> {
        return HistoryPresenter::class.java
    }

    /**
     * Intents that are null or carry any other action are ignored.
     */
    private val scrollTopBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == SCROLL_TO_TOP) scrollToFirst()
        }
    }

    // Scrolls to the top once more when the smooth scroll settles, then detaches itself
    inner class TopStopScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Idle means the first smooth scroll has finished. Removing the listener keeps later user
         * scrolls from being pulled back to the top.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                binding.historyContent.smoothScrollToPosition(0)
                binding.historyContent.removeOnScrollListener(this)
            }
        }
    }
}

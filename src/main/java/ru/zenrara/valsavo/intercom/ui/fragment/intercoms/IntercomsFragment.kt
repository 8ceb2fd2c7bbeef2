/*
 * Shows the user's intercoms as expandable sections in a RecyclerView that supports long-press
 * drag-and-drop, and passes every user action to IntercomsPresenter, which answers through the
 * IntercomsView callbacks. Data moves in one direction: the presenter calls updateList, the shared
 * data provider takes the sections, and both the inner and the wrapped adapters are refreshed.
 * onViewCreated binds the presenter, builds the adapter wrapper chain and attaches the managers,
 * and onDestroyView takes all of this apart in reverse. The presenter's visible subscriptions and
 * the scroll-to-top receiver follow onResume, onPause and onHiddenChanged, so they stay active
 * only while the fragment is resumed and shown.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.jakewharton.rxbinding3.view.clicks
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FragmentIntercomListBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomsExpandableDataProvider
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.AddApartmentOverviewActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.utils.showLongTimeSnackbar
import ru.zenrara.valsavo.intercom.utils.getColorFromAttr
import ru.zenrara.valsavo.intercom.utils.mvp.BaseFragmentWithBasePresenter
import ru.zenrara.valsavo.intercom.setCheckedNotificationOnOff

class IntercomsFragment : BaseFragmentWithBasePresenter<IntercomsPresenter>(), IntercomsView {

    /**
     * Bundle key used to read the expandable manager's saved state when the view is rebuilt.
     */
    private val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"

    /**
     * Created once in onCreate. The adapter and both group listeners read this same instance, and
     * updateList replaces its contents.
     */
    private lateinit var mDataProvider: IntercomsExpandableDataProvider
    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    private lateinit var recyclerViewDragDropManager: RecyclerViewDragDropManager
    /**
     * Outermost adapter of the chain: drag-drop wrapper around expandable wrapper around
     * IntercomsAdapter. It is the one set on the RecyclerView and the one released in
     * onDestroyView.
     */
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    private lateinit var adapter: IntercomsAdapter

    private var _binding: FragmentIntercomListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws a
     * NullPointerException, so every callback that touches views must run only while the view
     * exists.
     */
    private val binding get() = _binding!!

    companion object {

        /**
         * Reuses a fragment already registered under the tag "tag_intercom_list", so a repeated
         * call returns that instance instead of a new one. A new fragment is created only when no
         * fragment has that tag.
         */
        fun getInstance(activity: AppCompatActivity): IntercomsFragment {
            var fragment = activity.supportFragmentManager.findFragmentByTag("tag_intercom_list") as IntercomsFragment?
            if (fragment == null) {
                fragment = IntercomsFragment()
            }
            return fragment
        }

        // Broadcast action that scrolls the intercom list back to the top
        const val SCROLL_TO_TOP = "scroll_top"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps this object, and therefore mDataProvider, across configuration
        // changes. onCreate then does not run again and the loaded sections are not lost.
        retainInstance = true

        mDataProvider = IntercomsExpandableDataProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentIntercomListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound first, because the steps below hand streams and listeners to the presenter, and
        // those may call back into this view.
        presenter.bind(this)
        initToolbar()
        // The toolbar's click stream is passed to the presenter as an observable instead of a
        // click listener.
        presenter.setTestCallObservable(binding.toolbar.clicks())
        // restore the expandable state, if any was passed in
        val expandableItemManager = RecyclerViewExpandableItemManager(savedInstanceState?.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER))
        recyclerViewExpandableItemManager = expandableItemManager
        recyclerViewDragDropManager = RecyclerViewDragDropManager().apply {
            // The cast to a nullable type lets a missing drawable pass as null instead of failing.
            setDraggingItemShadowDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.material_shadow) as NinePatchDrawable?)
            // NOTE: need to disable them if use expandable feature
            setInitiateOnLongPress(true)
            setInitiateOnTouch(false)
            setInitiateOnMove(false)
        }

        //adapter
        val myItemAdapter = IntercomsAdapter(
            onNameChanged = { intercom -> showEditNameDialog(intercom) },
            onHiddenChanged = { intercom ->
                presenter.onHiddenChanged(intercom)
                adapter.notifyDataSetChanged()
            },
            onFavoriteChanged = { intercom ->
                presenter.onFavoriteChanged(intercom)
                adapter.notifyDataSetChanged()
            },
            onPositionChanged = { intercom, from, to -> presenter.onPositionChanged(intercom, from, to) },
            openSupportCallback = {
                requireActivity().apply {
                    // Only a MainActivity host opens the support chat. With any other host the
                    // click does nothing.
                    if (this is MainActivity) {
                        openTelegram()
                    }
                }
            },
            getDataProvider()
        )
        // The inner adapter is kept separately because the hidden and favorite callbacks call
        // notifyDataSetChanged on it directly.
        adapter = myItemAdapter
        val expandableItemAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter)
        // Wrapping order matters: the expandable wrapper must sit inside the drag-drop wrapper,
        // and the RecyclerView receives only the outermost adapter.
        val dragDropAdapter = recyclerViewDragDropManager.createWrappedAdapter(expandableItemAdapter) // wrap with the DragDrop manager
        wrappedAdapter = dragDropAdapter
        val animator = SwipeDismissItemAnimator().apply {
            // Turning off change animations means that data-set refreshes after hide, favorite or
            // updateList do not play a change animation on the rows.
            supportsChangeAnimations = false
        }

        binding.intercomRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = wrappedAdapter // requires *wrapped* adapter
            itemAnimator = animator
            setHasFixedSize(false)
            recycledViewPool.setMaxRecycledViews(22, 1)
        }
        // NOTE:
        // The initialization order is very important! This order determines the priority of touch event handling.
        //
        // priority: DragAndDrop > Expandable
        recyclerViewDragDropManager.attachRecyclerView(binding.intercomRecyclerView)
        recyclerViewExpandableItemManager.attachRecyclerView(binding.intercomRecyclerView)

        // Only collapses the user makes are reported, so a collapse done by code, such as
        // restoring saved state, is never sent to the presenter. The section is identified by its
        // group item's text.
        recyclerViewExpandableItemManager.setOnGroupCollapseListener { groupPosition, fromUser, payload ->
            if (fromUser) {
                getDataProvider().run {

                    val groupItem = getGroupItem(groupPosition)
                    val expanded = false
                    presenter.onSectionExpandedChanged(groupItem.text, expanded)
                }
            }
        }
        // Same rule as the collapse listener: only user-driven expands reach the presenter, with
        // true as the new state.
        recyclerViewExpandableItemManager.setOnGroupExpandListener { groupPosition, fromUser, payload ->
            if (fromUser) {
                getDataProvider().run {
                    presenter.onSectionExpandedChanged(getGroupItem(groupPosition).text, true)
                }
            }
        }

        binding.tryAgain.setOnClickListener {
            presenter.updateIntercoms()
        }
        FirebaseAnalitycsRepository.setScreen(requireActivity(), "domophone", javaClass.simpleName)
        // Starts the visible subscriptions as soon as the view exists. onResume and
        // onHiddenChanged turn them on or off later.
        presenter.subscribeVisibleDisposables()
        setupSwipeRefresh()
    }

    override fun showStringError(errorString: String) {
        showLongTimeSnackbar(binding.intercomsFragmentRoot, errorString)
    }

    override fun showEditNameDialog(intercom: Intercom) {
        // The dialog returns the edited intercom, and it is saved only when the rename button is
        // pressed.
        RenameIntercomDialog.Builder(requireContext(), intercom).onRenameButtonAction {
            presenter.saveRenamedIntercom(it)
        }.build().show()
    }

    override fun startAddApartment() {
        // setPackage makes sure the intent resolves only inside this app's own package.
        startActivity(Intent(requireContext(), AddApartmentOverviewActivity::class.java).apply { setPackage(requireContext().packageName) })
    }

    /**
     * Order of teardown: the presenter is unbound first so it stops calling the view. Then the
     * managers are released and the animator and adapter are detached. After that the wrapper
     * chain is freed, and only then is the binding cleared, because every step before it reads
     * binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbind()
        recyclerViewDragDropManager.release()
        recyclerViewExpandableItemManager.release()
        binding.intercomRecyclerView.itemAnimator = null
        binding.intercomRecyclerView.adapter = null
        WrapperAdapterUtils.releaseAll(wrappedAdapter)
        _binding = null
    }

    override fun presenterClass() = IntercomsPresenter::class.java

    private fun getDataProvider(): IntercomsExpandableDataProvider {
        return mDataProvider
    }

    private fun initToolbar() {
        binding.run {
            (activity as MainActivity).setSupportActionBar(toolbar)
            placeholder.addButton.setOnClickListener { presenter.addApartmentClick() }
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            binding.ballview.visibility = View.VISIBLE
        } else {
            binding.ballview.visibility = View.GONE
        }
    }

    override fun showError(show: Boolean) {
        // The error, placeholder and updateList paths all stop the pull-to-refresh spinner,
        // because any of them can end a refresh.
        binding.swipeLayout.isRefreshing = false
        if (show) {
            binding.error.visibility = View.VISIBLE
        } else {
            binding.error.visibility = View.GONE
        }
    }

    override fun showPlaceholder(show: Boolean) {
        binding.swipeLayout.isRefreshing = false
        if (show) {
            binding.placeholder.root.visibility = View.VISIBLE
        } else {
            binding.placeholder.root.visibility = View.GONE
        }
    }

    override fun showSilentFeature(show: Boolean) {

        if (show) {
            binding.ivNotificationOff.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The icon is changed before the connectivity check. If the device is offline,
                    // showNotificationIconOnToolbar puts back the icon that matches the stored
                    // setting.
                    binding.ivNotificationOff.setImageResource(R.drawable.ic_notifications_on)
                    if (presenter.checkForInternet(requireActivity())) {
                        //Если уведомления выключены, то включаем их.
                        if (!UserRepository.settingPushNotificationOnOff) {
                            // Notifications were off, so they are switched on in four steps: the
                            // checked state, the presenter request, the repository flag and the
                            // icon. The "off" image shows whenever the setting is true.
                            setCheckedNotificationOnOff(true)
                            presenter.updateSilentMode(true)
                            UserRepository.settingPushNotificationOnOff = true
                            binding.ivNotificationOff.setImageResource(R.drawable.ic_notifications_off)
                        } else {
                            //Если уведомления включены, то выключаем их.
                            setCheckedNotificationOnOff(false)
                            // Mirror of the branch above: the setting becomes false, and the "on"
                            // image shows.
                            presenter.updateSilentMode(false)
                            UserRepository.settingPushNotificationOnOff = false
                            binding.ivNotificationOff.setImageResource(R.drawable.ic_notifications_on)
                        }
                    } else {
                        // Offline: the optimistic icon change is undone, the setting is left as it
                        // was, and a short toast explains why.
                        showNotificationIconOnToolbar()
                        Toast
                            .makeText(
                                requireContext(),
                                getString(R.string.intercom_open_network_unavailable),
                                Toast.LENGTH_SHORT
                            )
                            .show()
                    }
                }
            }
        } else {
            binding.ivNotificationOff.visibility = View.GONE
        }
    }

    /**
     * The provider's data is replaced, then both the inner adapter and the outermost wrapped
     * adapter are notified, so the expandable and drag-drop layers rebuild their position
     * mappings.
     */
    override fun updateList(data: List<IntercomModelsSection>) {
        binding.swipeLayout.isRefreshing = false
        getDataProvider().run {
            setData(data)
            adapter.notifyDataSetChanged()
            wrappedAdapter.notifyDataSetChanged()
        }
    }

    override fun showRestrictedFuncInfo(show: Boolean) {
        if (show) {
            binding.restrictedInfo.visibility = View.VISIBLE
        } else {
            binding.restrictedInfo.visibility = View.GONE
        }
    }

    private fun showNotificationIconOnToolbar() {
        //Если настройка уведомлений не на том который мы поставили, то ставим которой на самом деле.
        if (UserRepository.settingPushNotificationOnOff) {
            binding.ivNotificationOff.setImageResource(R.drawable.ic_notifications_off)
        } else {
            binding.ivNotificationOff.setImageResource(R.drawable.ic_notifications_on)
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeLayout.apply {
            setColorSchemeColors(getColorFromAttr(requireActivity(), R.attr.primaryTextColor))
            setProgressBackgroundColorSchemeColor(
                getColorFromAttr(requireActivity(), R.attr.mainBackgroundLight)
            )
            // Pull-to-refresh and the try-again button both call the same presenter reload.
            setOnRefreshListener { presenter.updateIntercoms() }
        }
    }

    /**
     * Scrolls to the first row only for the SCROLL_TO_TOP action and ignores a null intent. It is
     * registered only while the fragment is resumed, so binding is available whenever it runs.
     */
    private val scrollTopBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == SCROLL_TO_TOP) {
                    binding.intercomRecyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }

    private fun registerScrollTopReceiver() {
        val scrollTopIntentFilter = IntentFilter().apply {
            addAction(SCROLL_TO_TOP)
        }
        // A local broadcast manager keeps the scroll request inside the app's own process.
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(scrollTopBroadcastReceiver, scrollTopIntentFilter)
    }

    private fun unregisterScrollTopReceiver() {
        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(scrollTopBroadcastReceiver)
    }

    /**
     * When the fragment is hidden or shown through a transaction, onResume and onPause do not run.
     * This is therefore where subscriptions stop when it is hidden and restart when it is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.unsubscribeVisibleDisposables()
        } else {
            presenter.subscribeVisibleDisposables()
        }
    }

    override fun onResume() {
        super.onResume()
        registerScrollTopReceiver()
        showNotificationIconOnToolbar()
        // A fragment that is resumed while hidden does not subscribe. It subscribes later, through
        // onHiddenChanged, once it is shown.
        if (isVisible) {
            presenter.subscribeVisibleDisposables()
        }
    }

    /**
     * Pausing always unsubscribes and removes the receiver, whether the fragment is visible or
     * not. This matches the registration in onResume.
     */
    override fun onPause() {
        super.onPause()
        unregisterScrollTopReceiver()
        presenter.unsubscribeVisibleDisposables()
    }
}

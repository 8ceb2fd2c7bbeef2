/*
 * Shows camera sections in an expandable RecyclerView and opens a stream screen when a camera is
 * tapped. The fragment binds to its presenter when the view is created and unbinds when the view
 * is destroyed. While bound, the presenter sends sections in through updateList. The inner adapter
 * is wrapped first by the expandable manager and then by the drag-drop manager, and the outermost
 * wrapper is the one set on the RecyclerView. Collapse and expand taps are sent back to the
 * presenter by section, and visibility changes switch the presenter's visible-only subscriptions
 * on or off.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.cameras

import android.content.Intent
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.kirich1409.viewbindingdelegate.viewBinding

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FragmentCameraListBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.rtsp.camera.CameraRtspActivity
import ru.zenrara.valsavo.intercom.utils.mvp.BaseFragmentWithBasePresenter

class CamerasFragment : BaseFragmentWithBasePresenter<CamerasPresenter>(), CamerasView  {

    companion object {

        const val TAG = "CamerasFragment"

        /**
         * Reuses the fragment already registered under TAG in the activity's fragment manager, or
         * creates a new, unattached one if none is found, so callers should add it with TAG for
         * later lookups to succeed.
         */
        fun getInstance(activity: AppCompatActivity): CamerasFragment {
            var fragment = activity.supportFragmentManager.findFragmentByTag(TAG) as CamerasFragment?

            if (fragment == null) {
                fragment = CamerasFragment()
            }

            return fragment
        }

    }

    private val binding: FragmentCameraListBinding by viewBinding()

    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    private lateinit var recyclerViewDragDropManager: RecyclerViewDragDropManager

    private lateinit var adapter: CamerasAdapter
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>

    /**
     * Bundle key that initExpandableList uses to read the saved expandable-manager state.
     */
    private val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with presenter.unbind in onDestroyView, so the presenter only talks to a live
        // view.
        presenter.bind(this)
        initToolbar()
        initExpandableList(savedInstanceState)
        FirebaseAnalitycsRepository.setScreen(
            this.requireActivity(), "cameras", this.javaClass.simpleName
        )
    }

    override fun updateList(data: List<UICamerasSection>) {
        adapter.setData(data)

        // The RecyclerView is bound to wrappedAdapter, so that wrapper is notified as well as the
        // inner adapter.
        adapter.notifyDataSetChanged()
        wrappedAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbind()
    }

    private fun initToolbar() {
        (activity as MainActivity).setSupportActionBar(binding.toolbar)
    }

    private fun initExpandableList(savedInstanceState: Bundle?) {

        // On first creation savedInstanceState is null, so the manager is built with null state
        // rather than restored group state.
        val eimSavedState = savedInstanceState?.getParcelable<Parcelable>(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)
        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(eimSavedState)

        recyclerViewDragDropManager = RecyclerViewDragDropManager().apply {
            setDraggingItemShadowDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.material_shadow) as NinePatchDrawable?
            )

            // With all three triggers off, no touch, long-press or move gesture starts a drag.
            setInitiateOnLongPress(false)
            setInitiateOnTouch(false)
            setInitiateOnMove(false)
        }

        // A tapped camera opens CameraRtspActivity with its id under "camera_id", and setPackage
        // keeps the intent inside this app.
        adapter = CamerasAdapter { camera ->
            val intent = Intent(requireActivity(), CameraRtspActivity::class.java)

            intent.putExtra(
                "camera_id", camera.id
            )
            intent.setPackage(requireActivity().packageName)
            startActivity(intent)
        }

        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(adapter)
        // Wrapping order matters: the expandable wrapper is inside and the drag wrapper is
        // outside, and the outer one goes on the view.
        wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(wrappedAdapter)

        val animator = SwipeDismissItemAnimator()
        // Turns off change animations, so item updates are not animated.
        animator.supportsChangeAnimations = false

        binding.metersRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = wrappedAdapter
            itemAnimator = animator
            setHasFixedSize(false)
        }

        recyclerViewDragDropManager.attachRecyclerView(binding.metersRv)
        recyclerViewExpandableItemManager.attachRecyclerView(binding.metersRv)

        // Only user-initiated collapses are reported, and groupPosition indexes adapter.getData();
        // collapsing group 1, for example, reports the section of the second element.
        recyclerViewExpandableItemManager.setOnGroupCollapseListener { groupPosition, fromUser, payload ->
            if (fromUser) {
                presenter.collapseSection(adapter.getData()[groupPosition].section)
            }
        }

        recyclerViewExpandableItemManager.setOnGroupExpandListener { groupPosition, fromUser, payload ->
            if (fromUser) {
                presenter.expandSection(adapter.getData()[groupPosition].section)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs for a hidden fragment, so it subscribes only when visible, matching
        // onHiddenChanged.
        if (isVisible) {
            presenter.subscribeVisibleDisposables()
        }
    }

    /**
     * Unsubscribes visible-only updates while the fragment is hidden and resubscribes when it is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            presenter.unsubscribeVisibleDisposables()
        } else {
            presenter.subscribeVisibleDisposables()
        }
    }

    /**
     * Gives the base class the presenter type this fragment works with.
     */
    override fun presenterClass(): Class<CamerasPresenter> {
        return CamerasPresenter::class.java
    }
}

/*
 * Shows the meters screen as an expandable list of sections whose data comes from a presenter.
 * onViewCreated binds the presenter, sets the toolbar and builds the list. The presenter then
 * pushes sections back through updateList, and user expand or collapse gestures are reported to it
 * by section. The raw adapter is wrapped first by the expandable manager and then by the drag
 * manager, while touch handling is attached drag-first. onDestroyView tears this chain down before
 * unbinding the presenter, and the expansion state is kept across recreation in the saved-instance
 * bundle.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.meters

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

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FragmentMeterListBinding
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.utils.mvp.BaseFragmentWithBasePresenter

class MetersFragment : BaseFragmentWithBasePresenter<MetersPresenter>(), MetersView {

    /**
     * CreateMethod.BIND binds to the view already inflated in onCreateView rather than inflating a
     * new one, so the binding is usable only between onViewCreated and onDestroyView.
     */
    private val binding by viewBinding<FragmentMeterListBinding>(CreateMethod.BIND)

    private lateinit var recyclerViewDragDropManager: RecyclerViewDragDropManager
    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    /**
     * Holds the outermost wrapper (drag around expandable around adapter), which is what the
     * RecyclerView is given. The field adapter keeps the unwrapped MetersAdapter that owns the
     * data.
     */
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    private lateinit var adapter: MetersAdapter

    private val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager"

    companion object {
        const val TAG_METERS_LIST = "MetersFragment"

        /**
         * Returns the fragment already registered under TAG_METERS_LIST when there is one, so
         * callers reuse it instead of creating a second instance; otherwise a new one is made.
         */
        fun getInstance(activity: AppCompatActivity): MetersFragment {
            return activity.supportFragmentManager.findFragmentByTag(TAG_METERS_LIST) as MetersFragment?
                ?: MetersFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_meter_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bind(this)
        initToolbar()
        initExpandableList(savedInstanceState)
        FirebaseAnalitycsRepository.setScreen(requireActivity(), "meters", javaClass.simpleName)
    }

    /**
     * Replaces the whole section list at once. It relies on adapter and wrappedAdapter being set,
     * so it can only run after initExpandableList.
     */
    override fun updateList(data: List<UIMeterSection>) {
        adapter.data = data
        adapter.notifyDataSetChanged()
        wrappedAdapter.notifyDataSetChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A save can happen before the view was built; the check avoids touching the lateinit
        // manager in that case.
        if (::recyclerViewExpandableItemManager.isInitialized) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, recyclerViewExpandableItemManager.savedState)
        }
    }

    override fun onDestroyView() {
        // The managers are released first, then the RecyclerView drops its animator and adapter,
        // and only then is the wrapper chain released.
        recyclerViewDragDropManager.release()
        recyclerViewExpandableItemManager.release()
        binding.metersRv.itemAnimator = null
        binding.metersRv.adapter = null
        WrapperAdapterUtils.releaseAll(wrappedAdapter)
        super.onDestroyView()
        presenter.unbind()
    }

    private fun initToolbar() {
        (activity as MainActivity).setSupportActionBar(binding.toolbar)
    }

    private fun initExpandableList(savedInstanceState: Bundle?) {
        // Manages expandable item states
        val expManager: Parcelable? = if (savedInstanceState != null) {
            // Holds the state written by onSaveInstanceState; on first creation it is null and the
            // manager starts from its defaults.
            savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER)
        } else {
            null
        }

        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(expManager)

        // Drag & drop manager
        recyclerViewDragDropManager = RecyclerViewDragDropManager().apply {
            setDraggingItemShadowDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.material_shadow) as NinePatchDrawable)
            // With long-press, touch and move initiation all off, none of these gestures starts a
            // drag by itself.
            setInitiateOnLongPress(false)
            setInitiateOnTouch(false)
            setInitiateOnMove(false)
        }

        adapter = MetersAdapter()

        // Wrap for expanding.
        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(adapter)
        // Wrap for drag & drop.
        wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(wrappedAdapter)

        val animator = SwipeDismissItemAnimator()
        animator.supportsChangeAnimations = false

        // Initialize RecyclerView
        binding.metersRv.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = wrappedAdapter
            itemAnimator = animator
            setHasFixedSize(false)
        }

        // NOTE:
        // The initialization order is very important! This order determines the priority of touch event handling.
        //
        // priority: Drag > Expandable
        recyclerViewDragDropManager.attachRecyclerView(binding.metersRv)
        recyclerViewExpandableItemManager.attachRecyclerView(binding.metersRv)

        // add listeners
        recyclerViewExpandableItemManager.setOnGroupCollapseListener { groupPosition, fromUser, payload ->
            if (fromUser) {
                // groupPosition indexes adapter.data directly. Only changes made by the user reach
                // the presenter, so programmatic expand or collapse, such as restored state, does
                // not call it.
                val positionItem = adapter.data[groupPosition].section
                presenter.collapseSection(positionItem)
            }
        }
        recyclerViewExpandableItemManager.setOnGroupExpandListener { groupPosition, fromUser, payload ->
            if (fromUser) {
                val positionItem = adapter.data[groupPosition].section
                presenter.expandSection(positionItem)
            }
        }
    }

    /**
     * Tells the base class which presenter type to supply for the presenter property used above.
     */
    override fun presenterClass(): Class<MetersPresenter> = MetersPresenter::class.java

}

/*
 * Turns an expandable data provider into a RecyclerView list of intercom cards grouped under
 * headers, with an optional group holding a rate-the-app prompt, using advrecyclerview's
 * expandable and draggable adapter contracts. Each group and child position is mapped to a view
 * type through the provider's isRatingGroup check, and onBind reads the item back from the
 * provider. Favorite, hide and rename taps are passed to constructor callbacks without changing
 * data here. Drag moves go straight to the provider, and onPositionChanged reports them
 * afterwards. The openedHolder field is shared by all item holders so that only one swipe menu
 * stays open.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ChildPositionItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.willy.ratingbar.BaseRatingBar
import com.zerobranch.layout.SwipeLayout

import java.util.Date
import java.util.UUID

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.module.intercom.data.AbstractIntercomsDataProvider
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomsExpandableDataProvider
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.view.IntercomView
import ru.zenrara.valsavo.intercom.ui.view.expandable_item_indicator.ExpandableItemIndicator
import ru.zenrara.valsavo.intercom.utils.getDp
import ru.zenrara.valsavo.intercom.utils.openAppInPlaystore

class IntercomsAdapter(
    private val onNameChanged: (Intercom) -> Unit,
    private val onHiddenChanged: (Intercom) -> Unit,
    private val onFavoriteChanged: (Intercom) -> Unit,
    private val onPositionChanged: (Intercom, Int, Int) -> Unit,
    private val openSupportCallback: () -> Unit,
    private val itemProvider: IntercomsExpandableDataProvider

) : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>(),
    ExpandableDraggableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * The holder whose swipe menu opened most recently. onClose never resets it, so it can still
     * point at a holder whose menu is closed or that has since been rebound.
     */
    private var openedHolder: IntercomItemViewHolder? = null

    init {
        // Group and child ids come from getGroupId and getChildId, so rows keep their identity
        // across the frequent notifyDataSetChanged calls made during drags.
        setHasStableIds(true)
    }

    override fun getInitialGroupExpandedState(groupPosition: Int): Boolean {
        // Throws ClassCastException if the provider returns a group of any other type for this
        // position.
        return (itemProvider.getGroupItem(groupPosition) as AbstractIntercomsDataProvider.ConcreteGroupData).isExpanded

    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val vh: RecyclerView.ViewHolder
        // Any view type other than the intercom header, in practice HEADER_RATE_GROUP_VIEW_TYPE,
        // gets the rate header layout.
        if (viewType == HEADER_INTERCOM_VIEW_TYPE) {
            val v = inflater.inflate(R.layout.intercoms_header, parent, false)
            vh = IntercomHeaderViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_rate_header, parent, false)
            vh = RateHeaderViewHolder(v)
        }

        return vh
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == ITEM_INTERCOM_VIEW_TYPE) {
            val v = inflater.inflate(R.layout.item_intercom_list, parent, false)
            vh = IntercomItemViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.item_rate_app, parent, false)
            vh = RateItemViewHolder(v)
        }
        return vh
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
       if (holder is RateItemViewHolder) {
           // Each bind replaces the previous listener. Only user-made changes count. A rating of 4
           // or more opens the store page, and a lower one such as 3.5 opens support. Either way
           // the rate group is then removed as rated.
           holder.rating.setOnRatingChangeListener { baseRatingBar, rating, fromUser ->
               if (fromUser) {
                   val context = holder.itemView.context
                   if (rating >= 4) {
                       openAppInPlaystore(context)
                   } else {
                       openSupportCallback()
                   }
                   removeRateAppItem(rated = true)
               }
           }
       } else if (holder is IntercomItemViewHolder) {
            // The holder type matched ITEM_INTERCOM_VIEW_TYPE, so this cast assumes non-rating
            // groups hold only IntercomChildData.
            val item = itemProvider.getChildItem(groupPosition, childPosition) as AbstractIntercomsDataProvider.IntercomChildData
            val forgroundHolder = holder
            forgroundHolder.intercomView.bind(item.intercom)

            forgroundHolder.intercomName.text = item.intercom.name

            // The star and unstar icons share one toggle handler. Only one of them is visible at a
            // time because of the favorite check below.
            forgroundHolder.starIcon.setOnClickListener {
                onStarUnStarClick(item.intercom, holder)
            }

            forgroundHolder.unStarIcon.setOnClickListener {
                onStarUnStarClick(item.intercom, holder)
            }

            forgroundHolder.hideIcon.setOnClickListener {
                onHiddenChanged(item.intercom)
            }

            forgroundHolder.editNameIcon.setOnClickListener {
                onNameChanged(item.intercom)
            }

            // Both icons and the title are set on every bind because a recycled holder still shows
            // the previous item's favorite state.
            if (item.intercom.isFavorite) {
                forgroundHolder.unStarIcon.visibility = View.VISIBLE
                forgroundHolder.starIcon.visibility = View.GONE
                forgroundHolder.favTitle.setText(R.string.remove_from_fav_title)
            } else {
                forgroundHolder.unStarIcon.visibility = View.GONE
                forgroundHolder.starIcon.visibility = View.VISIBLE
                forgroundHolder.favTitle.setText(R.string.add_to_fav_title)
            }
            val dragState = forgroundHolder.dragState

            // The listener is reinstalled on each bind so that it captures the current holder.
            // intercomView.isStarted is false while the menu is open and true again once it
            // closes.
            forgroundHolder.swipeLayout.setOnActionsListener(object : SwipeLayout.SwipeActionsListener {
                override fun onOpen(direction: Int, isContinuous: Boolean) {
                    // only one item may have its swipe menu open at a time
                    if (holder != openedHolder) {
                        openedHolder?.closeMenu()
                    }

                    openedHolder = holder

                    forgroundHolder.intercomView.isStarted = false
                }

                override fun onClose() {
                    forgroundHolder.intercomView.isStarted = true
                }
            })

            // Resetting to idle first keeps a recycled holder from keeping the raised elevation of
            // an earlier drag. Only an active, updated drag state raises it again.
            forgroundHolder.setBackgroundIdle()

            if (dragState.isUpdated) {
                if (dragState.isActive) {
                    forgroundHolder.setBackgroundSelected()
                } else {
                    forgroundHolder.setBackgroundIdle()
                }
            }
       }
    }

    /**
     * Removes the rate group from the provider and records the current time in epoch milliseconds
     * as the last-shown date. rateAppStatus is set only when the user actually rated. A full
     * refresh follows because every later group position shifts.
     */
    private fun removeRateAppItem(rated: Boolean) {
       itemProvider.removeRateGroup()

       UserRepository.ratingLastShownDate = Date().time

       if (rated) {
           UserRepository.rateAppStatus = true
       }

       notifyDataSetChanged()
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
       if (holder is RateHeaderViewHolder) {
           // Closing the prompt counts as not rated. It records the shown date but leaves
           // rateAppStatus unchanged.
           holder.close.setOnClickListener {
               removeRateAppItem(rated = false)
           }
       } else if (holder is IntercomHeaderViewHolder) {
            val item = itemProvider.getGroupItem(groupPosition) as AbstractIntercomsDataProvider.ConcreteGroupData
            val headerHolder = holder
            headerHolder.tvHeader.text = item.text

            val expandState = headerHolder.expandState

            // The indicator animates only when the expanded state changed since the last bind. A
            // plain rebind, for example while scrolling, sets it without animation.
            if (expandState.isUpdated) {
                val changed = expandState.hasExpandedStateChanged()
                val animateIndicator = changed

                headerHolder.mIndicator.setExpandedState(expandState.isExpanded, animateIndicator)
            }
        }
    }

    override fun onGetChildItemDraggableRange(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int): ItemDraggableRange? {
        // Children can be dragged across child positions 0 through count within a group.
        val count = getChildCount(groupPosition)
        return ChildPositionItemDraggableRange(0, count)
    }

    override fun onGetGroupItemDraggableRange(holder: RecyclerView.ViewHolder, groupPosition: Int): ItemDraggableRange? {
        // A null group range adds no restriction, but onCheckGroupCanStartDrag always refuses, so
        // groups never move.
        return null
    }

    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {
        itemProvider.moveGroupItem(fromGroupPosition, toGroupPosition)
    }

    override fun onMoveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {
        itemProvider.moveChildItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition)
        // Logs a sort event for each child move the drag manager reports.
        FlurryAnalyticRepository.logEvent("sort_list_event")
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        return true
    }

    override fun onCheckGroupCanStartDrag(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int, y: Int): Boolean {
        return false
    }

    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, dropGroupPosition: Int): Boolean {
        return true
    }

    override fun onGroupDragStarted(groupPosition: Int) {
        // Forces a rebind so that item holders re-read their drag state and adjust elevation.
        notifyDataSetChanged()
    }

    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {
        notifyDataSetChanged()

    }

    override fun getGroupCount(): Int {
        return itemProvider.groupCount
    }

    override fun getChildCount(groupPosition: Int): Int {
        return itemProvider.getChildCount(groupPosition)
    }

    // stable group id derived from the header text
    override fun getGroupId(groupPosition: Int): Long {
        // The same header text always gives the same id. The name-based UUID is built from the
        // text's bytes in the platform default charset, and its top 64 bits are taken.
        val headerText = itemProvider.getGroupItem(groupPosition).text
        val headerStringIdLong = UUID.nameUUIDFromBytes(headerText.toByteArray()).mostSignificantBits
        // Long division truncates toward zero, which narrows the id to roughly ±1.04e8, since
        // Long.MAX_VALUE divided by RANDOM_ID_SEED is about 1.035e8.
        val groupId = headerStringIdLong / RANDOM_ID_SEED
        return groupId
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        val item = itemProvider.getChildItem(groupPosition, childPosition)
        // Child ids come straight from the provider's data, so they stay stable across moves.
        return item.childId
    }

    override fun getGroupItemViewType(groupPosition: Int): Int {
        // Group and child view types use the same predicate, so the children of a rating group
        // always get the rate item layout.
        if (itemProvider.isRatingGroup(groupPosition)) {
            return HEADER_RATE_GROUP_VIEW_TYPE
        } else {
            return HEADER_INTERCOM_VIEW_TYPE
        }
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        if (itemProvider.isRatingGroup(groupPosition)) {
            return ITEM_RATE_VIEW_TYPE
        } else {
            return ITEM_INTERCOM_VIEW_TYPE
        }
    }

    override fun onCheckChildCanStartDrag(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int): Boolean {
        // Only intercom cards can start a drag. The rating row never can.
        return holder is IntercomItemViewHolder
    }

    override fun onCheckChildCanDrop(draggingGroupPosition: Int, draggingChildPosition: Int, dropGroupPosition: Int, dropChildPosition: Int): Boolean {
        return true
    }

    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {
        // Rebinds everything so that the dragged card is drawn with the selected elevation.
        notifyDataSetChanged()
    }

    override fun onChildDragFinished(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int, result: Boolean) {
        notifyDataSetChanged()

        // Only the child index is compared, so a move to another group at the same index does not
        // call onPositionChanged. After the move the destination slot holds the dragged intercom,
        // so it is read from there.
        if (fromChildPosition != toChildPosition) {
            val intercom = itemProvider.getChildItem(toGroupPosition, toChildPosition) as AbstractIntercomsDataProvider.IntercomChildData

            onPositionChanged(intercom.intercom, fromChildPosition, toChildPosition)
        }
    }

    private fun onStarUnStarClick(intercom: Intercom, holder: IntercomItemViewHolder) {
        // The icons flip right away, based on the favorite flag before the change. Updating the
        // Intercom data is left to onFavoriteChanged.
        if (!intercom.isFavorite) {
            holder.starIcon.visibility = View.GONE
            holder.unStarIcon.visibility = View.VISIBLE
        } else {
            holder.starIcon.visibility = View.VISIBLE
            holder.unStarIcon.visibility = View.GONE
        }
        onFavoriteChanged(intercom)
    }

    /**
     * Keeps its own ExpandableItemState. The library writes expand flags through
     * setExpandStateFlags, and onBindGroupViewHolder reads them through expandState.
     */
    class IntercomHeaderViewHolder(v: View) : AbstractExpandableItemViewHolder(v) {

        private val mExpandState = ExpandableItemState()

        var tvHeader: TextView
        var mIndicator: ExpandableItemIndicator
        var container: FrameLayout

        init {
            mIndicator = v.findViewById(R.id.indicator)!!
            tvHeader = v.findViewById(R.id.tv_header)!!
            container = v.findViewById(R.id.container)!!
        }

        override fun getExpandState(): ExpandableItemState {
            return mExpandState
        }

        override fun getExpandStateFlags(): Int {
            return mExpandState.flags
        }

        override fun setExpandStateFlags(flags: Int) {
            mExpandState.flags = flags
        }
    }

    /**
     * The close icon dismisses the rate prompt through removeRateAppItem.
     */
    class RateHeaderViewHolder(v: View) : AbstractExpandableItemViewHolder(v) {
        var close: ImageView
        var title: TextView

        init {
            close = v.findViewById(R.id.rate_header_close)!!
            title = v.findViewById(R.id.rate_header_title)!!
        }
    }

    class RateItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var rating: BaseRatingBar

        init {
            rating = v.findViewById(R.id.rating_bar)!!
        }
    }

    /**
     * Holds the swipeable intercom card. The container's elevation shows drag selection, and
     * closeMenu lets another holder close this card's swipe menu.
     */
    class IntercomItemViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {
        var swipeLayout: SwipeLayout
        var intercomName: TextView
        var container: CardView
        var starIcon: TextView
        var unStarIcon: TextView
        var hideIcon: TextView
        var editNameIcon: Button
        var favTitle: TextView
        var intercomView: IntercomView

        init {
            swipeLayout = v.findViewById(R.id.swipe_layout)!!
            container = v.findViewById(R.id.container)!!
            intercomName = v.findViewById(R.id.intercom_name)!!
            starIcon = v.findViewById(R.id.fav_button)!!
            unStarIcon = v.findViewById(R.id.unfav_button)!!
            hideIcon = v.findViewById(R.id.hide_button)!!
            editNameIcon = v.findViewById(R.id.edit_name_icon)!!
            favTitle = v.findViewById(R.id.fav_button_title)!!
            intercomView = v.findViewById(R.id.foregroundContainer)!!
        }

        /**
         * A dragged card is raised to 50 dp of both elevation and translationZ so that it sits
         * above its neighbours.
         */
        fun setBackgroundSelected() = container.apply {
            elevation = getDp(50).toFloat()
            translationZ = getDp(50).toFloat()
            invalidate()
        }

        fun setBackgroundIdle() = container.apply {
            // An idle card has 0 dp of elevation and translationZ in the dark theme and 1 dp
            // otherwise.
            elevation = if (UserRepository.isDarkTheme()) getDp(0).toFloat() else getDp(1).toFloat()
            translationZ = if (UserRepository.isDarkTheme()) getDp(0).toFloat() else getDp(1).toFloat()
            invalidate()
        }

        fun closeMenu() {
            swipeLayout.close(true)
        }
    }

    /**
     * Group and child view types are checked in separate methods, but all four values are distinct
     * anyway.
     */
    companion object {
        private const val HEADER_RATE_GROUP_VIEW_TYPE = 0x0B
        private const val HEADER_INTERCOM_VIEW_TYPE = 0x0C
        private const val ITEM_RATE_VIEW_TYPE = 0x15
        private const val ITEM_INTERCOM_VIEW_TYPE = 0x16
        const val RANDOM_ID_SEED = 89102688216L
    }
}

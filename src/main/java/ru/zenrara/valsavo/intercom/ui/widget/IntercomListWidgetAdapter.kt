/*
 * Shows intercoms as collapsible groups, each with a header row and child rows, all read from
 * IntercomsExpandableDataProvider by group and child position at bind time. A tap on a child row
 * passes that row's Intercom to clickListener. Header holders keep the expand flags that the
 * library writes, and binding reads them to update the indicator. The draggable adapter interface
 * is implemented, but every drag check returns false, so the drag and move callbacks have nothing
 * to handle.
 */
package ru.zenrara.valsavo.intercom.ui.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import java.util.UUID
import kotlin.text.Charsets
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.intercom.data.AbstractIntercomsDataProvider
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomsExpandableDataProvider
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.ui.view.expandable_item_indicator.ExpandableItemIndicator
import android.view.View

class IntercomListWidgetAdapter(
    private val clickListener: (Intercom) -> Unit,
    private val itemProvider: IntercomsExpandableDataProvider
) :
    AbstractExpandableItemAdapter<IntercomListWidgetAdapter.IntercomHeaderViewHolder,
            IntercomListWidgetAdapter.IntercomItemViewHolder>(), ExpandableDraggableItemAdapter<IntercomListWidgetAdapter.IntercomHeaderViewHolder,
            IntercomListWidgetAdapter.IntercomItemViewHolder> {

    init {
        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupId()/getChildId() methods appropriately.
        setHasStableIds(true)
    }

    /**
     * Groups start open or closed according to the provider's isExpanded flag. The cast means
     * every group item from the provider must be a ConcreteGroupData, or this throws
     * ClassCastException.
     */
    override fun getInitialGroupExpandedState(groupPosition: Int): Boolean {
        return (itemProvider.getGroupItem(
            groupPosition
        ) as AbstractIntercomsDataProvider.ConcreteGroupData).isExpanded
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): IntercomHeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.intercoms_header, parent, false)
        return IntercomHeaderViewHolder(v)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): IntercomItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_intercom_list_widget, parent, false)
        return IntercomItemViewHolder(v)
    }

    override fun onBindGroupViewHolder(
        holder: IntercomHeaderViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        // group item
        val item = itemProvider.getGroupItem(groupPosition) as AbstractIntercomsDataProvider.ConcreteGroupData

        // set text
        holder.tvHeader.text = item.text

        // update the expand indicator
        val expandState = holder.expandState
        // The indicator changes only when the library has written new flags.
        // hasExpandedStateChanged tells it whether the state flipped since the last bind, so the
        // arrow animates on a toggle and is simply set on other rebinds.
        if (expandState.isUpdated) {
            val expanded = expandState.hasExpandedStateChanged()
            holder.mIndicator.setExpandedState(expandState.isExpanded, expanded)
        }
    }

    override fun onBindChildViewHolder(
        holder: IntercomItemViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        // child item
        val childItem = itemProvider.getChildItem(groupPosition, childPosition) as AbstractIntercomsDataProvider.IntercomChildData

        // set text
        holder.intercomName.text = childItem.intercom.name

        // forward clicks on the row to the listener
        holder.container.setOnClickListener {
            // A recycled holder gets a new listener on each bind, replacing the old one. This
            // lambda captures the item from this bind, so a click always reports the intercom the
            // row now shows.
            clickListener(childItem.intercom)
        }
    }

    override fun getGroupCount(): Int {
        return itemProvider.groupCount
    }

    override fun getChildCount(groupPosition: Int): Int {
        return itemProvider.getChildCount(groupPosition)
    }

    /**
     * A group's id depends only on its header text, so two groups with equal text get equal ids.
     * Renaming a group changes its id.
     */
    override fun getGroupId(groupPosition: Int): Long {
        // This method needs to return a stable value.
        val bytes = itemProvider.getGroupItem(groupPosition).text.toByteArray(Charsets.UTF_8)
        // The id is the high 64 bits of a name-based UUID of the text, divided by RANDOM_ID_SEED.
        // Since Long.MAX_VALUE / 89102688216 is about 103.5 million, every group id lies between
        // about -103.5 million and 103.5 million. Texts whose high bits fall into the same
        // quotient share an id.
        return UUID.nameUUIDFromBytes(bytes).mostSignificantBits / RANDOM_ID_SEED
    }

    /**
     * Child ids come from the provider unchanged, so the provider must keep each childId unique
     * and fixed for its intercom.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // This method needs to return a stable value.
        return itemProvider.getChildItem(groupPosition, childPosition).childId
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: IntercomHeaderViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        // Any tap on a header toggles it, whatever the tap position or direction.
        return true
    }

    override fun onCheckChildCanDrop(
        draggingGroupPosition: Int,
        draggingChildPosition: Int,
        dropGroupPosition: Int,
        dropChildPosition: Int
    ): Boolean {
        return false
    }

    /**
     * With these checks returning false, no drag ever starts. The drag and move callbacks below
     * can stay empty, and the order always stays as the provider gives it.
     */
    override fun onCheckChildCanStartDrag(
        holder: IntercomItemViewHolder,
        groupPosition: Int,
        childPosition: Int,
        x: Int,
        y: Int
    ): Boolean {
        return false
    }

    override fun onCheckGroupCanDrop(
        draggingGroupPosition: Int,
        dropGroupPosition: Int
    ): Boolean {
        return false
    }

    override fun onCheckGroupCanStartDrag(
        holder: IntercomHeaderViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int
    ): Boolean {
        return false
    }

    override fun onChildDragFinished(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int,
        result: Boolean
    ) {
    }

    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {

    }

    override fun onGetChildItemDraggableRange(
        holder: IntercomItemViewHolder,
        groupPosition: Int,
        childPosition: Int
    ): ItemDraggableRange? {
        // Null sets no range limit, but the range is never used because dragging is refused above.
        return null
    }

    override fun onGetGroupItemDraggableRange(
        holder: IntercomHeaderViewHolder,
        groupPosition: Int
    ): ItemDraggableRange? {
        return null
    }

    override fun onGroupDragFinished(
        fromGroupPosition: Int,
        toGroupPosition: Int,
        result: Boolean
    ) {

    }

    override fun onGroupDragStarted(groupPosition: Int) {

    }

    override fun onMoveChildItem(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int
    ) {

    }

    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {

    }

    /**
     * The header holder keeps the library's expand flags in its own ExpandableItemState. The
     * library writes them through setExpandStateFlags, and onBindGroupViewHolder reads them back
     * through expandState.
     */
    class IntercomHeaderViewHolder(v: View) : AbstractExpandableItemViewHolder(v) {
        private val mExpandState =
            ExpandableItemState()

        var mIndicator: ExpandableItemIndicator = v.findViewById<View>(R.id.indicator) as ExpandableItemIndicator
        var tvHeader: TextView = v.findViewById<View>(R.id.tv_header) as TextView
        var container = v.findViewById<View>(R.id.container) as FrameLayout

        override fun getExpandStateFlags(): Int {
            return mExpandState.flags
        }

        override fun setExpandStateFlags(flags: Int) {
            mExpandState.flags = flags
        }

        override fun getExpandState(): ExpandableItemState {
            return mExpandState
        }
    }

    /**
     * The child holder extends the draggable base that the draggable adapter interface needs. Its
     * container is the view that receives the click listener in onBindChildViewHolder.
     */
    class IntercomItemViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {
        var intercomName: TextView = v.findViewById<View>(R.id.tv_intercom_name) as TextView
        var container: LinearLayout = v.findViewById<View>(R.id.view_frame) as LinearLayout
    }

    companion object {
        /**
         * Used only as the divisor in getGroupId, so it must stay nonzero.
         */
        const val RANDOM_ID_SEED = 89102688216L
    }
}

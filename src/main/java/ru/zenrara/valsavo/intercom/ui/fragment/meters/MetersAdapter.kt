/*
 * Feeds a two-level RecyclerView list built on the advrecyclerview expandable adapter: each
 * UIMeterSection becomes a collapsible header row and each of its meters becomes a child row. The
 * library asks for group and child counts and then binds rows by group and child position, and
 * these positions index straight into dataList, which is filled through the data property. Each
 * header's expand state lives in its MeterSectionViewHolder and drives the indicator animation
 * when the row is bound. The drag-and-drop hooks are implemented, but every start and drop check
 * returns false, so rows never move.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.meters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ChildPositionItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder

import java.util.UUID

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.ui.view.expandable_item_indicator.ExpandableItemIndicator
import ru.zenrara.valsavo.intercom.utils.nullIfEmpty

class MetersAdapter() : AbstractExpandableItemAdapter<MetersAdapter.MeterSectionViewHolder, MetersAdapter.MeterItemViewHolder>(), ExpandableDraggableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    companion object {
        private const val HEADER_RATE_GROUP_VIEW_TYPE = 11
        private const val HEADER_INTERCOM_VIEW_TYPE = 12

        private const val ITEM_RATE_VIEW_TYPE = 21
        private const val ITEM_INTERCOM_VIEW_TYPE = 22

        const val RANDOM_ID_SEED = 89102688216L
    }

    /**
     * Backing store for every count, id and bind lookup; group positions are indexes into it and
     * child positions index the section's meters.
     */
    private val dataList = mutableListOf<UIMeterSection>()

    init {
        // Declares the ids from getGroupId and getChildId as stable, so RecyclerView can match
        // rows to items across data changes.
        setHasStableIds(true)
    }

    /**
     * Reading returns a copy, so callers cannot change dataList; writing replaces its contents in
     * place and does not notify the adapter itself.
     */
    var data: List<UIMeterSection>
        get() = dataList.toList()
        set(value) {
            dataList.clear()
            dataList.addAll(value)
        }

    override fun getInitialGroupExpandedState(groupPosition: Int): Boolean {
        // Read when the library first sets up the group, so a section's own isExpanded flag
        // decides whether it opens already expanded.
        return dataList[groupPosition].isExpanded
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): MeterSectionViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val v = inflater.inflate(R.layout.intercoms_header, parent, false)
        return MeterSectionViewHolder(v)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): MeterItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_meter, parent, false)
        return MeterItemViewHolder(v)
    }

    override fun onBindGroupViewHolder(holder: MeterSectionViewHolder, groupPosition: Int, viewType: Int) {
        val section = dataList[groupPosition]
        holder.tvHeader.setText(section.section)

        val expandState = holder.expandState
        // Only reacts when the library has flagged a change; rotation animates only when the
        // expanded flag itself flipped, otherwise the indicator is set without animation.
        if (expandState.isUpdated()) {
            val isHaveChild = true
            val rotateAnim = expandState.hasExpandedStateChanged() && isHaveChild
            holder.mIndicator.setExpandedState(expandState.isExpanded, rotateAnim)
        }

    }

    override fun onBindChildViewHolder(holder: MeterItemViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        val context = holder.itemView.context
        val meter = dataList[groupPosition].meters[childPosition]

        holder.kindImage.setImageResource(getKindImageRes(meter.kind))
        // An unknown kind gives -1 and falls back to the raw string, e.g. kind "gas" shows "gas",
        // while "hot" shows the localized water-hot title.
        holder.kindText.text = getKindStringRes(meter.kind).takeIf { it != -1 }?.let { context.getString(it) } ?: meter.kind
        // Built as the localized prefix, a space, then the serial.
        holder.serial.text = context.getString(R.string.title_meter_serial_prefix) + " " + meter.serial
        // A null value, or one that nullIfEmpty turns into null, is shown as "-".
        holder.allTimeValue.text = meter.currentValue?.nullIfEmpty() ?: "-"
        holder.monthValue.text = meter.monthValue?.nullIfEmpty() ?: "-"
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: MeterSectionViewHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean): Boolean {
        // Any touch anywhere on a header may toggle it.
        return true
    }

    override fun getChildCount(groupPosition: Int): Int {
        return dataList[groupPosition].meters.size
    }

    override fun getGroupCount(): Int {
        return dataList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        val uncertainty = dataList[groupPosition].section
        // The section name is hashed into a name-based UUID, whose high 64 bits are then divided
        // by the constant, so the same name always yields the same group id.
        return UUID.nameUUIDFromBytes(uncertainty.toByteArray()).mostSignificantBits / RANDOM_ID_SEED
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids come straight from each meter's id, widened to Long.
        return dataList[groupPosition].meters.get(childPosition).id.toLong()
    }


    override fun onCheckGroupCanStartDrag(holder: RecyclerView.ViewHolder, groupPosition: Int, x: Int,
                                          y: Int): Boolean {
        // Returning false here and in the other can-drag and can-drop checks keeps rows from ever
        // being dragged, so the move callbacks below are never asked to reorder dataList.
        return false
    }


    override fun onCheckGroupCanDrop(draggingGroupPosition: Int, dropGroupPosition: Int): Boolean {
        return false
    }

    override fun onMoveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {

    }

    override fun onGetGroupItemDraggableRange(holder: RecyclerView.ViewHolder, groupPosition: Int): ItemDraggableRange? {
        return null
    }

    override fun onCheckChildCanStartDrag(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int, x: Int, y: Int): Boolean {
        return false
    }

    override fun onGetChildItemDraggableRange(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int): ItemDraggableRange {
        val childCount = getChildCount(groupPosition)
        // Limits a child drag to the positions inside its own group, from 0 to the group's child
        // count.
        return ChildPositionItemDraggableRange(0, childCount)
    }

    override fun onCheckChildCanDrop(draggingGroupPosition: Int, draggingChildPosition: Int, dropGroupPosition: Int, dropChildPosition: Int): Boolean {
        return false
    }

    override fun onMoveChildItem(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int) {

    }

    override fun onGroupDragStarted(groupPosition: Int) {
        // Each drag start and finish rebinds every row.
        notifyDataSetChanged()
    }

    override fun onChildDragStarted(groupPosition: Int, childPosition: Int) {
        notifyDataSetChanged()
    }

    override fun onGroupDragFinished(fromGroupPosition: Int, toGroupPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    override fun onChildDragFinished(fromGroupPosition: Int, fromChildPosition: Int, toGroupPosition: Int, toChildPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    /**
     * Holds its own ExpandableItemState; the library writes flags through these overrides, and
     * onBindGroupViewHolder reads them back through expandState.
     */
    class MeterSectionViewHolder(v: View) : AbstractExpandableItemViewHolder(v) {
        override fun setExpandStateFlags(flags: Int) {
            mExpandState.flags = flags
        }

        override fun getExpandStateFlags(): Int {
            return mExpandState.flags
        }

        override fun getExpandState(): ExpandableItemState {
            return mExpandState
        }

        var mIndicator: ExpandableItemIndicator
        var container: FrameLayout
        var tvHeader: TextView
        private val mExpandState = ExpandableItemState()

        init {
            // The non-null assertions throw as soon as the holder is built if intercoms_header
            // lacks any of these ids.
            mIndicator = v.findViewById(R.id.indicator)!!
            tvHeader = v.findViewById(R.id.tv_header)!!
            container = v.findViewById(R.id.container)!!
        }
    }

    class MeterItemViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {

        /**
         * Each view is looked up once per holder; a missing id in item_meter throws when the
         * holder is created.
         */
        var kindText: TextView = v.findViewById(R.id.meter_kind_tv)!!
        var kindImage: ImageView = v.findViewById(R.id.meter_kind_iv)!!
        var serial: TextView = v.findViewById(R.id.meter_serial_tv)!!
        var allTimeValue: TextView = v.findViewById(R.id.meter_statistics_all_time_value_tv)!!
        var monthValue: TextView = v.findViewById(R.id.meter_statistics_month_value_tv)!!

    }

    /**
     * Maps the known kind strings to their icons; the same four kinds are matched in
     * getKindStringRes.
     */
    private fun getKindImageRes(kind: String): Int {
        return when (kind) {
            "electro" -> R.drawable.ic_meter_electro
            "hot" -> R.drawable.ic_meter_water_hot
            "cold" -> R.drawable.ic_meter_water_cold
            "heat" -> R.drawable.ic_meter_heat
            // 0 is no resource: an unknown kind shows no image.
            else -> 0
        }
    }

    /**
     * -1 is the marker onBindChildViewHolder checks for to fall back to the raw kind text.
     */
    private fun getKindStringRes(kind: String): Int {
        return when (kind) {
            "electro" -> R.string.title_meter_kind_electro
            "hot" -> R.string.title_meter_kind_water_hot
            "cold" -> R.string.title_meter_kind_water_cold
            "heat" -> R.string.title_meter_kind_heat
            else -> -1
        }
    }
}

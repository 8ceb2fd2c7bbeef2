/*
 * Holds the groups as a list of pairs and never edits a child list in place: every change copies
 * that list and stores a new Pair. A single removal can be undone; any new removal, setData or
 * setDataState drops that memory. Moves leave the memory as it is, so a saved group position can
 * point somewhere else afterwards.
 */
package ru.zenrara.valsavo.intercom.module.intercom.data

import androidx.core.util.Pair
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection

/**
 * The intercom list as groups (sections) with their intercoms as children. The section that
 * IntercomsPresenter adds under the "rate our app" header, with no intercoms, becomes the rating
 * group: one RateChildData child.
 */
class IntercomsExpandableDataProvider : AbstractIntercomsDataProvider() {

    /**
     * Because child lists are always replaced, never mutated, lists that data handed out earlier
     * keep their contents.
     */
    private var groups: MutableList<Pair<GroupData, List<ChildData>>> = mutableListOf()

    /**
     * At most one of lastRemovedGroup and lastRemovedChild is set, since each removal calls
     * forgetLastRemoval first; -1 means nothing is saved.
     */
    private var lastRemovedGroup: Pair<GroupData, List<ChildData>>? = null
    private var lastRemovedGroupPosition = -1
    private var lastRemovedChild: ChildData? = null
    /**
     * The group is remembered by its groupId rather than its position, so undo still finds it
     * after groups move.
     */
    private var lastRemovedChildGroupId = -1L
    private var lastRemovedChildPosition = -1

    override fun setData(sectionsWithIntercoms: List<IntercomModelsSection>) {
        val rateHeader = App.mContext.getString(R.string.rate_our_app)
        // A group's id is its section's index, so the third section gets id 2; that id stays with
        // the group through later moves.
        groups = sectionsWithIntercoms.mapIndexed { index, section ->
            val group = ConcreteGroupData(index.toLong(), section.headerName, section.isExpanded)
            val children: List<ChildData> =
                if (section.headerName == rateHeader && section.intercoms.isEmpty()) {
                    listOf(RateChildData())
                } else {
                    section.intercoms.map { IntercomChildData(it) }
                }
            Pair<GroupData, List<ChildData>>(group, children)
        }.toMutableList()
        // Saved undo positions refer to the old list.
        forgetLastRemoval()
    }

    override val data: Collection<Pair<GroupData, List<ChildData>>>
        get() = groups.toList()

    override fun setDataState(data: List<Pair<GroupData, List<ChildData>>>) {
        groups = data.toMutableList()
        forgetLastRemoval()
    }

    override val favedIntercoms: Collection<ChildData>
        get() = groups.flatMap { it.second }
            .filter { it is IntercomChildData && it.intercom.isFavorite }

    override val groupCount: Int
        get() = groups.size

    /**
     * Unlike getGroupItem, a bad position fails with the list's own exception.
     */
    override fun getChildCount(groupPosition: Int): Int = groups[groupPosition].second.size

    override val groupItems: List<GroupData>
        get() = groups.map { it.first }

    override fun getGroupItem(groupPosition: Int): GroupData {
        if (groupPosition < 0 || groupPosition >= groupCount) {
            throw IndexOutOfBoundsException("groupPosition = $groupPosition")
        }
        return groups[groupPosition].first
    }

    override fun getChildItem(groupPosition: Int, childPosition: Int): ChildData {
        if (groupPosition < 0 || groupPosition >= groupCount) {
            throw IndexOutOfBoundsException("groupPosition = $groupPosition")
        }
        val children = groups[groupPosition].second
        // The child range is checked on its own, so the message names childPosition.
        if (childPosition < 0 || childPosition >= children.size) {
            throw IndexOutOfBoundsException("childPosition = $childPosition")
        }
        return children[childPosition]
    }

    override fun moveGroupItem(fromGroupPosition: Int, toGroupPosition: Int) {
        // The item is inserted at an index counted after it was removed, so moving 0 to 2 in
        // [A,B,C] gives [B,C,A].
        if (fromGroupPosition == toGroupPosition) return
        groups.add(toGroupPosition, groups.removeAt(fromGroupPosition))
    }

    override fun moveChildItem(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int
    ) {
        if (fromGroupPosition == toGroupPosition && fromChildPosition == toChildPosition) return

        // In a move within one group, toChildPosition also counts in the list after the item was
        // removed.
        val fromChildren = groups[fromGroupPosition].second.toMutableList()
        val item = fromChildren.removeAt(fromChildPosition)
        if (fromGroupPosition == toGroupPosition) {
            fromChildren.add(toChildPosition, item)
        } else {
            val toChildren = groups[toGroupPosition].second.toMutableList()
            toChildren.add(toChildPosition, item)
            groups[toGroupPosition] = Pair(groups[toGroupPosition].first, toChildren)
        }
        // This is written last so that, within one group, the single list holding both the removal
        // and the insertion is the one stored.
        groups[fromGroupPosition] = Pair(groups[fromGroupPosition].first, fromChildren)
    }

    override fun removeGroupItem(groupPosition: Int) {
        // Cleared first, so a group removed earlier cannot be undone after a child removal.
        forgetLastRemoval()
        lastRemovedGroup = groups.removeAt(groupPosition)
        lastRemovedGroupPosition = groupPosition
    }

    override fun removeChildItem(groupPosition: Int, childPosition: Int) {
        forgetLastRemoval()
        val group = groups[groupPosition]
        val children = group.second.toMutableList()
        lastRemovedChild = children.removeAt(childPosition)
        lastRemovedChildGroupId = group.first.groupId
        lastRemovedChildPosition = childPosition
        groups[groupPosition] = Pair(group.first, children)
    }

    /**
     * Puts back the group or child removed last. Returns its packed position, or
     * RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION when there is nothing to undo or
     * the child's group is gone.
     */
    override fun undoLastRemoval(): Long {
        val group = lastRemovedGroup
        val child = lastRemovedChild
        val position = when {
            group != null -> {
                // Clamped because groups may have shrunk since; a group removed at 5 while only 3
                // remain goes back at 3, the end.
                val groupPosition = lastRemovedGroupPosition.coerceIn(0, groups.size)
                groups.add(groupPosition, group)
                RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition)
            }
            child != null -> {
                // The group is gone, for example after removeRateGroup, which keeps the undo
                // memory.
                val groupPosition = groups.indexOfFirst { it.first.groupId == lastRemovedChildGroupId }
                if (groupPosition < 0) {
                    RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION
                } else {
                    val children = groups[groupPosition].second.toMutableList()
                    val childPosition = lastRemovedChildPosition.coerceIn(0, children.size)
                    children.add(childPosition, child)
                    groups[groupPosition] = Pair(groups[groupPosition].first, children)
                    RecyclerViewExpandableItemManager.getPackedPositionForChild(groupPosition, childPosition)
                }
            }
            else -> RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION
        }
        // Cleared in every case, so a second undo returns NO_EXPANDABLE_POSITION, and a child
        // whose group is gone cannot be restored.
        forgetLastRemoval()
        return position
    }

    /**
     * True when the group at [groupPosition] is the "rate our app" group.
     */
    fun isRatingGroup(groupPosition: Int): Boolean =
        groups.getOrNull(groupPosition)?.second?.any { it is RateChildData } == true

    /**
     * Drops the "rate our app" group, if there is one.
     */
    fun removeRateGroup() {
        // Any group holding a RateChildData is removed; the undo memory is left alone.
        groups.removeAll { group -> group.second.any { it is RateChildData } }
    }

    /**
     * The -1 values are never read while both removed items are null, since undoLastRemoval checks
     * the items first.
     */
    private fun forgetLastRemoval() {
        lastRemovedGroup = null
        lastRemovedGroupPosition = -1
        lastRemovedChild = null
        lastRemovedChildGroupId = -1L
        lastRemovedChildPosition = -1
    }
}

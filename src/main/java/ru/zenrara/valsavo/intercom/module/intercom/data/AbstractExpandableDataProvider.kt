/*
 * Defines a two-level list of groups and their children, where a child is addressed by its group
 * position plus its position inside that group. Groups and children share a text and a mutable
 * pinned flag; groups add an id and a section-header flag, children add an id. Subclasses supply
 * counts, lookups, moves, removals and undo.
 */
package ru.zenrara.valsavo.intercom.module.intercom.data

abstract class AbstractExpandableDataProvider {
    abstract class BaseData {
        abstract val text: String
        abstract var isPinned: Boolean
    }

    abstract class GroupData : BaseData() {
        abstract val groupId: Long
        abstract val isSectionHeader: Boolean
    }

    abstract class ChildData : BaseData() {
        abstract val childId: Long
    }

    abstract val groupCount: Int

    abstract fun getChildCount(groupPosition: Int): Int
    abstract val groupItems: List<GroupData>
    abstract fun undoLastRemoval(): Long
    abstract fun getGroupItem(groupPosition: Int): GroupData
    abstract fun getChildItem(groupPosition: Int, childPosition: Int): ChildData
    abstract fun moveGroupItem(fromGroupPosition: Int, toGroupPosition: Int)
    abstract fun moveChildItem(
        fromGroupPosition: Int,
        fromChildPosition: Int,
        toGroupPosition: Int,
        toChildPosition: Int
    )

    abstract fun removeChildItem(groupPosition: Int, childPosition: Int)
    abstract fun removeGroupItem(groupPosition: Int)
}

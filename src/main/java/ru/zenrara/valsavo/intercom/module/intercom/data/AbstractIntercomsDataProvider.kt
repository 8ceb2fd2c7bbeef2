/*
 * Narrows the expandable provider to intercom data: groups are ConcreteGroupData, and children
 * either wrap a stored Intercom row or are a RateChildData placeholder. Subclasses fill themselves
 * from intercom model sections through setData. They expose group and children pairs through data
 * and restore such pairs with setDataState.
 */
package ru.zenrara.valsavo.intercom.module.intercom.data

import androidx.core.util.Pair
import kotlin.random.Random
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

abstract class AbstractIntercomsDataProvider : AbstractExpandableDataProvider() {

    class ConcreteGroupData (
        override val groupId: Long,
        override val text: String,
        val isExpanded: Boolean = true
    ) : GroupData() {

        /**
         * This group type never reports itself as a section header.
         */
        override val isSectionHeader: Boolean get() = false

        /**
         * Reads and writes go through the private mPinned field, which starts as false.
         */
        override var isPinned: Boolean
            get() = mPinned
            set(pinnedToSwipeLeft) {
                mPinned = pinnedToSwipeLeft
            }

        private var mPinned: Boolean = false
    }

    class IntercomChildData(intercomModel: Intercom) : ChildData() {

        val intercom = intercomModel

        /**
         * Keeps only the low 20 bits of the intercom id (mask 0xfffff), so ids above 1048575 wrap;
         * for example, id 1048577 yields childId 1.
         */
        override val childId: Long
            get() = (intercom.id and 0xfffff).toLong()

        override var isPinned: Boolean = false

        override val text: String
            get() = intercom.name
    }

    class RateChildData : ChildData() {
        override val text: String
            get() = ""

        /**
         * A fresh Random with fixed seed 32 is built on each read, so every read and every
         * instance returns the same value in 0 until 1000.
         */
        override val childId: Long
            get() = Random(32).nextLong(0, 1000)

        /**
         * Pinned is always false; assignments are ignored.
         */
        override var isPinned: Boolean
            get() = false
            set(value) {}
    }

    abstract fun setData(sectionsWithIntercoms: List<IntercomModelsSection>)
    abstract val data: Collection<Pair<GroupData, List<ChildData>>>
    abstract fun setDataState(data: List<Pair<GroupData, List<ChildData>>>)
    abstract val favedIntercoms: Collection<ChildData>
}

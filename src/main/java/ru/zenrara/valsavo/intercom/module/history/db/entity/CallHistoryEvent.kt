package ru.zenrara.valsavo.intercom.module.history.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "call_history_events")
data class CallHistoryEvent(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @ColumnInfo(name = "event_id")
    val eventId: Int,

    @ColumnInfo(name = "started_at")
    val startedAt: Long,

    @ColumnInfo(name = "ended_at")
    val endedAt: Long,

    @ColumnInfo(name = "is_picked")
    val isPicked: Boolean,

    val snapshot: String?,

    val provider: String,

    val name: String
) {
    // Equality ignores the generated id
    override fun equals(other: Any?): Boolean = when (other) {
        is CallHistoryEvent -> eventId == other.eventId &&
                startedAt == other.startedAt &&
                endedAt == other.endedAt &&
                isPicked == other.isPicked &&
                snapshot == other.snapshot &&
                provider == other.provider &&
                name == other.name

        else -> false
    }

    /**
     * Hashes the same seven fields that equals compares, so rows that differ only by id also hash
     * alike.
     */
    override fun hashCode(): Int =
        listOf(eventId, startedAt, endedAt, isPicked, snapshot, provider, name).hashCode()
}

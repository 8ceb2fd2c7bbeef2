package ru.zenrara.valsavo.intercom.module.history.db.entity

/**
 * Equality compares every field except id, so a saved row equals an unsaved copy that still has id
 * 0.
 */
data class CallHistoryEvent(
    val id: Int = 0,

    val eventId: Int,

    val startedAt: Long,

    val endedAt: Long,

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
}

/*
 * Builds a history list row from a stored call event, copying its fields and attaching a preview
 * bitmap only when EventPreviewRepository has one for that provider and event id.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.graphics.Bitmap
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.preview.EventPreviewRepository

/**
 * Data class equality includes snapshot, and Bitmap compares by identity, so two items differ
 * whenever their preview objects differ.
 */
data class HistoryItem(
        val eventId: Int,
        val startedAt: Long,
        val endedAt: Long,
        val isPicked: Boolean,
        val snapshot: Bitmap?,
        val provider: String,
        val name: String
) : UiItem {

    companion object {

        fun fromHistoryEvent(event: CallHistoryEvent): HistoryItem {
            val bitmap = if (EventPreviewRepository.exists(event.provider, event.eventId)) {
                EventPreviewRepository.get(event.provider, event.eventId)
            } else {
                null
            }
            return HistoryItem(event.eventId, event.startedAt, event.endedAt, event.isPicked, bitmap, event.provider, event.name)
        }
    }
}

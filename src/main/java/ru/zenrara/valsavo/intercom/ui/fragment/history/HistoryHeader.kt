package ru.zenrara.valsavo.intercom.ui.fragment.history

/**
 * Date row put before each run of events that ended on the same day.
 */
data class HistoryHeader(val date: String) : UiItem

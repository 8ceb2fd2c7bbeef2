/*
 * Sealed type for history list rows; the presenter mixes HistoryHeader and HistoryItem.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.history

sealed interface UiItem

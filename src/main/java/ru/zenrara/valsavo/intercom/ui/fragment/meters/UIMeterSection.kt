/*
 * Display model: one named section, its expanded state and its meters.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.meters

import ru.zenrara.valsavo.intercom.module.meters.db.meters.Meter

data class UIMeterSection(
    val section: String,
    val isExpanded: Boolean,
    val meters: List<Meter>,
)

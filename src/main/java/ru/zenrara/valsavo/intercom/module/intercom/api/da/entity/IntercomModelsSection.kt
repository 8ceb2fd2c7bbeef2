/*
 * Holds one titled, collapsible group of intercoms, expanded and empty by default.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.da.entity

import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

data class IntercomModelsSection(
    var headerName: String,
    var intercoms: List<Intercom> = emptyList(),
    var isExpanded: Boolean = true
)

/*
 * Converts meter records from the API into stored meter rows and into section rows, where each
 * section is named after the meter's geo unit short name.
 */
package ru.zenrara.valsavo.intercom.module.meters

import ru.zenrara.valsavo.intercom.module.meters.api.MeterEntity
import ru.zenrara.valsavo.intercom.module.meters.db.meters.Meter
import ru.zenrara.valsavo.intercom.module.meters.db.sections.MeterSection

fun MeterEntity.toMeter(): Meter =
    Meter(
        currentValue = currentValue,
        geoUnitShortName = geoUnitShortName,
        id = id,
        kind = kind,
        monthValue = monthValue,
        serial = serial,
        status = status,
        title = title
    )

/**
 * New sections start expanded, but refreshSections keeps any stored section with the same name in
 * its place.
 */
fun MeterEntity.toSection(): MeterSection =
    MeterSection(name = geoUnitShortName, isExpanded = true)

/*
 * Maps a server camera entity either to a local camera row or to a section that is named after its
 * geo unit and starts expanded.
 */
package ru.zenrara.valsavo.intercom.module.cameras

import ru.zenrara.valsavo.intercom.module.cameras.api.CameraEntity
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.Camera
import ru.zenrara.valsavo.intercom.module.cameras.db.sections.CameraSection

fun CameraEntity.toCamera() = Camera(liveSnapshotUrl, name, rtspUrl, geoUnitShortName, id)

fun CameraEntity.toSection() = CameraSection(name = geoUnitShortName, isExpanded = true)

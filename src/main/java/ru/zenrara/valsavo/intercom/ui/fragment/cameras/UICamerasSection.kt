/*
 * One named section with its expanded state and cameras, as the view's list receives them.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.cameras

import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.Camera

data class UICamerasSection(
    val section: String,
    val isExpanded: Boolean,
    val cameras: List<Camera>,
)

/*
 * Home-screen door-opening widget whose behaviour comes entirely from AbstractWidgetOpenDoor.
 */
package ru.zenrara.valsavo.intercom.ui.widget

import ru.zenrara.valsavo.intercom.ui.widget.base.AbstractWidgetOpenDoor

class WidgetOpenDoor : AbstractWidgetOpenDoor()

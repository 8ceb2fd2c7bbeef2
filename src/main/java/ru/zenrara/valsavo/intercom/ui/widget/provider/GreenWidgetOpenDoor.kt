/*
 * Declares a concrete AbstractWidgetOpenDoor subclass that adds nothing and inherits all behavior.
 */
package ru.zenrara.valsavo.intercom.ui.widget.provider

import ru.zenrara.valsavo.intercom.ui.widget.base.AbstractWidgetOpenDoor

class GreenWidgetOpenDoor : AbstractWidgetOpenDoor()

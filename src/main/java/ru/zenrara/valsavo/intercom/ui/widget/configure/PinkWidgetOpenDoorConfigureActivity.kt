/*
 * Declares a subclass of AbstractWidgetOpenDoorConfigureActivity that only passes
 * R.drawable.ic_widget_lock_pink to the base constructor.
 */
package ru.zenrara.valsavo.intercom.ui.widget.configure

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.ui.widget.base.AbstractWidgetOpenDoorConfigureActivity

class PinkWidgetOpenDoorConfigureActivity : AbstractWidgetOpenDoorConfigureActivity(R.drawable.ic_widget_lock_pink)

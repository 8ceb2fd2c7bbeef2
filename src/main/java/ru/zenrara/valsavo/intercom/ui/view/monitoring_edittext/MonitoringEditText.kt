package ru.zenrara.valsavo.intercom.ui.view.monitoring_edittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text that tells its MonitoringListener when text is pasted into it, after the paste.
 * Cut and copy work as usual and are not reported.
 */
class MonitoringEditText : AppCompatEditText {

    var monitoringListener: MonitoringListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onTextContextMenuItem(id: Int): Boolean {
        val consumed = super.onTextContextMenuItem(id)
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            monitoringListener?.onPaste()
        }
        return consumed
    }
}

package ru.zenrara.valsavo.intercom.ui.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import ru.zenrara.valsavo.intercom.utils.hideKeyboard

/**
 * An edit text that keeps to one line. Without an IME action in XML the keyboard offers "next"
 * when another field follows and "done" otherwise; "done" hides the keyboard and drops the focus.
 */
class SingleLineEditText : AppCompatEditText {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Dropping the multi-line flag makes it single line and leaves a password input type as it is.
        if (inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE != 0) {
            inputType = inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE.inv()
        }
    }

    override fun onEditorAction(actionCode: Int) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            context.hideKeyboard(this)
            clearFocus()
        }
        super.onEditorAction(actionCode)
    }
}

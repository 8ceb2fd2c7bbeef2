/*
 * Shows and hides the soft keyboard through InputMethodManager. Plain-function wrappers serve
 * callers that pass the Context explicitly.
 */
package ru.zenrara.valsavo.intercom.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Context.openKeyboard(view: View) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The keyboard is shown only when the view actually takes focus.
    if (view.requestFocus())
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Context.hideKeyboard(view: View? = null) {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Without a view, the Activity's focused view, or else its decor view, supplies the window
    // token.
    val v = view ?: (this as? Activity)?.let { it.currentFocus ?: it.window.decorView } ?: View(this)
    imm.hideSoftInputFromWindow(v.windowToken, 0)
}

// The openKeyboard(context, view) and hideKeyboard(context, view) forms some screens call.
@JvmName("openKeyboardIn") fun openKeyboard(context: Context, view: View) = context.openKeyboard(view)
/**
 * JvmName is needed because these wrappers have the same JVM signatures as the extension functions
 * above.
 */
@JvmName("hideKeyboardIn") fun hideKeyboard(context: Context, view: View?) = context.hideKeyboard(view)

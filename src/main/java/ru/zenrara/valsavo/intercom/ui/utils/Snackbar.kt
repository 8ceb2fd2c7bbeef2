package ru.zenrara.valsavo.intercom.ui.utils

import android.view.View
import ru.zenrara.valsavo.intercom.ui.view.Snack

/**
 * How long, in milliseconds, the error stays on screen: longer than Snackbar.LENGTH_LONG.
 */
private const val LONG_TIME_DURATION = 5000

/**
 * Shows [text] as an error snackbar that stays for [LONG_TIME_DURATION].
 */
fun showLongTimeSnackbar(view: View, text: String) {
    Snack.error(view, text, LONG_TIME_DURATION).show()
}

// The JvmName keeps this apart from the two-argument form above, which has the same JVM signature.
@JvmName("showLongTimeSnackbarOn")
fun View.showLongTimeSnackbar(text: String) = showLongTimeSnackbar(this, text)

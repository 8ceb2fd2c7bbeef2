/*
 * Factory functions that build Material Snackbars with white message text. Each one except default
 * also sets a background colour for its severity. The Snackbar is returned without being shown, so
 * the caller must call show().
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import ru.zenrara.valsavo.intercom.R

/**
 * Namespace Snack.default(view, message, duration) Snack.error(view, message, duration)
 * Snack.success(view, message, duration) Snack.warning(view, message, duration)
 */

object Snack {
    /**
     * Keeps the theme's background and changes only the text colour.
     */
    fun default(view: View, message: String, duration: Int) : Snackbar {
        val snackbar = Snackbar.make(view, message, duration)
        // snackbar_text is the Material Snackbar's message TextView. The `!!` throws if the layout
        // has no view with that id.
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!.setTextColor(ContextCompat.getColor(view.context, R.color.white))
        return snackbar
    }

    /**
     * Uses the error background colour.
     */
    fun error(view: View, message: String, duration: Int) : Snackbar {
        val snackbar = Snackbar.make(view, message, duration)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.snackbarErrorBackground))
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!.setTextColor(ContextCompat.getColor(view.context, R.color.white))
        return snackbar
    }

    /**
     * Uses the success background colour.
     */
    fun success(view: View, message: String, duration: Int) : Snackbar {
        val snackbar = Snackbar.make(view, message, duration)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.snackbarSuccessBackground))
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!.setTextColor(ContextCompat.getColor(view.context, R.color.white))
        return snackbar
    }

    /**
     * Uses the warning background colour.
     */
    fun warning(view: View, message: String, duration: Int) : Snackbar {
        val snackbar = Snackbar.make(view, message, duration)
        snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.snackbarWarningBackground))
        snackbar.view.findViewById<TextView>(R.id.snackbar_text)!!.setTextColor(ContextCompat.getColor(view.context, R.color.white))
        return snackbar
    }
}

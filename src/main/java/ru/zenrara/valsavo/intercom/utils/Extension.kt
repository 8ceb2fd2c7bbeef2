/*
 * Provides lazily inflated ViewBindings for dialogs and a recursive id search over a view tree.
 */
package ru.zenrara.valsavo.intercom.utils

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentDialog
import androidx.viewbinding.ViewBinding

/**
 * NONE skips synchronization, so the binding must be first read on one thread.
 */
fun <T : ViewBinding> Dialog.viewBinding(factory: (LayoutInflater) -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { factory(layoutInflater) }

fun <T : ViewBinding> ComponentDialog.viewBinding(factory: (LayoutInflater) -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { factory(layoutInflater) }

/**
 * Рекурсивный поиск элементов по id, результаты в списке.
 */
fun findViews(
    view: View,
    targetId: Int,
    targetViews: ArrayList<View>
) {
    // The view is checked before its children, giving matches in depth-first pre-order.
    if (view.id == targetId) {
        targetViews.add(view)
    }

    if (view is ViewGroup) {
        val vg = view
        for (i in 0 until vg.childCount) {
            val v = vg.getChildAt(i)
            findViews(v, targetId, targetViews)
        }
    }
}

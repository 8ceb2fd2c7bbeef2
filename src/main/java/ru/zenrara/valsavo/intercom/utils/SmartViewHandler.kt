/*
 * Runs a block after a delay on the given dispatcher, inside the view's lifecycle coroutine scope,
 * so it is cancelled if that lifecycle is destroyed first.
 */
package ru.zenrara.valsavo.intercom.utils

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Yields null and runs nothing when no lifecycle owner is found.
 */
fun View.delayOnLifeCycle(
    durationImMillis: Long = 0L,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: () -> Unit
): Job? = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(dispatcher) {
    delay(durationImMillis)
    block()
}

/*
 * Treats a bitmap as black by sampling 100 pixels and stopping at the first that
 * CallActivity.isColorDark does not count as dark.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.graphics.Bitmap
import kotlin.random.Random

class IsBlackBitmapCheck(private val preview: Bitmap) {
    operator fun invoke(): Boolean {
        // The first sample is the top-left pixel, the rest are random
        var x = 0
        var y = 0
        for (i in 0 until 100) {
            val pixel = preview.getPixel(x, y)
            if (CallActivity.isColorDark(pixel).not()) {
                return false
            }
            y = (0 until preview.height).random(Random)
            x = (0 until preview.width).random(Random)
        }
        // True only when all 100 samples were dark; random samples may repeat the same pixel.
        return true
    }
}

/*
 * Rating levels from Poor to Excellent, plus Unknown for when no score can be given.
 */
package com.valsavo.android.voip.baresip.callquality

sealed class CallQuality {
    data object Poor : CallQuality()
    data object Moderate : CallQuality()
    data object Good : CallQuality()
    data object Excellent : CallQuality()
    data object Unknown : CallQuality()
}

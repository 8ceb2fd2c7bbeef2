/*
 * Holds the data for one SIP intercom call that the call manager tracks; as a data class, its
 * equals, hashCode and copy cover all ten constructor fields.
 */
package ru.zenrara.valsavo.intercom.module.callmanager

import android.graphics.Bitmap
import com.valsavo.android.voip.callmanager.Call

data class SipCall(
    val sessionId: Int,
    val proxy: String,
    val callId: String,
    val intercomId: Int,
    val intercomName: String,
    val timestamp: String,
    val intercomMode: String? = null,
    val photo: Bitmap? = null,
    val provider: String,
    val usePikSip: Boolean,
) : Call

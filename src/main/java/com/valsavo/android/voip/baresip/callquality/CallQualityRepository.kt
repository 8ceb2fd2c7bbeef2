/*
 * Polls the first call in SipService.calls every two seconds and turns its audio counters into a
 * CallQuality rating, emitted on a cold flow. While a call is established, the loss ratio,
 * round-trip time and jitter each cap a score between 1.0 and 4.0, and the lowest cap decides the
 * emitted level. With no established call, or with no RTT, jitter or packets yet, Unknown is
 * emitted instead. Each collector runs its own endless loop until its coroutine is cancelled.
 */
package com.valsavo.android.voip.baresip.callquality

import android.util.Log
import com.valsavo.android.voip.baresip.SipService
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.min

object CallQualityRepository {
    private const val TAG = "CallQuality"
    private const val DELAY = 2000L

    /**
     * The getter builds a new flow on each access, so two collectors poll the native layer
     * separately.
     */
    val currentCallQuality: Flow<CallQuality> get() = flow {
        while (true) {
            val currentCall = SipService.calls.firstOrNull()
            if (currentCall != null && currentCall.callp != null && currentCall.isEstablished()
            ) {
                // The stats string is only logged: its comma-separated fields are read by
                // position, and runCatching swallows the failure when fewer than five fields come
                // back.
                val s = currentCall.stats("audio")
                if(!s.isBlank()){
                    runCatching {
                        val list = s.split(",")
                        Log.d(
                            TAG, "Current Rate: ${list[0]} (Kbits/s)" +
                                "\nAverage Rate: ${list[1]} (Kbits/s)" +
                                "\nJitter: ${list[4]} (ms)" +
                                "\nPackets: ${list[2]}" +
                                "\nLost: ${list[3]}\n"
                        )
                    }
                }
                val packets = currentCall.nativeCurrentPackets("audio")
                val lossPackets = currentCall.nativeCurrentLossPackets("audio")
                val jitter = currentCall.nativeCurrentJitter("audio")
                // Ratio of lost to received packets; for example, 3 lost of 200 gives 0.015, which
                // caps the score at 3.0.
                val packetRate = lossPackets.toDouble() / packets.toDouble()
                val rtt = currentCall.nativeCurrentRtt("audio")

                if(rtt <= 0.0 && jitter <= 0.0 && packets <= 0){
                    emit(CallQuality.Unknown)
                    delay(DELAY)
                    continue
                }

                Log.d(TAG, "Jitter: $jitter")
                Log.d(TAG, "RTT: $rtt")
                Log.d(TAG, "Packets: $packets")
                Log.d(TAG, "Lost: $lossPackets")
                Log.d(TAG, "Packets rate: $packetRate")

                //mos value min = 1.0, max = 4.0
                var mos = 4.0

                when {
                    packetRate >= 0.05 -> mos = 1.0
                    packetRate >= 0.03 -> mos = min(mos, 2.0)
                    packetRate >= 0.01 -> mos = min(mos, 3.0)
                    else -> mos = min(mos, 4.0)
                }

                when {
                    // Each later block can only lower the score: loss 0.015 gives 3.0, RTT 250
                    // keeps min(3.0, 3.0), and jitter 50 leaves it, so Good is emitted.
                    rtt >= 400 -> mos = 1.0
                    rtt >= 300 -> mos = min(mos, 2.0)
                    rtt >= 200 -> mos = min(mos, 3.0)
                }

                when {
                    jitter >= 200 -> mos = 1.0
                    jitter >= 100 -> mos = min(mos, 2.0)
                }

                // Exact double matches hold because mos only ever takes one of the literals 1.0 to
                // 4.0.
                val quality = when(mos){
                    1.0 -> CallQuality.Poor
                    2.0 -> CallQuality.Moderate
                    3.0 -> CallQuality.Good
                    4.0 -> CallQuality.Excellent
                    else -> CallQuality.Unknown
                }

                emit(quality)
                delay(DELAY)
            } else {
                emit(CallQuality.Unknown)
                delay(DELAY)
            }
        }
    }
}

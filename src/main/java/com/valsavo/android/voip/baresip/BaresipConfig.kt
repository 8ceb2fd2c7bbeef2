/*
 * A plain mutable settings holder where every field starts as null, false or 0 until a caller
 * assigns it.
 */
package com.valsavo.android.voip.baresip

import android.app.PendingIntent
import android.content.Context

/**
 * Because context is internal, only code in the same module can read it.
 */
class BaresipConfig (internal val context: Context) {
    var protocol: String? = null
    var logLevel: Int = 0
    var localCall: Boolean = false
    var notificationPendingIntent: PendingIntent? = null

    var turnServer: String? = null
    var turnPort: String? = null
    var turnUser: String? = null
    var turnPassword: String? = null

    var audio_buffer: String? = null
    /**
     * These nullable Booleans have three states, so null stays distinct from an explicit false.
     */
    var audio_buffer_mode_is_adaptive: Boolean? = null
    var jitter_buffer_delay: String? = null
    var jitter_buffer_type_is_adaptive: Boolean? = null
    var audio_level: Boolean? = null

    var aec_on: Boolean = false

    var hard_proxy: String? = null
    var net_interface: String? = null
    var sip_listen: String? = null

    var outboundUse: Boolean = false

    /**
     * These are values a caller can assign to protocol, which stays a free String and is never
     * checked against them.
     */
    companion object {
        const val PROTOCOL_UDP: String = "udp"
        const val PROTOCOL_TCP: String = "tcp"
        const val PROTOCOL_TLS: String = "tls"
        const val PROTOCOL_H264: String = "h264"
    }
}

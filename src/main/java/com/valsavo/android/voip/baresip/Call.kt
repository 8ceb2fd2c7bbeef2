package com.valsavo.android.voip.baresip

/**
 * A call of the engine, known by its pointer callp. dir is "in" or "out"; status follows the
 * call ("incoming", "outgoing", "answered", "connected").
 */
class Call(val callp: Long, val ua: UserAgent, val peerUri: String, val dir: String, var status: String) {

    fun add() {
        synchronized(SipService.calls) { SipService.calls.add(this) }
    }

    fun remove() {
        synchronized(SipService.calls) { SipService.calls.remove(this) }
    }

    fun destroy() {
        Api.call_destroy(callp)
    }

    fun connect(uri: String): Boolean {
        return Api.call_connect(callp, uri) == 0
    }

    /**
     * Directions as the engine numbers them: 0 inactive, 1 sendonly, 2 recvonly, 3 sendrecv.
     */
    fun setMediaDirection(audioDir: Int, videoDir: Int) {
        Api.call_set_media_direction(callp, audioDir, videoDir)
    }

    fun sendDigit(digit: Char): Boolean {
        return Api.call_send_digit(callp, digit) == 0
    }

    fun hasVideo(): Boolean = Api.call_has_video(callp)

    fun isEstablished(): Boolean = Api.call_is_established(callp)

    fun stopVideoDisplay() {
        Api.call_stop_video_display(callp)
    }

    /**
     * "current rate,average rate,packets,lost,jitter" of the stream ("audio" or "video"), or ""
     * when the engine has none.
     */
    fun stats(stream: String): String = Api.call_stats(callp, stream)

    fun nativeCurrentPackets(stream: String): Int = Api.call_current_packets(callp, stream)

    fun nativeCurrentLossPackets(stream: String): Int = Api.call_current_lost_packets(callp, stream)

    fun nativeCurrentJitter(stream: String): Double = Api.call_current_jitter(callp, stream)

    fun nativeCurrentRtt(stream: String): Double = Api.call_current_rtt(callp, stream)

    companion object {
        /**
         * A snapshot of SipService.calls, so callers may remove calls while they loop over it.
         */
        fun calls(): List<Call> = synchronized(SipService.calls) { SipService.calls.toList() }
    }
}

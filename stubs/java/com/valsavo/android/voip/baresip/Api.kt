/*
 * Stand-in for the native baresip engine (libbaresip_shared and its JNI functions), which cannot
 * be had here. A small in-process engine with the same surface: it keeps accounts, user agents
 * and calls behind numeric handles, "registers" a UA at once, treats every outgoing call as
 * answered by the far end at once, carries no media, and reports its events to the SipService it
 * was started with, as the native engine does. No network and no native code.
 */
package com.valsavo.android.voip.baresip

import java.util.concurrent.atomic.AtomicLong

object Api {
    /** Nothing to load: this engine runs in-process (read by SipService.libraryLoaded). */
    const val LIBRARY_IN_PROCESS = true

    enum class DTMFMODE(val mode: Int) {
        RTP_EVENT(0),
        SIP_INFO(1),
        AUTO(2)
    }

    private class AccountData(val aor: String, val authUser: String, val authPass: String) {
        var dtmfMode = DTMFMODE.RTP_EVENT.mode
    }

    private class UaData(val accp: Long)

    private class CallData(val uap: Long) {
        var peerUri = ""
        var established = false
        var audioDir = 3
        var videoDir = 3
    }

    private val handles = AtomicLong(0x1000)
    private val accounts = HashMap<Long, AccountData>()
    private val uas = HashMap<Long, UaData>()
    private val calls = HashMap<Long, CallData>()

    @Volatile
    private var service: SipService? = null

    var audioRunning = false
        private set
    var onHold = false
        private set
    var muted = false
        private set

    private fun report(event: String, uap: Long, callp: Long = 0L) {
        service?.uaEvent(event, uap, callp)
    }

    /** Starts the engine with the config file under path; 0 on success. */
    fun baresip_start(service: SipService, path: String): Int {
        if (!java.io.File(path).isDirectory) return -1
        this.service = service
        return 0
    }

    /** Ends every call and UA (unregistering them unless forced), then reports "exit". */
    fun baresip_stop(force: Boolean) {
        val ended = synchronized(this) {
            val list = calls.entries.map { it.key to it.value.uap }
            calls.clear()
            list
        }
        if (!force) {
            ended.forEach { (callp, uap) -> report("call closed", uap, callp) }
            synchronized(this) { uas.keys.toList() }.forEach { report("unregistering", it) }
        }
        synchronized(this) {
            uas.clear()
            accounts.clear()
            audioRunning = false
            onHold = false
            muted = false
        }
        report("exit", 0L)
        service = null
    }

    /**
     * Allocates a UA from an account line "<sip:user@host...>;auth_pass=\"...\";...";
     * 0 when the line holds no SIP address.
     */
    @Synchronized
    fun ua_alloc(uri: String): Long {
        val address = Regex("<(sips?:[^>;]*)[^>]*>").find(uri)?.groupValues?.get(1) ?: return 0L
        val user = address.substringAfter(":").substringBefore("@", "")
        val pass = Regex(";auth_pass=\"?([^\";]*)\"?").find(uri)?.groupValues?.get(1) ?: ""
        val accp = handles.incrementAndGet()
        accounts[accp] = AccountData(address, user, pass)
        val uap = handles.incrementAndGet()
        uas[uap] = UaData(accp)
        return uap
    }

    @Synchronized
    fun ua_account(uap: Long): Long = uas[uap]?.accp ?: 0L

    /** Registers at once when the UA's address names a host. */
    fun ua_register(uap: Long): Int {
        val account = synchronized(this) { uas[uap]?.let { accounts[it.accp] } } ?: return -1
        report("registering", uap)
        report(if (account.aor.substringAfter("@", "").isNotBlank()) "registered" else "registering failed", uap)
        return 0
    }

    @Synchronized
    fun ua_call_alloc(uap: Long, xcallp: Long, video: Int): Long {
        if (!uas.containsKey(uap)) return 0L
        val callp = handles.incrementAndGet()
        calls[callp] = CallData(uap).apply { if (video == 0) videoDir = 0 }
        return callp
    }

    /** Connects to a SIP URI; the far end rings and answers at once. 0 on success. */
    fun call_connect(callp: Long, peerUri: String): Int {
        val call = synchronized(this) { calls[callp] } ?: return -1
        if (!peerUri.startsWith("sip:") && !peerUri.startsWith("sips:")) return -1
        call.peerUri = peerUri
        report("call ringing", call.uap, callp)
        call.established = true
        report("call established", call.uap, callp)
        return 0
    }

    fun ua_answer(uap: Long, callp: Long, video: Int) {
        val call = synchronized(this) { calls[callp] } ?: return
        if (call.uap != uap || call.established) return
        if (video == 0) call.videoDir = 0
        call.established = true
        report("call established", uap, callp)
    }

    fun ua_hangup(uap: Long, callp: Long, code: Int, reason: String) {
        val call = synchronized(this) { calls.remove(callp) } ?: return
        report("call closed", call.uap, callp)
    }

    @Synchronized
    fun call_destroy(callp: Long) {
        calls.remove(callp)
    }

    @Synchronized
    fun call_peeruri(callp: Long): String = calls[callp]?.peerUri ?: ""

    @Synchronized
    fun call_set_media_direction(callp: Long, audioDir: Int, videoDir: Int) {
        calls[callp]?.apply {
            this.audioDir = audioDir
            this.videoDir = videoDir
        }
    }

    @Synchronized
    fun call_is_established(callp: Long): Boolean = calls[callp]?.established == true

    @Synchronized
    fun call_has_video(callp: Long): Boolean = calls[callp]?.let { it.established && it.videoDir != 0 } == true

    /** No video is displayed here, so there is nothing to stop. */
    fun call_stop_video_display(callp: Long) = Unit

    /** 0 when the digit went out on an established call. */
    @Synchronized
    fun call_send_digit(callp: Long, digit: Char): Int = if (calls[callp]?.established == true) 0 else -1

    /** No media flows here, so an established call's counters stay at zero. */
    @Synchronized
    fun call_stats(callp: Long, stream: String): String =
        if (calls[callp]?.established == true) "0,0,0,0,0" else ""

    fun call_current_packets(callp: Long, stream: String): Int = 0

    fun call_current_lost_packets(callp: Long, stream: String): Int = 0

    fun call_current_jitter(callp: Long, stream: String): Double = 0.0

    fun call_current_rtt(callp: Long, stream: String): Double = 0.0

    @Synchronized
    fun account_auth_user(accp: Long): String = accounts[accp]?.authUser ?: ""

    @Synchronized
    fun account_auth_pass(accp: Long): String = accounts[accp]?.authPass ?: ""

    @Synchronized
    fun account_aor(accp: Long): String = accounts[accp]?.aor ?: ""

    @Synchronized
    fun account_dtmfmode(accp: Long): Int = accounts[accp]?.dtmfMode ?: DTMFMODE.RTP_EVENT.mode

    /** 0 on success, -1 for an unknown account or mode. */
    @Synchronized
    fun account_set_dtmfmode(accp: Long, mode: Int): Int {
        val account = accounts[accp] ?: return -1
        if (DTMFMODE.values().none { it.mode == mode }) return -1
        account.dtmfMode = mode
        return 0
    }

    @Synchronized
    fun audio_start() {
        audioRunning = true
    }

    @Synchronized
    fun audio_stop() {
        audioRunning = false
    }

    @Synchronized
    fun audio_set_hold(hold: Boolean) {
        onHold = hold
    }

    @Synchronized
    fun calls_mute(mute: Boolean) {
        muted = mute
    }
}

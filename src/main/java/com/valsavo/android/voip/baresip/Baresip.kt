/*
 * Wraps a native SIP library in a singleton. init stores the config and writes native config
 * variables. addAccount builds one account line and writes it to the accounts file, and addUA
 * reads that file back to allocate a user agent. Call methods then act on the first entry of
 * SipService.calls, or on the last user agent for outgoing calls. Most public methods other than
 * init call checkInitialized, so init must run first or they throw IllegalStateException, and
 * every context they use comes from the stored config.
 */
package com.valsavo.android.voip.baresip

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat

import com.valsavo.android.voip.baresip.callquality.CallQuality
import com.valsavo.android.voip.baresip.callquality.CallQualityRepository

import java.net.Inet4Address
import java.net.InetAddress
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

object Baresip {
    /**
     * Null until init runs; isInitialized and contextOrThrow are both derived from it.
     */
    internal var config: BaresipConfig? = null

    /**
     * Starts as Unknown and is exposed read-only through state.
     */
    internal val baresipState = MutableStateFlow<BaresipState>(BaresipState.Unknown)

    /**
     * Runs on first access to the object and skips loading when SipService has already set the
     * shared libraryLoaded flag.
     */
    init {
        if (!SipService.libraryLoaded) {
            Log.d("_BaresipService", "Loading baresip library")
            System.loadLibrary("baresip_shared")
            SipService.libraryLoaded = true
        }
    }

    private fun getIpV4Address(
        host: String,
    ): String? {
        return runCatching {
            val addresses = Inet4Address.getAllByName(host)
            val ipv4 = getIPv4Addresses(addresses)?.hostAddress
            if (ipv4 != null && ipv4.contains(":")) null else ipv4
        }.getOrNull()
    }

    /**
     * Linear scan that stops at the first Inet4Address; an empty array or one with only IPv6
     * entries yields null.
     */
    private fun getIPv4Addresses(
        addresses: Array<InetAddress>
    ): Inet4Address? {
        var retval: Inet4Address? = null
        for (i in addresses.indices) {
            val address = addresses[i]
            if (address is Inet4Address) {
                retval = address
                break
            }
        }
        return retval
    }

    fun addAccount(login: String, password: String, server: String) {
        checkInitialized()

        if (SipService.logLevel == 0) {
            Log.d("_BaresipService", "Baresip addAccount $login $server")
        } else {
            Log.d("_BaresipService", "Baresip addAccount $login $server")
        }

        val protocol = config?.protocol
        val turn_server = config?.turnServer
        val turn_port = config?.turnPort
        val turn_user = config?.turnUser
        val turn_password = config?.turnPassword
        // Read back later by addUA; the write below goes through SipService.filesPath, which init
        // sets to this same filesDir path.
        val accountFile = contextOrThrow.filesDir.absolutePath + "/accounts"
        Log.d("_BaresipService", "putFileContents Account $accountFile")
        // A configured hard proxy always takes precedence over the given server
        val aor = if (!config?.hard_proxy.isNullOrBlank()) {
            "<sip:$login@${config?.hard_proxy};transport=tcp>"
        } else {
            val host = server.substringBefore(":")
            val port = if (server.contains(":")) ":" + server.substringAfter(":") else ""
            val ipv4 = getIpV4Address(host)?.trim()
            if (!ipv4.isNullOrBlank()) {
                Log.d("_BaresipService", "AddAccount <sip:$login@$ipv4$port;transport=$protocol>")
                "<sip:$login@$ipv4$port;transport=$protocol>"
            } else {
                Log.d("_BaresipService", "AddAccount2 <sip:$login@$server;transport=$protocol>")
                "<sip:$login@$server;transport=$protocol>"
            }
        }
        val video_codecs = "h264"
        val audio_codecs = "pcma,pcmu"
        val answermode = "auto"
        val medianat = "turn"
        // The password is quoted, and each TURN parameter below is appended only when its config
        // value is non-null.
        var account = "$aor;auth_pass=\"$password\""
        // Add TURN server if defined
        if (turn_server != null) {
            account += ";medianat=$medianat;stunserver=\"turn:$turn_server:$turn_port\""
        }
        // Add TURN user if defined
        if (turn_user != null) {
            account += ";stunuser=\"$turn_user\""
        }
        // Add TURN password if defined
        if (turn_password != null) {
            account += ";stunpass=\"$turn_password\""
        }
        // Append other account details
        account += ";video_codecs=$video_codecs"
        account += ";audio_codecs=$audio_codecs"

        // SIP outbound via the resolved server address, if enabled
        if (config?.outboundUse == true) {
            // Outbound targets the resolved IPv4 address when one is found, otherwise the server
            // string exactly as given.
            val host = server.substringBefore(":")
            val port = server.substringAfter(":")
            val ipv4 = getIpV4Address(host)?.trim()
            Log.d("_BaresipService", "Use outbound")
            if (!ipv4.isNullOrBlank()) {
                account += ";sipnat=outbound;outbound=\"sip:$login@$ipv4:$port;transport=$protocol\""
                Log.d(
                    "_BaresipService",
                    ";sipnat=outbound;outbound=\"sip:$login@$ipv4:$port;transport=$protocol\""
                )
            } else {
                account += ";sipnat=outbound;outbound=\"sip:$login@$server;transport=$protocol\""
                Log.d(
                    "_BaresipService",
                    ";sipnat=outbound;outbound=\"sip:$login@$server;transport=$protocol\""
                )
            }
        }
        account += ";answermode=$answermode;sip_autoanswer=yes"
        account += ";ptime=20"
        account += ";call_transfer=no"
        account += ";mwi=no"
        account += ";regq=0.5"
        account += ";pubint=0"
        // The trailing newline ends the single account line that addUA later passes to uaAlloc.
        account += ";inreq_allowed=yes\n"

        Utils.putFileContents("${SipService.filesPath}/accounts", account.toByteArray())
        if (SipService.logLevel == 0) {
            // Only at log level 0 is the file read back, with the auth_pass and stunpass values
            // masked as *** before logging; !! throws if the read returns null.
            val accountContent = Utils.getFileContents(accountFile)!!
            Log.d(
                "_BaresipService",
                "Baresip addAccount " + String(
                    accountContent,
                    StandardCharsets.ISO_8859_1
                ).replace(Regex("(auth_pass|stunpass)=\"[^\"]*\""), "\$1=\"***\"")
            )
        }
    }

    fun addLocalUA() {
        val sipConfig =
            "<sip:@127.0.0.1:5060;transport=udp>;auth_pass=none;call_transfer=no;mwi=no;video_codecs=h264;audio_codecs=pcma,pcmu;regint=0\n"
        UserAgent.uaAlloc(sipConfig)
    }

    fun addUA() {
        checkInitialized()
        val accountFile = contextOrThrow.filesDir.absolutePath + "/accounts"
        // The !! throws if getFileContents returns null, for example when addAccount has not
        // written the file yet.
        val accountContent = Utils.getFileContents(accountFile)!!
        val account = String(accountContent, charset = StandardCharsets.UTF_8)
        // Allocation is skipped when the file holds no "<sip:" account line.
        if (account.contains("<sip:")) UserAgent.uaAlloc(account)
    }

    fun answerIncoming() {
        checkInitialized()
        val context = contextOrThrow
        // Acts only on the first call in the list and does nothing when there are no calls.
        var currentCall = SipService.calls.firstOrNull() ?: return
        val ua = currentCall.ua
        Log.d("_BaresipService", "AoR ${ua.account.aor} answering video call ${currentCall.callp}")
        currentCall.setMediaDirection(3, 1)
        Log.d("_BaresipService", "AoR ${ua.account.aor} answering call from")
        // The call is answered natively first, and the Call_Answer intent then hands the same uap
        // and callp to SipService.
        Api.ua_answer(ua.uap, currentCall.callp, 1)
        val intent = Intent(context, SipService::class.java)
        intent.action = "Call_Answer"
        intent.putExtra("uap", ua.uap)
        intent.putExtra("callp", currentCall.callp)
        context.startService(intent)
    }

    fun setDtmfMode(dtmfMode: Api.DTMFMODE) {
        checkInitialized()
        var currentCall = SipService.calls.firstOrNull() ?: return
        val ua = currentCall.ua
        // Returns early when there is no call or the mode is unchanged.
        if (dtmfMode.mode == ua.account.dtmfMode) return  // unchanged
        val err = Api.account_set_dtmfmode(ua.account.accp, dtmfMode.mode)
        if (err == 0) {
            // On success the stored mode is read back from the native account rather than copied
            // from the argument.
            ua.account.dtmfMode = Api.account_dtmfmode(ua.account.accp)
            Log.d("_BaresipService", "New dtmfmode is ${ua.account.dtmfMode}")
        } else {
            Log.e("_BaresipService", "Setting of dtmfmode $dtmfMode failed")
        }
    }

    fun unlockDoor(digit: Char) {
        checkInitialized()
        var currentCall: Call = SipService.calls.firstOrNull() ?: return
        Log.d("_BaresipService", "Got DTMF digit '$digit'")

        // Validate keypad input
        if ((digit !in '0'..'9') && (digit != '*') && (digit != '#')) {
            return
        }

        // Send the digit
        currentCall.sendDigit(digit)
    }

    fun audio_start() {
        // No-op when there are no calls.
        if (SipService.calls.isEmpty()) return
        Log.d("_BaresipService", "Baresip audio_stop")
        Api.audio_start();
    }

    fun audio_stop() {
        // No-op when there are no calls.
        if (SipService.calls.isEmpty()) return
        Log.d("_BaresipService", "Baresip audio_stop")
        Api.audio_stop();
    }

    fun audio_set_hold(hold: Boolean) {
        // No-op when there are no calls.
        if (SipService.calls.isEmpty()) return
        Log.d("_BaresipService", "Baresip audio_set_hold")
        Api.audio_set_hold(hold)
    }

    fun callTo(callId: String, proxy: String): Boolean {
        checkInitialized()
        // Uses the last user agent in SipService.uas and returns false when the list is empty.
        if (SipService.uas.isEmpty()) return false
        val ua = SipService.uas.last()

        val protocol = config?.protocol ?: "udp"
        val aor = if (!config?.hard_proxy.isNullOrBlank()) {
            "sip:$callId@${config?.hard_proxy};transport=tcp"
        } else {
            val host = proxy.substringBefore(":")
            val port = if (proxy.contains(":")) ":" + proxy.substringAfter(":") else ""
            val ipv4 = getIpV4Address(host)?.trim()
            if (!ipv4.isNullOrBlank()) {
                Log.d("_BaresipService", "callTo sip:$callId@$ipv4$port;transport=$protocol")
                "sip:$callId@$ipv4$port;transport=$protocol"
            } else {
                Log.d("_BaresipService", "callTo2 sip:$callId@$proxy;transport=$protocol")
                "sip:$callId@$proxy;transport=$protocol"
            }
        }

        Log.d("_BaresipService", "Baresip callTo $callId $proxy $aor")
        return call(ua, aor)
    }

    fun hangUp() {
        checkInitialized()
        // Does nothing when there are no calls.
        val currentCall: Call = SipService.calls.firstOrNull() ?: return
        val ua = currentCall.ua.uap
        val call = currentCall.callp

        Log.d("_BaresipService", "Baresip call hangUp")
        Api.ua_hangup(ua, call, 0, "")
        // hang up every remaining call as well
        runCatching {
            // Passes the first call's uap for every call in the list, including the first one
            // again; runCatching swallows any exception thrown while iterating.
            SipService.calls.forEach { c ->
                Api.ua_hangup(ua, c.callp, 0, "")
            }
        }
    }

    fun hasVideoNative(): Boolean {
        checkInitialized()
        // Locks SipService.calls while Call.calls() is scanned for any call with video.
        return synchronized(SipService.calls) { Call.calls().any(Call::hasVideo) }
    }

    /**
     * Cold flow that polls every 200 ms and emits false until video appears, then emits true once
     * and completes; each collector runs its own loop, and the loop throws if Baresip is not
     * initialized.
     */
    val hasVideo: Flow<Boolean> = flow {
        while (true) {
            val hasVideo = hasVideoNative()
            emit(hasVideo)
            if (hasVideo) break
            delay(200)
        }
    }

    fun init(baresipConfig: BaresipConfig) {
        Log.d("_BaresipService", "Baresip init")
        // config is set before contextOrThrow is read, so the context lookup below succeeds.
        config = baresipConfig
        val context = contextOrThrow
        SipService.filesPath = context.filesDir.absolutePath
        // Config.initialize must precede the replace and add calls, and Config.save at the end
        // persists them; options left null keep their existing values.
        Config.initialize(context)
        Config.replaceVariable("log_level", baresipConfig.logLevel.toString())
        SipService.logLevel = baresipConfig.logLevel
        baresipConfig.jitter_buffer_delay?.let { Config.replaceVariable("jitter_buffer_delay", it) }
        baresipConfig.audio_buffer?.let { Config.replaceVariable("audio_buffer", it) }
        baresipConfig.audio_level?.let {
            if (it) {
                Config.replaceVariable("audio_level", "yes")
            } else {
                Config.replaceVariable("audio_level", "no")
            }
        }

        baresipConfig.audio_buffer_mode_is_adaptive?.let {
            if (it) {
                Config.replaceVariable("audio_buffer_mode", "adaptive")
            } else {
                Config.replaceVariable("audio_buffer_mode", "fixed")
            }
        }
        baresipConfig.jitter_buffer_type_is_adaptive?.let {
            if (it) {
                Config.replaceVariable("jitter_buffer_type", "adaptive")
            } else {
                Config.replaceVariable("jitter_buffer_type", "fixed")
            }
        }

        baresipConfig.sip_listen?.let {
            val trimmedValue = it.trim()
            // A blank value or one accepted by Utils.checkIpPort replaces any existing sip_listen
            // entry, while other values leave the config untouched; a null sip_listen removes
            // avcodec_profile_level_id instead.
            if (trimmedValue == "" || Utils.checkIpPort(trimmedValue)) {
                Config.removeVariable("sip_listen")
                Config.addVariable("sip_listen", trimmedValue)
                Config.addVariable("avcodec_profile_level_id", "42e015")
            }
        } ?: Config.removeVariable("avcodec_profile_level_id")
        baresipConfig.net_interface?.let {
            // Removes any existing entry before adding the new value.
            Config.removeVariable("net_interface")
            Config.addVariable("net_interface", it)
        }
        Config.save()
    }

    fun mute() {
        // Mutes all calls, and does nothing when there are none.
        if (SipService.calls.isEmpty()) return
        Log.d("_BaresipService", "Baresip calls_mute")
        Api.calls_mute(true);
    }

    fun registerUA(ua: Long) {
        checkInitialized()
        Log.d("_BaresipService", "Baresip registerUA $ua")
        Api.ua_register(ua)
    }

    fun rejectIncoming() {
        checkInitialized()
        val context = contextOrThrow
        // Rejection is not done natively here but delegated to SipService through a Call_Reject
        // intent carrying callp.
        var currentCall = SipService.calls.firstOrNull() ?: return
        val intent = Intent(context, SipService::class.java)
        intent.action = "Call_Reject"
        intent.putExtra("callp", currentCall.callp)
        context.startService(intent)
    }

    private fun call(ua: UserAgent, aor: String): Boolean {
        Log.d("_BaresipService", "Baresip call $ua $aor")
        // clean up pending calls before creating outgoing call
        SipService.calls.forEach { c ->
            runCatching {
                c.remove();
                c.destroy();
            }
        }

        /* Create outgoing call */
        val callp = ua.callAlloc(0, 1)
        // A callp of 0 means allocation failed.
        if (callp != 0L) {
            Log.d("_BaresipService", "Adding outgoing call " + ua.uap + "/" + callp + "/" + aor)
            val tmp_call = Call(callp, ua, aor, "out", "outgoing");
            tmp_call.setMediaDirection(3, 1)
            // The call is added before connect, so on connect failure it is removed and destroyed
            // again and the method returns false.
            tmp_call.add()

            if (!tmp_call.connect(aor)) {
                Log.w("_BaresipService", "call_connect " + callp + " failed")
                tmp_call.remove()
                tmp_call.destroy()
            } else {
                return true;
            }
        } else {
            Log.e("_BaresipService", "ua_call_alloc " + ua.uap + "/" + aor + " failed")
        }
        return false;
    }

    fun startService() {
        checkInitialized()
        Log.d("_BaresipService", "Baresip startService")
        val context = contextOrThrow
        val intent = Intent(context, SipService::class.java)
        intent.action = "Start"
        // Starts SipService as a foreground service with the Start action.
        ContextCompat.startForegroundService(context, intent)
    }

    fun stopService() {
        checkInitialized()
        Log.d("_BaresipService", "Baresip stopService")
        val context = contextOrThrow
        val intent = Intent(context, SipService::class.java)
        // The Stop intent is sent only while the service is running; otherwise the intent is built
        // and dropped.
        if (SipService.isServiceRunning) {
            intent.action = "Stop"
            ContextCompat.startForegroundService(context, intent)
        }
    }

    fun forceStopService() {
        checkInitialized()
        Log.d("_BaresipService", "Baresip stopService")
        val context = contextOrThrow
        val intent = Intent(context, SipService::class.java)
        if (SipService.isServiceRunning) {
            // Unlike stopService, FORCE_STOP is sent with plain startService rather than as a
            // foreground start.
            intent.action = "FORCE_STOP"
            context.startService(intent)
        }
    }

    fun unmute() {
        // Unmutes all calls, and does nothing when there are none.
        if (SipService.calls.isEmpty()) return
        Log.d("_BaresipService", "Baresip calls unmute")
        Api.calls_mute(false);
    }

    val currentCallQuality: Flow<CallQuality>
        get() = CallQualityRepository.currentCallQuality

    val state: Flow<BaresipState>
        get() = baresipState

    val isInitialized: Boolean
        get() = config != null

    val isServiceRunning: Boolean
        get() = SipService.isServiceRunning

    private val contextOrThrow: Context
        get() = config?.context ?: throw IllegalStateException("Context shouldn't be null")

    private fun checkInitialized() {
        // Guard used by most public methods; it passes once init has set config.
        if (!isInitialized) {
            throw IllegalStateException("Baresip should be initialized first")
        }
    }
}

/*
 * Robolectric tests of the Baresip facade. init and addAccount are checked through the config and
 * accounts files they write under filesDir. The service side is driven by hand:
 * Baresip.startService, stopService and forceStopService only start a service intent, and
 * deliverToService passes that intent to one SipService instance per test. The outcome is read
 * from Baresip.state, from the SipService.uas and calls lists, and from the Api.muted and onHold
 * flags.
 */
package com.valsavo.android.voip.baresip

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaresipTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Kept across deliveries so the stop intent reaches the same SipService instance that handled
     * the start; null until the first intent is delivered.
     */
    private var service: SipService? = null

    /**
     * Every test starts from UDP and log level 1. The block runs after these, so it can override
     * them, as the second init does with logLevel = 0.
     */
    private fun config(block: BaresipConfig.() -> Unit = {}) = BaresipConfig(app).apply {
        protocol = BaresipConfig.PROTOCOL_UDP
        logLevel = 1
        block()
    }

    /** Hands the intent Baresip sent to SipService, as the system would. */
    private fun deliverToService() {
        // Takes the oldest pending started-service intent off the shadow's queue; with none
        // pending nothing is delivered.
        val intent = shadowOf(app).nextStartedService ?: return
        // Only the first delivery builds and creates the service, seeded with that intent; later
        // intents go to the same instance's onStartCommand.
        val running = service ?: Robolectric.buildService(SipService::class.java, intent).create().get()
        service = running
        running.onStartCommand(intent, 0, 0)
    }

    /**
     * Blocks until Baresip.state yields a value and returns that first value, with no waiting for
     * a later state.
     */
    private fun state() = runBlocking { Baresip.state.first() }

    private fun file(name: String) = File(app.filesDir, name).readText()

    /**
     * The order matters: init writes the config that addAccount reads, and startService only
     * queues the intent, so the account registers once deliverToService hands it over.
     */
    private fun registeredAccount(server: String = SERVER, block: BaresipConfig.() -> Unit = {}) {
        Baresip.init(config(block))
        Baresip.addAccount("1001", "secret", server)
        Baresip.startService()
        deliverToService()
    }

    @After
    fun tearDown() {
        // A test that never initialised Baresip or already stopped the service is skipped;
        // otherwise the stop intent is delivered here too, so a running service does not carry
        // into the next test.
        if (Baresip.isInitialized && Baresip.isServiceRunning) {
            Baresip.forceStopService()
            deliverToService()
        }
    }

    @Test
    fun initWritesTheEngineConfigUnderFilesDir() {
        Baresip.init(config {
            jitter_buffer_delay = "5"
            audio_level = true
            audio_buffer_mode_is_adaptive = false
            sip_listen = "0.0.0.0:5060"
            net_interface = "wlan0"
        })
        // Only the presence of each line is checked, not its order. Booleans appear as yes and
        // fixed, and avcodec_profile_level_id appears although no test value sets it.
        val lines = file("config").lines()
        listOf(
            "log_level 1", "jitter_buffer_delay 5", "audio_level yes", "audio_buffer_mode fixed",
            "sip_listen 0.0.0.0:5060", "avcodec_profile_level_id 42e015", "net_interface wlan0",
        ).forEach { assertTrue("$it in $lines", it in lines) }

        // A second init replaces values; an invalid sip_listen keeps the stored one.
        Baresip.init(config { logLevel = 0; sip_listen = "not an address" })
        val again = file("config").lines()
        // Exactly one log_level line remains, so the second init replaces the value instead of
        // appending a line.
        assertEquals(listOf("log_level 0"), again.filter { it.startsWith("log_level") })
        assertTrue("sip_listen 0.0.0.0:5060" in again)
    }

    @Test
    fun addAccountBuildsTheAccountLine() {
        Baresip.init(config {
            turnServer = "turn.example"; turnPort = "3478"; turnUser = "android"; turnPassword = "pw"
            outboundUse = true
        })
        Baresip.addAccount("1001", "secret", SERVER)
        val line = file("accounts")
        // The account URI uses the config's protocol (transport=udp), and the password is quoted
        // in auth_pass.
        assertTrue(line, line.startsWith("<sip:1001@$SERVER;transport=udp>;auth_pass=\"secret\""))
        // The four TURN settings form the medianat, stunserver (turn:host:port), stunuser and
        // stunpass parts; outboundUse adds the sipnat and outbound parts.
        assertTrue(line, line.contains(";medianat=turn;stunserver=\"turn:turn.example:3478\";stunuser=\"android\";stunpass=\"pw\""))
        assertTrue(line, line.contains(";sipnat=outbound;outbound=\"sip:1001@$SERVER;transport=udp\""))

        // A hard proxy replaces the server and forces TCP; without TURN settings no TURN parts.
        Baresip.init(config { hard_proxy = "proxy.example:5060" })
        Baresip.addAccount("1001", "secret", SERVER)
        val proxied = file("accounts")
        // The proxy's host:port replaces SERVER in the URI, and transport becomes tcp although the
        // config still says UDP.
        assertTrue(proxied, proxied.startsWith("<sip:1001@proxy.example:5060;transport=tcp>;"))
        assertFalse(proxied, proxied.contains("stun") || proxied.contains("outbound"))
    }

    @Test
    fun startServiceRegistersTheAccount() {
        registeredAccount()
        // The state is read straight after the delivery, with no wait.
        assertEquals(BaresipState.Registered, state())
        assertTrue(Baresip.isServiceRunning)
        // The UA added by this start is the last in the list; its account carries the address
        // without transport and the password as given.
        val account = SipService.uas.last().account
        assertEquals("sip:1001@$SERVER", account.aor)
        assertEquals("secret", account.authPass)
    }

    @Test
    fun callIsEstablishedThenClosedThenServiceStops() {
        Baresip.init(config())
        // Before the service has run there is no UA, and callTo returns false instead of starting
        // a call.
        assertFalse("no UA before the service starts", Baresip.callTo("7", SERVER))
        registeredAccount()

        assertTrue(Baresip.callTo("7", SERVER))
        assertEquals(BaresipState.CallEstablished, state())
        // The peer URI gets the transport from the config, as the account line does.
        assertEquals("sip:7@$SERVER;transport=udp", SipService.calls.single().peerUri)
        assertTrue(runBlocking { Baresip.hasVideo.first() })

        Baresip.hangUp()
        assertEquals(BaresipState.CallClosed, state())
        // Hanging up removes the call from SipService.calls at once.
        assertTrue(SipService.calls.isEmpty())

        Baresip.stopService()
        // stopService alone only queues an intent; ServiceClosed appears once it is delivered.
        deliverToService()
        assertEquals(BaresipState.ServiceClosed, state())
        assertFalse(Baresip.isServiceRunning)
    }

    @Test
    fun muteAndHoldReachTheEngineOnlyDuringACall() {
        registeredAccount()
        Baresip.mute()
        Baresip.audio_set_hold(true)
        // mute and hold with no call in progress leave both engine flags false.
        assertFalse(Api.muted || Api.onHold)

        Baresip.callTo("7", SERVER)
        Baresip.mute()
        Baresip.audio_set_hold(true)
        // The same two calls during a call set both flags.
        assertTrue(Api.muted && Api.onHold)
    }

    private companion object {
        /**
         * Loopback host:port used both as the account's server and as the call target.
         */
        const val SERVER = "127.0.0.1:5060"
    }
}

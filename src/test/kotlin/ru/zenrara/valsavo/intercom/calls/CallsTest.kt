/*
 * Drives the app's call handling end to end under Robolectric. Data pushes go into
 * FirebaseMessagingService and end up as the ringing notification, CallActivity, the SIP engine
 * services, requests recorded by TestApp.backend, WorkManager jobs for missed-call notices and
 * analytics events read back from ShadowLog. Most tests first call signedInWithDevices, then act
 * through push, callScreen, click and waitForRequest, while AppDriver.waitUntil polls for the
 * outcome. Robolectric does not run started services by itself, so runServices has to be called
 * wherever the app may have started SipService or OpenDoorIntentService. The sipService field
 * keeps one engine per test, and stopEngine shuts it down after each one.
 */
package ru.zenrara.valsavo.intercom.calls

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.baresip.SipService
import com.willy.ratingbar.BaseRatingBar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.settle
import ru.zenrara.valsavo.intercom.AppDriver.started
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.DaCustomerDeviceApi
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDeviceBody
import ru.zenrara.valsavo.intercom.module.headset.VoIPMediaButtonReceiver
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.repositories.MissingCallRepository
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.services.FirebaseMessagingService
import ru.zenrara.valsavo.intercom.services.OpenDoorIntentService
import ru.zenrara.valsavo.intercom.ui.activity.call.CallActivity
import ru.zenrara.valsavo.intercom.ui.activity.callrating.CallRatingActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.view.ReturnToCallView
import ru.zenrara.valsavo.intercom.worker.MissingNotificationWorker
import stubs.backend.BackendStandIn
import java.io.File
import java.time.Duration

/**
 * An incoming call by push, answering and declining it, opening the door during it, a call ended by
 * push (missed), resuming the server's active call on start, the headset button and rating the call.
 * The SIP engine is the in-process stand-in behind Baresip; pushes are handed to the app's own
 * FirebaseMessagingService, and started services to the service classes, as the system would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CallsTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val backend = TestApp.backend
    /**
     * Its shadow returns posted notifications by ID; the ID constants are in the companion object.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)
    /**
     * Built on the first SipService start in runServices and reused for later start commands, as a
     * running service would receive them; JUnit makes a new instance of this class for each test.
     */
    private var sipService: SipService? = null

    @Before
    fun onWifi() {
        // the device is on Wi-Fi, as the call screen checks before it acts
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Wi-Fi capabilities are attached to whatever network the shadow reports as active.
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun stopEngine() {
        // Runs only when a test left the engine running; runServices then hands on any service
        // start still queued, so nothing carries over to the next test.
        if (Baresip.isServiceRunning) {
            Baresip.forceStopService()
            runServices()
        }
    }

    @Test
    fun incomingCallViaPush() {
        signedInWithDevices()
        push(callPush(1601))

        val ringing = ringingNotification()
        assertEquals("Front door", ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val fullScreen = shadowOf(ringing.fullScreenIntent).savedIntent
        assertEquals(CallActivity::class.java.name, fullScreen.component!!.className)
        // The full-screen intent asks for the accept button. The tap intent is read with a default
        // of true, so the next check passes only if the extra is explicitly false there.
        assertTrue(fullScreen.getBooleanExtra(CallActivity.SHOW_ACCEPT, false))
        assertEquals(false, shadowOf(ringing.contentIntent).savedIntent.getBooleanExtra(CallActivity.SHOW_ACCEPT, true))
        // the snapshot was fetched for the notification, and the SIP account is the device's DA one at the call's proxy
        assertNotNull(backend.received.firstOrNull { it.path == "snap/101.jpg" })
        // The accounts file in filesDir holds the SIP account; its host and port are the push's
        // session_proxy.
        assertTrue(File(app.filesDir, "accounts").readText().startsWith("<sip:5001@127.0.0.1:5060;"))
        // The session ID comes from the push's session_id string "1601".
        assertEquals(1601, CallManager.instance().activeCall!!.sessionId)
    }

    @Test
    fun answerAndDeclineInCallActivity() {
        signedInWithDevices()
        push(callPush(1701))
        val call = callScreen(shadowOf(ringingNotification().fullScreenIntent).savedIntent)
        // runServices is called on every poll, because the call screen starts SipService only
        // after it has been launched.
        waitUntil(what = "the SIP call to the panel") { runServices(); SipService.calls.isNotEmpty() }
        // The user part of the peer URI is the push's session_number, "abc" + 1701.
        assertTrue(SipService.calls.first().peerUri.startsWith("sip:abc1701@127.0.0.1:5060;"))

        click(call, R.id.accept_button)
        val device = UserRepository.daCustomerDevice!!.id
        val pickup = waitForRequest("GET", "api/call_sessions/1701/pick_up")
        // The device ID is sent in the pick-up query string, so the query is parsed rather than
        // the form.
        assertEquals("$device", BackendStandIn.parseForm(pickup.query)["customer_device_id"])

        click(call, R.id.decline_button)
        val hangup = waitForRequest("PATCH", "api/customers/intercoms/hangup")
        // call_id carries the session_number, not the numeric session ID.
        assertEquals("abc1701", hangup.form["call_id"])
        waitUntil(what = "the call screen to close") { call.isFinishing }
        assertNull(CallManager.instance().activeCall)
    }

    @Test
    fun openDoorDuringCall() {
        signedInWithDevices()
        intercomsStored()
        push(callPush(1801, 102, "Yard gate", "two_doors"))
        val call = callScreen(shadowOf(ringingNotification().fullScreenIntent).savedIntent)

        click(call, R.id.unlock_button)
        // a DA door opens at the relay the intercom list stored for it
        assertEquals("1", waitForRequest("POST", "api/customers/intercoms/102/unlock").form["door"])
        // Passes once any TextView in the window shows the "opened" string.
        waitUntil(what = "the door-opened message") { snackbarShown(call, R.string.intercom_opened) }
    }

    @Test
    fun callEndedByPushShowsMissedCall() {
        signedInWithDevices()
        push(callPush(1901))
        ringingNotification()
        // Adding maps lets the right-hand entries win, so push_type becomes "2" and session_number
        // becomes "1901" in place of "abc1901", while the intercom fields stay as in the start
        // push.
        val ended = callPush(1901) + mapOf("push_type" to "2", "session_number" to "1901", "session_ended_at" to "2024-01-01T10:00:30Z")
        push(ended)

        waitUntil(what = "the call ended") { CallManager.instance().activeCall == null }
        // Ending the call also removes the ringing notification.
        assertNull(shadowOf(notifications).getNotification(RINGING_ID))
        val work = WorkManager.getInstance(app)
        val notices = MissingNotificationWorker::class.java.name
        var pending: WorkInfo? = null
        // The notice job waits out an initial delay; the test driver below marks that delay as
        // met, so it runs now.
        waitUntil(what = "the missed-call notice queued") {
            pending = work.getWorkInfosByTag(notices).get().firstOrNull()
            pending != null
        }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(pending!!.id)
        waitUntil(what = "the missed-call notification") { shadowOf(notifications).getNotification(MISSED_ID) != null }
        assertEquals(1, MissingCallRepository.getMissedCallsCount())
        val tap = shadowOf(shadowOf(notifications).getNotification(MISSED_ID).contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // This extra marks the launch of MainActivity as a tap on the missed-call notice.
        assertTrue(tap.getBooleanExtra("push_missed_call_clicked", false))

        // the call is told of once: a second notice job for it finds it told
        WorkRepository.missingNotification(1901, "DA")
        // single() fails unless the second call queued exactly one new job beside the first.
        val again = work.getWorkInfosByTag(notices).get().single { it.id != pending!!.id }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(again.id)
        waitUntil(what = "the second notice job done") { work.getWorkInfoById(again.id).get()!!.state.isFinished }
        assertEquals(1, MissingCallRepository.getMissedCallsCount())
        // the main screen's clean-up of old calls keeps this one, so the end push coming again changes nothing
        launch<Activity>(Intent(app, MainActivity::class.java))
        // The request for the current call session marks that the main screen's start work has
        // run.
        waitUntil(what = "the main screen's start") { backend.received.any { it.path == "api/alfred/v1/personal/call_sessions/current" } }
        push(ended)
        // settle lets the repeated end push finish. A count of 2 then means it queued no third
        // notice job.
        settle(2000)
        assertEquals(2, work.getWorkInfosByTag(notices).get().size)
    }

    @Test
    fun iotCallEndedUnansweredIsMissed() {
        signedInWithDevices()
        // Shared by the start and end pushes. target_relays is itself a JSON string, hence the
        // escaped quotes inside it.
        val session = """"call_session_id": 2601, "notified_at": "2024-01-01T10:00:00Z", "proxy": "127.0.0.1:5060",
            "snapshot_url": "/snap/5.jpg", "target_relays": "[{\"id\": 5, \"name\": \"Door\"}]""""
        // IOT pushes carry everything in one json_payload string, with an event name instead of
        // push_type.
        push(mapOf("json_payload" to """{"event": "CallSessionStart", "call_session_identifier": "s-2601", $session}"""))
        ringingNotification()
        // nobody answered: the IOT back end sends the pick-up time as null
        push(mapOf("json_payload" to """{"event": "CallSessionEnd", "finished_at": "2024-01-01T10:00:30Z", "pickedup_at": null, $session}"""))
        waitUntil(what = "the call ended") { CallManager.instance().activeCall == null }
        waitUntil(what = "the missed-call notice queued") {
            WorkManager.getInstance(app).getWorkInfosByTag(MissingNotificationWorker::class.java.name).get().isNotEmpty()
        }
    }

    @Test
    fun resumeActiveCallOnAppStart() {
        val (main, bar) = mainScreenDuringCall(2001)
        waitUntil(what = "the return-to-call bar") { bar.visibility == View.VISIBLE }
        assertNotNull(backend.received.first { it.path == "api/alfred/v1/personal/call_sessions/current" })
        assertNull("no ringing for a resumed call", shadowOf(notifications).getNotification(RINGING_ID))
        // The call ID is the IOT identifier "s-2001", not the numeric id, and the provider comes
        // from "provider": "iot".
        assertEquals("s-2001" to "IOT", CallManager.instance().activeCall!!.let { it.callId to it.provider })
        // A different SIP user from the 5001 that incomingCallViaPush sees for a DA call.
        assertTrue(File(app.filesDir, "accounts").readText().startsWith("<sip:6001@127.0.0.1:5060;"))

        bar.performClick()
        // started returns the next activity the main screen started, asserting it is a
        // CallActivity.
        val next = started(main, CallActivity::class)
        // opened from the bar, the call is answered at once
        callScreen(next)
        // An IOT call is picked up at the alfred path with POST, where a DA call uses GET
        // .../pick_up.
        waitForRequest("POST", "api/alfred/v1/personal/call_sessions/2001/pickup")
    }

    @Test
    fun headsetButtonOpensDoor() {
        signedInWithDevices()
        intercomsStored()
        push(callPush(2101))
        ringingNotification()

        val release = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
        // The receiver is called directly with a key-up of the hook button, as the system would
        // deliver it.
        VoIPMediaButtonReceiver().onReceive(app, release)
        // The receiver's work reaches the door through a started service, so it has to be run by
        // hand.
        runServices()
        waitForRequest("POST", "api/customers/intercoms/101/unlock")
        // as for the notification's "Open": the call is answered, then ended for the door 3 s later
        waitForRequest("GET", "api/call_sessions/2101/pick_up")
        // The 8 s wait covers the 3 s delay before the hang-up.
        waitForRequest("PATCH", "api/customers/intercoms/hangup", 8_000)
        assertNull(CallManager.instance().activeCall)
    }

    @Test
    fun rateTheCall() {
        // Once this is set up, logged analytics events show up in ShadowLog under the
        // "FirebaseAnalytics" tag, where the last check reads them.
        FirebaseAnalitycsRepository.init(app)
        val (_, rating) = launch<Activity>(Intent(app, CallRatingActivity::class.java)
            .putExtra(CallRatingActivity.INTERCOM_NAME, "Front door").putExtra(CallRatingActivity.CALL_ID, "abc")
            .putExtra(CallRatingActivity.SESSION_ID, 7).putExtra(CallRatingActivity.TIMESTAMP, "2024-01-01T10:00:00Z"))
        val bar = rating.findViewById<BaseRatingBar>(R.id.dialog_rating_rating_bar)
        // the user taps the second star: below 4 stars the feedback form opens
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.35f
        // A down and an up at the same point, at mid height, make a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, bar.height / 2f, 0)) }
        assertEquals(2f, bar.rating)
        assertEquals(View.VISIBLE, rating.findViewById<View>(R.id.dialog_rating_form_feedback).visibility)
        rating.findViewById<CheckBox>(R.id.dialog_rating_no_sound).isChecked = true
        rating.findViewById<View>(R.id.dialog_rating_button_feedback_submit).performClick()

        assertTrue(rating.isFinishing)
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // The list of events is the failure message. The event name carries the star count, as in
        // rating2.
        assertTrue(events.toString(), events.any { it.startsWith("Event rating2 ") && it.contains("no_sound=true") && it.contains("session_id=7") })
    }

    @Test
    fun incomingPushRules() {
        // signed out: the push is dropped
        push(callPush(2301))
        // Without any waitUntil here, the looper is idled and the thread sleeps 300 ms to give the
        // dropped push time to show any effect.
        ShadowLooper.idleMainLooper(); Thread.sleep(300)
        assertNull(CallManager.instance().activeCall)

        signedInWithDevices()
        push(callPush(2302))
        ringingNotification()
        // the same session again is not a second call; another one meanwhile is recorded as missed at once
        push(callPush(2302))
        push(callPush(2303, 102, "Yard gate", "two_doors"))
        waitUntil(what = "the second call's missed notice queued") {
            WorkManager.getInstance(app).getWorkInfosByTag(MissingNotificationWorker::class.java.name).get().isNotEmpty()
        }
        assertEquals(2302, CallManager.instance().activeCall!!.sessionId)
        // Exactly one notice job, for 2303; the repeated push for 2302 queued none.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(MissingNotificationWorker::class.java.name).get().size)
    }

    // ---- shared steps ----

    /** Signed in while the IOT back end holds call [id] as current: the main screen opened, with its "Return to call" bar. */
    private fun mainScreenDuringCall(id: Int): Pair<Activity, ReturnToCallView> {
        signedInWithDevices()
        // Written into account 1's "iot" data before launch, so the main screen finds the call in
        // its start-up request for the current session.
        backend.account(1).getAsJsonObject("iot").add("current_call", JsonParser.parseString(
            """{"id": $id, "identifier": "s-$id", "notified_at": "2024-01-05T09:00:00.000Z", "proxy": "127.0.0.1:5060",
               "target_relays": [{"id": 5, "name": "Door"}], "provider": "iot"}"""))
        val (_, main) = launch<Activity>(Intent(app, MainActivity::class.java))
        // single() fails unless the window holds exactly one ReturnToCallView.
        return main to main.window.decorView.allViews().filterIsInstance<ReturnToCallView>().single()
    }

    /** Signed in as the data file's account, with this device registered on both back ends, as after sign-in. */
    private fun signedInWithDevices() {
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
        // Both registrations finish and are saved before the function returns, so tests can read
        // UserRepository.daCustomerDevice right away.
        runBlocking {
            UserRepository.saveDaCustomerDevice(Di.getKoin().get<DaCustomerDeviceApi>()
                .addCustomersDevices("Robolectric", "mobile", TestApp.DEVICE_UID, "android", "2.0.0"))
            UserRepository.saveIotCustomerDevice(Di.getKoin().get<IotCustomerDevice>()
                .createCustomerDevice(CustomerDeviceBody(CustomerDevice("Mobile", "Robolectric", "Android", emptyList(), TestApp.DEVICE_UID))))
        }
    }

    /** The intercom list loaded once, as the main screen does, so that the door's relay index is stored. */
    private fun intercomsStored() {
        // Errors are swallowed by the empty handler. The wait asks for at least two intercoms
        // because the tests use both 101 and 102.
        Di.getKoin().get<IntercomSectionsInteractor>().doors().subscribe({}, {})
        waitUntil(what = "the intercom list stored") { IntercomRepository.getAllIntercoms().blockingFirst().size >= 2 }
    }

    /** A DA incoming-call push for intercom 101 (each test its own session: the session cache outlives a test). */
    private fun callPush(session: Int, intercom: Int = 101, name: String = "Front door", mode: String = "one_door") = mapOf(
        "push_type" to "1", "session_id" to "$session", "session_number" to "abc$session",
        "session_started_at" to "2024-01-01T10:00:00Z", "session_proxy" to "127.0.0.1:5060", "intercom_id" to "$intercom",
        "intercom_name" to name, "intercom_mode" to mode, "intercom_preview" to "${backend.url}/snap/$intercom.jpg",
    )

    /** What the push service does with a data message: hands it to the app's messaging service. */
    private fun push(data: Map<String, String>) {
        // A fresh service is built per push; create() runs its onCreate before the message is
        // delivered.
        Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(data, null, System.currentTimeMillis()))
    }

    private fun ringingNotification(): Notification {
        waitUntil(what = "the ringing notification") { shadowOf(notifications).getNotification(RINGING_ID) != null }
        return shadowOf(notifications).getNotification(RINGING_ID)
    }

    /** The call screen the system opens for [intent], with the SIP engine service it starts. */
    private fun callScreen(intent: Intent): CallActivity {
        val (_, call) = launch<CallActivity>(intent)
        runServices()
        return call
    }

    /** Hands the services the app started to the service classes, as the system does. */
    private fun runServices() {
        // Drains the queue of started services. Intents for any other class are taken off the
        // queue and dropped.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            when (intent.component?.className) {
                SipService::class.java.name -> {
                    // The first intent builds the engine service; later intents go to that same
                    // instance through onStartCommand.
                    val service = sipService ?: Robolectric.buildService(SipService::class.java, intent).create().get()
                    sipService = service
                    service.onStartCommand(intent, 0, 0)
                }
                OpenDoorIntentService::class.java.name ->
                    Robolectric.buildService(OpenDoorIntentService::class.java, intent).create().startCommand(0, 0)
            }
        }
    }

    /** Taps a call button: its action runs when the 250 ms press animation ends. */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling 300 ms on the main looper covers the 250 ms animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun waitForRequest(method: String, path: String, millis: Long = 10_000) = run {
        // runServices runs on every poll, so requests sent from services are counted too. The
        // default wait is 10 s.
        waitUntil(millis, "$method $path") { runServices(); backend.received.any { it.method == method && it.path == path } }
        // Returns the earliest matching request, even when the same request was sent more than
        // once.
        backend.received.first { it.method == method && it.path == path }
    }

    private fun snackbarShown(activity: Activity, text: Int): Boolean =
        activity.window.decorView.allViews().filterIsInstance<android.widget.TextView>().any { it.text.toString() == activity.getString(text) }

    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

    companion object {
        // Notification IDs the app posts for the ringing call, the missed call and the info
        // message.
        private const val RINGING_ID = 100000
        private const val MISSED_ID = 100001
        private const val INFO_ID = 100004
    }

    @Test
    fun openFromNotificationOnSecondCall() {
        signedInWithDevices()
        intercomsStored()
        // the yard gate calls and hangs up unanswered; then the front door calls
        push(callPush(2401, 102, "Yard gate", "two_doors"))
        ringingNotification()
        push(callPush(2401, 102, "Yard gate", "two_doors") + mapOf("push_type" to "2", "session_number" to "2401", "session_ended_at" to "2024-01-01T10:00:30Z"))
        waitUntil(what = "the first call ended") { CallManager.instance().activeCall == null }
        push(callPush(2402))
        waitUntil(what = "the second call ringing") {
            shadowOf(notifications).getNotification(RINGING_ID)?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Front door"
        }

        // Fires the PendingIntent of the ringing notification's action titled with R.string.open.
        shadowOf(notifications).getNotification(RINGING_ID).actions.single { it.title == app.getString(R.string.open) }.actionIntent.send()
        waitUntil(what = "a door unlocked") { runServices(); backend.received.any { it.path.endsWith("/unlock") } }
        // Exactly one unlock, and it is for 101: the ended call at 102 leaves no door to open.
        assertEquals(listOf("api/customers/intercoms/101/unlock"), backend.received.map { it.path }.filter { it.endsWith("/unlock") })
    }

    @Test
    fun missedCallTapAfterInfoPushOpensHistory() {
        signedInWithDevices()
        // push_type "3" is an info message; it posts under INFO_ID before the call starts.
        push(mapOf("push_type" to "3", "info_title" to "Water", "info_message" to "No water on Monday", "info_picture" to ""))
        waitUntil(what = "the info notification") { shadowOf(notifications).getNotification(INFO_ID) != null }
        push(callPush(2501))
        ringingNotification()
        push(callPush(2501) + mapOf("push_type" to "2", "session_number" to "2501", "session_ended_at" to "2024-01-01T10:00:30Z"))
        var pending: WorkInfo? = null
        waitUntil(what = "the missed-call notice queued") {
            pending = WorkManager.getInstance(app).getWorkInfosByTag(MissingNotificationWorker::class.java.name).get().firstOrNull()
            pending != null
        }
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(pending!!.id)
        waitUntil(what = "the missed-call notification") { shadowOf(notifications).getNotification(MISSED_ID) != null }

        shadowOf(notifications).getNotification(MISSED_ID).contentIntent.send()
        // Drains every started activity and takes the last one aimed at MainActivity.
        val tap = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == MainActivity::class.java.name }
        val (_, main) = launch<MainActivity>(tap)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Tapping the missed-call notice selects the History tab.
        waitUntil(what = "the History tab") { nav.selectedItemId == R.id.history }
    }

    @Test
    fun rotateRingingCallScreen() {
        signedInWithDevices()
        push(callPush(2401))
        val (controller, call) = launch<CallActivity>(shadowOf(ringingNotification().fullScreenIntent).savedIntent)
        runServices()

        RuntimeEnvironment.setQualifiers("+land")
        // The same activity object after the change shows it was not recreated.
        controller.configurationChange(app.resources.configuration)
        // the screen is kept, so its onDestroy does not end the call as missed
        assertSame(call, controller.get())
        assertFalse(call.isDestroyed)
        val state = CallManager.instance().activeCallState!!
        assertEquals(2401, CallManager.instance().activeCall!!.sessionId)
        // Neither missed nor accepted means the call is still ringing.
        assertFalse(state.isMissed || state.isAccepted)
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.accept_button).visibility)
    }

    @Test
    fun rateAnAnsweredCallWhenItsScreenCloses() {
        FirebaseAnalitycsRepository.init(app)
        signedInWithDevices()
        // a call declined while it rings is not rated
        push(callPush(2501))
        val declined = callScreen(shadowOf(ringingNotification().fullScreenIntent).savedIntent)
        click(declined, R.id.decline_button)
        waitUntil(what = "the declined call's screen to close") { declined.isFinishing }
        // Drains the declined screen's started activities; none may be the rating screen.
        assertTrue(generateSequence { shadowOf(declined).nextStartedActivity }.none { it.component?.className == CallRatingActivity::class.java.name })

        push(callPush(2502))
        val call = callScreen(shadowOf(ringingNotification().fullScreenIntent).savedIntent)
        waitUntil(what = "the SIP call to the panel") { runServices(); SipService.calls.isNotEmpty() }
        click(call, R.id.accept_button)
        waitForRequest("GET", "api/call_sessions/2502/pick_up")
        click(call, R.id.decline_button)
        waitUntil(what = "the call screen to close") { call.isFinishing }

        val next = started(call, CallRatingActivity::class)
        // The rating screen gets the intercom name, the session_number as call ID, the numeric
        // session ID and session_started_at.
        assertEquals(listOf("Front door", "abc2502", 2502, "2024-01-01T10:00:00Z"), listOf(
            next.getStringExtra(CallRatingActivity.INTERCOM_NAME), next.getStringExtra(CallRatingActivity.CALL_ID),
            next.getIntExtra(CallRatingActivity.SESSION_ID, -1), next.getStringExtra(CallRatingActivity.TIMESTAMP)))
        val (_, rating) = launch<Activity>(next)
        val bar = rating.findViewById<BaseRatingBar>(R.id.dialog_rating_rating_bar)
        // the user taps the fifth star
        val x = bar.width - bar.paddingRight - 1f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, bar.height / 2f, 0)) }
        assertEquals(5f, bar.rating)
        rating.findViewById<View>(R.id.dialog_rating_button_feedback_submit).performClick()

        assertTrue(rating.isFinishing)
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // Two events are expected: the quality score and the per-rating event.
        assertTrue(events.toString(), events.any { it.startsWith("Event call_quality ") && it.contains("call_quality_rating=5.0") })
        assertTrue(events.toString(), events.any { it.startsWith("Event rating5 ") && it.contains("session_id=2502") && it.contains("call_id=abc2502") })
    }

    /** The "Return to call" bar takes its own room on the main screen: the intercom list starts below it. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun returnToCallBarLeavesTheListFree() {
        val (main, bar) = mainScreenDuringCall(2401)
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        // bar.height > 0 waits for layout, so the positions read below are real.
        waitUntil(what = "the bar and the list's first row") { bar.visibility == View.VISIBLE && list.childCount > 0 && bar.height > 0 }
        // Saves an image of the whole window to look at.
        AppDriver.screenshot(main.window.decorView, "intercoms-with-return-to-call")

        val (barAt, rowAt) = IntArray(2).also { bar.getLocationInWindow(it) } to IntArray(2).also { list.getChildAt(0).getLocationInWindow(it) }
        // Index 1 is the y coordinate. For example, a bar at y 100 that is 56 tall needs the first
        // row at 156 or lower.
        assertTrue("first row at ${rowAt[1]}, bar down to ${barAt[1] + bar.height}", rowAt[1] >= barAt[1] + bar.height)
    }
}

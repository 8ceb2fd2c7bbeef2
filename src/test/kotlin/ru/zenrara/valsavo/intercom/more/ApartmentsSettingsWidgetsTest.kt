/*
 * Robolectric tests that drive the app's screens as account 1 and check both what the screens show
 * and the requests recorded in TestApp.backend. The areas covered are adding an apartment by key
 * number, the settings and notification settings screens, push-device registration, incoming
 * pushes, the support page and the open-door widgets. Most tests begin with signIn, which writes
 * tokens and LoginInfo straight into UserRepository; registerDeviceForPush instead signs in
 * through the login screen. Screens are chained with AppDriver: a click, then started to get the
 * intent the current activity launched, then launch to create that activity. Asynchronous results
 * are awaited with waitUntil polling, and single on backend.received requires exactly one matching
 * request.
 */
package ru.zenrara.valsavo.intercom.more

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.settings
import ru.zenrara.valsavo.intercom.AppDriver.started
import ru.zenrara.valsavo.intercom.AppDriver.tapLogin
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDeviceBody
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.PushSettingsAttribute
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.DaCustomerDeviceApi
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.module.widget.WidgetsRepository
import ru.zenrara.valsavo.intercom.services.FirebaseMessagingService
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.AddApartmentOverviewActivity
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.SetKeyActivity
import ru.zenrara.valsavo.intercom.ui.activity.add_apartment.map.AddApartmentWithMapActivity
import ru.zenrara.valsavo.intercom.ui.activity.feedback.FeedbackActivity
import ru.zenrara.valsavo.intercom.ui.activity.login.LoginActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.notification_settings.NotificationSettingsActivity
import ru.zenrara.valsavo.intercom.ui.widget.WidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.base.AbstractWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.configure.BlueWidgetOpenDoorConfigureActivity
import ru.zenrara.valsavo.intercom.worker.CustomerDeviceUpdateWorker
import java.io.File

/** Adding an apartment by its key, the settings, this device's push registration, support, info pushes, widgets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ApartmentsSettingsWidgetsTest {

    /**
     * The application is typed as App and cast to Application where Robolectric's application
     * shadow is needed.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Shared backend: account(1) reads and edits its data, issueTokens signs in, and received
     * lists every request the app made.
     */
    private val backend = TestApp.backend

    @Test
    fun addApartmentWithKeyNumber() {
        // The screens and requests below all run as account 1.
        signIn()
        val main = settings()
        main.findViewById<View>(R.id.add_apartment).performClick()
        // launch returns a pair whose second element is the created activity; the first is not
        // needed here.
        val (_, overview) = launch<Activity>(started(main, AddApartmentOverviewActivity::class))
        overview.findViewById<View>(R.id.add_apartment_overview_ok).performClick()
        val (_, setKey) = launch<Activity>(started(overview, SetKeyActivity::class))
        setKey.findViewById<EditText>(R.id.key).setText("ABC123")
        // Location permissions are granted before Add is tapped, because the map screen that
        // follows centres on the device's location.
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        setKey.findViewById<View>(R.id.add_button).performClick()

        val mapIntent = started(setKey, AddApartmentWithMapActivity::class)
        assertEquals("ABC123", mapIntent.getStringExtra(SetKeyActivity.KEY_NUMBER))
        // The key number must reach both building lookups, each sent once, in the query string
        // rather than a body.
        assertEquals("ABC123", backend.received.single { it.path == "api/v2/buildings" }.let { form(it.query)["key_number"] })
        assertEquals("ABC123", backend.received.single { it.path == "api/internal/v1/buildings" }.let { form(it.query)["key_number"] })

        val (_, map) = launch<AddApartmentWithMapActivity>(mapIntent)
        // the map goes to where the device is and fills in the address there
        val here = android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.76; longitude = 37.62; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        // The address field shows the position with six decimals when nothing better is known:
        // 55.76 and 37.62 read "55.760000, 37.620000".
        waitUntil(what = "the address where the device is") { map.findViewById<EditText>(R.id.suggest_query).text.toString() == "55.760000, 37.620000" }
        // the user pans to the building and taps its mark (drawn above its point)
        val mapView = map.binding.mapView
        // Camera moved to 55.75, 37.61 at zoom 17 with a one-second smooth animation, so the
        // building's mark sits at the view's centre.
        mapView.map.move(com.yandex.mapkit.map.CameraPosition(com.yandex.mapkit.geometry.Point(55.75, 37.61), 17f, 0f, 0f),
            com.yandex.mapkit.Animation(com.yandex.mapkit.Animation.Type.SMOOTH, 1f), null)
        mapView.map.tap(mapView.width / 2f, mapView.height / 2f - 4, false)
        waitUntil(what = "the building's address") { map.findViewById<EditText>(R.id.suggest_query).text.toString() == "Lenina st. 5" }
        map.findViewById<EditText>(R.id.apartment_et).setText("12")
        // The button's enabled state is updated asynchronously once address and apartment number
        // are set, so it is polled rather than read once.
        waitUntil(what = "the add button enabled") { map.findViewById<View>(R.id.add_button).isEnabled }
        map.findViewById<View>(R.id.add_button).performClick()

        val next = started(map, MainActivity::class)
        // The default false makes a missing extra fail the check, not only a false one.
        assertTrue(next.getBooleanExtra("open_intercoms_tab", false))
        // Building 7 is the one found at the tapped mark, and 12 is the number typed above.
        assertEquals("building_id=7&number=12", backend.received.single { it.path == "api/customers/properties/check" }.query)
        // Only the property[...] fields are compared, so other fields in the same form do not
        // affect the test.
        val add = form(backend.received.single { it.method == "POST" && it.path == "api/customers/properties" }.query)
        assertEquals(mapOf("property[number]" to "12", "property[key_number]" to "ABC123", "property[building_id]" to "7", "property[type]" to "Apartment"),
            add.filterKeys { it.startsWith("property[") })
        // Afterwards the account's stored apartments must hold two entries, the new one included.
        assertEquals(2, backend.account(1).getAsJsonObject("da").getAsJsonObject("properties").getAsJsonArray("apartments").size())
    }

    @Test
    fun settingsTab() {
        signIn()
        val main = settings()
        // The stored phone "+79161234567" is shown formatted with the country code, brackets and
        // dashes.
        assertEquals("+7 (916) 123-45-67", main.findViewById<TextView>(R.id.account_id).text.toString())
        main.findViewById<View>(R.id.ll_theme).performClick()
        // One tap on the theme row must switch both the stored setting and the switch on screen.
        assertTrue(UserRepository.isDarkTheme())
        assertTrue(main.findViewById<SwitchCompat>(R.id.switch_theme_change).isChecked)
    }

    @Test
    fun notificationSettings() {
        signIn()
        // Only the IOT device id is needed; the PATCH below must target it.
        val iotId = registerDevice().second
        // the silent-mode switch is offered to accounts whose intercoms are all IOT ones, while online
        backend.account(1).getAsJsonObject("da").getAsJsonObject("intercoms").add("11", com.google.gson.JsonArray())
        // online must run before the screen opens, since the switch is shown only while a network
        // is active.
        online()
        val main = settings()
        main.findViewById<View>(R.id.ll_notifications).performClick()
        val (_, screen) = launch<NotificationSettingsActivity>(started(main, NotificationSettingsActivity::class))
        waitUntil(what = "the silent-mode switch shown") { screen.findViewById<View>(R.id.switch_without_notification).visibility == View.VISIBLE }

        val vibration = UserRepository.settingCallVibration
        screen.findViewById<View>(R.id.item_call_vibration).performClick()
        // The row click flips the stored vibration setting.
        assertEquals(!vibration, UserRepository.settingCallVibration)
        val channels = shadowOf(app.getSystemService(NotificationManager::class.java)).notificationChannels.map { it.id }
        // Channel ids end with the vibration value; if vibration was true, a channel ending
        // "_false" must now exist.
        assertTrue(channels.toString(), channels.any { it.endsWith("_${!vibration}") })

        screen.findViewById<View>(R.id.item_without_notification).performClick()
        // The request is sent asynchronously; the wait ends as soon as it appears, and the next
        // line then requires exactly one.
        waitUntil(what = "silent mode sent") { backend.received.any { it.method == "PATCH" && it.path.contains("customer_devices") } }
        val patch = backend.received.single { it.method == "PATCH" && it.path.contains("customer_devices") }
        assertEquals("api/alfred/v1/personal/customer_devices/$iotId", patch.path)
        // Silent mode goes to the IOT device as a JSON body, under customer_device.silent_mode.
        assertEquals(true, patch.json!!.getAsJsonObject("customer_device")["silent_mode"].asBoolean)
        assertTrue(UserRepository.settingPushNotificationOnOff)

        // backing out of the ringtone picker and of the missed-call sound picker keeps both sounds
        val sounds = { listOf(UserRepository.settingCallMelodyUri, UserRepository.settingMissedMelodyUri) }
        val chosen = sounds()
        for (item in listOf(R.id.call_choose_melody, R.id.missing_choose_melody)) {
            screen.findViewById<View>(item).performClick()
            // A RESULT_CANCELED result with no data for each picker's launch intent is what
            // backing out of a picker delivers.
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        }
        assertEquals(chosen, sounds())

        screen.findViewById<View>(R.id.restore_default).performClick()
        // Restoring defaults must give back the vibration value read at the start, both stored and
        // on the switch.
        assertEquals(vibration, UserRepository.settingCallVibration)
        assertEquals(vibration, screen.findViewById<SwitchCompat>(R.id.switch_call_vibration).isChecked)
    }

    @Test
    fun registerDeviceForPush() {
        // a fresh install, on no server yet: the user signs in on the login screen
        val (_, login) = launch<LoginActivity>(Intent(app, LoginActivity::class.java))
        // The phone field sits beside a fixed "+7" code, so only the rest of the number is typed.
        login.findViewById<EditText>(R.id.phone_number).setText(backend.account(1)["phone"].asString.removePrefix("+7"))
        login.findViewById<EditText>(R.id.password).setText(backend.account(1)["password"].asString)
        tapLogin(login)
        // started fails unless MainActivity was launched, so sign-in is known to have succeeded
        // here.
        started(login, MainActivity::class)

        // the push service hands the app this installation's token; the app's worker waits for its delay and the network
        val token = FirebaseMessaging.getInstance().token.result
        Robolectric.setupService(FirebaseMessagingService::class.java).onNewToken(token)
        // Exactly one update job must be queued under the worker's class name.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(CustomerDeviceUpdateWorker::class.java.name).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // Without marking its constraints and initial delay as met, the job would stay ENQUEUED
        // and never run.
        WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(work.id); setInitialDelayMet(work.id) }
        waitUntil(what = "the device update to finish") { WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state.isFinished }
        // A job that finished but failed or was cancelled would still end the wait, so success is
        // checked separately.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state)

        val sent = backend.received.filter { it.path.contains("devices") }
        val daId = UserRepository.daCustomerDevice!!.id
        // The order is fixed: DA lookup, create and token PATCH, then the IOT list and create,
        // giving the indexes used below.
        assertEquals(listOf("GET api/customers/devices/lookup", "POST api/customers/devices", "PATCH api/customers/devices/$daId",
            "GET api/alfred/v1/personal/customer_devices", "POST api/alfred/v1/personal/customer_devices"),
            sent.map { "${it.method} ${it.path}" })
        // sent[1] is the DA create, which carries this install's uid; sent[2] is the PATCH
        // carrying the push token.
        assertEquals(TestApp.DEVICE_UID, sent[1].form["customer_device[uid]"])
        assertEquals(token, sent[2].form["customer_device[push_token]"])
        val pushSettings = sent[4].json!!.getAsJsonObject("customer_device").getAsJsonArray("push_settings_attributes").map { it.asJsonObject }
        assertEquals(listOf("CallSessionStart", "CallSessionEnd").map { listOf(it, "Firebase", token) },
            pushSettings.map { a -> listOf("event", "service", "token").map { a[it].asString } })
        val iotDevice = backend.data.getAsJsonArray("iot_devices").single().asJsonObject
        // The backend holds exactly one IOT device, and its id is the one the app saved.
        assertEquals(iotDevice["id"].asInt, UserRepository.iotCustomerDevice!!.id)

        // an IOT call push now rings on the IOT device's SIP account (6001), not on the DA one (5001)
        val call = """{"event": "CallSessionStart", "call_session_id": 3701, "call_session_identifier": "s-3701",
            "notified_at": "2024-01-05T09:00:00.000Z", "proxy": "127.0.0.1:5060", "snapshot_url": "${backend.url}/snap/5.jpg",
            "target_relays": [{"id": 5, "name": "Door"}], "provider": "iot"}"""
        Robolectric.setupService(FirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(mapOf("json_payload" to call), null, System.currentTimeMillis()))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil(what = "the ringing notification") { notifications.getNotification(100000) != null }
        // The payload's provider "iot" appears on the active call as "IOT", and the call id comes
        // from call_session_identifier.
        assertEquals("s-3701" to "IOT", CallManager.instance().activeCall!!.let { it.callId to it.provider })
        // The SIP accounts file must start with the IOT account at the proxy given in the payload.
        assertTrue(File(app.filesDir, "accounts").readText().startsWith("<sip:6001@127.0.0.1:5060;"))
    }

    @Test
    fun supportFeedback() {
        signIn()
        val main = settings()
        main.findViewById<View>(R.id.ll_support).performClick()
        val (_, feedback) = launch<FeedbackActivity>(started(main, FeedbackActivity::class))
        val webView = feedback.findViewById<WebView>(R.id.web_view)
        assertEquals("https://helpdesk.vendor.example/", shadowOf(webView).lastLoadedUrl)

        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand to
        // start the hand-over.
        webView.webViewClient.onPageFinished(webView, "https://helpdesk.vendor.example/")
        waitUntil(what = "the account's info handed to the page") { shadowOf(webView).lastEvaluatedJavascript != null }
        val script = shadowOf(webView).lastEvaluatedJavascript
        // The script carries the account's phone unformatted and calls the page's
        // onFeedbackInfoReady.
        assertTrue(script, script.contains("Account: +79161234567"))
        assertTrue(script, script.contains("window.interactManager.onFeedbackInfoReady"))
    }

    @Test
    fun infoPush() {
        signIn()
        // push_type "3" with info_title and info_message is handled as an information push.
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage(mapOf("push_type" to "3", "info_title" to "Water off", "info_message" to "No water on Monday", "info_picture" to ""), null, 0))

        // The notification is posted before onMessageReceived returns, with no wait, and it must
        // be the only one.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Water off", shadowOf(shown).contentTitle)
        assertEquals("No water on Monday", shadowOf(shown).bigText)
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun placeOpenDoorWidget() {
        signIn()
        val widgetId = placeWidget("Gate")
        val widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)
        // The placed widget shows the name of the intercom picked on its configure screen.
        assertEquals("Gate", widget.findViewById<TextView>(R.id.intercom_name_widget).text.toString())
    }

    @Test
    fun openDoorFromWidget() {
        signIn()
        val widgetId = placeWidget("Gate")
        // Requests made while placing the widget are cleared, so only the tap's requests remain.
        backend.received.clear()
        val button = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById<View>(R.id.btn_widget_unlock)
        // what the launcher does with the tap: the button's broadcast reaches the widget provider
        button.performClick()
        // The widget button's pending intent sends a broadcast, and the last one sent must be the
        // widget's action, aimed at WidgetOpenDoor.
        val broadcast = shadowOf(app as Application).broadcastIntents.last()
        assertEquals(AbstractWidgetOpenDoor.WIDGET_BUTTON, broadcast.action)
        assertEquals(WidgetOpenDoor::class.java.name, broadcast.component!!.className)

        waitUntil(what = "the door unlocked") { backend.received.any { it.path.endsWith("/unlock") } }
        val unlock = backend.received.single { it.path.endsWith("/unlock") }
        // Gate is intercom 102, and door 1 is sent as a form field.
        assertEquals("api/customers/intercoms/102/unlock", unlock.path)
        assertEquals("1", unlock.form["door"])
        waitUntil(what = "the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.intercom_opened) }
    }

    @Test
    fun tapWidgetOfARemovedIntercom() {
        signIn()
        val widgetId = placeWidget("Gate")
        // the gate is taken off the account: the intercom list's next refresh turns the widget to its error state
        backend.account(1).getAsJsonObject("da").getAsJsonObject("intercoms").getAsJsonArray("11").remove(1)
        // Opening the main screen starts the intercom list refresh that stores the shortened list.
        launch<Activity>(Intent(app, MainActivity::class.java))
        waitUntil(what = "the gate gone from the stored list") { IntercomRepository.getAllIntercoms().blockingFirst().none { it.intercomId == 102 } }
        // the refresh the list starts, run once more to know when it has ended
        val refreshed = CoroutineScope(Dispatchers.IO).async { WidgetsRepository.refreshWidgetsIfNeeded() }
        waitUntil(what = "the widgets refreshed") { refreshed.isCompleted }
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById<View>(R.id.btn_widget_unlock).performClick()
        val broadcast = shadowOf(app as Application).broadcastIntents.last()
        // In the error state, the button's broadcast carries SET_WIDGET_ERROR instead of starting
        // an unlock.
        assertTrue(broadcast.hasExtra(AbstractWidgetOpenDoor.SET_WIDGET_ERROR))
        assertEquals(WidgetOpenDoor::class.java.name, broadcast.component!!.className)
        waitUntil(what = "the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.intercom_not_exist_error) }
    }

    // ---- shared steps ----

    /** Signed in as the data file's account: the tokens a sign-in stores and the app's own LoginInfo. */
    private fun signIn() {
        // issueTokens(1) returns the access and refresh tokens for account 1 in that order.
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        // userInfo is requested with the tokens just stored, so they must be set first.
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
    }

    /** This device known to both back ends (as an earlier registration left it, IOT with its push token): (DA id, IOT id). */
    private fun registerDevice(): Pair<Int, Int> = runBlocking {
        // The DA device is created with TestApp.DEVICE_UID, the uid the app itself sends at
        // sign-in.
        val da = Di.getKoin().get<DaCustomerDeviceApi>().addCustomersDevices("Robolectric", "mobile", TestApp.DEVICE_UID, "android", "2.0.0")
        val token = FirebaseMessaging.getInstance().token.result
        // The same two call events and token that the app's own registration sends, as
        // registerDeviceForPush checks.
        val push = listOf("CallSessionStart", "CallSessionEnd").map { PushSettingsAttribute(event = it, service = "Firebase", token = token) }
        val iot = Di.getKoin().get<IotCustomerDevice>()
            .createCustomerDevice(CustomerDeviceBody(CustomerDevice("Mobile", "Robolectric", "Android", push, TestApp.DEVICE_UID)))
        // Order is (DA id, IOT id); callers use second for the IOT device.
        da.id to iot.id
    }

    private fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The capabilities carry a WiFi transport and are set on the active network, so the app
        // sees itself as online.
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The home screen's widget picker: a blue widget bound, its configure screen, the intercom named [name] picked. */
    private fun placeWidget(name: String): Int {
        // createWidget gives a widget id already bound to WidgetOpenDoor with the open-door
        // layout.
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetOpenDoor::class.java, R.layout.widget_open_door)
        val (_, configure) = launch<Activity>(Intent(app, BlueWidgetOpenDoorConfigureActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        var row: View? = null
        waitUntil(what = "the intercom $name listed") {
            val list = configure.findViewById<ViewGroup>(R.id.intercom_recycler_view_widget)
            // Rows are only created once the list is measured and laid out; doing both at a fixed
            // 480 by 800 on each poll lets rows appear once the data arrives.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            // Searches the laid-out rows for a view showing name; the first match, if any, ends
            // the wait.
            row = ArrayList<View>().also { list.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
            row != null
        }
        // The matching text view may not be clickable itself, so its nearest ancestor with a click
        // listener, the row, is clicked.
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertTrue(configure.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        // The configure screen must finish with RESULT_OK and hand back the same widget id; the
        // default -1 fails if the extra is missing.
        assertEquals(widgetId, shadowOf(configure).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        return widgetId
    }

    /**
     * Parses an encoded form or query string into a map of field names to values.
     */
    private fun form(query: String) = stubs.backend.BackendStandIn.parseForm(query)

    /** The "Try the Valsavo app" banner takes its own room: the end of Settings can be tapped, and so can the banner. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bannerLeavesTheEndOfSettingsFree() {
        signIn()
        val main = settings()
        val banner = main.findViewById<View>(R.id.go_to_home_app_container)
        assertEquals(View.VISIBLE, banner.visibility)
        val row = main.findViewById<View>(R.id.add_apartment)
        // The first NestedScrollView found among the ancestors of the add-apartment row is the one
        // that scrolls Settings.
        val scroll = generateSequence(row.parent as View) { it.parent as? View }.filterIsInstance<NestedScrollView>().first()
        scroll.fullScroll(View.FOCUS_DOWN)
        // Polled until the view can no longer scroll down, since the scroll may still be in
        // progress.
        waitUntil(what = "the end of Settings") { !scroll.canScrollVertically(1) }
        AppDriver.screenshot(main.window.decorView, "settings-end-with-banner")

        // the user's finger on a view's middle, as the screen hands it to the views
        fun tap(view: View) {
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            // The middle of the view in window coordinates: its position in the window plus half
            // its width and height.
            val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
            // DOWN then UP dispatched at the decor view lets the view hierarchy decide which view
            // gets the tap, so a banner overlapping the row would take it.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
        }
        tap(row)
        val (_, overview) = launch<Activity>(started(main, AddApartmentOverviewActivity::class))
        // The row's tap opened the add-apartment overview and left the banner in place.
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(overview.findViewById<TextView>(R.id.add_apartment_overview_text).text.startsWith("To add your apartment, enter the number of your intercom key."))

        tap(banner)
        // A tap on the banner hides it, shown as GONE.
        waitUntil(what = "the banner hidden") { banner.visibility == View.GONE }
    }
}

/*
 * Robolectric tests of the intercom list on MainActivity and the screens it opens. Each test
 * checks what the rows show, which requests reached TestApp.backend, and what the back end's
 * account JSON or IntercomRepository now hold. The @Before step puts the single Room database into
 * Koin, empties the intercom cache and signs in as account 1, so each test builds its list from
 * the server. Shared helpers read rows straight from the RecyclerView's children after advancing
 * the main looper, poll backend.received for a request, and run repository calls on a separate
 * thread. The shortcut test alone switches to an application class whose WorkManager is set up
 * from the manifest.
 */
package ru.zenrara.valsavo.intercom.intercoms

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.foreground.SystemForegroundService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.videolan.libvlc.Media
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.started
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.AppDatabase
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.preview.IntercomPreviewRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.intercoms_hidden.IntercomHiddenListActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.rtsp.intercom.IntercomRtspActivity
import ru.zenrara.valsavo.intercom.ui.view.rtsp.RtspView
import java.time.Duration

/** The intercom list, opening doors from it, renaming, favourites and hiding, live video, shortcuts. */
@RunWith(RobolectricTestRunner::class)
// a tall screen, so that every card of the data file's list shows at once
@Config(application = TestApp::class, qualifiers = "w360dp-h1600dp")
class IntercomsTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val backend = TestApp.backend

    @Before
    fun signedInWithNothingStored() {
        // Room outlives a test in this JVM while Koin is started afresh: one database a process, as on a device
        Di.getKoin().declare(AppDatabase.db, override = true)
        // a fresh sign-in starts with no cached intercoms
        offMain { IntercomRepository.updateCache(emptyList()).blockingAwait() }
        // Tokens are stored before userInfo() is called, and blockingGet waits for the LoginInfo
        // on the test thread.
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
        UserRepository.rateAppStatus = true
    }

    @Test
    fun showMyIntercoms() {
        val main = intercomList()
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        // Header rows and card names in screen order; the tall screen qualifier makes every row a
        // laid-out child, so shownTexts sees them all.
        assertEquals(listOf("Flat 7", "Door", "Lenina st., д.5, кв. 12", "Front door", "Gate", "Wicket"), shownTexts(list))

        // Each path doubles as the failure message, so a missing call is named.
        listOf("api/customers/properties", "api/customers/properties/11/intercoms", "api/buildings/7", "api/alfred/v1/personal/intercoms")
            .forEach { path -> assertTrue(path, backend.received.any { it.method == "GET" && it.path == path }) }
        waitUntil(what = "the DA intercoms handed to the IOT back end") { backend.data.has("migrated_intercoms") }
        // Order and repeats both count: 102 must appear exactly twice, after 101.
        assertEquals(listOf(101, 102, 102), backend.data.getAsJsonArray("migrated_intercoms").map { it.asJsonObject["intercomId"].asInt })

        // once its preview is downloaded, the next list shows the face badge of a door that knows faces (all
        // synced): a tap opens it to show its label
        waitUntil(what = "the door's preview downloaded") { IntercomPreviewRepository.exists("IOT", 5) }
        val badge = card(intercomList(), "Door").findViewById<View>(R.id.face_id_view)
        assertEquals(View.VISIBLE, badge.visibility)
        badge.findViewById<View>(R.id.face_id_view_root).performClick()
        // One second of main-looper time lets the tap's animation reveal the label.
        idle(1000)
        assertEquals(View.VISIBLE, badge.findViewById<View>(R.id.face_id_view_text).visibility)
    }

    @Test
    fun openDoorFromTheList() {
        val main = intercomList()
        card(main, "Front door").findViewById<View>(R.id.unlock_button).performClick()
        val da = awaitRequest("POST", "api/customers/intercoms/101/unlock")
        // A single-door DA card sends only its id; the Wicket below also sends door 2.
        assertEquals(mapOf("id" to "101"), da.form)
        awaitSnackbar(main, app.getString(R.string.intercom_opened))

        card(main, "Wicket").findViewById<View>(R.id.unlock_button).performClick()
        assertEquals(mapOf("id" to "102", "door" to "2"), awaitRequest("POST", "api/customers/intercoms/102/unlock").form)

        card(main, "Door").findViewById<View>(R.id.unlock_button).performClick()
        // The IOT card is unlocked through relay 5's path, not through a DA intercom.
        awaitRequest("POST", "api/alfred/v1/personal/relays/5/unlock")
    }

    @Test
    fun renameAnIntercom() {
        val main = intercomList()
        card(main, "Front door").findViewById<View>(R.id.edit_name_icon).performClick()
        // The edit icon opens the rename dialog, which is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_intercom_name).setText("Main entrance")
        dialog.findViewById<View>(R.id.rename_button).performClick()

        // The rename goes to account 1's intercom 101, with the new name in the
        // account_intercom[name] form field.
        val patch = awaitRequest("PATCH", "api/customers/1/intercoms/101")
        assertEquals("Main entrance", patch.form["account_intercom[name]"])
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        waitUntil(what = "the new name on the card") { "Main entrance" in shownTexts(list) }
        assertEquals("Main entrance", offMain { IntercomRepository.getIntercomByIntercomId(101).blockingGet().name })
    }

    @Test
    fun favouriteAndHideIntercoms() {
        val main = intercomList()
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        card(main, "Front door").findViewById<View>(R.id.fav_button).performClick()
        // Starring a card puts a favourites header at the top, with that card under it.
        waitUntil(what = "the favourites section") { shownTexts(list).firstOrNull() == app.getString(R.string.faved) }
        assertEquals(listOf(app.getString(R.string.faved), "Front door"), shownTexts(list).take(2))
        waitUntil(what = "the shortcut") { shortcuts().isNotEmpty() }
        val shortcut = shortcuts().single()
        assertEquals("101", shortcut.id)
        // The one dynamic shortcut is keyed by the intercom id and carries the provider as an
        // extra.
        assertEquals("DA", shortcut.intent!!.getStringExtra("provider"))

        // the IOT relay is hidden here and on the server, then shown again from the hidden doors screen
        card(main, "Door").findViewById<View>(R.id.hide_button).performClick()
        val hide = awaitRequest("POST", "api/alfred/v1/personal/users_relays/5/update_or_create")
        // Compared as the exact JSON string, so field order and the kept custom_name both matter.
        assertEquals("{\"custom_name\":\"Door\",\"is_favorite\":false,\"is_hidden\":true}", hide.json!!["user_relay"].toString())
        waitUntil(what = "the hidden card gone") { "Door" !in shownTexts(list) }

        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settings
        // Gives the settings tab 300 ms to show before its hidden doors entry is clicked.
        idle(300)
        main.findViewById<View>(R.id.hidden_doors).performClick()
        val (_, hidden) = launch<IntercomHiddenListActivity>(started(main, IntercomHiddenListActivity::class))
        val hiddenList = hidden.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        waitUntil(what = "the hidden door listed") { shownTexts(hiddenList) == listOf("Door") }
        // Cleared because the hide request used the same path; awaitRequest takes the last match
        // and would otherwise return it at once.
        backend.received.clear()
        hiddenList.getChildAt(0).findViewById<View>(R.id.unhide_button).performClick()
        val show = awaitRequest("POST", "api/alfred/v1/personal/users_relays/5/update_or_create")
        assertEquals(false, show.json!!["user_relay"].asJsonObject["is_hidden"].asBoolean)
        waitUntil(what = "the hidden list emptied") { shownTexts(hiddenList).isEmpty() }
        // The Room record of relay 5 is read off the main thread and must no longer be hidden.
        assertFalse(offMain { IntercomRepository.getIntercomByIntercomId(5).blockingGet().isHidden })
    }

    @Test
    fun refreshKeepsMyOrderAndTakesServerChanges() {
        val main = intercomList()
        // the wicket moved to the top of its address, as the list's drag does
        offMain {
            // The Wicket is looked up in the same section as intercom 101 and moved from position
            // 2 to 0.
            val section = IntercomRepository.getIntercomByIntercomId(101).blockingGet().sectionId
            val wicket = IntercomRepository.getAllSectioned(section)!!.single { it.name == "Wicket" }
            // runBlocking is needed because changeIntercomOrder suspends, and it runs on offMain's
            // thread.
            runBlocking { IntercomRepository.changeIntercomOrder(wicket, 2, 0) }
        }
        // the server puts another panel, with no human name, in place of the front door
        backend.account(1).getAsJsonObject("da").getAsJsonObject("intercoms").getAsJsonArray("11")[0].asJsonObject.apply {
            addProperty("id", 103)
            addProperty("name", "Back door")
            add("human_name", JsonNull.INSTANCE)
        }
        // The old screen is finished, so the relaunched one loads the list again.
        main.finish()
        val (_, again) = launch<Activity>(Intent(app, MainActivity::class.java))
        val list = again.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        waitUntil(what = "the new panel listed") { "Back door" in shownTexts(list) }
        // Start: Front door, Gate, Wicket. The move gives Wicket, Front door, Gate. With Front
        // door gone from the server, Wicket and Gate keep their stored order and the new Back door
        // comes last.
        assertEquals(listOf("Flat 7", "Door", "Lenina st., д.5, кв. 12", "Wicket", "Gate", "Back door"), shownTexts(list))
    }

    @Test
    fun watchLiveVideoAndOpenTheDoor() {
        val main = intercomList()
        val card = card(main, "Door")
        // the preview (once downloaded) and the "watch video" button both open the live view
        listOf(R.id.open_rtsp, R.id.watch_video).map { card.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        // The intent is captured without creating the activity, so the server change below happens
        // before the live view starts.
        val intent = started(main, IntercomRtspActivity::class)

        // the stream address is asked for afresh: the server's current one is played, not the stored one
        val fresh = "rtsp://127.0.0.1/relay5?token=fresh"
        // The first relay of the first IOT intercom now reports a different stream address from
        // the one the list stored.
        backend.account(1).getAsJsonObject("iot").getAsJsonArray("intercoms")[0].asJsonObject
            .getAsJsonArray("relays")[0].asJsonObject.addProperty("rtsp_url", fresh)
        // Cleared so that the GET awaited below can only come from the live view.
        backend.received.clear()
        val (_, rtsp) = launch<IntercomRtspActivity>(intent)
        assertEquals("Door", rtsp.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val player = rtsp.findViewById<RtspView>(R.id.rtsp_view)
        waitUntil(what = "the stream handed to the player") { playing(player) != null }
        assertEquals(fresh, playing(player))
        // The intercom list was fetched again by the live view.
        awaitRequest("GET", "api/alfred/v1/personal/intercoms")

        // The unlock button is looked up inside call_buttons, to pick the one on the live view.
        rtsp.findViewById<View>(R.id.call_buttons).findViewById<View>(R.id.unlock_button).performClick()
        awaitRequest("POST", "api/alfred/v1/personal/relays/5/unlock")
        awaitSnackbar(rtsp, app.getString(R.string.intercom_opened))
    }

    // ---- shared steps ----

    /** The main screen on its intercom tab, once the server's intercoms show. */
    private fun intercomList(): Activity {
        val (_, main) = launch<Activity>(Intent(app, MainActivity::class.java))
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        // Waits for one DA card and one IOT card, proving both providers have loaded.
        waitUntil(what = "the intercom cards") { listOf("Front door", "Door").all { it in shownTexts(list) } }
        return main
    }

    /** Headers and intercom names as they show, top to bottom. */
    private fun shownTexts(list: ViewGroup): List<String> {
        // Lets pending binds and animations run before the rows are read.
        idle(50)
        // A header row shows tv_header and a card shows intercom_name; rows with neither are
        // dropped.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            (row.findViewById<TextView>(R.id.tv_header) ?: row.findViewById(R.id.intercom_name))?.text?.toString()
        }
    }

    private fun card(main: Activity, name: String): View {
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        idle(50)
        // The unlock button check skips rows that show the same text but are not cards.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.intercom_name)?.text?.toString() == name && it.findViewById<View>(R.id.unlock_button) != null }
    }

    /** Runs the main thread with its clock moving (animations, delayed posts) for [millis]. */
    private fun idle(millis: Long) {
        // Steps of 10 ms, at least one: idle(50) runs 5 steps, idle(5) runs 1. The 2 ms sleep lets
        // other threads progress between steps.
        repeat((millis / 10).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    private fun awaitRequest(method: String, path: String): stubs.backend.BackendStandIn.Received {
        var found: stubs.backend.BackendStandIn.Received? = null
        waitUntil(what = "$method $path") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Takes the last match from a copy of the list, so a repeated request returns its
            // newest instance.
            found = backend.received.toList().lastOrNull { it.method == method && it.path == path }
            found != null
        }
        return found!!
    }

    private fun awaitSnackbar(activity: Activity, text: String) = waitUntil(what = "the message \"$text\"") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The snackbar is found by walking the window's view tree for Material's snackbar_text id.
        texts(activity.window.decorView).contains(text)
    }

    private fun texts(v: View): List<String> = when {
        v is TextView && v.id == com.google.android.material.R.id.snackbar_text -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shortcuts() = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts

    /** Room refuses the main thread, as on a device. */
    private fun <T> offMain(work: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(work) }.apply { start(); join() }
        // Any exception from work is kept in the Result and rethrown on the test thread after
        // join.
        return result!!.getOrThrow()
    }

    /** The address the RTSP view handed to the player (libVLC's Media). */
    private fun playing(view: RtspView): String? {
        // Reads the private mMediaPlayer field by reflection; no player yet means no address.
        val player = RtspView::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(view) ?: return null
        // The player's media field holds the libVLC Media whose uri is the played address.
        val media = player.javaClass.getDeclaredField("media").apply { isAccessible = true }.get(player) as Media?
        return media?.uri?.toString()
    }

    @Test
    @Config(application = TestApp.OnManifestWorkManager::class)
    fun openDoorFromALauncherShortcut() {
        intercomList()
        // Checks that WorkManager is the real implementation, not the test one used elsewhere.
        assertEquals(WorkManagerImpl::class.java, WorkManager.getInstance(app).javaClass)
        val shortcut = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
            .putExtra("intercom_id", 102).putExtra("intercom_mode", "2").putExtra("provider", "DA")
        launch<Activity>(shortcut)

        // OpenDoorWorker goes to the foreground first: WorkManager's foreground service posts its notification
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Lazy, so the service is only built once its start intent has appeared.
        val service by lazy { Robolectric.buildService(SystemForegroundService::class.java).create().get() }
        waitUntil(what = "the door-opening notification") {
            // Each poll first looks for notification 934; failing that, it hands a pending
            // SystemForegroundService start to onStartCommand by hand and yields false.
            notifications.getNotification(934) != null || false.also {
                shadowOf(app).nextStartedService?.takeIf { it.component?.className == SystemForegroundService::class.java.name }
                    ?.let { service.onStartCommand(it, 0, 0) }
            }
        }
        assertEquals(app.getString(R.string.title_door_opening), notifications.getNotification(934).extras.getString(Notification.EXTRA_TITLE))
        // DA takes the door from the stored intercom's checkpoint relay
        val unlock = awaitRequest("POST", "api/customers/intercoms/102/unlock")
        // The door comes out as 1 even though the shortcut said mode "2".
        assertEquals(mapOf("id" to "102", "door" to "1"), unlock.form)
        // The outcome is reported as a toast here, not a snackbar.
        waitUntil(what = "the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.intercom_opened) }
    }
}

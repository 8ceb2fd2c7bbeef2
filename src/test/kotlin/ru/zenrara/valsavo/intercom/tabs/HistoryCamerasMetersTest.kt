/*
 * Drives MainActivity under Robolectric through the history, cameras and meters tabs, and checks
 * both the views it shows and the requests recorded in `backend.received`. Each test calls
 * `signIn` first to store tokens and LoginInfo, then usually `tab`, which launches the activity,
 * reports the network as available and selects the tab. History rows are read straight from
 * HistoryAdapter's dataset through `rows` and `events`. Other rows are found by their visible text
 * through `rowOf` and `texts`. `idle` advances the paused main looper between polls. The default
 * time zone is process-wide state, so the `@Before`/`@After` pair changes it and puts it back
 * around every test.
 */
package ru.zenrara.valsavo.intercom.tabs

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import org.robolectric.annotation.GraphicsMode
import ru.zenrara.valsavo.intercom.module.history.db.dao.CallHistoryEventDao
import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent
import ru.zenrara.valsavo.intercom.module.preview.EventPreviewRepository
import kotlinx.coroutines.runBlocking
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.history.CallHistoryInteractor
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.zerobranch.layout.SwipeLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.started
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.rtsp.camera.CameraRtspActivity
import ru.zenrara.valsavo.intercom.ui.fragment.cameras.CamerasFragment
import ru.zenrara.valsavo.intercom.ui.fragment.fullscreen.FullscreenScreenshotFragment
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryAdapter
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryFragment
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryHeader
import ru.zenrara.valsavo.intercom.ui.fragment.history.HistoryItem
import ru.zenrara.valsavo.intercom.ui.fragment.meters.MetersFragment
import ru.zenrara.valsavo.intercom.ui.view.rtsp.RtspView
import stubs.backend.BackendStandIn
import java.time.Duration
import java.util.TimeZone

/**
 * Call history, deleting an event, viewing its snapshot, cameras, watching one, meters.
 * The device is online (the platform reports its network to the app's callbacks, and google.com resolves through the
 * tests' hosts file); the clock's zone is UTC so that the day headers are fixed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "w360dp-h1400dp")
class HistoryCamerasMetersTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val backend = TestApp.backend
    /**
     * Read when the instance is built, before `utc()` runs, so `restoreZone` puts back the zone
     * that was the default before. JUnit 4 builds a new instance for each test, so each test saves
     * and restores its own copy.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun listCallHistory() {
        signIn()
        // a second call on the day of DA session 2, so that one day holds two calls under one header
        backend.account(1).getAsJsonObject("da").getAsJsonArray("call_sessions").add(JsonParser.parseString(
            """{"call_session": {"id": 3, "property_id": 11, "call_number": "101", "notified_at": "2024-01-03T12:00:00.000Z",
               "finished_at": "2024-01-03T12:00:40.000Z", "created_at": "2024-01-03T12:00:00.000Z", "updated_at": "2024-01-03T12:00:40.000Z"},
               "intercom_name": "Front door", "photo_url": "/snap/101.jpg", "answered_customer_device_ids": [], "hangup": false}"""))
        val main = tab(R.id.history)
        val list = main.findViewById<RecyclerView>(R.id.history_content)
        // Without the call added above, the account yields three calls (see `deleteHistoryEvent`),
        // so 4 proves the added one arrived. The count takes HistoryItem rows only; day headers
        // are left out.
        waitUntil(what = "4 calls listed") { events(list).size == 4 }

        // IOT and DA merged, newest end first, a header before each day
        assertEquals(listOf("04 January", "Entrance 3", "03 January", "Yard gate", "Front door", "02 January", "Front door"),
            rows(list).map { if (it is HistoryHeader) it.date else (it as HistoryItem).name })
        // In row order, only Entrance 3, the IOT call, counts as picked up. Yard gate and both
        // Front door calls do not, including the one added above with an empty
        // `answered_customer_device_ids`.
        assertEquals(listOf(true, false, false, false), events(list).map { it.isPicked })
        val iot = backend.received.first { it.path == "api/alfred/v1/personal/call_sessions" }
        // `parseForm` turns the query into a map, so the order of the parameters does not affect
        // the comparison.
        assertEquals(mapOf("page" to "1", "per_page" to "20", "q[s]" to "created_at DESC"), BackendStandIn.parseForm(iot.query))
        // The DA history request is compared as its raw query: only the page, with no page size or
        // sort.
        assertEquals("page=1", backend.received.first { it.path == "api/call_sessions" }.query)
        // the relative snapshot links were fetched from the stand-in and show on the rows
        waitUntil(what = "the snapshots cached") { events(list).all { it.snapshot != null } }
        // Snapshots are stored as absolute links, with `backend.url` joined to each relative
        // `photo_url`. Comparing as sets ignores their order and any link that repeats.
        assertEquals(setOf("${backend.url}/snap/5.jpg", "${backend.url}/snap/101.jpg", "${backend.url}/snap/102.jpg"),
            runBlocking { Di.getKoin().get<CallHistoryInteractor>().getAllLocalEvents() }.map { it.snapshot }.toSet())
        list.measureAndLayout()
        // Position 0 is the "04 January" header, so position 1 holds the newest call's row.
        val first = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.img_screenshot).visibility)
        assertEquals("Entrance 3", first.findViewById<TextView>(R.id.tv_description).text.toString())
        // The time is shown in UTC, the zone set by `utc()`, with hours and minutes only.
        assertEquals("09:01", first.findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun offlineHistoryPages() {
        signIn()
        // 45 calls cached earlier, one an hour; the device has no network now
        val hour = 3_600_000L
        runBlocking {
            // Event n starts n hours before the same base instant and ends 30 000 ms after its
            // start. Call 1 is therefore the newest, and newest first the list reads Call 1, Call
            // 2, and so on up to Call 45.
            Di.getKoin().get<CallHistoryEventDao>().insert(*(1..45).map {
                CallHistoryEvent(eventId = it, startedAt = 1_704_067_200_000 - it * hour, endedAt = 1_704_067_230_000 - it * hour,
                    isPicked = false, snapshot = null, provider = "DA", name = "Call $it")
            }.toTypedArray())
        }
        // With no active network on the shadow, and without `deviceOnline` (unlike `tab()`), the
        // app has nothing but the DAO to read history from.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Launched directly rather than through `tab()`, which would tell the app's callbacks the
        // network is available.
        val (_, main) = launch<MainActivity>(Intent(app, MainActivity::class.java))
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.history
        val list = main.findViewById<RecyclerView>(R.id.history_content)
        // The first page holds Call 1 to Call 20, the same size as the `per_page=20` the online
        // request sends.
        waitUntil(what = "the first page") { events(list).size == 20 }

        // scrolled to the end, the list goes on with the next 20 calls
        waitUntil(what = "the second page") { list.scrollToPosition(rows(list).size - 1); list.measureAndLayout(); events(list).size > 20 }
        // `take(40)` checks that the second page carries on in order, Call 21 to Call 40. It says
        // nothing about Calls 41 to 45.
        assertEquals((1..40).map { "Call $it" }, events(list).take(40).map { it.name })
        // No DA history request went out, so the rows above came from the local database alone.
        assertTrue(backend.received.none { it.path == "api/call_sessions" })
    }

    @Test
    fun deleteHistoryEvent() {
        signIn()
        val main = tab(R.id.history)
        val list = main.findViewById<RecyclerView>(R.id.history_content)
        waitUntil(what = "3 calls listed") { events(list).size == 3 }

        swipeAndDelete(list, "Yard gate")   // DA session 2
        swipeAndDelete(list, "Entrance 3")  // IOT session 301
        // both wait for the network in DeleteHistoryEventWorker; give it the network
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Both are queued before their constraints are met. `forEach` runs only once, so a worker
        // queued after it would stay blocked on the network.
        waitUntil(what = "two delete workers queued") { deleteWork().size == 2 }
        deleteWork().forEach { driver.setAllConstraintsMet(it.id) }
        waitUntil(what = "both deletes sent") { backend.received.count { it.method in setOf("PUT", "DELETE") } == 2 }
        // DA hides a call with a PUT on `/hide`, while IOT deletes it outright. A set is used
        // because the two workers may run in either order.
        assertEquals(setOf("PUT api/call_sessions/2/hide", "DELETE api/alfred/v1/personal/call_sessions/301"),
            backend.received.filter { it.method in setOf("PUT", "DELETE") }.map { "${it.method} ${it.path}" }.toSet())

        // Makes the presenter load the history again, so the list reflects the backend after both
        // deletes.
        historyFragment(main).presenter.refresh()
        waitUntil(what = "the list without them") { events(list).map { it.name } == listOf("Front door") }
        // `deleteWork()` lists workers in every state, so this fails if either one ended in any
        // state but SUCCEEDED.
        assertTrue(deleteWork().all { it.state == WorkInfo.State.SUCCEEDED })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun viewSnapshot() {
        signIn()
        val main = tab(R.id.history)
        val list = main.findViewById<RecyclerView>(R.id.history_content)
        waitUntil(what = "the snapshots cached") { events(list).size == 3 && events(list).all { it.snapshot != null } }
        // Reloads the rows. The next wait holds until the reloaded rows also carry their
        // snapshots.
        historyFragment(main).presenter.refresh()
        waitUntil(what = "rows with their snapshots") { rows(list).filterIsInstance<HistoryItem>().all { it.snapshot != null } }
        // After this layout, adapter positions run: 0 header, 1 Entrance 3, 2 header, 3 Yard gate.
        list.measureAndLayout()
        // the middle call of the three: its snapshot has a neighbour on each side
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.img_screenshot).performClick()

        var screenshot: FullscreenScreenshotFragment? = null
        waitUntil(what = "the snapshot shown full screen") {
            idle()
            // The fragment is added under the tag "screenshot" on the main looper, so the test
            // looks it up again after each `idle()`.
            screenshot = main.supportFragmentManager.findFragmentByTag("screenshot") as FullscreenScreenshotFragment?
            screenshot?.view?.findViewById<TextView>(R.id.intercom_name)?.text?.toString() == "Yard gate"
        }
        val view = screenshot!!.requireView()
        // Day, month name and time, in the UTC zone set by `utc()`.
        assertEquals("3 January, 18:01", view.findViewById<TextView>(R.id.date).text.toString())
        // The bottom navigation stays hidden while the viewer is open and shows again once it
        // closes (checked at the end).
        assertEquals(View.GONE, main.findViewById<View>(R.id.bottom_navigation).visibility)
        // the pager holds the cached snapshots around the opened one, and shows the opened one's picture
        val pager = view.findViewById<ViewPager>(R.id.pager)
        val pages = (pager.adapter as FullscreenScreenshotFragment.GalleryImage).data
        // Sorted because only membership is checked here: each of the three cached snapshots has a
        // page. Their order in the pager is not checked.
        waitUntil(what = "snapshots in the pager") { pages.map { it.name }.sorted() == listOf("Entrance 3", "Front door", "Yard gate") }
        // Waits until the viewer is fully opaque, then checks the current page's bitmap against
        // the opened call's file.
        waitUntil(what = "the viewer shown with the opened snapshot") { idle(); view.isShown && view.alpha == 1f && shows(pager, "Yard gate") }

        // a swipe to the next page; Share hands on the snapshot now shown
        val next = pages[pager.currentItem + 1].name
        // `w`, `y` and `t` are the pager's width, its vertical middle and the gesture's start
        // time.
        val (w, y, t) = Triple(pager.width.toFloat(), pager.height / 2f, SystemClock.uptimeMillis())
        // Drags leftward from 80% to 15% of the pager's width in 16 ms steps, at t, t+16, t+32 and
        // t+48 ms. That is far and fast enough for ViewPager to settle on the next page.
        listOf(MotionEvent.ACTION_DOWN to 0.8f, MotionEvent.ACTION_MOVE to 0.6f, MotionEvent.ACTION_MOVE to 0.35f, MotionEvent.ACTION_UP to 0.15f)
            .forEachIndexed { i, (action, x) -> pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, x * w, y, 0)) }
        // the frames the system draws carry the pager's scroll on to the page
        waitUntil(what = "the next snapshot shown") { idle(); pager.computeScroll(); view.findViewById<TextView>(R.id.intercom_name).text.toString() == next && shows(pager, next) }
        view.findViewById<View>(R.id.share).performClick()
        var shared: Intent? = null
        waitUntil(what = "the share sheet") {
            // A chooser wraps the real intent in `EXTRA_INTENT`. The typed `getParcelableExtra`
            // overload is the one added in API 33.
            shared = shadowOf(main).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            shared != null
        }
        assertEquals(Intent.ACTION_SEND, shared!!.action)
        // The image is inserted into MediaStore before sharing. The content resolver shadow
        // records each insert, and the last one is this file.
        val stored = shadowOf(main.contentResolver).insertStatements.last()
        // The shared stream is a row under the inserted collection's URI, which ties the share to
        // that insert.
        assertTrue(shared!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().startsWith("${stored.uri}/"))
        // The name is built from the page now shown, so this proves Share used the swiped-to
        // snapshot and not the opened one.
        assertEquals("${next}_${view.findViewById<TextView>(R.id.date).text}.jpg", stored.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))

        view.findViewById<View>(R.id.close_screenshot).performClick()
        waitUntil(what = "back to the list") { idle(); main.supportFragmentManager.findFragmentByTag("screenshot") == null }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottom_navigation).visibility)
    }

    @Test
    fun listCameras() {
        signIn()
        val main = tab(R.id.cameras)
        // The cameras list reuses the `meters_rv` id, but it is looked up inside CamerasFragment's
        // own view.
        val list = main.supportFragmentManager.findFragmentByTag(CamerasFragment.TAG)!!.requireView().findViewById<RecyclerView>(R.id.meters_rv)
        waitUntil(what = "the cameras listed") { texts(list).containsAll(listOf("Mira 10", "Parking", "Playground")) }
        // one page: the stand-in's x-pagination has no next page
        assertEquals(listOf("page=1"), backend.received.filter { it.path == "api/alfred/v1/personal/cameras" }.map { it.query }.distinct())
    }

    @Test
    fun watchCamera() {
        signIn()
        val main = tab(R.id.cameras)
        val list = main.supportFragmentManager.findFragmentByTag(CamerasFragment.TAG)!!.requireView().findViewById<RecyclerView>(R.id.meters_rv)
        waitUntil(what = "the cameras listed") { texts(list).contains("Parking") }
        // the stream opens from the button, or from the preview once it is downloaded
        rowOf(list, "Parking").let { row -> listOf(R.id.camera_open_rtsp, R.id.camera_open_rtsp_btn).map { row.findViewById<View>(it) } }
            .first { it.visibility == View.VISIBLE }.performClick()

        val intent = started(main, CameraRtspActivity::class)
        // The default of -1 makes a missing extra fail the check instead of matching by accident.
        assertEquals(401, intent.getIntExtra(CameraRtspActivity.CAMERA_ID, -1))
        // Robolectric records started intents without launching them, so the player activity is
        // launched by hand from that intent.
        val (_, player) = launch<CameraRtspActivity>(intent)
        waitUntil(what = "the stream handed to the player") { playedUrl(player.findViewById(R.id.rtsp_view)) != null }
        assertEquals("rtsp://127.0.0.1/cam401", playedUrl(player.findViewById(R.id.rtsp_view)))
        assertEquals("Parking", player.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertTrue(backend.received.any { it.method == "GET" && it.path == "api/alfred/v1/personal/cameras/401" })
        // The activity did not close itself after handing over the stream.
        assertFalse(player.isFinishing)
    }

    @Test
    fun showMeters() {
        signIn()
        val main = tab(R.id.meters)
        val list = main.supportFragmentManager.findFragmentByTag(MetersFragment.TAG_METERS_LIST)!!.requireView().findViewById<RecyclerView>(R.id.meters_rv)
        waitUntil(what = "the meters listed") { texts(list).containsAll(listOf("Mira 10", "123.4", "5.1", "8812", "210")) }
        // Serial numbers end a longer line of text, so only the suffix is checked.
        assertTrue(texts(list).any { it.endsWith(" CW-1") })
        assertTrue(texts(list).any { it.endsWith(" EL-1") })
        assertTrue(backend.received.any { it.method == "GET" && it.path == "api/alfred/v1/personal/meters" })
    }

    @Test
    fun meterOfAnUnknownKindShowsItsKind() {
        // Added before `signIn` and `tab`, so the first meters request already returns this meter.
        backend.account(1).getAsJsonObject("iot").getAsJsonArray("meters").add(JsonParser.parseString(
            """{"id": 503, "kind": "gas", "serial": "GS-1", "status": "active", "title": "Gas", "current_value": "42",
               "month_value": "1.5", "geo_unit_short_name": "Mira 10"}"""))
        signIn()
        val main = tab(R.id.meters)
        val list = main.supportFragmentManager.findFragmentByTag(MetersFragment.TAG_METERS_LIST)!!.requireView().findViewById<RecyclerView>(R.id.meters_rv)
        waitUntil(what = "the gas meter listed") { texts(list).any { it.endsWith(" GS-1") } }
        // A kind the app does not map to a label is shown as its raw text, here "gas".
        assertTrue(texts(list).contains("gas"))
    }

    /** Signed in as the data file's account: the tokens a sign-in stores and the app's own LoginInfo. */
    private fun signIn() {
        // Account 1 is the same account whose data the tests above edit.
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        // Read after both tokens are stored. `blockingGet` waits on the test thread, so
        // `loginInfo` is set before any screen launches.
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
    }

    /** The main screen on the tab [id], once the tab is offered (meters and cameras show only when the account has some). */
    private fun tab(id: Int): MainActivity {
        val (_, main) = launch<MainActivity>(Intent(app, MainActivity::class.java))
        // Called after the launch, so the network callbacks the activity registers are already in
        // place to hear it.
        deviceOnline()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        waitUntil(what = "the tab offered") { nav.menu.findItem(id).isVisible }
        nav.selectedItemId = id
        idle()
        return main
    }

    /** What the platform tells the network callbacks the app registered on a device that is online. */
    private fun deviceOnline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // `toList()` copies the callbacks first, so a callback that registers or unregisters
        // another does not change the list being walked. `activeNetwork!!` needs the shadow's
        // default network, which only `offlineHistoryPages` removes.
        shadowOf(cm).networkCallbacks.toList().forEach { it.onAvailable(cm.activeNetwork!!) }
        idle()
    }

    /**
     * `single()` throws if there is no HistoryFragment or more than one.
     */
    private fun historyFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()

    /**
     * Copies the dataset, so later loads do not change the list a check is reading.
     */
    private fun rows(list: RecyclerView) = (list.adapter as HistoryAdapter).dataset.toList()

    private fun events(list: RecyclerView) = rows(list).filterIsInstance<HistoryItem>()

    /** Swipes the row of [name] to the left, as a finger would, and taps the delete button it reveals. */
    private fun swipeAndDelete(list: RecyclerView, name: String) {
        lateinit var delete: View
        // the list may rebind its rows while the history loads; the user then swipes the row again
        waitUntil(what = "delete offered after the swipe") {
            list.measureAndLayout()
            val row = rowOf(list, name) as SwipeLayout
            val y = row.height / 2f
            val t = SystemClock.uptimeMillis()
            val w = row.width.toFloat()
            // Drags leftward from 10 px inside the right edge to 20% of the width, and ACTION_UP
            // repeats the last x. For a 360 px row the x values are 350, 252, 72 and 72, 16 ms
            // apart.
            listOf(MotionEvent.ACTION_DOWN to w - 10, MotionEvent.ACTION_MOVE to w * 0.7f, MotionEvent.ACTION_MOVE to w * 0.2f, MotionEvent.ACTION_UP to w * 0.2f)
                .forEachIndexed { i, (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, x, y, 0)) }
            // Gives the swipe 300 ms of looper time to open the row before the button is checked.
            idle(300)
            delete = row.findViewById(R.id.delete_event)
            // The lambda's last value is the condition: the swipe counts only once the delete
            // button is enabled.
            delete.isEnabled
        }
        delete.performClick()
        idle()
    }

    /** The row view of the list that shows [text]. */
    private fun rowOf(list: RecyclerView, text: String): View {
        list.measureAndLayout()
        // Searches only the children that are laid out. `first` throws NoSuchElementException if
        // none shows the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    private fun RecyclerView.measureAndLayout() {
        idle()
        // Measures at the current size and lays out at the current bounds, so the RecyclerView
        // binds holders for the visible rows without waiting for a drawn frame.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    /**
     * Collects every TextView's text beneath the view, depth first, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The query lists work in every state, so finished and running workers are included. `get()`
     * blocks until WorkManager answers. Tags are matched by suffix, which also matches a fully
     * qualified class name.
     */
    private fun deleteWork() = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get()
        .filter { w -> w.tags.any { it.endsWith("DeleteHistoryEventWorker") } }

    /** The address the player view handed to libVLC's stand-in (the media it plays). */
    private fun playedUrl(view: RtspView): String? {
        // Reads the private fields by reflection. It returns null until the view has a player and
        // then until that player has media, which the `waitUntil` in `watchCamera` polls for.
        val player = RtspView::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(view) ?: return null
        val media = player.javaClass.getDeclaredField("media").apply { isAccessible = true }.get(player) ?: return null
        return (media as org.videolan.libvlc.Media).uri.toString()
    }

    /** Whether the page the pager shows holds the cached snapshot of [name]'s call, as decoded from its file. */
    private fun shows(pager: ViewPager, name: String): Boolean {
        val event = (pager.adapter as FullscreenScreenshotFragment.GalleryImage).data.first { it.name == name }
        // ViewPager lays pages side by side and scrolls to the current one, so the page shown is
        // the child whose left edge equals `scrollX`. During a drag no child matches and the
        // result is false.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }.firstOrNull { it.left == pager.scrollX }
        val shown = (page?.drawable as? BitmapDrawable)?.bitmap ?: return false
        // `sameAs` compares the size, config and pixels of the shown bitmap with the file decoded
        // again from the cache.
        return shown.sameAs(BitmapFactory.decodeFile(EventPreviewRepository.getFile(event).path))
    }

    /**
     * Advances the paused main looper's clock by `ms`, 20 by default, and runs every task that
     * falls due.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

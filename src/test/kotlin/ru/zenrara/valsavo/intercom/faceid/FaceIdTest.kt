/*
 * Robolectric tests drive the Face ID screens and checks three things: the requests
 * TestApp.backend received, the account JSON it holds, and the app's Room DAO and preference
 * singletons. Each test first calls signIn, which stores tokens issued by the back end and the
 * fetched LoginInfo in UserRepository, so that screens start as a signed-in user. Screens are
 * created with AppDriver's launch from the intents that started captured. The main looper only
 * moves when the test advances it through idle or waitUntil. Queued background work is released by
 * runWork, which finds it by the worker's class name as tag and marks its constraints met through
 * WorkManager's test driver.
 */
package ru.zenrara.valsavo.intercom.faceid

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.started
import ru.zenrara.valsavo.intercom.AppDriver.settle
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.face.FaceIdPreviewActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.FaceIdPrivacyPolicy
import ru.zenrara.valsavo.intercom.ui.activity.face.add.photo.AddPhotoActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.add.title.AddTitleActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.all.AllFaceActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.main.FaceIdActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.worker.CacheFaceIdWorker
import ru.zenrara.valsavo.intercom.worker.DeleteFaceId
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Face ID: the entry with its privacy policy, adding a face, the face list, the face cache sync. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class FaceIdTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val backend = TestApp.backend
    /**
     * A getter, not a stored value: each use resolves the DAO from the current Koin container
     * instead of holding one taken when the test object was built.
     */
    private val faceIdDao get() = Di.getKoin().get<FaceIdDao>()

    @Test
    fun faceIdEntryAndOnboarding() {
        signIn()
        // Launched only after signIn, so the main screen starts with tokens and LoginInfo already
        // in place.
        val (_, main) = launch<Activity>(Intent(app, MainActivity::class.java))
        // an intercom of the account detects faces: the main screen shows the Face ID preview once
        started(main, FaceIdPreviewActivity::class)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settings
        // The cell is looked up with ?. because it can be absent until the settings tab has
        // inflated.
        waitUntil(what = "the Face ID cell shown") { main.findViewById<View>(R.id.cell_face_id)?.visibility == View.VISIBLE }
        val cell = main.findViewById<View>(R.id.cell_face_id)

        cell.performClick()
        // started hands back the intent the main screen fired, and launch builds the policy
        // activity from it, since a started activity is not created on its own here.
        val (_, policy) = launch<Activity>(started(main, FaceIdPrivacyPolicy::class))
        policy.findViewById<View>(R.id.face_id_accept_policy_button).performClick()
        // Accepting clears this flag, and that is why the second click on the cell, further down,
        // goes straight to FaceIdActivity.
        assertFalse(FaceIdPreferencesRepository.needShowPrivacyPolicy)
        val (_, faceId) = launch<Activity>(started(policy, FaceIdActivity::class))

        // no face stored yet: the face list opens with the add-a-photo screen on top of it
        // (the main screen's permission request, which the platform records meanwhile, names no component)
        val routes = listOf(AllFaceActivity::class.java.name, AddPhotoActivity::class.java.name)
        // Names build up across polls because nextStartedActivity hands out each started intent
        // once; a name seen in one poll would otherwise be lost by the next.
        val opened = mutableListOf<String>()
        waitUntil(what = "FaceIdActivity to route") {
            idle()
            // generateSequence drains the queue until it returns null; intents without a
            // component, such as the permission request, are dropped by mapNotNull.
            generateSequence { shadowOf(faceId).nextStartedActivity }.mapNotNullTo(opened) { it.component?.className }
            // The two screens may start in either order, so containsAll is used rather than a list
            // compare.
            faceId.isFinishing && opened.containsAll(routes)
        }
        // The sorted compare demands each route exactly once, e.g. a second AddPhotoActivity start
        // would give three matching names against two and fail.
        assertEquals(routes.sorted(), opened.filter { it in routes }.sorted())
        // once accepted, the Face ID cell goes straight to FaceIdActivity
        cell.performClick()
        started(main, FaceIdActivity::class)
    }

    @Test
    fun addAFace() {
        signIn()
        val (_, addPhoto) = launch<FragmentActivity>(Intent(app, AddPhotoActivity::class.java))
        addPhoto.findViewById<View>(R.id.choose_gallery).performClick()
        // the gallery hands back a picture
        val pick = shadowOf(addPhoto).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The returned Uri points at a real JPEG written by picture(), so the upload reads actual
        // image bytes.
        shadowOf(addPhoto).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture())))

        // The id the server gives the uploaded photo lands in notAddedFaceId, so a non-null value
        // marks the upload as answered.
        waitUntil(what = "the photo uploaded") { UserRepository.notAddedFaceId != null }
        // single fails if the photo was posted more than once or not at all.
        val post = backend.received.single { it.method == "POST" && it.path == "api/alfred/v1/personal/faces" }
        assertTrue(post.headers["content-type"]!!.startsWith("multipart/form-data"))
        assertTrue(post.body.contains("name=\"face[photo]\""))
        assertTrue(post.body.contains("Content-Type: image/*"))
        val id = UserRepository.notAddedFaceId!!
        val continueButton = addPhoto.findViewById<android.widget.TextView>(R.id.face_id_add_title)
        // The button only reads as the continue title once the upload has finished, so clicking
        // earlier would not move on.
        waitUntil(what = "the continue button") { continueButton.text == app.getString(R.string.face_id_continue_button_title) }
        continueButton.performClick()

        val toTitle = shadowOf(addPhoto).nextStartedActivityForResult
        assertEquals(AddTitleActivity::class.java.name, toTitle.intent.component!!.className)
        // -1 is the default, so a missing face_id extra fails the compare.
        assertEquals(id, toTitle.intent.getIntExtra("face_id", -1))
        val (_, title) = launch<Activity>(toTitle.intent)
        title.findViewById<EditText>(R.id.face_id_name).setText("Me")
        title.findViewById<View>(R.id.face_id_add_title).performClick()
        // idle inside the predicate advances the main looper, so that the save's posted callbacks
        // can run and finish the screen.
        waitUntil(what = "the title screen to finish") { idle(); title.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(title).resultCode)

        // Exactly one PATCH in the whole test, and it must name the uploaded face's id.
        val patch = backend.received.single { it.method == "PATCH" }
        assertEquals("api/alfred/v1/personal/faces/$id", patch.path)
        assertTrue(patch.body.contains("name=\"face[title]\""))
        // The title is checked in the server's stored account (iot.faces, found by id) as well as
        // in the Room copy on the next line.
        assertEquals("Me", backend.account(1).getAsJsonObject("iot").getAsJsonArray("faces").map { it.asJsonObject }.single { it["id"].asInt == id }["title"].asString)
        assertEquals("Me", runBlocking { faceIdDao.getById(id) }!!.title)

        // Handing the title screen's OK back to the add-photo screen, on the same request, makes
        // it finish and clear notAddedFaceId.
        shadowOf(addPhoto).receiveResult(toTitle.intent, Activity.RESULT_OK, null)
        waitUntil(what = "the add-photo screen to finish") { idle(); addPhoto.isFinishing }
        assertNull(UserRepository.notAddedFaceId)
    }

    @Test
    fun listEditAndDeleteFaces() {
        signIn()
        // Runs the cache worker first, so the Room cache holds the server's faces before the list
        // opens.
        syncFaces()
        val (_, all) = launch<FragmentActivity>(Intent(app, AllFaceActivity::class.java))
        val list = all.findViewById<RecyclerView>(R.id.facesList)
        waitUntil(what = "the face list") { list.adapter!!.itemCount == 2 }
        // Measuring and laying out by hand makes RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition(0) returns a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val anna = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Anna", anna.findViewById<android.widget.TextView>(R.id.face_id_name).text.toString())

        // a long press offers edit and delete; edit opens the add-photo screen for this face
        anna.findViewById<View>(R.id.face_id_photo).performLongClick()
        actionsDialog(all).findViewById<View>(R.id.face_id_edit).performClick()
        val edit = started(all, AddPhotoActivity::class)
        // Row 0 is face 601; -1 would mean the edit intent carried no face id.
        assertEquals(601, edit.getIntExtra("face_id", -1))

        anna.findViewById<View>(R.id.face_id_photo).performLongClick()
        actionsDialog(all).findViewById<View>(R.id.face_id_delete).performClick()
        // The row disappears before the server is told, because the DELETE waits in DeleteFaceId
        // work until runWork releases it.
        waitUntil(what = "the face gone from the list") { list.adapter!!.itemCount == 1 }
        runWork<DeleteFaceId>()
        assertEquals("api/alfred/v1/personal/faces/601", backend.received.single { it.method == "DELETE" }.path)
        // After the work runs, both the account's iot faces on the server and the Room cache are
        // empty.
        assertTrue(backend.account(1).getAsJsonObject("iot").getAsJsonArray("faces").isEmpty)
        assertTrue(runBlocking { faceIdDao.getAllSingle() }.isEmpty())
    }

    @Test
    fun syncTheFaceCache() {
        signIn()
        // The active network is marked validated before the main screen starts.
        deviceOnline()
        // the server also holds a face its recognition has not taken yet
        backend.account(1).getAsJsonObject("iot").getAsJsonArray("faces")
            .add(JsonParser.parseString("{\"id\":602,\"title\":null,\"rbfaceid_sync_status\":\"NotSynced\",\"photo\":\"/snap/602.jpg\"}"))
        launch<Activity>(Intent(app, MainActivity::class.java))
        runWork<CacheFaceIdWorker>()

        // The sync fetched the face list exactly once.
        assertEquals(1, backend.received.count { it.method == "GET" && it.path == "api/alfred/v1/personal/faces" })
        val cached = runBlocking { faceIdDao.getAllSingle() }.sortedBy { it.id }
        // Face 601 is cached as synced. Face 602, sent with "NotSynced", is cached as false.
        assertEquals(listOf(601 to true, 602 to false), cached.map { it.id to it.syncStatus })
        // The null title of 602 is stored as an empty string.
        assertEquals("", cached[1].title)
        assertTrue(FaceIdPreferencesRepository.isNotSyncedFacesExist)

        // the next main screen tells of the faces not synced, then not again for 7 days
        launch<Activity>(Intent(app, MainActivity::class.java))
        // The first main screen after the sync shows the dialog once.
        waitUntil(what = "the faces-not-synced dialog") { notSyncedDialogs() == 1 }
        launch<Activity>(Intent(app, MainActivity::class.java))
        // 300 ms gives the second main screen time to show a dialog; the count staying at 1 shows
        // it did not.
        settle(300)
        assertEquals(1, notSyncedDialogs())
    }

    /** How many "faces not synced" dialogs the app has shown. */
    private fun notSyncedDialogs() = ShadowDialog.getShownDialogs().count {
        // Dialogs are matched by their message text, since the shown list holds every dialog; a
        // dialog without a message view gives null and is not counted.
        it.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == app.getString(R.string.face_migration_dialog_desc)
    }

    /** Signed in as the data file's account: the tokens a sign-in stores and the app's own LoginInfo. */
    private fun signIn() {
        // Tokens for account 1, the account every test here reads back through backend.account(1).
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        // userInfo() is called only after both tokens are stored, and blockingGet waits for it on
        // the test thread.
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
    }

    /** The device's network is up and validated, as the app checks it (NetworkStatusTracker). */
    private fun deviceOnline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Wi-Fi with INTERNET and VALIDATED capabilities is attached to the active network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The faces on the server brought into the app's cache, as the main screen's start does. */
    private fun syncFaces() {
        launch<Activity>(Intent(app, MainActivity::class.java))
        runWork<CacheFaceIdWorker>()
        // Fails here if the sync stored nothing, rather than later in the list wait.
        assertTrue(runBlocking { faceIdDao.getAllSingle() }.isNotEmpty())
    }

    /** The network the queued work of [W] waits for comes up; then the work runs to its end. */
    private inline fun <reified W> runWork() {
        val wm = WorkManager.getInstance(app)
        val tag = W::class.java.name
        // The work is enqueued asynchronously by the app, so the test waits until at least one
        // entry carries the tag.
        waitUntil(what = "$tag queued") { wm.getWorkInfosByTag(tag).get().isNotEmpty() }
        // Each queued entry has its constraints marked met; until then the work stays enqueued.
        wm.getWorkInfosByTag(tag).get().forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }
        // isFinished also covers FAILED and CANCELLED, so the next line is needed to demand
        // success.
        waitUntil(what = "$tag done") { wm.getWorkInfosByTag(tag).get().all { it.state.isFinished } }
        assertTrue(wm.getWorkInfosByTag(tag).get().all { it.state == WorkInfo.State.SUCCEEDED })
    }

    /** The bottom sheet of actions on a face, as shown. */
    private fun actionsDialog(activity: FragmentActivity): View {
        // Assigned inside the predicate once the fragment has a view; read only after waitUntil
        // returns.
        lateinit var dialog: DialogFragment
        // Runs the long click's posted work before polling for the sheet.
        idle()
        waitUntil(what = "the actions sheet") {
            // The sheet is found by the fragment tag "FaceIdActionsDialog"; its view is null until
            // the fragment has created it.
            val f = activity.supportFragmentManager.findFragmentByTag("FaceIdActionsDialog") as DialogFragment?
            if (f?.view != null) dialog = f
            f?.view != null
        }
        return dialog.requireView()
    }

    /** A photo as a gallery holds it: a JPEG file. */
    private fun picture(): File {
        val img = BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(0xC08060); fillRect(0, 0, 480, 640); color = Color(0x402010); fillOval(140, 180, 200, 260); dispose() }
        // The file gets a .jpg name and JPEG content, so the picked Uri resolves to a readable
        // image.
        return File.createTempFile("gallery", ".jpg").also { ImageIO.write(img, "jpg", it) }
    }

    /**
     * Advances the main looper's clock by 20 ms, running whatever falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

package ru.zenrara.valsavo.intercom

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlin.reflect.KClass

/** Drives the app as a person would: runs the main thread while the app works with the back end. */
object AppDriver {

    /** Runs the main looper (and lets background work run) until [done] holds, or fails after [millis]. */
    fun waitUntil(millis: Long = 60_000, what: String = "condition", done: () -> Boolean) {
        val until = System.currentTimeMillis() + millis
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < until)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Lets the app settle: the main thread and background requests run for [millis]. */
    fun settle(millis: Long = 1000) {
        val until = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Starts the activity [intent] names and brings it to the screen, as the system does. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> launch(intent: Intent): Pair<ActivityController<A>, A> {
        val cls = Class.forName(intent.component!!.className) as Class<A>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        ShadowLooper.idleMainLooper()
        return controller to controller.get()
    }

    /** The activity [from] started, waiting for it, as the system would hand it on. */
    fun nextStarted(from: Activity, millis: Long = 60_000): Intent {
        var next: Intent? = null
        waitUntil(millis, "an activity started from ${from.javaClass.simpleName}") {
            next = shadowOf(from).nextStartedActivity
            next != null
        }
        return next!!
    }

    /**
     * The activity of [cls] that [from] (or the app behind it) started, skipping any others started meanwhile;
     * the main thread's clock moves on meanwhile, so that what the app posts with a delay runs.
     */
    fun started(from: Activity, cls: KClass<out Activity>): Intent {
        var found: Intent? = null
        waitUntil(what = "${cls.simpleName} started") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            found = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.java.name }
            found != null
        }
        return found!!
    }

    /** Taps the login screen's button once the fields have enabled it. */
    fun tapLogin(login: Activity) {
        val button = login.findViewById<View>(R.id.login_button)
        waitUntil(what = "the login button enabled") { button.isEnabled }
        button.performClick()
    }

    /** The main screen on its Settings tab. */
    fun settings(): Activity {
        val (_, main) = launch<Activity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settings
        waitUntil(what = "the Settings tab") { main.findViewById<View>(R.id.add_apartment)?.isShown == true }
        return main
    }

    fun screenshot(view: View, name: String): File {
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        return File(dir, "$name.png").also { f -> FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}

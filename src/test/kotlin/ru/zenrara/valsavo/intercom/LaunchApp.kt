package ru.zenrara.valsavo.intercom

import android.app.Activity
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.nextStarted
import ru.zenrara.valsavo.intercom.AppDriver.settle

/**
 * The start command (`mvn -B -Plaunch test`, README): starts the app as a launcher would, with the back-end stand-in,
 * prints which screen shows and writes its screenshot under target/screenshots. With `-Dlaunch.signin=true` it first
 * signs in on the login screen with the data file's account, so that the launcher then opens the intercom list.
 * The app runs on the WorkManager its own manifest initialises, as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp.OnManifestWorkManager::class, qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<App>()
        println("Application: ${App::class.java.name}, back-end stand-in at ${TestApp.backend.url}")
        println("WorkManager: " + WorkManager.getInstance(app).javaClass.name)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("Launcher activity: " + launcher.component!!.className)
        if (System.getProperty("launch.signin") == "true") {
            val (_, splash) = launch<Activity>(launcher)
            val (_, login) = launch<Activity>(nextStarted(splash))
            val account = TestApp.backend.account(1)
            println("Signing in as ${account["phone"].asString} on ${login.javaClass.simpleName}")
            login.findViewById<EditText>(R.id.phone_number).setText(account["phone"].asString.removePrefix("+7"))
            login.findViewById<EditText>(R.id.password).setText(account["password"].asString)
            AppDriver.tapLogin(login)
            println("Signed in, next: " + nextStarted(login).component!!.className)
        }
        val (_, splash) = launch<Activity>(launcher)
        val (_, shown) = launch<Activity>(nextStarted(splash))
        settle(3000)
        println("Showing activity: " + shown.javaClass.name)
        println("Screenshot: " + AppDriver.screenshot(shown.window.decorView, "launch").absolutePath)
    }
}

/*
 * Robolectric tests for process start-up, the launcher's routing, sign-in through LoginActivity
 * and the login header's switch between DA and IOT base URLs, all run against TestApp.backend and
 * its account 1. Sign-in goes through the real login screen: type fills the fields and settles,
 * tapLogin submits, and nextStarted shows which activity came next. Checks cover both screen state
 * and the exact form fields the backend recorded. The URL test changes the global apiDaUrl and
 * apiIotUrl and sets both back to backend.url when it ends.
 */
package ru.zenrara.valsavo.intercom.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.auth0.android.jwt.JWT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.nextStarted
import ru.zenrara.valsavo.intercom.AppDriver.settle
import ru.zenrara.valsavo.intercom.AppDriver.tapLogin
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.login.LoginActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import java.io.File
import kotlin.reflect.KClass

/** The process starts, the launcher routes, the user signs in, the hidden host switch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class StartAndSignInTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val backend = TestApp.backend
    /**
     * Account 1's data supplies the phone and password typed in the tests below.
     */
    private val account = backend.account(1)

    @Test
    @Suppress("UNCHECKED_CAST")
    fun appStartBringsTheProcessUp() {
        // After half a second, start-up alone must have sent no request to the backend.
        settle(500)
        assertEquals(emptyList<Any>(), backend.received)
        // Start-up writes a config file with the line "log_level 1" and creates a cache directory.
        assertTrue("log_level 1" in File(app.filesDir, "config").readLines())
        assertTrue(File(app.filesDir, "cache").isDirectory)
        // every definition of the app's modules resolves
        val koin = GlobalContext.get()
        // Each definition of every Di module is looked up in Koin by its type and qualifier; the
        // cast is needed because primaryType is KClass<*>.
        Di.modules.flatMap { it.beans }.forEach { assertNotNull(koin.get(it.primaryType as KClass<Any>, it.qualifier, null)) }
    }

    @Test
    fun launcherOpensLoginWithoutTokenAndMainWithOne() {
        // The launcher intent is the one the package manager gives for this package.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val (_, splash) = launch<Activity>(launcher)
        // With no access token the first screen starts LoginActivity and finishes itself.
        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component!!.className)
        assertTrue(splash.isFinishing)

        // Once an access token is stored, the same launcher intent leads to MainActivity.
        UserRepository.accessToken = backend.issueTokens(1).first
        val (_, again) = launch<Activity>(launcher)
        assertEquals(MainActivity::class.java.name, nextStarted(again).component!!.className)
    }

    @Test
    fun signInWithPhoneAndPassword() {
        val login = loginScreen()
        type(login, account["phone"].asString.removePrefix("+7"), account["password"].asString)
        tapLogin(login)

        assertEquals(MainActivity::class.java.name, nextStarted(login).component!!.className)
        val request = backend.received.single { it.path == "api/customers/sign_in" }
        assertEquals("POST", request.method)
        // Exactly these three fields are sent: the full phone with +7, the password and the
        // install's uid.
        assertEquals(
            mapOf("account[phone]" to "+79161234567", "account[password]" to "secret1", "customer_device[uid]" to TestApp.DEVICE_UID),
            request.form
        )
        // The access token's JWT subject is the account id, 1.
        assertEquals("1", JWT(UserRepository.accessToken).subject)
        assertTrue(UserRepository.refreshToken.isNotEmpty())
        assertEquals("+79161234567", UserRepository.loginInfo!!.account!!.phone)
        // The loginInfo read after sign-in carries account 1's phone and apartment 11.
        assertEquals(11, UserRepository.loginInfo!!.account!!.apartment_id)
        assertTrue(login.isFinishing)
    }

    @Test
    fun fiveQuickTapsOnTheHeaderSwitchBothHosts() {
        val header = loginScreen().findViewById<View>(R.id.secret_header)
        try {
            // the app starts on the stand-in's URL, neither vendor host, so the first switch is to production
            repeat(5) { header.performClick() }
            assertEquals("https://intercom.vendor.example" to "https://iot.vendor.example", apiDaUrl to apiIotUrl)
            // The toast names both new URLs through the base_url_changed string.
            assertEquals(app.getString(R.string.base_url_changed, apiDaUrl, apiIotUrl), ShadowToast.getTextOfLatestToast())

            // A sixth tap alone changes nothing; four more then complete another five and switch
            // both hosts to the test ones.
            header.performClick()
            assertEquals("https://intercom.vendor.example", apiDaUrl)
            repeat(4) { header.performClick() }
            assertEquals("https://test-intercom.vendor.example" to "https://test-iot.vendor.example", apiDaUrl to apiIotUrl)
        } finally {
            // The URLs are global, so they are set back to the backend even if a check failed, or
            // later tests would call the wrong host.
            apiDaUrl = backend.url
            apiIotUrl = backend.url
        }
    }

    // ---- the rules sign-in rests on ----

    @Test
    fun loginButtonWaitsForATwelveCharPhoneAndASixCharPassword() {
        val login = loginScreen()
        val button = login.findViewById<View>(R.id.login_button)
        // Nine digits plus the "+7" code make 11 characters, one short of 12, so the button stays
        // disabled.
        type(login, "916123456", "secret1")
        assertFalse("11-char phone", button.isEnabled)
        type(login, "9161234567", "secre")
        assertFalse("5-char password", button.isEnabled)
        // Ten digits give the 12-character phone and "secret" the 6-character password; enabling
        // is polled because it may lag.
        type(login, "9161234567", "secret")
        waitUntil(what = "the login button enabled") { button.isEnabled }
    }

    @Test
    fun autofilledNumberAfterTheCodeLosesTheDoubledPrefix() {
        // autofill puts the whole "+79161234567" beside the "+7" code: the field reads "+7 +7 916…"
        val login = loginScreen()
        type(login, account["phone"].asString, account["password"].asString)
        // The doubled "+7" is dropped and the rest is shown as "(916) 123-45-67".
        assertEquals("(916) 123-45-67", login.findViewById<EditText>(R.id.phone_number).text.toString())

        tapLogin(login)
        nextStarted(login)
        // The number is still sent once prefixed, as "+79161234567".
        assertEquals("+79161234567", backend.received.single { it.path == "api/customers/sign_in" }.form["account[phone]"])
    }

    @Test
    fun wrongPasswordShowsTheErrorOnTheFields() {
        val login = loginScreen()
        type(login, account["phone"].asString.removePrefix("+7"), "wrong-password")
        tapLogin(login)

        val error = login.findViewById<TextView>(R.id.error)
        waitUntil(what = "the error on the fields") { error.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.auth_error), error.text.toString())
        // A failed sign-in starts no activity, keeps the login screen open and stores no access
        // token.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
        assertTrue(UserRepository.accessToken.isEmpty())
    }

    @Suppress("UNCHECKED_CAST")
    private val Module.beans get() = javaClass.getMethod("getDefinitions").invoke(this) as Set<BeanDefinition<*>>

    private fun loginScreen(): LoginActivity =
        launch<LoginActivity>(Intent(app, LoginActivity::class.java)).second

    /** Types into the login fields as a person (or the keyboard's autofill) would. */
    private fun type(login: Activity, phone: String, password: String) {
        // The phone field is cleared first so repeated calls replace the number instead of adding
        // to it.
        login.findViewById<EditText>(R.id.phone_number).apply { text.clear(); setText(phone) }
        login.findViewById<EditText>(R.id.password).setText(password)
        // Lets the fields' listeners and the button's enabled state catch up before the caller
        // checks them.
        settle(100)
    }
}

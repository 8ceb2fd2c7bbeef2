/*
 * Robolectric tests of the account flows, run against TestApp.backend through the app's own
 * screens and interactors: signing up and restoring access in the WebView of GetAccessActivity,
 * changing the password with an SMS pin, logging out and deleting the profile. Page loads in the
 * WebView are carried out by showPage, submitForm and closePage with HttpURLConnection and
 * CookieManager, while the app's WebViewClient reacts to them. signIn and registerDevice put the
 * app in its signed-in state directly, without the login screen. Each test checks backend.received
 * (the requests), backend.data and smsCodes, and UserRepository.
 */
package ru.zenrara.valsavo.intercom.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver.launch
import ru.zenrara.valsavo.intercom.AppDriver.settings
import ru.zenrara.valsavo.intercom.AppDriver.settle
import ru.zenrara.valsavo.intercom.AppDriver.started
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.AuthApiInteractor
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.DaCustomerDeviceApi
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDeviceBody
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.SplashActivity
import ru.zenrara.valsavo.intercom.ui.activity.changepassword.password.ChangePasswordActivity
import ru.zenrara.valsavo.intercom.ui.activity.changepassword.pin.ChangePasswordPinActivity
import ru.zenrara.valsavo.intercom.ui.activity.changepassword.pin.ChangePasswordPinPresenter
import ru.zenrara.valsavo.intercom.ui.activity.delete_profile.DeleteProfileActivity
import ru.zenrara.valsavo.intercom.ui.activity.login.LoginActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.ui.activity.restoreaccess.GetAccessActivity
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Getting access through the web flow, changing the password, logging out and deleting the profile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AccountTest {

    private val app = ApplicationProvider.getApplicationContext<App>()
    private val backend = TestApp.backend
    /**
     * Account 1 of the back end's data: the one signIn, changePassword, logOut and deleteProfile
     * use.
     */
    private val account = backend.account(1)
    private val phone = account["phone"].asString

    @Test
    fun signUpThroughWebFlow() {
        val (access, webView) = accessPage(R.id.receive_account_access_text)
        // The link opens the sign-up page under the back end's URL.
        assertEquals("${backend.url}/web_view/alfred/sign_up", shadowOf(webView).lastLoadedUrl)

        // a resident the back end knows, who has no account yet, signs up on the page
        val resident = backend.account(2)
        // submitForm fails unless the page's inputs are exactly phone and password.
        val sent = submitForm(webView, mapOf("phone" to resident["phone"].asString, "password" to "secret2"))
        val main = closePage(webView, access, sent)

        val cookies = CookieManager.getInstance().getCookie(backend.url)
        // The cookie jar now holds the two token cookies, and their values match the tokens the
        // app stored.
        assertTrue(cookies.contains("_alfred_token=${UserRepository.accessToken}"))
        assertTrue(cookies.contains("_alfred_refresh_token=${UserRepository.refreshToken}"))
        assertEquals(resident["phone"].asString, UserRepository.loginInfo!!.account!!.phone)
        // showPage copies the WebView's additional headers onto the fetch, so these header values
        // are the ones the app passed when it loaded the page.
        val pageRequest = backend.received.first { it.path == "web_view/alfred/sign_up" }
        assertEquals("alfred", pageRequest.headers["device-client-app"])
        assertEquals(TestApp.DEVICE_UID, pageRequest.headers["device-client-uid"])
        // Exactly one user_info request was made, and it sent the stored access token as the whole
        // authorization header.
        assertEquals(UserRepository.accessToken, backend.received.single { it.path == "api/customers/user_info" }.headers["authorization"])
        // the main screen shows the new account's own door, not another account's
        waitUntil(what = "the account's doors") { doors(main) == listOf("Entrance 2") }
        // The new password also works for a plain sign-in through the API.
        assertEquals(resident["phone"].asString, AuthApiInteractor.signIn(resident["phone"].asString, "secret2", TestApp.DEVICE_UID).blockingGet().account!!.phone)
    }

    @Test
    fun changePassword() {
        signIn()
        val main = settings()
        main.findViewById<View>(R.id.ll_change_password).performClick()
        val (_, change) = launch<ChangePasswordActivity>(started(main, ChangePasswordActivity::class))
        change.findViewById<EditText>(R.id.change_password_password1).setText("secret2")
        change.findViewById<EditText>(R.id.change_password_password2).setText("secret2")
        change.findViewById<View>(R.id.next).performClick()

        // java.util.Timer threads are named Timer-n by default. The difference of the live ones
        // before and after the pin screen opens is the countdown's timer.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") && it.isAlive }.toSet() }
        val timersBefore = timers()
        val (pinScreen, pin) = launch<ChangePasswordPinActivity>(started(change, ChangePasswordPinActivity::class))
        val countdown = timers() - timersBefore
        // Opening the pin screen sent exactly one recovery start, for the signed-in phone.
        assertEquals(phone, backend.received.single { it.path.endsWith("password_recovery/start") }.form["account[phone]"])
        // "resend" (offered once its countdown has run out) asks for a new code
        val firstCode = backend.smsCodes[phone]
        (pin.getPresenter() as ChangePasswordPinPresenter).resendPin()
        // The first code is read before the resend, so a changed value shows a new code was
        // issued.
        waitUntil(what = "a second code") { backend.smsCodes[phone] != firstCode }
        // The resend is a second start request for the same phone.
        assertEquals(listOf(phone, phone), backend.received.filter { it.path.endsWith("password_recovery/start") }.map { it.form["account[phone]"] })
        pin.findViewById<EditText>(R.id.pin_code).setText(backend.smsCodes[phone])
        pin.findViewById<View>(R.id.finish).performClick()

        // The code entered is the latest one the back end sent.
        waitUntil(what = "the pin screen to finish") { pin.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pin).resultCode)
        // The complete request carries the new password twice, as password and as confirmation.
        val complete = backend.received.single { it.path.endsWith("password_recovery/complete") }.form
        assertEquals("secret2", complete["account[password]"])
        assertEquals("secret2", complete["account[password_confirmation]"])
        assertEquals(phone, AuthApiInteractor.signIn(phone, "secret2", TestApp.DEVICE_UID).blockingGet().account!!.phone)
        // the closed screen's resend countdown stops ticking
        pinScreen.pause().stop().destroy()
        // Without a timer found, the wait below would pass with nothing checked.
        assertTrue(countdown.isNotEmpty())
        waitUntil(what = "the countdown's timer to end") { countdown.none { it.isAlive } }
    }

    @Test
    fun logOut() {
        signIn()
        // The device is registered on both back ends before the logout, so the logout has devices
        // to delete.
        val (daDevice, iotDevice) = registerDevice()
        val main = settings()
        // The list is stored first, so that its clearing below can be seen.
        waitUntil(what = "the intercom list stored") { IntercomRepository.getAllIntercoms().blockingFirst().isNotEmpty() }
        // Requests made so far are dropped, so the DELETE filter sees only the logout's requests.
        backend.received.clear()
        main.findViewById<View>(R.id.sign_out).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        started(main, SplashActivity::class)
        waitUntil(what = "the device deleted on both back ends") {
            backend.data.getAsJsonArray("da_devices").isEmpty && backend.data.getAsJsonArray("iot_devices").isEmpty
        }
        // First the DA device is deleted with destroy=false, then with destroy=true, and then the
        // IOT device. The IOT entry ends in ? because its query is empty.
        assertEquals(listOf("api/customers/devices/$daDevice?destroy=false", "api/customers/devices/$daDevice?destroy=true",
            "api/alfred/v1/personal/customer_devices/$iotDevice?"),
            backend.received.filter { it.method == "DELETE" }.map { "${it.path}?${it.query}" })
        // Logging out also empties both stored lists.
        assertTrue(IntercomRepository.getAllIntercoms().blockingFirst().isEmpty())
        assertTrue(IntercomRepository.getAllSections().blockingFirst().isEmpty())
        assertSignedOut()
    }

    @Test
    fun deleteProfile() {
        signIn()
        val main = settings()
        main.findViewById<View>(R.id.ll_remove_profile).performClick()
        val (_, delete) = launch<DeleteProfileActivity>(started(main, DeleteProfileActivity::class))
        // The confirmation dialog's positive button does the deletion.
        delete.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        started(delete, SplashActivity::class)
        // Exactly one account DELETE was sent, and account 1 is gone from the back end's data.
        assertNotNull(backend.received.single { it.method == "DELETE" && it.path == "api/customers/accounts" })
        assertTrue(backend.data.getAsJsonArray("accounts").none { it.asJsonObject["id"].asInt == 1 })
        assertSignedOut()
        // the device's delete, refused for the deleted account, signs out again each time until the login is cleared;
        // those requests end here, not in the next test, where a late one would sign that test's account out
        waitUntil(what = "the sign-out's last requests") { backend.received.size.let { n -> settle(2000); backend.received.size == n } }
    }

    /** Signed in as the data file's account: the tokens a sign-in stores and the app's own LoginInfo. */
    private fun signIn() {
        // Issues tokens for account 1 and stores them. userInfo then runs with these tokens, so it
        // must come after them.
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
    }

    /** This device on both back ends, stored as the app stores it once it has registered it: (DA id, IOT id). */
    private fun registerDevice(): Pair<Int, Int> = runBlocking {
        // Both registrations run in turn inside runBlocking, and their results are saved as the
        // app saves them, so the ids exist before the test goes on.
        val da = Di.getKoin().get<DaCustomerDeviceApi>().addCustomersDevices("Robolectric", "mobile", TestApp.DEVICE_UID, "android", "2.0.0")
        UserRepository.saveDaCustomerDevice(da)
        val iot = Di.getKoin().get<IotCustomerDevice>()
            .createCustomerDevice(CustomerDeviceBody(CustomerDevice("Mobile", "Robolectric", "Android", emptyList(), TestApp.DEVICE_UID)))
        UserRepository.saveIotCustomerDevice(iot)
        da.id to iot.id
    }

    private fun assertSignedOut() {
        // Signed out means empty token strings (not null), no LoginInfo and no stored DA device.
        assertEquals("", UserRepository.accessToken)
        assertEquals("", UserRepository.refreshToken)
        assertNull(UserRepository.loginInfo)
        assertNull(UserRepository.daCustomerDevice)
    }

    /** What the WebView does with a page: fetches it with the headers the app gave, keeps its cookies, reports it finished. */
    private fun showPage(webView: WebView, url: String): String {
        // Opened and read at once, so the request goes out with the app's headers before the body
        // is read.
        val conn = URL(url).openConnection() as HttpURLConnection
        shadowOf(webView).lastAdditionalHttpHeaders.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        val body = conn.inputStream.bufferedReader().readText()
        // Set-Cookie is matched without regard to case; each cookie is stored under the page URL,
        // as a WebView would keep it.
        conn.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { CookieManager.getInstance().setCookie(url, it) }
        // The app's client hears that the page finished, as after a real load.
        webView.webViewClient.onPageFinished(webView, url)
        return body
    }

    /**
     * A GET in the main frame, with no redirect, gesture or headers, for calling
     * shouldOverrideUrlLoading.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp") // every card of the account's list shows at once
    fun restoreAccessThroughWebFlow() {
        val (access, webView) = accessPage(R.id.restore_account_access_text)
        // The restore link opens the recovery page instead.
        assertEquals("${backend.url}/web_view/alfred/pass_recovery", shadowOf(webView).lastLoadedUrl)

        // a phone with no account is refused: the form again, and no cookies
        val refused = submitForm(webView, mapOf("phone" to "+79990001122", "password" to "secret3"))
        // The refusal is an answer without a redirect, and it sets no cookie, so no tokens reach
        // the app.
        assertEquals(422, refused.responseCode)
        assertNull(refused.getHeaderField("Set-Cookie"))

        val sent = submitForm(webView, mapOf("phone" to phone, "password" to "secret3"))
        val main = closePage(webView, access, sent)
        assertEquals(phone, UserRepository.loginInfo!!.account!!.phone)
        // Account 1's doors show and account 2's Entrance 2 does not.
        waitUntil(what = "the account's doors") { doors(main).containsAll(listOf("Front door", "Door")) && "Entrance 2" !in doors(main) }
        assertEquals(phone, AuthApiInteractor.signIn(phone, "secret3", TestApp.DEVICE_UID).blockingGet().account!!.phone)
    }

    /** The login screen's link to the web flow, tapped: the access screen and its WebView. */
    private fun accessPage(link: Int): Pair<GetAccessActivity, WebView> {
        val (_, login) = launch<Activity>(Intent(app, LoginActivity::class.java))
        login.findViewById<View>(link).performClick()
        // The link only starts GetAccessActivity; launch brings it up so its WebView exists.
        val (_, access) = launch<GetAccessActivity>(started(login, GetAccessActivity::class))
        return access to access.findViewById(R.id.webView)
    }

    /** The person fills in the shown page's form and sends it; the WebView keeps the answer's cookies. */
    private fun submitForm(webView: WebView, fields: Map<String, String>): HttpURLConnection {
        val pageUrl = shadowOf(webView).lastLoadedUrl
        val page = showPage(webView, pageUrl)
        // The set of input names must equal the keys given; any extra or missing field fails the
        // test.
        assertEquals(fields.keys, Regex("<input name=\"([^\"]+)\"").findAll(page).map { it.groupValues[1] }.toSet())
        // The form's action is resolved against the page URL, so a relative action still works.
        val action = URL(URL(pageUrl), Regex("action=\"([^\"]+)\"").find(page)!!.groupValues[1]).toString()
        val conn = URL(action).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // Redirects are not followed, so closePage can check the 303 and read Location itself.
        conn.instanceFollowRedirects = false
        conn.doOutput = true
        shadowOf(webView).lastAdditionalHttpHeaders.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        // Only the values are URL-encoded; the keys are written as given. Reading headerFields
        // below completes the request.
        conn.outputStream.use { out -> out.write(fields.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray()) }
        // The answer's cookies are stored under the action URL.
        conn.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { CookieManager.getInstance().setCookie(action, it) }
        return conn
    }

    /** The form's answer redirects to the close page: the app loads it, takes the tokens and opens the main screen. */
    private fun closePage(webView: WebView, access: Activity, sent: HttpURLConnection): Activity {
        assertEquals(303, sent.responseCode)
        // Location is resolved against the POST's URL, so a relative one gives a full URL.
        val closeUrl = URL(sent.url, sent.getHeaderField("Location")).toString()
        // The app's client must take over the close URL (returning true) and load it itself, as
        // lastLoadedUrl shows.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, request(closeUrl)))
        assertEquals(closeUrl, shadowOf(webView).lastLoadedUrl)
        // Fetching the close page and reporting it finished is what makes the app take the tokens
        // and start MainActivity.
        showPage(webView, closeUrl)
        return launch<Activity>(started(access, MainActivity::class)).second
    }

    /** The names on the intercom cards the main screen shows. */
    private fun doors(main: Activity): List<String> {
        // The main clock moves 50 ms so pending list updates are drawn. Only attached children are
        // read, so a card off screen is missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val list = main.findViewById<RecyclerView>(R.id.intercom_recycler_view)
        // Children without an intercom_name view are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.intercom_name)?.text?.toString() }
    }
}

/*
 * Runs DaApiInteractor.userInfo() under Robolectric against the in-process backend from TestApp
 * and checks the requests it records in backend.received. signIn first issues a normal token pair
 * and loads loginInfo with it. It then swaps in a second access token with the chosen lifetime and
 * clears the record, so each test sees only its own traffic. An expired token makes the client
 * refresh before it sends. A token the server refuses gives GET, refresh, then a retried GET. A
 * refresh token the server never issued fails the call, clears UserRepository and brings up
 * SplashActivity.
 */
package ru.zenrara.valsavo.intercom.account

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.AppDriver.waitUntil
import ru.zenrara.valsavo.intercom.TestApp
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.SplashActivity
import java.time.Duration

/** The rules the DA session rests on: AuthInterceptor refreshes an expired token, TokenAuthenticator answers a 401. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class TokenRefreshTest {

    /**
     * Shared with the app under test; signIn clears its received list, so every assertion below
     * counts only the requests made after sign-in.
     */
    private val backend = TestApp.backend

    @Test
    fun expiredTokenIsRefreshedBeforeTheRequest() {
        // A lifetime of -60 issues an access token that expired a minute before it was handed out,
        // so the client can spot it before any request.
        val (expired, refresh) = signIn(lifetimeSeconds = -60)

        DaApiInteractor.userInfo().blockingGet()

        // Destructuring needs at least two recorded requests; the size check at the end pins it to
        // exactly two, with no retry.
        val (patch, get) = backend.received
        assertEquals("PATCH api/customers/token", "${patch.method} ${patch.path}")
        assertEquals(refresh, patch.form["customer_device[refresh_token]"])
        assertEquals("GET api/customers/user_info", "${get.method} ${get.path}")
        assertNotEquals(expired, UserRepository.accessToken)
        // The header value is compared with the stored token itself, so it must equal the token
        // the refresh just stored.
        assertEquals(UserRepository.accessToken, get.headers["authorization"])
        // The refresh answer also replaces the refresh token.
        assertNotEquals(refresh, UserRepository.refreshToken)
        assertEquals(2, backend.received.size)
    }

    @Test
    fun rejectedTokenIsRefreshedAndTheRequestRetried() {
        val (issued, refresh) = signIn()
        // still within its lifetime, but not a token the server issued
        val rejected = issued.substringBeforeLast('.') + ".cmV2b2tlZA"
        UserRepository.accessToken = rejected

        DaApiInteractor.userInfo().blockingGet()

        // The order shows the 401 path: the refused request goes out first, and only the answer to
        // it triggers the refresh and the single retry.
        assertEquals(listOf("GET api/customers/user_info", "PATCH api/customers/token", "GET api/customers/user_info"),
            backend.received.map { "${it.method} ${it.path}" })
        assertEquals(rejected, backend.received[0].headers["authorization"])
        assertEquals(refresh, backend.received[1].form["customer_device[refresh_token]"])
        assertEquals(UserRepository.accessToken, backend.received[2].headers["authorization"])
        assertNotEquals(rejected, UserRepository.accessToken)
    }

    @Test
    fun wrongRefreshTokenLogsOut() {
        signIn(lifetimeSeconds = -60)
        UserRepository.refreshToken = "refresh-unknown"

        // blockingGet throws when the call ends in error; runCatching turns that into a failed
        // Result.
        assertTrue(runCatching { DaApiInteractor.userInfo().blockingGet() }.isFailure)

        val app = ApplicationProvider.getApplicationContext<App>()
        // Logout reaches the screen through the main looper, so each poll idles it for 20 ms and
        // then drains every started activity looking for the splash screen.
        waitUntil(what = "the splash screen started") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == SplashActivity::class.java.name }
        }
        assertTrue(backend.received.any { it.path == "api/customers/token" })
        assertEquals("", UserRepository.accessToken)
        assertEquals("", UserRepository.refreshToken)
        assertNull(UserRepository.loginInfo)
    }

    /**
     * Signed in as the data file's account with tokens that live [lifetimeSeconds]; the stand-in has received nothing yet.
     * Returns the (access, refresh) pair.
     */
    private fun signIn(lifetimeSeconds: Long = 3600): Pair<String, String> {
        val (access, refresh) = backend.issueTokens(1)
        UserRepository.accessToken = access
        UserRepository.refreshToken = refresh
        // This request is made with the first, long-lived token; its record is wiped below, before
        // the test starts.
        UserRepository.loginInfo = DaApiInteractor.userInfo().blockingGet()
        // The lifetime applies only to the next issue and is reset to 3600 right after, so tokens
        // issued by a later refresh live an hour. The second refresh token is thrown away and the
        // first one stays stored.
        backend.accessTokenSeconds = lifetimeSeconds
        val (shortLived, _) = backend.issueTokens(1)
        backend.accessTokenSeconds = 3600
        UserRepository.accessToken = shortLived
        backend.received.clear()
        return shortLived to refresh
    }
}

/*
 * Hosts a WebView that runs the server's password-recovery or sign-up web flow and turns its
 * cookies into stored login tokens. The access mode from the launching intent picks which page
 * loads and is passed to the presenter. Every navigation and request is given the device headers
 * from the companion object. When a page finishes, its cookies are merged into a map that lives as
 * long as the WebView client, and tokens are written to UserRepository. Once a page under
 * web_view/close carries the access token, the presenter is told, and it later calls back
 * goToMainActivity or showErrorSnackbar.
 */
package ru.zenrara.valsavo.intercom.ui.activity.restoreaccess

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.databinding.ActivityRestoreAccessBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.utils.getDeviceUID
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class GetAccessActivity : BaseActivity(), IGetAccessView {

    private val binding: ActivityRestoreAccessBinding by viewBinding(CreateMethod.BIND)
    /**
     * Set only in attachPresenter, and it must be set before initViews runs, since initViews calls
     * setGetAccessMode on it and reading an unset lateinit throws.
     */
    private lateinit var presenter: GetAccessPresenter
    private lateinit var webView: WebView

    override fun getPresenter(): IPresenter<out IView> = presenter

    override fun getContext() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_access)
        initViews()

        // The indicator is hidden only in onPageFinished, so if no page is loaded because the mode
        // is missing or unknown, it stays visible.
        showLoading(true)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun initViews() {
        supportActionBar?.hide()

        webView = findViewById(R.id.webView)!!
        with(webView) {
            settings.apply {
                javaScriptEnabled = true
            }
        }
        webView.configureWebViewClient()

        // A missing or unrecognised value matches neither branch below, so no URL is loaded and
        // the presenter keeps its default mode, which is not restore.
        val mode = intent.getStringExtra(ACCESS_MODE)

        when (mode) {
            MODE_RESTORE -> {
                presenter.setGetAccessMode(MODE_RESTORE)
                // The first load already carries mapOfHeaders, and later navigations get them
                // through shouldOverrideUrlLoading.
                webView.loadUrl("$apiIotUrl/web_view/alfred/pass_recovery", mapOfHeaders)
            }
            MODE_RECEIVE -> {
                presenter.setGetAccessMode(MODE_RECEIVE)
                webView.loadUrl("$apiIotUrl/web_view/alfred/sign_up", mapOfHeaders)
            }
        }
    }

    private fun WebView.configureWebViewClient() {
        // Downloads are not handled inside the WebView; the URL is handed to whichever app handles
        // ACTION_VIEW for it.
        setDownloadListener { url, _, _, _, _ ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }

        webViewClient = object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url: String = request?.url.toString()
                // A URL containing .pdf anywhere, in its path or query, returns false, so the
                // WebView loads it itself instead of it being reissued through loadUrl.
                if (url.contains(".pdf")){
                    return false
                }

                //load the url as normal but with updated headers
                view?.loadUrl(url, mapOfHeaders)

                // Returning true cancels the original navigation, because the same URL was just
                // started again with the headers.
                return true
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                //combine the original headers and our custom headers
                val headers = mutableMapOf<String, String>().apply {
                    // The custom headers are put second, so on a name clash they replace the
                    // page's own value.
                    putAll(request?.requestHeaders ?: emptyMap())
                    putAll(mapOfHeaders)
                }

                //wrap the original request so that it reports the combined headers
                val newRequest = object : WebResourceRequest {

                    override fun getUrl(): Uri = request?.url ?: Uri.EMPTY

                    override fun isForMainFrame(): Boolean = request?.isForMainFrame ?: false

                    override fun isRedirect(): Boolean = request?.isRedirect ?: false

                    override fun hasGesture(): Boolean = request?.hasGesture() ?: false

                    override fun getMethod(): String = request?.method ?: ""

                    // Rebuilt on every call with the same merge as above, so whoever reads it sees
                    // the custom headers laid over the originals.
                    override fun getRequestHeaders(): MutableMap<String, String> {
                        val m = mutableMapOf<String, String>().apply {
                            putAll(request?.requestHeaders ?: emptyMap())
                            putAll(mapOfHeaders)
                        }
                        return m
                    }
                }

                //let the default handling process the wrapped request
                return super.shouldInterceptRequest(view, newRequest)
            }

            // Because this map outlives each page, cookies from earlier pages stay in it, and a
            // later page that omits a cookie does not remove it.
            private val cookiesMap = mutableMapOf<String, String>()

            override fun onPageFinished(view: WebView?, url: String) {
                val cookies = CookieManager.getInstance().getCookie(url)
                // The cookie string is pairs joined by "; ", so "a=1; b=2" yields a→1 and b→2; a
                // null result skips parsing.
                cookies?.split("; ")?.forEach { cookie ->
                    val parts = cookie.split("=", limit = 2)
                    // Split at the first "=" only, so a value that itself contains "=" is kept
                    // whole. Entries without "=" are skipped.
                    if (parts.size == 2) {
                        cookiesMap[parts[0]] = parts[1]
                    }
                }

                // _alfred_token
                if (cookiesMap.keys.contains("_alfred_token")) {
                    // The access token is taken, and the presenter notified, only on a page whose
                    // URL contains web_view/close, even if earlier pages already set the cookie.
                    if (url.contains("web_view/close")) {
                        val token = cookiesMap["_alfred_token"] ?: return
                        UserRepository.accessToken = token
                        presenter.onGetToken()
                    }
                }
                // _alfred_refresh_token
                if (cookiesMap.keys.contains("_alfred_refresh_token")) {
                    // An empty refresh-token value is ignored, so a blank cookie never overwrites
                    // the stored token.
                    if ((cookiesMap["_alfred_refresh_token"]?.length ?: 0) > 0) {
                        val token = cookiesMap["_alfred_refresh_token"] ?: return
                        UserRepository.refreshToken = token
                    }
                }

                showLoading(false)
                super.onPageFinished(view, url)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unbinding while paused means presenter callbacks, which go through view?, do nothing
        // while this activity is not in the foreground.
        presenter.unbind()
    }

    override fun onResume() {
        super.onResume()
        presenter.bind(this)
    }

    /**
     * Back always finishes the activity instead of stepping back through the WebView history.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@GetAccessActivity.finish()
        }
    }

    override fun showErrorSnackbar(msg: String) {
        showErrorSnackbar(msg, binding.root)
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun goToMainActivity() {
        // setPackage limits intent resolution to this app's own package.
        Intent(this, MainActivity::class.java)
            .apply { setPackage(packageName) }
            .also { startActivity(it) }
        // Closes this activity and the ones below it in the task that share its affinity, so
        // pressing back in MainActivity does not return to the web flow.
        finishAffinity()
    }

    override fun attachPresenter() {
        // A presenter stored under this viewId is reused, keeping its mode and subscriptions
        // across recreation; otherwise a new one is created. viewId must not be null here.
        val presenter = PresentersStorage.getPresenter(viewId!!) as GetAccessPresenter?
        if (presenter == null) {
            this.presenter = GetAccessPresenter()
        } else
            this.presenter = presenter
    }

    companion object {
        const val ACCESS_MODE = "access_mode"
        const val MODE_RESTORE = "mode_restore"
        const val MODE_RECEIVE = "mode_receive"

        /**
         * Built once, when the companion object is first used, so getDeviceUID is read only once
         * per process.
         */
        val mapOfHeaders = mapOf(
            "Device-Client-UID" to getDeviceUID(),
            "Device-Client-OS" to "Android",
            "Device-Client-App" to "alfred",
            "Device-Client-Version" to "2024.4.1 (HEAD)"
        )
    }
}

/*
 * Hosts a remote helpdesk feedback form in a WebView and restyles it to the app's theme. onCreate
 * picks the theme, configures the WebView, exposes FeedbackJavaScriptInterface to the page as
 * interactManager and starts the load. When a page finishes, CSS is injected and a script hides
 * page chrome and prefills the name and email saved in SharedPreferences. The script also fills in
 * device diagnostics and hooks the submit button, so that entered values flow back through the
 * bridge into those preferences. Page file uploads go through FeedbackWebChromeClient, which parks
 * the WebView callback in mUploadMessage until resultLauncher resolves it.
 */
package ru.zenrara.valsavo.intercom.ui.activity.feedback

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFeedbackBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.utils.animFadeVisibility
import ru.zenrara.valsavo.intercom.utils.getAndroidVersion
import ru.zenrara.valsavo.intercom.utils.getAppVersion
import ru.zenrara.valsavo.intercom.utils.getDeviceName

class FeedbackActivity : AppCompatActivity() {
    private val binding: ActivityFeedbackBinding by viewBinding(CreateMethod.INFLATE)
    /**
     * Each colour field turns an ARGB int into hex and drops the opaque alpha byte for use as a
     * CSS #RRGGBB. For example 0xFF1A2B3C gives "ff1a2b3c", then "1a2b3c". These fields are
     * evaluated once, at construction, from App.mContext and the theme flag at that moment.
     */
    private val backgroundColorHex =
        if (UserRepository.isDarkTheme()) Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainBackgroundDarkMidnight
            )
        ).removePrefix("ff") else Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainBackgroundDarkAzure
            )
        ).removePrefix("ff")
    private val colorPrimaryHex =
        if (UserRepository.isDarkTheme()) Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainPrimaryMidnight
            )
        ).removePrefix("ff") else Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainPrimaryAzure
            )
        ).removePrefix("ff")
    private val colorTextPrimaryHex =
        if (UserRepository.isDarkTheme()) Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainTextColorMidnight
            )
        ).removePrefix("ff") else Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainTextColorAzure
            )
        ).removePrefix("ff")
    private val colorPrimaryDark =
        if (UserRepository.isDarkTheme()) Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainPrimaryDarkMidnight
            )
        ).removePrefix("ff") else Integer.toHexString(
            ContextCompat.getColor(
                App.mContext,
                R.color.mainPrimaryDarkAzure
            )
        ).removePrefix("ff")
    /**
     * Pending WebView file-chooser callback. At most one is held, and it is set back to null once
     * answered.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                // On success with data, the callback gets a single Uri parsed from dataString. It
                // gets null when there is no dataString.
                if (mUploadMessage != null && intent != null) {
                    var uris: Array<Uri>? = null
                    val dataString = intent.dataString
                    if (dataString != null) {
                        uris = arrayOf(Uri.parse(dataString))
                    }
                    mUploadMessage?.onReceiveValue(uris)
                    mUploadMessage = null
                }
            }
            // Reached on every result, but it only fires when the callback was not consumed above,
            // that is on cancel or a missing intent, and then it reports null.
            mUploadMessage?.onReceiveValue(null)
            mUploadMessage = null
        }

    private fun initActionBar() {
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.back.setOnClickListener { finish() }
    }

    /**
     * Assigned in onCreate before any page loads. The JS bridge reads it later, so it must not be
     * used before onCreate.
     */
    private lateinit var emailPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserRepository.isDarkTheme())
            setTheme(R.style.MidnightTheme)
        else
            setTheme(R.style.AzureTheme)
        setContentView(binding.root)
        initActionBar()
        WebView.setWebContentsDebuggingEnabled(false)
        WebViewInteractor.hookWebView()
        binding.toolbar.setNavigationOnClickListener({ finish() })
        emailPreferences = getSharedPreferences(EMAIL_PREF, MODE_PRIVATE)
        // Both values default to an empty string when nothing has been saved yet.
        val saveEmail = emailPreferences.getString(EMAIL, "")
        val saveName = emailPreferences.getString(NAME, "")


        try {
            // JavaScript is required for the injected script and the interactManager bridge. File
            // access stays off while content access and DOM storage are on.
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.settings.allowFileAccess = false
            binding.webView.settings.allowFileAccessFromFileURLs = false
            binding.webView.settings.allowContentAccess = true
            binding.webView.settings.allowUniversalAccessFromFileURLs = false
            binding.webView.settings.domStorageEnabled = true
            // Makes the inner class available to page scripts as window.interactManager. The
            // submit hook calls onFeedbackInfoReady through it.
            binding.webView.addJavascriptInterface(
                FeedbackJavaScriptInterface(),
                "interactManager"
            )
            binding.webView.webChromeClient = FeedbackWebChromeClient()
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                // This runs after every finished page load, not only the first, so styling and the
                // script are applied again after each navigation.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    WebViewInteractor.injectCSS(assets, "feedbackstyle.css", view)
                    // The generated rules put the themed hex fields, each prefixed with #, into
                    // focus, success-alert and link styles. They are injected after the asset
                    // stylesheet.
                    WebViewInteractor.injectCSS(
                        ".form-control:focus {\n" +
                                "                                border-color: #$colorPrimaryHex;\n" +
                                "                                outline: 0;\n" +
                                "                                -webkit-box-shadow: inset 0 1px 1px rgb(0 0 0 / 8%), 0 0 8px rgb(102 175 233 / 60%);\n" +
                                "                                box-shadow: inset 0 1px 1px rgb(0 0 0 / 8%), 0 0 8px #$colorPrimaryHex;\n" +
                                "                            }\n" +
                                "                            .alert-success {\n" +
                                "                                color: #$colorTextPrimaryHex;\n" +
                                "                                background-color: #$colorPrimaryDark;\n" +
                                "                                border-color: #$backgroundColorHex;\n" +
                                "                            }\n" +
                                "                            a {\n" +
                                "                                color: #$colorPrimaryHex;\n" +
                                "                            }",
                        view
                    )
                    // Launched in lifecycleScope, so it is cancelled if the activity is destroyed.
                    lifecycleScope.launch {
                        // The script hides the nav bar and the wizard header, clears one
                        // container's class and adds a font stylesheet. It then hooks the submit
                        // button to pass the 4th, 5th and 6th form fields (name, email, text) to
                        // the bridge and prefills name, email and diagnostics. Each "javascript:"
                        // prefix parses as a statement label. If a selector finds nothing, that
                        // step throws and the steps after it do not run.
                        val hideJsCode =
                            "javascript:(function() { document.querySelector('#app > nav').style.display = 'none'; })(); javascript:(function() { document.querySelector('#app > div > div.row > div > div').className = ''; })(); " +
                                    "javascript:(function() { document.querySelector('#app > div > div.row > div > div > div > div.wizard-header.padding-top-0').style.display = 'none'; })(); " +
                                    "javascript:(function() { const link = document.createElement('link'); link.href = 'https://fonts.googleapis.com/css?family=Rubik'; link.rel = 'stylesheet'; document.getElementsByTagName('head')[0].appendChild(link); })(); " +
                                    "javascript:(function() { var button = document.querySelector('#eup-submit-form-bottom > div > input');" +
                                    "button.addEventListener('click', function(event){ var name = document.querySelector('#eup-submit-form-main-area > div:nth-child(4) > input').value;" +
                                    "var email = document.querySelector('#eup-submit-form-main-area > div:nth-child(5) > input').value;" +
                                    "var text = document.querySelector('#eup-submit-form-main-area > div:nth-child(6) > textarea').value; window.interactManager.onFeedbackInfoReady(name,email,text);}); })();" +
                                    " javascript:(function() { document.querySelector('#eup-submit-form-main-area > div:nth-child(4) > input').value = '${saveName.escapeJs()}'; " +
                                    "document.querySelector('#eup-submit-form-main-area > div:nth-child(5) > input').value = '${saveEmail.escapeJs()}'; })();" +
                                    "javascript:(function() { document.querySelector('#eup-submit-form-main-area > div:nth-child(6) > textarea').value = '${getInfoInInput()}'; })()"
                        // The result callback runs on the UI thread, so it can swap the progress
                        // bar for the faded-in web view.
                        view.evaluateJavascript(hideJsCode) {
                            binding.progressBar.visibility = View.GONE
                            binding.webView.animFadeVisibility(View.VISIBLE)

                        }
                    }
                }
            }
            binding.webView.loadUrl("https://helpdesk.vendor.example/")

        } catch (e: Exception) {
            e is Resources.NotFoundException

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private fun String?.escapeJs(): String? =
        this?.replace("\\", "\\\\")?.replace("'", "\\'")


    // настройка текста для шаблона

    private fun getInfoInInput(): String {
        // The text is placed inside a JS string literal, so "\\n" here is a literal backslash-n
        // that JavaScript turns into a line break. Seven of them come before the separator.
        val sb = StringBuilder("\\n\\n\\n\\n\\n\\n\\n----------------------\\nOS device: ")
        sb.append(getAndroidVersion()).append("\\nDevice: ").append(getDeviceName())
        // When the login, account or phone is null, the placeholder is used, so the Account line
        // is only left out for an empty phone.
        val phone =
            UserRepository.loginInfo?.account?.phone ?: "Нет номера!"
        if (phone.isNotEmpty()) {
            sb.append("\\nAccount: ").append(phone)
        }
        sb.append("\\nVersion Application: ").append(getAppVersion())
        sb.append("\\nApp: Sample Domofon ")
        return sb.toString()
    }

    inner class FeedbackJavaScriptInterface {
        @JavascriptInterface
        fun onFeedbackInfoReady(name: String, email: String, text: String) {
            if (name.isNotEmpty() && email.isNotEmpty()) {
                text.replace("\n\n", "")
                text.substringAfter("\nAccount:").substringBefore("\n")
                emailPreferences.edit().putString(NAME, name).putString(EMAIL, email).apply()
            }
        }
    }

    private inner class FeedbackWebChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {

            // An older pending callback is answered with null before being replaced, so it is not
            // left waiting.
            if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(null)
            }
            mUploadMessage = filePathCallback

            // Asks for any openable content of any MIME type through a chooser. The choice returns
            // through resultLauncher.
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "*/*"
            i.setPackage(packageName)
            resultLauncher.launch(Intent.createChooser(i, "File Chooser"))
            // Returning true tells the WebView that this client will invoke filePathCallback
            // itself.
            return true
        }
    }

    companion object {
        /**
         * These name the preferences file and the keys for the saved name and email.
         */
        const val NAME = "name"
        const val EMAIL = "email"
        const val EMAIL_PREF = "EmailSettings"
    }

}

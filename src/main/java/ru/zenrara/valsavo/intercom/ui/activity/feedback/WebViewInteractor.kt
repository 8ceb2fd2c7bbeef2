package ru.zenrara.valsavo.intercom.ui.activity.feedback

import android.content.res.AssetManager
import android.os.Build
import android.util.Base64
import android.webkit.WebView
import timber.log.Timber

object WebViewInteractor {

    /**
     * Logs which WebView provider the page will run in, or that there is none (the provider
     * missing or being updated is what makes the WebView fail to load).
     */
    fun hookWebView() {
        if (Build.VERSION.SDK_INT < 26) return
        val provider = runCatching { WebView.getCurrentWebViewPackage() }.getOrNull()
        if (provider == null) {
            Timber.w("No WebView provider available")
        } else {
            Timber.d("WebView provider ${provider.packageName} ${provider.versionName}")
        }
    }

    /**
     * Adds the stylesheet from the asset [file] to the page shown in [view].
     */
    fun injectCSS(assets: AssetManager, file: String, view: WebView) {
        try {
            val css = assets.open(file).use { it.readBytes() }
            injectStyle(css, view)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Adds the stylesheet text [css] to the page shown in [view].
     */
    fun injectCSS(css: String, view: WebView) {
        injectStyle(css.toByteArray(Charsets.UTF_8), view)
    }

    private fun injectStyle(css: ByteArray, view: WebView) {
        // Base64 keeps quotes and line breaks in the CSS from breaking the script; the page
        // decodes it back to UTF-8 text.
        val encoded = Base64.encodeToString(css, Base64.NO_WRAP)
        val script = "(function() {" +
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = decodeURIComponent(escape(window.atob('$encoded')));" +
                "document.getElementsByTagName('head')[0].appendChild(style);" +
                "})()"
        view.evaluateJavascript(script, null)
    }
}

/*
 * Applies page settings to a WebView, registers a script bridge on it, and later tears it down,
 * through three stateless static helpers. initSettings and initJs both switch JavaScript on, so
 * either can be called first. initJs exposes a LauncherJs wrapping the caller's JsCallback under
 * LauncherJs.NAME. recycler is the end of the view's life: nothing may use the view after it.
 */
package com.zalnerex.launcher.component.webview

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.view.ViewGroup

import com.zalnerex.launcher.component.webview.js.JsCallback
import com.zalnerex.launcher.component.webview.js.LauncherJs

object WebViewSettings {
    const val LOCAL_EMPTY_URL = "file:///android_asset/html/empty.html"

    @JvmStatic
    fun initSettings(webView: WebView) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setLoadsImagesAutomatically(true)
        // Every load bypasses the HTTP cache, so pages are always fetched again.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // 长按事件监听
        webView.setOnLongClickListener {
            // Returning true consumes the long press, so WebView's default long-press handling
            // does not run.
            true
        }
    }

    @JvmStatic
    @SuppressLint("AddJavascriptInterface")
    fun initJs(webView: WebView, callback: JsCallback) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.addJavascriptInterface(LauncherJs(callback), LauncherJs.NAME)
    }

    /**
     * 回收 WebView
     */
    @JvmStatic
    fun recycler(webView: WebView?) {
        if (webView == null) {
            return
        }
        val parent = webView.parent
        if (parent is ViewGroup) {
            // The view is detached from its parent before anything else, because destroy() at the
            // end must run on a view that is no longer in the hierarchy.
            parent.removeView(webView)
        }
        webView.webViewClient = null
        webView.webChromeClient = null
        webView.stopLoading()
        webView.clearHistory()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = false
        webView.removeAllViews()
        // Child views are removed just before destroy(), after loading has stopped and the clients
        // are cleared.
        webView.destroy()
    }

}

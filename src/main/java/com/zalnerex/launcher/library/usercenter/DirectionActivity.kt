/*
 * Shows a fixed help web page in a WebView below a toolbar whose back icon acts like the back key.
 * init sets the layout, applies density adaptation and wires the views in initView before it
 * starts the first load. Any load error reveals an error panel, and the panel's refresh button
 * hides it and loads the same page again.
 */
package com.zalnerex.launcher.library.usercenter

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.widget.CompatWebView
import com.zalnerex.launcher.library.R

/**
 * 关于操作指引H5页面
 */
class DirectionActivity : AbsActivity() {
    companion object{
        /**
         * The only address this screen loads; shouldOverrideUrlLoading compares every navigation
         * against it.
         */
        const val URL = "https://files.example/CA104005/html/help/index.html"
    }
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_direction)
        initDensityAdaptation()
        initView()
        // Runs after initView, so the client and error handling are already attached when the
        // first request starts.
        findViewById<CompatWebView>(R.id.webContent).loadUrl(URL)
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(com.zalnerex.launcher.user.R.drawable.bg_head_left_back_selector)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // starts.
        findViewById<CompatWebView>(R.id.webContent).setOnLongClickListener {
            true
        }

        findViewById<CompatWebView>(R.id.webContent).setWebViewClient(object : WebViewClient() {
            // Returning true for every URL stops the WebView from following links itself; only a
            // navigation to URL is loaded again by hand, so a link to any other page does nothing.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (URL == url) {
                    findViewById<CompatWebView>(R.id.webContent).loadUrl(url)
                }
                return true
            }

            // Only shows the error panel and never hides it; hiding is left to the refresh button.
            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                findViewById<FrameLayout>(R.id.llNetworkError).visibility = View.VISIBLE
            }
        })
        findViewById<CompatWebView>(R.id.webContent).setWebChromeClient(WebChromeClient())
        //刷新按钮点击事件
        findViewById<TextView>(R.id.tvRefreshButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The panel is hidden before reloading; if the reload fails again, onReceivedError
                // shows it again.
                findViewById<FrameLayout>(R.id.llNetworkError).visibility = View.GONE
                findViewById<CompatWebView>(R.id.webContent).loadUrl(URL)
            }
        })
    }
}

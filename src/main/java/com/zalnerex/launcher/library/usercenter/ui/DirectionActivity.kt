/*
 * Shows an HTML string from the intent extra "content" in a WebView with zoom, single-column
 * layout and overview mode. init sets the layout and configures the views. It then loads the
 * string only if checkContent found it non-empty, and records a click event in that case; with no
 * content the activity finishes instead. Link clicks inside the page are swallowed, and after each
 * page finishes a script caps image widths. After an error, the refresh button reloads the same
 * stored string.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.util.bury.BuryDetail
import com.zalnerex.launcher.common.widget.CompatWebView
import com.zalnerex.launcher.component.webview.WebViewSettings
import com.zalnerex.launcher.router.anno.Router
import com.zalnerex.launcher.user.R
import kotlinx.android.synthetic.main.activity_direction.*

@Router(path = "/user/direction")
class DirectionActivity : AbsActivity() {
    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_direction)
        initDensityAdaptation()
        initView()
        // checkContent returns true when the content is missing and finish has already been
        // called, so loading and the click event are skipped.
        if (!checkContent()) {
            loadData(content)
            BuryDetail.onClick("10202")
        }
    }

    // Set by checkContent from the intent and reused by the refresh button.
    var content: String? = null
    private fun loadData(content: String?) {
        webContent.loadDataWithBaseURL(null, content ?: "",
                "text/html", "UTF-8", null)
    }

    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    private fun initView() {
        tvTitle.setText(R.string.title_user_need_know)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        webContent.setBackgroundColor(Color.parseColor("#F5F5F5"))
        WebViewSettings.initSettings(webContent)
        webContent.settings.setSupportZoom(true)
        webContent.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webContent.settings.loadWithOverviewMode = true

        webContent.webViewClient = object : WebViewClient() {

            // Returning true without loading anything keeps the page in place, so links in the
            // content never navigate.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after each finished load, including reloads from the refresh button, so
                // images are resized every time.
                imgReset()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a load error of the main page shows the panel. The page is not cleared here.
                // The refresh button hides this panel and loads the same content string again.
                if (request?.isForMainFrame != false) llNetworkError.visibility = View.VISIBLE
            }
        }
        webContent.webChromeClient = WebChromeClient()
        tvRefreshButton.setOnClickListener {
            llNetworkError.visibility = View.GONE
            loadData(content)
        }
    }

    private fun checkContent(): Boolean{
        content = intent.getStringExtra("content")
        LogUtils.d("展示内容： " + content)
        if (TextUtils.isEmpty(content)) {
            // Finishes before anything is loaded; init uses the return value to skip the load.
            finish()
            return true
        }
        return false
    }

    // Limits every image in the page to the view width
    private fun imgReset() {
        // Setting height to 'auto' keeps each image's proportions once its width is capped to the
        // view.
        webContent?.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];       "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto';  "
                + "}" + "})()");
    }
}

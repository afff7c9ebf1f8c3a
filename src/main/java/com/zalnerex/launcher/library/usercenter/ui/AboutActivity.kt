/*
 * Shows an about screen with a version line and a WebView that loads the fixed ABOUT_URL page. The
 * version line joins the app version, an optional service hotline and the default time zone name.
 * init sets up the WebView through webviewSetting before the first load, so the error handler is
 * already in place. On a load error the page is blanked and an error panel appears; the refresh
 * button hides the panel and loads ABOUT_URL again.
 */
package com.zalnerex.launcher.library.usercenter.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zalnerex.launcher.common.base.AbsActivity
import com.zalnerex.launcher.common.base.XhApplication
import com.zalnerex.launcher.common.cache.SessionData
import com.zalnerex.launcher.component.webview.WebViewSettings
import com.zalnerex.launcher.user.R
import kotlinx.android.synthetic.main.activity_about.*

import java.util.TimeZone

class AboutActivity : AbsActivity() {

    /**
     * 获取状态栏颜色
     */
    override fun getStatusBarColor(): Int {
        return R.color.white
    }

    @SuppressLint("SetTextI18n")
    override fun init(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_about)
        tvTitle.setText(R.string.title_about_us)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val hotLine = SessionData.getHotLine()
        // With no hotline this segment is empty, but the ' | ' separators around it are still
        // written.
        val hotLineShow = if (hotLine == null) "" else "服务热线：$hotLine"
        tvVersionInfo.text = "版本号：" + XhApplication.getInstance().version + " | " + hotLineShow + "  | " + TimeZone.getDefault().displayName
        tvRefreshButton.setOnClickListener {
            llNetworkError.visibility = View.GONE
            webView.loadUrl(ABOUT_URL)
        }
        webviewSetting(webView)
        webView.loadUrl(ABOUT_URL)
    }

    fun webviewSetting(webView: WebView) {
        WebViewSettings.initSettings(webView)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Keeps every link inside this WebView: the URL is loaded here, and returning true
            // stops the WebView handling it itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {//防止跳转浏览器
                webView.loadUrl(url)
                return true
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Blanks the page so broken content is not left showing behind the error panel.
                loadData("")
                llNetworkError.visibility = View.VISIBLE
            }
        }
        webView.setBackgroundColor(Color.parseColor("#F5F5F5"))
    }

    private fun loadData(content: String?) {
        webView.loadDataWithBaseURL(null, content ?: "",
                "text/html", "UTF-8", null)
    }

    companion object {
        const val ABOUT_URL = "https://files.example/CA106002/public/about.html"
    }
}

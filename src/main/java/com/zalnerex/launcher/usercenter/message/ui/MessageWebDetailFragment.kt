/*
 * Builds a WebView in code to show the current message's loadUrl. In onViewCreated, showWebView
 * checks the message and its URL, gives that URL to urlFilter as the base, adds the view to
 * flContent, wires the refresh button, installs the clients through webviewInit and starts the
 * load. A network or SSL error replaces the page with empty HTML and shows llNetworkError, and
 * refresh hides it and loads the first URL again. mWebView keeps the view so that onDestroy can
 * tear it down.
 */
package com.zalnerex.launcher.usercenter.message.ui

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zalnerex.launcher.common.base.AbsFragment
import com.zalnerex.launcher.common.data.entity.MessageEntity
import com.zalnerex.launcher.common.util.ext.get
import com.zalnerex.launcher.common.util.ext.obtainViewModel
import com.zalnerex.launcher.common.widget.CompatWebView
import com.zalnerex.launcher.component.MyLog
import com.zalnerex.launcher.component.webview.WebViewSettings
import com.zalnerex.launcher.component.webview.WebViewUrlFilter
import com.zalnerex.launcher.user.R
import com.zalnerex.launcher.usercenter.message.MessageDetailViewModel

class MessageWebDetailFragment : AbsFragment() {

    var isError = false
    /**
     * Assigned only after the load has started, so onDestroy skips teardown if setup threw before
     * this point.
     */
    var mWebView: WebView? = null
    /**
     * One filter per fragment. Its base is set from the message URL before the first navigation
     * can reach shouldOverrideUrlLoading.
     */
    val urlFilter = WebViewUrlFilter()
    lateinit var messageViewModel: MessageDetailViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        messageViewModel = obtainViewModel(this, MessageDetailViewModel::class.java)
        return inflater.inflate(R.layout.usercenter_fragment_web_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showWebView(messageViewModel.message.get())
    }

    private fun showWebView(message: MessageEntity?) {
        // Both early returns show a toast and leave flContent without a web view, and mWebView
        // stays null.
        if (null == message) {
            showToast("无消息内容!")
            return
        }
        val loadUrl = message.loadUrl
        if (TextUtils.isEmpty(loadUrl)) {
            showToast("没有可显示的消息内容!")
            return
        }
        // The base must be set before loadUrl, because shouldOverrideUrlLoading matches every
        // later navigation against it.
        urlFilter.initBaseUrl(loadUrl)
        try {
            val webView = CompatWebView(context)
            webView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            // Index 0 puts the web view beneath the children already in flContent, so they are
            // drawn on top of it.
            this@MessageWebDetailFragment.view!!.findViewById<FrameLayout>(R.id.flContent).addView(webView, 0)
            // Refresh always loads the first loadUrl again, not the page the user navigated to.
            this@MessageWebDetailFragment.view!!.findViewById<TextView>(R.id.tvRefreshButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@MessageWebDetailFragment.view!!.findViewById<FrameLayout>(R.id.llNetworkError).visibility = View.GONE
                    webView.loadUrl(loadUrl)
                }
            })
            // Both clients must be in place before the first loadUrl so that this navigation's
            // callbacks reach them.
            webviewInit(webView, loadUrl)
            webView.loadUrl(loadUrl)
            mWebView = webView
        } catch (e: Exception) {
            e.printStackTrace()
            MyLog.e("Log[Lc] ", "创建webview失败，" + e.message)
        }
    }

    private fun webviewInit(webView: WebView, contentUrl: String?) {
        WebViewSettings.initSettings(webView)
        webView.webViewClient = object : WebViewClient() {

            // Urls not accepted by the filter are replaced by an empty page
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (urlFilter.matchUrl(url)) {
                    // For accepted URLs the base WebViewClient result is returned, so the WebView
                    // goes on and loads the URL itself.
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    view?.loadUrl("file:///android_asset/html/empty.html")
                    true
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                MyLog.w("Http[Lc] ", "SSLError：$error")
                // Loading empty HTML replaces whatever the failed load left behind, and then the
                // error layout is shown.
                loadData("")
                this@MessageWebDetailFragment.view!!.findViewById<FrameLayout>(R.id.llNetworkError).visibility = View.VISIBLE
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                MyLog.w("Http[Lc] ",
                    "HttpError：errorCode = $errorCode , description = $description ,failingUrl = $failingUrl")
                // Same handling as the SSL case, so both kinds of failure end the same way: a
                // blank page with llNetworkError visible.
                loadData("")
                this@MessageWebDetailFragment.view!!.findViewById<FrameLayout>(R.id.llNetworkError).visibility = View.VISIBLE
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress 100 hides the bar. Any other value, for example 40, shows the bar and
                // sets it to 40, so a reload shows the bar again.
                if (newProgress == 100) {
                    this@MessageWebDetailFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                } else {
                    this@MessageWebDetailFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    this@MessageWebDetailFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    override fun onDestroy() {
        // Teardown order matters: the view is detached from its parent, the clients are dropped so
        // that no callback touches this fragment's views, loading stops, and destroy runs last.
        // Setting mWebView to null stops a second teardown.
        super.onDestroy()
        mWebView?.let {
            val parent = it.parent
            parent?.let { parentView ->
                ( parentView as ViewGroup ).removeView(it)
            }
            it.webViewClient = null
            it.webChromeClient = null
            it.stopLoading()
            it.clearHistory()
            val settings = it.settings
            settings.javaScriptEnabled = false
            it.removeAllViews()
            it.destroy()
            mWebView = null
        }
    }

    private fun loadData(content: String?) {
        // Passes a null base URL and a null history URL, and turns null content into an empty
        // string. It does nothing before mWebView is assigned.
        mWebView?.loadDataWithBaseURL(null, content ?: "", "text/html", "UTF-8",null )
    }
}

/*
 * Shows an advert page in a WebView, but only for URLs that match a fixed whitelist of host
 * patterns. The URL arrives as an intent extra set by buildIntent. initView fills the whitelist,
 * wires the exit button, the JS bridge, the navigation filter and the progress bar, and then loads
 * the URL. Every navigation, including the first load, passes through matchUrl. A URL that does
 * not match, or a main-frame load error, replaces the content with a bundled empty page.
 */
package com.zalnerex.launcher.library.advert.ui.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.R;
import com.zalnerex.launcher.common.base.BaseActivity;
import com.zalnerex.launcher.common.util.ActivityUtil;
import com.zalnerex.launcher.component.webview.WebViewSettings;
import com.zalnerex.launcher.component.webview.js.JsCallback;
import com.zalnerex.launcher.library.advert.AdvertEntity;
import com.zalnerex.launcher.library.advert.presenter.impl.AdvertPresenter;
import com.zalnerex.launcher.library.advert.ui.IAdvertView;
import com.zaze.utils.ZOnClickHelper;
import com.zaze.utils.ZStringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * desc: 广告页面
 */
@SuppressLint("SetJavaScriptEnabled")
@Deprecated
public class AdvertActivity extends BaseActivity<IAdvertView, AdvertPresenter> implements IAdvertView {
    /**
     * Each whitelist entry is this template with %s replaced by a host regex: scheme http or
     * https, then the host, an optional numeric port and an optional path.
     */
    private static final String URL_FORMAT = "http[s]?://%s(:[\\d]+)?(/.*)?";
    private static final String URL = "url";
    private TextView advertExitTv;
    private WebView advertWebView;
    private ProgressBar advertProgressBar;
    /**
     * Filled once in initView before any matchUrl call; while it is empty, matchUrl rejects every
     * URL.
     */
    private Set<String> whiteUrlSet = new HashSet<>();

    public static void start(@NotNull Activity activity, @NotNull AdvertEntity entity) {
        activity.startActivity(buildIntent(activity, entity));
    }

    /**
     * With a null entity no extra is set, so the started activity reads a null URL and finishes at
     * once.
     */
    public static Intent buildIntent(Context context, AdvertEntity entity) {
        Intent intent = new Intent(context, AdvertActivity.class);
        if (entity != null) {
            intent.putExtra(URL, entity.getUrl());
        }
        return intent;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void initView() {
        // Must run first, because both the initial load and every navigation check read the set.
        fullWhiteUrls();
        advertWebView = (WebView) findView(R.id.advert_web_view);
        advertExitTv = (TextView) findView(R.id.advert_exit_tv);
        advertProgressBar = (ProgressBar) findView(R.id.advert_progress_bar);
        ZOnClickHelper.setOnClickListener(advertExitTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvertActivity.this.finish();
            }
        });

        WebViewSettings.initSettings(advertWebView);
        // Lets page script close this screen through the JS bridge's finish callback.
        WebViewSettings.initJs(advertWebView, new JsCallback() {
            @Override
            public void finish() {
                ActivityUtil.finish(AdvertActivity.this);
            }
        });

        advertWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                XHLog.d("Debug[Lc] ", "跳转页面 : " + url);
                if (matchUrl(url)) {
                    XHLog.d("Debug[Lc] ", "url匹配");
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    XHLog.d("Debug[Lc] ", "url不匹配");
                    advertWebView.loadUrl("file:///android_asset/html/empty.html");
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error of the main page replaces the content with the bundled empty page.
                if (request.isForMainFrame()) {
                    advertWebView.loadUrl("file:///android_asset/html/empty.html");
                }
            }
        });
        advertWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                advertProgressBar.setProgress(newProgress);
                // At 100 the bar fades out over 500 ms and is then hidden; any lower value makes
                // it visible again, so a later navigation shows it anew.
                if (newProgress == 100) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(500);     //设置动画持续时间
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //动画结束时设置进度条不可见
                            advertProgressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    advertProgressBar.startAnimation(alphaAnimation);
                } else {
                    advertProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        String url = getIntent().getStringExtra(URL);
        // A null or empty extra closes the screen without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else if (matchUrl(url)) {
            advertWebView.loadUrl(url);
        } else {
            XHLog.d("Debug[Lc] ", "url不匹配");
            advertWebView.loadUrl("file:///android_asset/html/empty.html");
        }
    }

    private void fullWhiteUrls() {
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "192\\.168\\.5\\.5"));
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "192\\.168\\.5\\.51"));
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.alpha\\.example"));
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.beta\\.example"));
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.staging\\.gamma\\.example"));
        whiteUrlSet.add(ZStringUtil.format(URL_FORMAT, "\\w*\\.gamma\\.example"));
    }

    private boolean matchUrl(String url) {
        if (whiteUrlSet.isEmpty()) {
            return false;
        }
        boolean result = false;
        Iterator<String> iterator = whiteUrlSet.iterator();
        while (iterator.hasNext() && !result) {
            String regex = iterator.next();
            result = Pattern.compile(regex).matcher(url).matches();
        }
        return result;
    }

    @Override
    public AdvertPresenter initPresenter() {
        return new AdvertPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_advert;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }
}

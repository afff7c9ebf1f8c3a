/*
 * The @JavascriptInterface annotation makes finish callable from page script, and the call is
 * passed unchanged to the JsCallback given at construction.
 */
package com.zalnerex.launcher.component.webview.js;

import android.webkit.JavascriptInterface;

/**
 * js融合类
 */
public class LauncherJs implements JsCallback {
    public static final String NAME = "LauncherJs";
    private JsCallback callback;

    public LauncherJs(JsCallback jsCallback) {
        callback = jsCallback;
    }

    @Override
    @JavascriptInterface
    public void finish() {
        callback.finish();
    }
}

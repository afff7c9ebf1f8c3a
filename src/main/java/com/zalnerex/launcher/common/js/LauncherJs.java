/*
 * Exposes finish to WebView JavaScript under NAME and forwards each call to the wrapped
 * JsCallback.
 */
package com.zalnerex.launcher.common.js;

import android.webkit.JavascriptInterface;

public class LauncherJs implements JsCallback{
	public static final String NAME = "LauncherJs";
	private JsCallback callback;

	public LauncherJs(JsCallback callback) {
		this.callback = callback;
	}

	@Override
	@JavascriptInterface
	public void finish() {
		callback.finish();
	}
}

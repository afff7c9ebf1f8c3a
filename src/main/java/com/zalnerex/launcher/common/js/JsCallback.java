/*
 * Single-method contract for closing the current page, implemented by LauncherJs.
 */
package com.zalnerex.launcher.common.js;

public interface JsCallback {
	/** 关闭页面 */
	void finish();
}

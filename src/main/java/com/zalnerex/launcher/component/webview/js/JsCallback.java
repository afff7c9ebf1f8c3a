package com.zalnerex.launcher.component.webview.js;

/**
 * js回调接口
 */
public interface JsCallback {

    /**
     * 结束当前窗口
     */
    void finish();
}

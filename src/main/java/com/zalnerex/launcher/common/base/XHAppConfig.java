/*
 * Supplies the core library's app settings. These are a non-debug build type, version-2
 * micro-services that use the application's shared server map, OkHttp as the request strategy,
 * width-based density adaptation with a custom density of 1.73 and system font scaling blocked,
 * extended DNS, and a fixed app id. Only the whole-link environment depends on runtime state,
 * through a permission check.
 */
package com.zalnerex.launcher.common.base;

import android.support.annotation.NonNull;

import com.xh.xhcore.common.config.AliyunOssConfig;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.config.IXHAppConfig;
import com.xh.xhcore.common.config.WholeLinkEnvironment;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.zalnerex.launcher.common.config.Permission;

import java.util.Map;

public class XHAppConfig extends BaseXHAppConfig {
    @Override
    public boolean isAppBuildTypeDebug() {
        return false;
    }

    @Override
    public Map<String, String> getMicroServerDefaultMap() {
        // Returns the live static map rather than a copy, so it holds the application's entries
        // only after its onCreate has run.
        return XhApplication.SERVER_TYPE_MAP;
    }

    @Override
    public IXHAppConfig.MicroServerVersion getMicroServerVersion() {
        return IXHAppConfig.MicroServerVersion.VERSION2;
    }

    @Override
    public HttpConst.RequestStrategy getRequestStrategy() {
        return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
    }

    @Override
    public AliyunOssConfig getAliyunOssConfig() {
        // A new AliyunOssConfig is built from two fixed strings on every call.
        return new AliyunOssConfig("JPzDSOCCN47N2-VVgSdP10hb2lj3M5VozdqciZG19bnnab6QGFUTmbEdDTIB0BnDiQjw-vVayOMF4ckz6vjB_w==",
                "0RDGsN-5AaQU3psAzK2_AdKyXsg7M4k93FNPgWSbJui41o15ntPnWXNm7URijCN93g0lQ9SdsDtI86cPGPa6K3s3-Rzhl4cxMqIGcq3-O2a261sRt6xka8onjucYL4iIxcksmDzXgtqfmONzNaU0O6qt6uS0XTQn0Tbkk6YmV2A=");
    }

    @NonNull
    @Override
    public WholeLinkEnvironment getWholeLinkEnvironment() {
        // Permission flag FAST_DEBUG selects the DEBUG whole-link environment; without it, RELEASE is
        // used.
        if (Permission.checkPermission(Permission.FAST_DEBUG)) {
            return WholeLinkEnvironment.DEBUG;
        }
        return WholeLinkEnvironment.RELEASE;
    }

    @NonNull
    @Override
    public DensityConfigBuilder getDensityConfigBuilder() {
        // A new builder is created on every call, so callers never share one instance.
        return new DensityConfigBuilder()
                .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                .setIsForbidFontSizeChangeBySystem(true)
                .setCustomDensity(1.73f);
    }

    @Override
    public boolean enableExtendDNS() {
        return true;
    }

    @NonNull
    @Override
    public String getAppId() {
        return "CA106002";
    }
}

package com.zalnerex.provider.core.db;

import android.support.annotation.NonNull;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.provider.core.dto.CPVDCache;

/**
 * 【资源更新】Per resource code (the 20-character data codes of the resource update service) whether
 * the resource still needs to be fetched, shared with the platform apps as the CPVD cache entry
 * "resource_&lt;code&gt;": "1" = needs update, "0" = up to date (default).
 */
public class CPVDResourceData {

    private static final String KEY_PREFIX = "resource_";

    /** The resource changed on the server: the apps that use it must reload it. */
    public static boolean setApiNeedUpdate(@NonNull String apiCode) {
        return CPVDCacheData.saveCache(XhBaseApplication.mContext, new CPVDCache(KEY_PREFIX + apiCode, "1"));
    }

    /** The resource was fetched: back to the default state. */
    public static boolean setApiDefault(@NonNull String apiCode) {
        return CPVDCacheData.saveCache(XhBaseApplication.mContext, new CPVDCache(KEY_PREFIX + apiCode, "0"));
    }

    public static boolean isApiNeedUpdate(@NonNull String apiCode) {
        return "1".equals(CPVDCacheData.getCacheValue(XhBaseApplication.mContext, KEY_PREFIX + apiCode));
    }
}

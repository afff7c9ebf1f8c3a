package com.zalnerex.provider.core.db;

import android.support.annotation.NonNull;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.provider.core.dto.CPVDCache;

/**
 * 【远程配置】The school's remote configuration items (JSON object of items), shared with the
 * platform apps as the CPVD cache entry "remote_config".
 */
public class CPVDRemoteConfig {

    public static final String KEY = "remote_config";

    public static boolean saveConfig(@NonNull String configJson) {
        return CPVDCacheData.saveCache(XhBaseApplication.mContext, new CPVDCache(KEY, configJson));
    }
}

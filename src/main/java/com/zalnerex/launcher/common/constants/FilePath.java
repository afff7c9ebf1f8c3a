/*
 * Builds the launcher's folder paths as strings, each nested under BASE_PATH, from the external
 * storage directory read once when the class is first loaded; nothing here creates the folders.
 */
package com.zalnerex.launcher.common.constants;

import android.os.Environment;

/**
 * The launcher's folders on external storage, all under {@link #BASE_PATH} (/sdcard/zalnerex).
 */
public final class FilePath {

    /**
     * Holds only constants, so it is never instantiated.
     */
    private FilePath() {
    }

    /**
     * 根目录
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalnerex";
    /**
     * 配置文件
     */
    public static final String CONFIG_DIR = BASE_PATH + "/config";
    /**
     * 需要长期保留的数据
     */
    public static final String KEEP_DIR = BASE_PATH + "/keep";
    /**
     * 应用统计数据
     */
    public static final String APP_STATS_DIR = KEEP_DIR + "/stats";
    /**
     * 日志
     */
    public static final String LOG_DIR = BASE_PATH + "/log";
    /**
     * Sub-folders such as this one extend their parent constant, so changing BASE_PATH or LOG_DIR
     * moves them too.
     */
    public static final String LOG_DIR_CACHE = LOG_DIR + "/cache";
    /**
     * 下载
     */
    public static final String DOWNLOAD_DIR = BASE_PATH + "/download";
    public static final String DOWNLOAD_APP_DIR = DOWNLOAD_DIR + "/apk";
    public static final String DOWNLOAD_CACHE_DIR = DOWNLOAD_DIR + "/cache";
    /**
     * 备份
     */
    public static final String BAK_DIR = BASE_PATH + "/bak";
    public static final String BAK_APP_DIR = BAK_DIR + "/apk";
    /**
     * A file path, not a folder, unlike the other constants.
     */
    public static final String BAK_LAUNCHER_PATH = BAK_DIR + "/launcher.apk";
    /**
     * 第三方应用数据
     */
    public static final String THIRD_PARTY_DIR = BASE_PATH + "/thirdParty";
    /**
     * 压缩包
     */
    public static final String ZIP_DIR = BASE_PATH + "/zip";
}

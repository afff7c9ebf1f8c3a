package com.zalnerex.launcher.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalnerex.launcher.library";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 32739;
    public static final String VERSION_NAME = "v3.27.3.20190826";
    /** 服务器环境 */
    public static final String ENV = "Production";
}

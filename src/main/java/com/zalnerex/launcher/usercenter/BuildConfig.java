package com.zalnerex.launcher.usercenter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnerex.launcher.usercenter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 32739;
  public static final String VERSION_NAME = "v3.27.3.20190826";
  public static final String ENV = "Production";
}

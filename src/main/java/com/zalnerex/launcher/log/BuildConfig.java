package com.zalnerex.launcher.log;

/**
 * Common class used to know at runtime what build type are we.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalnerex.launcher.log";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 33139;
  public static final String VERSION_NAME = "v3.31.3.20200306";
  public static final String ENV = "Production";
}

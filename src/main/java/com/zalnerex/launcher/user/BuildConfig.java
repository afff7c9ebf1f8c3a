package com.zalnerex.launcher.user;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalnerex.launcher.user";
  public static final String BUILD_TYPE = "release";
  public static final String ENV = "Production";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 33139;
  public static final String VERSION_NAME = "v3.31.3.20200306";
}

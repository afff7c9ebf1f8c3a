package com.zalnerex.launcher.application;

/**
 * Data-binding variable ids of the application module's layouts (activity_app_lock_list binds "viewmodel").
 */
public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;
}

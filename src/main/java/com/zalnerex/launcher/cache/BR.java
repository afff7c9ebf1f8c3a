/*
 * Assigns fixed integer ids to data-binding variable names, with 0 reserved for _all.
 */
package com.zalnerex.launcher.cache;

public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;

  public static final int viewModel = 2;

  public static final int isStudent = 3;

  public static final int homeViewModel = 4;
}

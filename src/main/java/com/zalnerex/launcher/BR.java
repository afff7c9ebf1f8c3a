package com.zalnerex.launcher;

/**
 * Ids of the bindable variables of this module's layouts, in the order of the mapper's
 * InnerBrLookup; 0 (_all) means the whole value changed.
 */
public class BR {
  public static final int _all = 0;

  public static final int homeViewModel = 1;

  public static final int viewModel = 2;
}

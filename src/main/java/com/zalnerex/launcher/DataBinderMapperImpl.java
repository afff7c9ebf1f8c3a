/*
 * Resolves a tagged root view to its generated binding: the platform layout id is first turned
 * into a small local id, then the view's tag picks the binding class. getLayoutId goes the other
 * way, from tag to layout id, and convertBrIdToString turns a variable id from BR into its name.
 * All tables are filled once in static initializers and only read afterwards.
 */
package com.zalnerex.launcher;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zalnerex.launcher.databinding.HomeActBindingImpl;
import com.zalnerex.launcher.databinding.HomeTopFragBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app module's layouts to their generated binding classes; layouts from other modules are
 * left to their own mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder reads as "not this module's layout".
   */
  private static final int LAYOUT_HOMEACT = 1;

  private static final int LAYOUT_HOMETOPFRAG = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_act, LAYOUT_HOMEACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_top_frag, LAYOUT_HOMETOPFRAG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0 means the layout isn't in the table, so the method falls through and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Binding roots carry a tag naming the layout and its variant; a view inflated without data
      // binding has none.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HOMEACT: {
          // Only variant 0 of each layout exists, so any other tag, such as one from a different
          // layout, throws.
          if ("layout/home_act_0".equals(tag)) {
            return new HomeActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_act is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMETOPFRAG: {
          if ("layout/home_top_frag_0".equals(tag)) {
            return new HomeTopFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_top_frag is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Null and unknown tags both give 0; for example, "layout/home_act_0" gives R.layout.home_act
    // and any other string gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 2 give null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>(0);
  }

  private static class InnerBrLookup {
    /**
     * Must stay in step with BR: key 1 is homeViewModel and key 2 is viewModel there too.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "homeViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/home_act_0", R.layout.home_act);
      sKeys.put("layout/home_top_frag_0", R.layout.home_top_frag);
    }
  }
}

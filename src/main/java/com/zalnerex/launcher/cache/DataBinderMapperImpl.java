/*
 * Maps layouts, tags and variable ids to data-binding classes for this module. Both lookup tables
 * here are empty, so every layout id resolves to local id 0, getDataBinder always returns null and
 * getLayoutId always returns 0. collectDependencies supplies the mappers of the other modules.
 */
package com.zalnerex.launcher.cache;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a public layout id to a local id; get returns 0 for a missing key, and 0 means the layout
   * is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
                  // The tag check runs only for a positive local id; for any other id, null tells
                  // the caller this mapper has no binding.
                  if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
                  if (view.getTag() == null) {
                      throw new RuntimeException("view must have a tag");
                  }
              }
                  return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
          // A null or empty array returns null before views[0] is read, which avoids an index
          // error.
          if (views == null || views.length == 0) {
          return null;
      }
                  int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
          if(localizedLayoutId > 0) {
          // Only the first root view's tag is checked; the other roots are not inspected.
          final Object tag = views[0].getTag();
          if (tag == null) {
              throw new RuntimeException("view must have a tag");
          }
                      }
                  return null;
  }

  @Override
  public int getLayoutId(String tag) {
          if (tag == null) {
          return 0;
      }
              // An unknown tag gives 0 instead of null; the Integer is unboxed only when it is
              // present.
              Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
          return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
          // Only id 0 has an entry, so every other id returns null.
          String tmpVal = InnerBrLookup.sKeys.get(localId);
          return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
          // Capacity 8 fits the eight mappers added below, and the list keeps the order in which
          // they are added.
          ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
          result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
          result.add(new com.zalnerex.launcher.common.DataBinderMapperImpl());
          result.add(new com.zalnerex.launcher.router.DataBinderMapperImpl());
          result.add(new com.zalnerex.system.common.DataBinderMapperImpl());
          result.add(new com.zalnerex.system.huawei.DataBinderMapperImpl());
          result.add(new com.zalnerex.system.lenovo.DataBinderMapperImpl());
          result.add(new com.zalnerex.system.samsung.knox.DataBinderMapperImpl());
          result.add(new com.zalnerex.system.samsung.knox.v3.DataBinderMapperImpl());
          return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
            sKeys.put(0, "_all");
                }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}

/*
 * Resolves this module's six data-binding layouts. getDataBinder maps a layout resource id to a
 * small local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds
 * the matching binding class. getLayoutId goes the other way, from tag string to resource id, and
 * convertBrIdToString turns binding variable ids into names. collectDependencies lists the mappers
 * of other modules so that ids unknown here can be resolved there; unknown ids get null or 0 here
 * rather than an error.
 */
package com.zalnerex.launcher.control;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zalnerex.launcher.control.databinding.ControlActBindingImpl;
import com.zalnerex.launcher.control.databinding.ControlAppPeriodActBindingImpl;
import com.zalnerex.launcher.control.databinding.ControlAppPeriodSettingActBindingImpl;
import com.zalnerex.launcher.control.databinding.ControlCurfewFragBindingImpl;
import com.zalnerex.launcher.control.databinding.ControlPeriodFragBindingImpl;
import com.zalnerex.launcher.control.databinding.ControlStuControlDetailFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean the layout is not one of this module's.
   */
  private static final int LAYOUT_CONTROLACT = 1;

  private static final int LAYOUT_CONTROLAPPPERIODACT = 2;

  private static final int LAYOUT_CONTROLAPPPERIODSETTINGACT = 3;

  private static final int LAYOUT_CONTROLCURFEWFRAG = 4;

  private static final int LAYOUT_CONTROLPERIODFRAG = 5;

  private static final int LAYOUT_CONTROLSTUCONTROLDETAILFRAGMENT = 6;

  /**
   * Capacity 6 matches the six layouts added in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_act, LAYOUT_CONTROLACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_app_period_act, LAYOUT_CONTROLAPPPERIODACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_app_period_setting_act, LAYOUT_CONTROLAPPPERIODSETTINGACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_curfew_frag, LAYOUT_CONTROLCURFEWFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_period_frag, LAYOUT_CONTROLPERIODFRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.control_stu_control_detail_fragment, LAYOUT_CONTROLSTUCONTROLDETAILFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id from another module maps to 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is an error, not a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CONTROLACT: {
          // Each layout accepts exactly one tag string; any other tag throws instead of returning
          // null.
          if ("layout/control_act_0".equals(tag)) {
            return new ControlActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_act is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLAPPPERIODACT: {
          if ("layout/control_app_period_act_0".equals(tag)) {
            return new ControlAppPeriodActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_app_period_act is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLAPPPERIODSETTINGACT: {
          if ("layout/control_app_period_setting_act_0".equals(tag)) {
            return new ControlAppPeriodSettingActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_app_period_setting_act is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLCURFEWFRAG: {
          if ("layout/control_curfew_frag_0".equals(tag)) {
            return new ControlCurfewFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_curfew_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLPERIODFRAG: {
          if ("layout/control_period_frag_0".equals(tag)) {
            return new ControlPeriodFragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_period_frag is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLSTUCONTROLDETAILFRAGMENT: {
          if ("layout/control_stu_control_detail_fragment_0".equals(tag)) {
            return new ControlStuControlDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for control_stu_control_detail_fragment is invalid. Received: " + tag);
        }
      }
    }
    // null tells the caller that this mapper does not handle the id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // With no views there is no tag to check, so nothing is bound.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For these layouts the array form never returns a binding: it throws when the first view has
    // no tag and otherwise returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0; for example "layout/control_act_0" gives
    // R.layout.control_act.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, 1 and 2. Ids 1 and 2 are separate
    // variables even though their names differ only in case.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 11 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalnerex.launcher.cache.DataBinderMapperImpl());
    result.add(new com.zalnerex.launcher.common.DataBinderMapperImpl());
    result.add(new com.zalnerex.launcher.component.DataBinderMapperImpl());
    result.add(new com.zalnerex.launcher.log.DataBinderMapperImpl());
    result.add(new com.zalnerex.launcher.router.DataBinderMapperImpl());
    result.add(new com.zalnerex.system.common.DataBinderMapperImpl());
    result.add(new com.zalnerex.system.huawei.DataBinderMapperImpl());
    result.add(new com.zalnerex.system.lenovo.DataBinderMapperImpl());
    result.add(new com.zalnerex.system.samsung.knox.DataBinderMapperImpl());
    result.add(new com.zalnerex.system.samsung.knox.v3.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is built the first time convertBrIdToString reads it, because a nested
   * class is initialised only on first access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Holder class: its tag-to-resource table is built only when getLayoutId first reads it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/control_act_0", com.zalnerex.launcher.control.R.layout.control_act);
      sKeys.put("layout/control_app_period_act_0", com.zalnerex.launcher.control.R.layout.control_app_period_act);
      sKeys.put("layout/control_app_period_setting_act_0", com.zalnerex.launcher.control.R.layout.control_app_period_setting_act);
      sKeys.put("layout/control_curfew_frag_0", com.zalnerex.launcher.control.R.layout.control_curfew_frag);
      sKeys.put("layout/control_period_frag_0", com.zalnerex.launcher.control.R.layout.control_period_frag);
      sKeys.put("layout/control_stu_control_detail_fragment_0", com.zalnerex.launcher.control.R.layout.control_stu_control_detail_fragment);
    }
  }
}

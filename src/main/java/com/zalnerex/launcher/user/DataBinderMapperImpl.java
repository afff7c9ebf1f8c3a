/*
 * Resolves data-binding classes for this module's seven layouts. A layout resource id is first
 * mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local constant from 1 to 7, the switch picks the
 * binding class, and the root view's tag must match the "layout/<name>_0" string for that layout.
 * getLayoutId runs the opposite way, from that tag string back to the resource id through
 * InnerLayoutIdLookup, and convertBrIdToString turns binding variable ids into names.
 * collectDependencies lists the mappers of the other modules alongside this one.
 */
package com.zalnerex.launcher.user;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zalnerex.launcher.user.databinding.ActivitySignatureBindingImpl;
import com.zalnerex.launcher.user.databinding.ActivityUserCenterBindingImpl;
import com.zalnerex.launcher.user.databinding.FragmentSignatureBindingImpl;
import com.zalnerex.launcher.user.databinding.FragmentSignatureContactsBindingImpl;
import com.zalnerex.launcher.user.databinding.FragmentSignatureDevicesInfoBindingImpl;
import com.zalnerex.launcher.user.databinding.FragmentSignatureFittingsBindingImpl;
import com.zalnerex.launcher.user.databinding.UserLoginActBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not this module's layout".
   */
  private static final int LAYOUT_ACTIVITYSIGNATURE = 1;

  private static final int LAYOUT_ACTIVITYUSERCENTER = 2;

  private static final int LAYOUT_FRAGMENTSIGNATURE = 3;

  private static final int LAYOUT_FRAGMENTSIGNATURECONTACTS = 4;

  private static final int LAYOUT_FRAGMENTSIGNATUREDEVICESINFO = 5;

  private static final int LAYOUT_FRAGMENTSIGNATUREFITTINGS = 6;

  private static final int LAYOUT_USERLOGINACT = 7;

  /**
   * Filled once in the static block below, with one entry for each of the seven layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signature, LAYOUT_ACTIVITYSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_center, LAYOUT_ACTIVITYUSERCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signature, LAYOUT_FRAGMENTSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signature_contacts, LAYOUT_FRAGMENTSIGNATURECONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signature_devices_info, LAYOUT_FRAGMENTSIGNATUREDEVICESINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signature_fittings, LAYOUT_FRAGMENTSIGNATUREFITTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_login_act, LAYOUT_USERLOGINACT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_signature gives 3, LAYOUT_FRAGMENTSIGNATURE; a layout id from
    // another module gives 0 and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSIGNATURE: {
          // The tag is compared with equals against the fixed string, so the tag of a different
          // layout or a different suffix ends in the IllegalArgumentException below.
          if ("layout/activity_signature_0".equals(tag)) {
            return new ActivitySignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERCENTER: {
          if ("layout/activity_user_center_0".equals(tag)) {
            return new ActivityUserCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_center is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNATURE: {
          if ("layout/fragment_signature_0".equals(tag)) {
            return new FragmentSignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNATURECONTACTS: {
          if ("layout/fragment_signature_contacts_0".equals(tag)) {
            return new FragmentSignatureContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signature_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNATUREDEVICESINFO: {
          if ("layout/fragment_signature_devices_info_0".equals(tag)) {
            return new FragmentSignatureDevicesInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signature_devices_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNATUREFITTINGS: {
          if ("layout/fragment_signature_fittings_0".equals(tag)) {
            return new FragmentSignatureFittingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_signature_fittings is invalid. Received: " + tag);
        }
        case  LAYOUT_USERLOGINACT: {
          if ("layout/user_login_act_0".equals(tag)) {
            return new UserLoginActBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_login_act is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; with no cases in the switch, a known layout with a
      // tagged first view still ends at return null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unknown tag, the same "not found" value the layout lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id not in InnerBrLookup, such as 4 or higher.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 11 matches the eleven mappers added below, including the shared base adapters.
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
   * Nested holder class: its table is built only when convertBrIdToString first touches it, per
   * Java class initialisation.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 maps to "_all" and ids 1 to 3 name the other variables; "viewmodel" and "viewModel"
      // are distinct keys that differ only in case.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "isStudent");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings getDataBinder checks, so both tables must list the same seven
     * layouts under the same names.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_signature_0", R.layout.activity_signature);
      sKeys.put("layout/activity_user_center_0", R.layout.activity_user_center);
      sKeys.put("layout/fragment_signature_0", R.layout.fragment_signature);
      sKeys.put("layout/fragment_signature_contacts_0", R.layout.fragment_signature_contacts);
      sKeys.put("layout/fragment_signature_devices_info_0", R.layout.fragment_signature_devices_info);
      sKeys.put("layout/fragment_signature_fittings_0", R.layout.fragment_signature_fittings);
      sKeys.put("layout/user_login_act_0", R.layout.user_login_act);
    }
  }
}

package com.zalnerex.launcher.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnerex.launcher.user.R;

/**
 * Binding for activity_user_center. The user center screen is not in the build yet, so the layout declares no variables and binds nothing.
 */
public abstract class ActivityUserCenterBinding extends ViewDataBinding {

  protected ActivityUserCenterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  @NonNull
  public static ActivityUserCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivityUserCenterBinding>inflate(inflater, R.layout.activity_user_center, root, attachToRoot, bindingComponent);
  }

  public static ActivityUserCenterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityUserCenterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityUserCenterBinding)bind(bindingComponent, view, R.layout.activity_user_center);
  }
}

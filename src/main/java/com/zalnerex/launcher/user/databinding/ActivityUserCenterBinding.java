/*
 * Declares the typed handle on activity_user_center: two text views for the user's name and
 * details, and a UserCenterViewModel variable. The inflate and bind methods resolve through
 * DataBindingUtil to the concrete subclass. That subclass supplies the views and decides what the
 * view model setter does.
 */
package com.zalnerex.launcher.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerex.launcher.library.usercenter.viewmodel.UserCenterViewModel;
import com.zalnerex.launcher.user.R;

/**
 * Binding for activity_user_center: variable viewmodel; tvUserName and tvUserInfo show the logged-in user
 * ({@code @{SessionData.getUsername()}}, {@code @{SessionData.getSchoolName() + " " + SessionData.getUserTypeName()}}).
 */
public abstract class ActivityUserCenterBinding extends ViewDataBinding {

  @NonNull
  public final TextView tvUserInfo;

  @NonNull
  public final TextView tvUserName;

  // variables
  @Bindable
  protected UserCenterViewModel mViewmodel;

  /**
   * Parameters come info first, then name; swapping the arguments in the subclass would put each
   * text into the other view, since both are TextViews and it would still compile.
   */
  protected ActivityUserCenterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      TextView tvUserInfo, TextView tvUserName) {
    super(bindingComponent, root, localFieldCount);
    this.tvUserInfo = tvUserInfo;
    this.tvUserName = tvUserName;
  }

  @Nullable
  public UserCenterViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setViewmodel(@Nullable UserCenterViewModel viewmodel);

  @NonNull
  public static ActivityUserCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Inflates R.layout.activity_user_center and returns its binding; with attachToRoot false the
    // parent only lends layout parameters.
    return DataBindingUtil.<ActivityUserCenterBinding>inflate(inflater, R.layout.activity_user_center, root, attachToRoot, bindingComponent);
  }

  public static ActivityUserCenterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityUserCenterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from activity_user_center; the cast holds because
    // DataBindingUtil returns the binding registered for that layout.
    return (ActivityUserCenterBinding)bind(bindingComponent, view, R.layout.activity_user_center);
  }
}

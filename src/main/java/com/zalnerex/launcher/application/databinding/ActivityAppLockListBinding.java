/*
 * Abstract base of the activity_app_lock_list binding: it holds the layout's views as final fields
 * and the bound AppLockListViewModel, while the subclass turns the view model into view state.
 * Callers get an instance from the static inflate or bind methods, which go through
 * DataBindingUtil with the layout id, and then pass the view model with setViewmodel.
 */
package com.zalnerex.launcher.application.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerex.launcher.application.R;
import com.zalnerex.launcher.applock.locklist.AppLockListViewModel;

/**
 * Binding for activity_app_lock_list: the lock list, and the empty and error pages shown by the view model.
 */
public abstract class ActivityAppLockListBinding extends ViewDataBinding {
  // views
  @NonNull
  public final Toolbar appLockListToolbar;

  @NonNull
  public final RecyclerView rvAppLockList;

  @NonNull
  public final TextView tvAppLockEmpty;

  @NonNull
  public final TextView tvAppLockRetry;

  // variables
  @Bindable
  protected AppLockListViewModel mViewmodel;

  /**
   * localFieldCount is the number of observable slots the subclass registers, which is 2 in
   * ActivityAppLockListBindingImpl.
   */
  protected ActivityAppLockListBinding(android.databinding.DataBindingComponent bindingComponent,
      View root, int localFieldCount, Toolbar appLockListToolbar, RecyclerView rvAppLockList,
      TextView tvAppLockEmpty, TextView tvAppLockRetry) {
      super(bindingComponent, root, localFieldCount);
      this.appLockListToolbar = appLockListToolbar;

      this.rvAppLockList = rvAppLockList;

      this.tvAppLockEmpty = tvAppLockEmpty;

      this.tvAppLockRetry = tvAppLockRetry;

  }

  /**
   * Null until setViewmodel, or setVariable with BR.viewmodel, has been called.
   */
  @Nullable
  public AppLockListViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setViewmodel(@Nullable AppLockListViewModel viewmodel);

  @NonNull
  public static ActivityAppLockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppLockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true, the inflated layout is added to root; root may be null, in which
    // case the layout is inflated without a parent.
    return android.databinding.DataBindingUtil.<ActivityAppLockListBinding>inflate(inflater, R.layout.activity_app_lock_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAppLockListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppLockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent and without attaching, so the caller must add getRoot() to a view
    // hierarchy.
    return android.databinding.DataBindingUtil.<ActivityAppLockListBinding>inflate(inflater, R.layout.activity_app_lock_list, null, false, bindingComponent);
  }

  public static ActivityAppLockListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityAppLockListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an activity_app_lock_list layout with its binding tags still
    // set.
    return (ActivityAppLockListBinding)bind(bindingComponent, view, R.layout.activity_app_lock_list);
  }
}

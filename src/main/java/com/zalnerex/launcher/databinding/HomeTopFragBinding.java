/*
 * Gives typed access to the home_top_frag layout and the HomeViewModel variable. The layout has
 * seven views: the school, user and role texts, the debug button, the network icon, a red-point
 * image and a RecyclerView. inflate inflates R.layout.home_top_frag, optionally into a parent, and
 * bind wraps a view already inflated from it. The overloads without a component use
 * DataBindingUtil's default one. The concrete subclass supplies the views and implements
 * setViewModel.
 */
package com.zalnerex.launcher.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.launcher.R;
import com.zalnerex.launcher.home.HomeViewModel;

/**
 * Binding for home_top_frag. Every view is resolved once at construction and exposed as a final field.
 */
public abstract class HomeTopFragBinding extends ViewDataBinding {
  @NonNull
  public final TextView homeDebugBtn;

  @NonNull
  public final RecyclerView homeDownloadSpeedRv;

  @NonNull
  public final ImageView homeNetStatus;

  @NonNull
  public final TextView homeSchoolName;

  @NonNull
  public final TextView homeUserName;

  @NonNull
  public final TextView homeUserRoles;

  @NonNull
  public final ImageView ivRedPoint;

  /**
   * Null until setViewModel runs, and getViewModel returns it as stored.
   */
  @Bindable
  protected HomeViewModel mViewModel;

  /**
   * Each view argument is stored in the field of the same name. localFieldCount goes to
   * ViewDataBinding as the number of observed slots.
   */
  protected HomeTopFragBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      TextView homeDebugBtn, RecyclerView homeDownloadSpeedRv, ImageView homeNetStatus,
      TextView homeSchoolName, TextView homeUserName, TextView homeUserRoles, ImageView ivRedPoint) {
    super(bindingComponent, root, localFieldCount);
    this.homeDebugBtn = homeDebugBtn;
    this.homeDownloadSpeedRv = homeDownloadSpeedRv;
    this.homeNetStatus = homeNetStatus;
    this.homeSchoolName = homeSchoolName;
    this.homeUserName = homeUserName;
    this.homeUserRoles = homeUserRoles;
    this.ivRedPoint = ivRedPoint;
  }

  @Nullable
  public HomeViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable HomeViewModel viewModel);

  @NonNull
  public static HomeTopFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeTopFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false the inflated layout is returned unattached, so the caller adds
    // getRoot() to its parent.
    return DataBindingUtil.<HomeTopFragBinding>inflate(inflater, R.layout.home_top_frag, root, attachToRoot, bindingComponent);
  }

  public static HomeTopFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeTopFragBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The view must have been inflated from home_top_frag for the cast to hold.
    return (HomeTopFragBinding) bind(bindingComponent, view, R.layout.home_top_frag);
  }
}

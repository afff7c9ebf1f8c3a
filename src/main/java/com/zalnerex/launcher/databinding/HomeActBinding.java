/*
 * Gives typed access to the home_act layout: its four views and the HomeViewModel variable.
 * Callers create it with inflate, which inflates R.layout.home_act, or with bind, which wraps a
 * view already inflated from that layout. The overloads without a component use DataBindingUtil's
 * default one. The concrete subclass fills the view fields through the constructor and implements
 * setHomeViewModel.
 */
package com.zalnerex.launcher.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnerex.launcher.R;
import com.zalnerex.launcher.home.HomeViewModel;

/**
 * Binding for home_act. Every view is resolved once at construction and exposed as a final field.
 */
public abstract class HomeActBinding extends ViewDataBinding {
  @NonNull
  public final TextView homeAdvertisement;

  @NonNull
  public final FrameLayout homeBackgroundLayout;

  @NonNull
  public final ConstraintLayout homeContentCl;

  @NonNull
  public final FrameLayout homeForegroundLayout;

  /**
   * Read through getHomeViewModel and written only by the subclass's setHomeViewModel, so it is
   * null until that is called.
   */
  @Bindable
  protected HomeViewModel mHomeViewModel;

  /**
   * localFieldCount is passed to ViewDataBinding unchanged, and each view argument becomes the
   * field of the same name.
   */
  protected HomeActBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      TextView homeAdvertisement, FrameLayout homeBackgroundLayout, ConstraintLayout homeContentCl,
      FrameLayout homeForegroundLayout) {
    super(bindingComponent, root, localFieldCount);
    this.homeAdvertisement = homeAdvertisement;
    this.homeBackgroundLayout = homeBackgroundLayout;
    this.homeContentCl = homeContentCl;
    this.homeForegroundLayout = homeForegroundLayout;
  }

  @Nullable
  public HomeViewModel getHomeViewModel() {
    return mHomeViewModel;
  }

  public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

  @NonNull
  public static HomeActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Passing a null root with attachToRoot false inflates the layout detached, and the caller
    // then adds the binding's root view itself.
    return DataBindingUtil.<HomeActBinding>inflate(inflater, R.layout.home_act, root, attachToRoot, bindingComponent);
  }

  public static HomeActBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeActBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The view must come from home_act, since the layout id given here decides which binding is
    // returned and cast.
    return (HomeActBinding) bind(bindingComponent, view, R.layout.home_act);
  }
}

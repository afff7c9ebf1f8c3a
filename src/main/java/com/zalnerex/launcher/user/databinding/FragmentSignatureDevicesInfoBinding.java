/*
 * Declares the views and variable of the devices-info layout for a concrete subclass to fill. The
 * recycler and the two text views are public final fields, assigned once by the constructor. The
 * view model lives in a @Bindable field: the subclass setter writes it and getViewModel reads it.
 * Every inflate overload ends in DataBindingUtil with this layout id, substituting the default
 * component when none is given. The bind overloads wrap a view already inflated from this layout.
 */
package com.zalnerex.launcher.user.databinding;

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
import android.widget.TextView;

import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

/**
 * Binding for fragment_signature_devices_info. The three views are resolved once at construction.
 */
public abstract class FragmentSignatureDevicesInfoBinding extends ViewDataBinding {
  // views
  @NonNull
  public final RecyclerView rvDeviceInfos;

  @NonNull
  public final TextView tvFinish;

  @NonNull
  public final TextView tvTrue;

  // variables
  @Bindable
  protected SignatureViewModel mViewModel;

  /**
   * localFieldCount is the number of observable slots the concrete subclass tracks. The view
   * arguments must come in this order.
   */
  protected FragmentSignatureDevicesInfoBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, RecyclerView rvDeviceInfos, TextView tvFinish, TextView tvTrue) {
    // The base call stores the root and sets up the local field slots before the views are
    // assigned.
    super(bindingComponent, root, localFieldCount);
    this.rvDeviceInfos = rvDeviceInfos;
    this.tvFinish = tvFinish;
    this.tvTrue = tvTrue;
  }

  @Nullable
  public SignatureViewModel getViewModel() {
    // Null until the subclass setter has run.
    return mViewModel;
  }

  /**
   * The subclass decides whether storing the model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable SignatureViewModel viewModel);

  @NonNull
  public static FragmentSignatureDevicesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignatureDevicesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return DataBindingUtil.<FragmentSignatureDevicesInfoBinding>inflate(inflater, R.layout.fragment_signature_devices_info, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentSignatureDevicesInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignatureDevicesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the view is neither attached nor given parent layout params.
    return DataBindingUtil.<FragmentSignatureDevicesInfoBinding>inflate(inflater, R.layout.fragment_signature_devices_info, null, false, bindingComponent);
  }

  public static FragmentSignatureDevicesInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSignatureDevicesInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The result is cast to this type, so the view must come from fragment_signature_devices_info.
    return (FragmentSignatureDevicesInfoBinding)bind(bindingComponent, view, R.layout.fragment_signature_devices_info);
  }
}

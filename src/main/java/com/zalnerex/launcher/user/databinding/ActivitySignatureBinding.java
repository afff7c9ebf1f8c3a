/*
 * Declares the typed handle on the activity_signature layout: the toolbar, the frame that holds
 * the pages, and a SignatureViewModel variable. The static inflate and bind methods go through
 * DataBindingUtil with the default binding component unless one is passed. DataBindingUtil returns
 * the concrete subclass, which fills the view fields and implements the setter.
 */
package com.zalnerex.launcher.user.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

/**
 * Binding for activity_signature: the toolbar and the container of the signature pages.
 */
public abstract class ActivitySignatureBinding extends ViewDataBinding {
  // views
  @NonNull
  public final FrameLayout signatureContent;

  @NonNull
  public final Toolbar signatureToolbar;

  // variables
  @Bindable
  protected SignatureViewModel mViewmodel;

  /**
   * The subclass passes the views it found in the inflated layout; the fields are final, so they
   * stay the same for the life of the binding.
   */
  protected ActivitySignatureBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, FrameLayout signatureContent, Toolbar signatureToolbar) {
    super(bindingComponent, root, localFieldCount);
    this.signatureContent = signatureContent;
    this.signatureToolbar = signatureToolbar;
  }

  @Nullable
  public SignatureViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Left to the subclass, which decides whether a new view model triggers a rebind.
   */
  public abstract void setViewmodel(@Nullable SignatureViewModel viewmodel);

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot has its LayoutInflater meaning: with false the root only supplies layout
    // parameters.
    return DataBindingUtil.<ActivitySignatureBinding>inflate(inflater, R.layout.activity_signature, root, attachToRoot, bindingComponent);
  }

  public static ActivitySignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySignatureBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // bind wraps a view already inflated from activity_signature instead of inflating a new one.
    return (ActivitySignatureBinding)bind(bindingComponent, view, R.layout.activity_signature);
  }
}

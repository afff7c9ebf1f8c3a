/*
 * Typed handle on fragment_signature, a layout with no views or variables exposed, so this class
 * only carries the inflate and bind entry points. They use the default binding component unless
 * one is passed. They return the subclass that DataBindingUtil picks for this layout.
 */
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
 * Binding for fragment_signature. The handwriting page is not in the build yet, so the layout declares no variables and binds nothing.
 */
public abstract class FragmentSignatureBinding extends ViewDataBinding {

  /**
   * No view fields are taken; only the root and the count of watched fields reach the base class.
   */
  protected FragmentSignatureBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<FragmentSignatureBinding>inflate(inflater, R.layout.fragment_signature, root, attachToRoot, bindingComponent);
  }

  public static FragmentSignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSignatureBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps an existing view from fragment_signature; the cast relies on the binding registered
    // for that layout.
    return (FragmentSignatureBinding)bind(bindingComponent, view, R.layout.fragment_signature);
  }
}

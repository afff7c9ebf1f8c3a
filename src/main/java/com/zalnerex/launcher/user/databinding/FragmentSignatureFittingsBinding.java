/*
 * Declares the view references and the view-model slot for the fittings layout, along with static
 * factories that inflate R.layout.fragment_signature_fittings or bind a view already built from
 * it. Each inflate or bind overload without a component argument forwards to the one with it,
 * passing DataBindingUtil.getDefaultComponent(), and those call DataBindingUtil or the base bind.
 * The concrete subclass supplies setViewModel and the update logic.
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

public abstract class FragmentSignatureFittingsBinding extends ViewDataBinding {
  // views
  @NonNull
  public final RecyclerView rvFittings;

  @NonNull
  public final TextView tvBaseOfflineRefresh;

  @NonNull
  public final TextView tvFinish;

  @NonNull
  public final TextView tvTrue;

  // variables
  @Bindable
  protected SignatureViewModel mViewModel;

  /**
   * localFieldCount goes to the base class as the number of observable fields the subclass may
   * register; FragmentSignatureFittingsBindingImpl passes 2. The four view references are final
   * and stay fixed for the binding's lifetime.
   */
  protected FragmentSignatureFittingsBinding(android.databinding.DataBindingComponent bindingComponent,
      View root, int localFieldCount, RecyclerView rvFittings, TextView tvBaseOfflineRefresh,
      TextView tvFinish, TextView tvTrue) {
      super(bindingComponent, root, localFieldCount);
      this.rvFittings = rvFittings;

      this.tvBaseOfflineRefresh = tvBaseOfflineRefresh;

      this.tvFinish = tvFinish;

      this.tvTrue = tvTrue;

  }

  @Nullable
  public SignatureViewModel getViewModel() {
    // Returns null until setViewModel has been called, and afterwards whatever model was stored
    // last, which may itself be null.
    return mViewModel;
  }

  /**
   * In FragmentSignatureFittingsBindingImpl this stores the model, sets its dirty bit and requests
   * a rebind.
   */
  public abstract void setViewModel(@Nullable SignatureViewModel viewModel);

  @NonNull
  public static FragmentSignatureFittingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignatureFittingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the inflated layout is also added to root.
    return android.databinding.DataBindingUtil.<FragmentSignatureFittingsBinding>inflate(inflater, R.layout.fragment_signature_fittings, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentSignatureFittingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignatureFittingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, the layout is inflated detached, and the caller
    // must add the root view to a container.
    return android.databinding.DataBindingUtil.<FragmentSignatureFittingsBinding>inflate(inflater, R.layout.fragment_signature_fittings, null, false, bindingComponent);
  }

  public static FragmentSignatureFittingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSignatureFittingsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes view was built from fragment_signature_fittings, since that layout id is
    // what the base bind is given.
    return (FragmentSignatureFittingsBinding)bind(bindingComponent, view, R.layout.fragment_signature_fittings);
  }
}

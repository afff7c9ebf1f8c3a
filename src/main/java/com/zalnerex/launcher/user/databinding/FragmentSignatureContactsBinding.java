/*
 * Declares the typed handle on fragment_signature_contacts: a phone field, a list, a title and a
 * finish view, plus two variables, the SignatureViewModel and a boxed isStudent flag. The concrete
 * subclass chosen by DataBindingUtil supplies the views and implements both setters. The inflate
 * and bind methods here only reach it.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

/**
 * Binding for fragment_signature_contacts: the title, the grid of forms of address, the phone
 * field and the finish button.
 */
public abstract class FragmentSignatureContactsBinding extends ViewDataBinding {
  // views
  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final RecyclerView rvCalledSelect;

  @NonNull
  public final TextView signatureTitle;

  @NonNull
  public final TextView tvFinish;

  // variables
  @Bindable
  protected SignatureViewModel mViewModel;

  /**
   * A boxed Boolean, so it can be null before the setter runs; it is variable id 3 (BR.isStudent).
   */
  @Bindable
  protected Boolean mIsStudent;

  /**
   * Two parameters are plain TextViews, so swapping signatureTitle and tvFinish in the subclass
   * would still compile but tie each field to the other view.
   */
  protected FragmentSignatureContactsBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, EditText etPhoneNumber, RecyclerView rvCalledSelect,
      TextView signatureTitle, TextView tvFinish) {
    super(bindingComponent, root, localFieldCount);
    this.etPhoneNumber = etPhoneNumber;
    this.rvCalledSelect = rvCalledSelect;
    this.signatureTitle = signatureTitle;
    this.tvFinish = tvFinish;
  }

  /**
   * Backed by mViewModel, the variable with id 2 (BR.viewModel), unlike activity_signature's
   * viewmodel with id 1.
   */
  @Nullable
  public SignatureViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable SignatureViewModel viewModel);

  @Nullable
  public Boolean getIsStudent() {
    return mIsStudent;
  }

  public abstract void setIsStudent(@Nullable Boolean isStudent);

  @NonNull
  public static FragmentSignatureContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSignatureContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Inflates fragment_signature_contacts with the given binding component, which may be null.
    return DataBindingUtil.<FragmentSignatureContactsBinding>inflate(inflater, R.layout.fragment_signature_contacts, root, attachToRoot, bindingComponent);
  }

  public static FragmentSignatureContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSignatureContactsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from that layout; the cast relies on DataBindingUtil returning
    // the binding registered for it.
    return (FragmentSignatureContactsBinding)bind(bindingComponent, view, R.layout.fragment_signature_contacts);
  }
}

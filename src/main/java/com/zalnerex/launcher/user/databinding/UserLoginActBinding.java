/*
 * Holds typed references to the views of R.layout.user_login_act and a LoginViewModel slot, and
 * offers static factories to create the binding. The inflate overloads build the layout through
 * DataBindingUtil, with or without a parent and with the default or a given DataBindingComponent.
 * The bind overloads wrap a view already built from that layout. Subclasses must implement
 * setViewModel, while getViewModel only returns the stored field.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.login.LoginViewModel;

public abstract class UserLoginActBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TextView loginBtn;

  /**
   * Typed as plain View, so callers get no widget-specific methods for it; the three divider
   * fields are also plain Views.
   */
  @NonNull
  public final View loginContentView;

  @NonNull
  public final Button loginDebugBtn;

  @NonNull
  public final View loginDivider1;

  @NonNull
  public final View loginDivider2;

  @NonNull
  public final View loginDivider3;

  @NonNull
  public final TextView loginForgetPwdTv;

  @NonNull
  public final ImageView loginLogoIv;

  @NonNull
  public final TextView loginNetCheckIb;

  @NonNull
  public final EditText loginPasswordEdt;

  @NonNull
  public final TextView loginQrScannerTv;

  @NonNull
  public final TextView loginRememberPwdTv;

  @NonNull
  public final Button loginSwitchLineBtn;

  @NonNull
  public final TextView loginUserAgreementTv;

  @NonNull
  public final EditText loginUsernameEdt;

  @NonNull
  public final TextView loginVersionTv;

  @NonNull
  public final LinearLayout loginWifiContentLl;

  @NonNull
  public final TextView loginWifiIb;

  /**
   * Stays null until setViewModel runs on the concrete binding, so getViewModel may return null.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  /**
   * The view arguments come in the same order as the field declarations above, and each is stored
   * unchanged; localFieldCount is forwarded to ViewDataBinding as the number of observable fields.
   */
  protected UserLoginActBinding(android.databinding.DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView loginBtn, View loginContentView, Button loginDebugBtn,
      View loginDivider1, View loginDivider2, View loginDivider3, TextView loginForgetPwdTv,
      ImageView loginLogoIv, TextView loginNetCheckIb, EditText loginPasswordEdt,
      TextView loginQrScannerTv, TextView loginRememberPwdTv, Button loginSwitchLineBtn,
      TextView loginUserAgreementTv, EditText loginUsernameEdt, TextView loginVersionTv,
      LinearLayout loginWifiContentLl, TextView loginWifiIb) {
      super(bindingComponent, root, localFieldCount);
      this.loginBtn = loginBtn;

      this.loginContentView = loginContentView;

      this.loginDebugBtn = loginDebugBtn;

      this.loginDivider1 = loginDivider1;

      this.loginDivider2 = loginDivider2;

      this.loginDivider3 = loginDivider3;

      this.loginForgetPwdTv = loginForgetPwdTv;

      this.loginLogoIv = loginLogoIv;

      this.loginNetCheckIb = loginNetCheckIb;

      this.loginPasswordEdt = loginPasswordEdt;

      this.loginQrScannerTv = loginQrScannerTv;

      this.loginRememberPwdTv = loginRememberPwdTv;

      this.loginSwitchLineBtn = loginSwitchLineBtn;

      this.loginUserAgreementTv = loginUserAgreementTv;

      this.loginUsernameEdt = loginUsernameEdt;

      this.loginVersionTv = loginVersionTv;

      this.loginWifiContentLl = loginWifiContentLl;

      this.loginWifiIb = loginWifiIb;

  }

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Each concrete binding decides how the model is stored and which views it updates; getViewModel
   * reads whatever was put into mViewModel.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @NonNull
  public static UserLoginActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil.getDefaultComponent() as the binding component, then forwards to the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UserLoginActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the inflated layout is added to root as well as being returned
    // through the binding.
    return android.databinding.DataBindingUtil.<UserLoginActBinding>inflate(inflater, R.layout.user_login_act, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static UserLoginActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UserLoginActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passing null and false inflates the layout without a parent, so the caller is responsible
    // for attaching the root view.
    return android.databinding.DataBindingUtil.<UserLoginActBinding>inflate(inflater, R.layout.user_login_act, null, false, bindingComponent);
  }

  public static UserLoginActBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static UserLoginActBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes view was built from user_login_act, since that is the layout id handed to
    // the base bind.
    return (UserLoginActBinding)bind(bindingComponent, view, R.layout.user_login_act);
  }
}

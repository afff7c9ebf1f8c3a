/*
 * Exposes the six views of the control_app_period_setting_act layout as typed final fields, among
 * them a RecyclerView, a refresh layout, a toolbar and two TextViews, and holds the bindable
 * AppPeriodViewModel. Static inflate and bind factories create the binding through DataBindingUtil
 * for that layout id, each short overload passing the default DataBindingComponent to its full
 * counterpart. setViewModel is abstract, so a subclass decides how the model's data reaches the
 * views and must store it in mViewModel for getViewModel to return.
 */
package com.zalnerex.launcher.control.databinding;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnerex.launcher.common.widget.refresh.PullToRefreshView;
import com.zalnerex.launcher.control.R;
import com.zalnerex.launcher.control.period.AppPeriodViewModel;

@SuppressWarnings("unchecked")
public abstract class ControlAppPeriodSettingActBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView controlAppPeriodSettingRecyclerView;
    @NonNull
    public final PullToRefreshView controlAppPeriodSettingRefreshLayout;
    @NonNull
    public final Toolbar controlAppPeriodSettingToolbar;
    @NonNull
    public final TextView controlAppPeriodTip;
    @NonNull
    public final TextView controlAppPeriodTipOne;
    @NonNull
    public final FrameLayout controlFlFindNothing;
    /**
     * Null until setViewModel runs; the same model type that ControlAppPeriodActBinding holds.
     */
    @Bindable
    protected AppPeriodViewModel mViewModel;

    /**
     * _localFieldCount is passed straight to ViewDataBinding and sets how many observed-field
     * slots the subclass may register.
     */
    protected ControlAppPeriodSettingActBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                                RecyclerView controlAppPeriodSettingRecyclerView, PullToRefreshView
                                                        controlAppPeriodSettingRefreshLayout, Toolbar
                                                        controlAppPeriodSettingToolbar, TextView
                                                        controlAppPeriodTip, TextView controlAppPeriodTipOne,
                                                FrameLayout controlFlFindNothing) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlAppPeriodSettingRecyclerView = controlAppPeriodSettingRecyclerView;
        this.controlAppPeriodSettingRefreshLayout = controlAppPeriodSettingRefreshLayout;
        this.controlAppPeriodSettingToolbar = controlAppPeriodSettingToolbar;
        this.controlAppPeriodTip = controlAppPeriodTip;
        this.controlAppPeriodTipOne = controlAppPeriodTipOne;
        this.controlFlFindNothing = controlFlFindNothing;
    }

    public abstract void setViewModel(@Nullable AppPeriodViewModel viewModel);

    @Nullable
    public AppPeriodViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Delegates with the default component; with attachToRoot false a given root only supplies
     * layout parameters.
     */
    @NonNull
    public static ControlAppPeriodSettingActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates control_app_period_setting_act and casts the result to this type.
     */
    @NonNull
    public static ControlAppPeriodSettingActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ControlAppPeriodSettingActBinding) DataBindingUtil.<ControlAppPeriodSettingActBinding>inflate
                (inflater, R.layout.control_app_period_setting_act, root, attachToRoot, bindingComponent);
    }

    /**
     * No parent and not attached, so the caller adds the root view to a hierarchy itself.
     */
    @NonNull
    public static ControlAppPeriodSettingActBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlAppPeriodSettingActBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (ControlAppPeriodSettingActBinding) DataBindingUtil.<ControlAppPeriodSettingActBinding>inflate
                (inflater, R.layout.control_app_period_setting_act, null, false, bindingComponent);
    }

    /**
     * Wraps a view tree already inflated from control_app_period_setting_act, using the default
     * component.
     */
    public static ControlAppPeriodSettingActBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ControlAppPeriodSettingActBinding bind(@NonNull View view, @Nullable DataBindingComponent
            bindingComponent) {
        // The lookup is keyed by the layout id and the result is cast to this type, so the view is
        // expected to come from this layout.
        return (ControlAppPeriodSettingActBinding) bind(bindingComponent, view, R.layout.control_app_period_setting_act);
    }
}

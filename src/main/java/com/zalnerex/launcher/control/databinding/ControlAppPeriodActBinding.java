/*
 * Exposes the seven views of the control_app_period_act layout as typed final fields, among them a
 * RecyclerView, a refresh layout, a toolbar, three TextViews and a FrameLayout, and holds the
 * bindable AppPeriodViewModel. Its static inflate and bind factories build or attach the binding
 * through DataBindingUtil, the shorter overloads passing the default DataBindingComponent on to
 * the full ones. setViewModel is abstract; the subclass stores the model in mViewModel, which
 * getViewModel returns.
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
public abstract class ControlAppPeriodActBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView controlAppPeriodRecyclerView;
    @NonNull
    public final PullToRefreshView controlAppPeriodRefreshLayout;
    @NonNull
    public final TextView controlAppPeriodTip;
    @NonNull
    public final TextView controlAppPeriodTipOne;
    @NonNull
    public final Toolbar controlAppPeriodToolbar;
    @NonNull
    public final TextView controlAppPeriodToolbarTitle;
    @NonNull
    public final FrameLayout controlFlFindNothing;
    /**
     * Null until setViewModel stores a model; ControlAppPeriodActBindingImpl reads its
     * controlAuth, dragLoading and appPeriodList from here when rebinding.
     */
    @Bindable
    protected AppPeriodViewModel mViewModel;

    /**
     * ControlAppPeriodActBindingImpl passes 3 for _localFieldCount, one slot each for controlAuth,
     * dragLoading and appPeriodList.
     */
    protected ControlAppPeriodActBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                         RecyclerView controlAppPeriodRecyclerView, PullToRefreshView
                                                 controlAppPeriodRefreshLayout, TextView controlAppPeriodTip,
                                         TextView controlAppPeriodTipOne, Toolbar controlAppPeriodToolbar, TextView
                                                 controlAppPeriodToolbarTitle, FrameLayout controlFlFindNothing) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlAppPeriodRecyclerView = controlAppPeriodRecyclerView;
        this.controlAppPeriodRefreshLayout = controlAppPeriodRefreshLayout;
        this.controlAppPeriodTip = controlAppPeriodTip;
        this.controlAppPeriodTipOne = controlAppPeriodTipOne;
        this.controlAppPeriodToolbar = controlAppPeriodToolbar;
        this.controlAppPeriodToolbarTitle = controlAppPeriodToolbarTitle;
        this.controlFlFindNothing = controlFlFindNothing;
    }

    public abstract void setViewModel(@Nullable AppPeriodViewModel viewModel);

    @Nullable
    public AppPeriodViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * A non-null root with attachToRoot false only lends layout parameters; with true the inflated
     * root is added to it.
     */
    @NonNull
    public static ControlAppPeriodActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlAppPeriodActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ControlAppPeriodActBinding) DataBindingUtil.<ControlAppPeriodActBinding>inflate(inflater, R.layout.control_app_period_act, root, attachToRoot, bindingComponent);
    }

    /**
     * No parent and no attaching, so the caller must place the binding's root view in a hierarchy
     * itself.
     */
    @NonNull
    public static ControlAppPeriodActBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlAppPeriodActBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (ControlAppPeriodActBinding) DataBindingUtil.<ControlAppPeriodActBinding>inflate(inflater, R.layout.control_app_period_act, null, false, bindingComponent);
    }

    /**
     * The lookup uses R.layout.control_app_period_act and the result is cast to this type, so the
     * view is expected to come from that layout.
     */
    public static ControlAppPeriodActBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ControlAppPeriodActBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ControlAppPeriodActBinding)bind(bindingComponent, view, R.layout.control_app_period_act);
    }
}

/*
 * Exposes five views of control_period_frag and the ControlViewModel set on it. The static inflate
 * and bind methods create instances through DataBindingUtil with this layout's id. The shown
 * ControlPeriodFragBindingImpl extends this class and supplies setViewModel. That subclass binds
 * only the status icon and the recycler view; the three text views are merely held for callers.
 */
package com.zalnerex.launcher.control.databinding;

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
import com.zalnerex.launcher.control.ControlViewModel;
import com.zalnerex.launcher.control.R;

/**
 * Binding of control_period_frag.
 */
public abstract class ControlPeriodFragBinding extends ViewDataBinding {

    /**
     * In the subclass, both this view's visibility and its data follow the model.
     */
    @NonNull
    public final RecyclerView controlPeriodRecyclerView;
    @NonNull
    public final ImageView controlPeriodStatus;
    /**
     * The subclass writes nothing to this text view or to the two after it.
     */
    @NonNull
    public final TextView controlTvControlMode;
    @NonNull
    public final TextView controlTvRefreshTime;
    @NonNull
    public final TextView tvControlHint;
    /**
     * Written by the subclass's setViewModel together with a rebind request.
     */
    @Bindable
    protected ControlViewModel mViewModel;

    /**
     * The argument order must match the casts in the subclass: slot 2 is the list, slot 1 the
     * icon, and slots 3 to 5 the text views.
     */
    protected ControlPeriodFragBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RecyclerView controlPeriodRecyclerView, ImageView controlPeriodStatus, TextView controlTvControlMode, TextView controlTvRefreshTime, TextView tvControlHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlPeriodRecyclerView = controlPeriodRecyclerView;
        this.controlPeriodStatus = controlPeriodStatus;
        this.controlTvControlMode = controlTvControlMode;
        this.controlTvRefreshTime = controlTvRefreshTime;
        this.tvControlHint = tvControlHint;
    }

    public abstract void setViewModel(@Nullable ControlViewModel viewModel);

    @Nullable
    public ControlViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ControlPeriodFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component may be null, and the inflate below passes it on unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlPeriodFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false and a non-null root, root only supplies layout params.
        return (ControlPeriodFragBinding) DataBindingUtil.<ControlPeriodFragBinding>inflate(inflater, R.layout.control_period_frag, root, attachToRoot, bindingComponent);
    }

    public static ControlPeriodFragBinding bind(@NonNull View view) {
        // The layout id tells the lookup which layout the view came from.
        return (ControlPeriodFragBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.control_period_frag);
    }
}

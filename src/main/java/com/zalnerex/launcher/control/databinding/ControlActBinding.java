/*
 * Exposes the views of the control_act layout as typed final fields and holds the bindable
 * ControlViewModel. Its static factories either inflate that layout or attach to a view tree
 * already built from it. The shorter inflate and bind overloads fill in DataBindingUtil's default
 * component and delegate to the overload that takes one. setViewModel is left to a subclass, which
 * must store the model in mViewModel so that getViewModel returns it.
 */
package com.zalnerex.launcher.control.databinding;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.launcher.common.widget.refresh.PullToRefreshView;
import com.zalnerex.launcher.control.ControlViewModel;
import com.zalnerex.launcher.control.R;

@SuppressWarnings("unchecked")
public abstract class ControlActBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout controlFlFindNothing;
    @NonNull
    public final PullToRefreshView controlRefreshLayout;
    @NonNull
    public final Toolbar controlToolbar;
    @NonNull
    public final ImageView controlToolbarClass;
    @NonNull
    public final TextView controlToolbarTitle;
    /**
     * Null until a subclass's setViewModel stores a model, so getViewModel called before that
     * returns null.
     */
    @Bindable
    protected ControlViewModel mViewModel;

    /**
     * _localFieldCount sizes the parent's table of observed fields; ControlActBindingImpl passes
     * 1, for the dragLoading LiveData in slot 0.
     */
    protected ControlActBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                FrameLayout controlFlFindNothing, PullToRefreshView controlRefreshLayout, Toolbar
                                        controlToolbar, ImageView controlToolbarClass, TextView controlToolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlFlFindNothing = controlFlFindNothing;
        this.controlRefreshLayout = controlRefreshLayout;
        this.controlToolbar = controlToolbar;
        this.controlToolbarClass = controlToolbarClass;
        this.controlToolbarTitle = controlToolbarTitle;
    }

    public abstract void setViewModel(@Nullable ControlViewModel viewModel);

    @Nullable
    public ControlViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot false, a given root only supplies layout parameters and the inflated root
     * is not added to it.
     */
    @NonNull
    public static ControlActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ControlActBinding) DataBindingUtil.<ControlActBinding>inflate(inflater, R.layout.control_act, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the binding's root
     * view to a hierarchy itself.
     */
    @NonNull
    public static ControlActBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlActBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (ControlActBinding) DataBindingUtil.<ControlActBinding>inflate(inflater, R.layout.control_act, null, false, bindingComponent);
    }

    public static ControlActBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The lookup uses R.layout.control_act and the result is cast to this type, so the view is
     * expected to come from that layout.
     */
    public static ControlActBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ControlActBinding)bind(bindingComponent, view, R.layout.control_act);
    }
}

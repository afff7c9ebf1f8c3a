/*
 * Holds the two curfew text views of the inflated control_curfew_frag layout and the
 * ControlViewModel set on it. Instances come from the static inflate and bind methods, which go
 * through DataBindingUtil with this layout's id. The shown ControlCurfewFragBindingImpl extends
 * it: it supplies setViewModel and writes the curfew string into the view. Callers inflate or bind
 * first, then set the model; until a model is set, the subclass's first pass leaves the text
 * empty.
 */
package com.zalnerex.launcher.control.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zalnerex.launcher.control.ControlViewModel;
import com.zalnerex.launcher.control.R;

/**
 * Binding of control_curfew_frag.
 */
public abstract class ControlCurfewFragBinding extends ViewDataBinding {

    /**
     * Both view fields are final and assigned once by the constructor, so the binding never points
     * at another view later.
     */
    @NonNull
    public final TextView controlCurfewTime;
    @NonNull
    public final TextView controlCurfewTimeTag;
    /**
     * Written by the subclass's setViewModel, which also marks the binding dirty and asks for a
     * rebind; assigning the field directly would skip that.
     */
    @Bindable
    protected ControlViewModel mViewModel;

    /**
     * _localFieldCount is how many observables a subclass may register; the Impl passes 1 for
     * curfewTimeStr.
     */
    protected ControlCurfewFragBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView controlCurfewTime, TextView controlCurfewTimeTag) {
        super(_bindingComponent, _root, _localFieldCount);
        this.controlCurfewTime = controlCurfewTime;
        this.controlCurfewTimeTag = controlCurfewTimeTag;
    }

    public abstract void setViewModel(@Nullable ControlViewModel viewModel);

    @Nullable
    public ControlViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ControlCurfewFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes on the app-wide default DataBindingComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlCurfewFragBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot follows LayoutInflater: when true the new view is added to root, and when
        // false root only supplies layout params.
        return (ControlCurfewFragBinding) DataBindingUtil.<ControlCurfewFragBinding>inflate(inflater, R.layout.control_curfew_frag, root, attachToRoot, bindingComponent);
    }

    public static ControlCurfewFragBinding bind(@NonNull View view) {
        // The layout id tells the lookup which layout the view was inflated from.
        return (ControlCurfewFragBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.control_curfew_frag);
    }
}

/*
 * Holds the views of control_stu_control_detail_fragment and the ConflictViewModel set on it.
 * These are three recycler views, four text views and two plain views. Instances come from the
 * static inflate and bind methods, which go through DataBindingUtil with this layout's id.
 * setViewmodel is abstract, so a subclass decides how the model reaches these views and when they
 * are refreshed.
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
import android.widget.TextView;
import com.zalnerex.launcher.control.R;
import com.zalnerex.launcher.control.conflict.ConflictViewModel;

/**
 * Binding of control_stu_control_detail_fragment: a student's app chooser, effective periods and
 * all periods, with their show-all toggles.
 */
public abstract class ControlStuControlDetailFragmentBinding extends ViewDataBinding {

    /**
     * Every view field is final and assigned once by the constructor, so the binding cannot point
     * at a different view later.
     */
    @NonNull
    public final RecyclerView rvApplication;
    @NonNull
    public final RecyclerView rvDetailList;
    @NonNull
    public final RecyclerView rvEffectiveList;
    @NonNull
    public final TextView tvEffectiveShowAll;
    @NonNull
    public final TextView tvEffectiveTimeExplain;
    @NonNull
    public final TextView tvListShowAll;
    @NonNull
    public final TextView tvTimeListExplain;
    /**
     * Typed as plain View, so only View methods can be used without a cast.
     */
    @NonNull
    public final View view1;
    @NonNull
    public final View view3;
    /**
     * Spelled mViewmodel with a lower-case m, matching the setViewmodel and getViewmodel pair
     * rather than the setViewModel used by the other bindings here.
     */
    @Bindable
    protected ConflictViewModel mViewmodel;

    /**
     * _localFieldCount tells the base class how many observables a subclass may watch. The nine
     * views must be passed in exactly this order.
     */
    protected ControlStuControlDetailFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                                     RecyclerView rvApplication, RecyclerView rvDetailList, RecyclerView rvEffectiveList,
                                                     TextView tvEffectiveShowAll, TextView tvEffectiveTimeExplain, TextView tvListShowAll,
                                                     TextView tvTimeListExplain, View view1, View view3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvApplication = rvApplication;
        this.rvDetailList = rvDetailList;
        this.rvEffectiveList = rvEffectiveList;
        this.tvEffectiveShowAll = tvEffectiveShowAll;
        this.tvEffectiveTimeExplain = tvEffectiveTimeExplain;
        this.tvListShowAll = tvListShowAll;
        this.tvTimeListExplain = tvTimeListExplain;
        this.view1 = view1;
        this.view3 = view3;
    }

    /**
     * A subclass both stores the model and schedules the view update; setting the field alone
     * would not refresh anything.
     */
    public abstract void setViewmodel(@Nullable ConflictViewModel viewmodel);

    /**
     * Returns whatever was last set, or null before any call to setViewmodel.
     */
    @Nullable
    public ConflictViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static ControlStuControlDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ControlStuControlDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false and a non-null root, root only supplies layout params, as in
        // LayoutInflater.
        return (ControlStuControlDetailFragmentBinding) DataBindingUtil.<ControlStuControlDetailFragmentBinding>inflate(inflater, R.layout.control_stu_control_detail_fragment, root, attachToRoot, bindingComponent);
    }

    public static ControlStuControlDetailFragmentBinding bind(@NonNull View view) {
        // The layout id tells the lookup which layout the view came from.
        return (ControlStuControlDetailFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.control_stu_control_detail_fragment);
    }
}

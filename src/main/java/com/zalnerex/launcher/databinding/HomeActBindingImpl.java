/*
 * Implements the home_act binding, which holds a HomeViewModel but writes nothing into the views.
 * Construction maps the layout's views into an array, hands them to the base class and calls
 * invalidateAll. Setting the view model marks a dirty bit and requests a rebind, and
 * executeBindings then only clears the bits. hasPendingBindings reports whether any bit is still
 * set.
 */
package com.zalnerex.launcher.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnerex.launcher.BR;
import com.zalnerex.launcher.R;
import com.zalnerex.launcher.home.HomeViewModel;

/**
 * Binds home_act to a HomeViewModel; the layout reads no value of it, so only the variable is kept.
 */
public class HomeActBindingImpl extends HomeActBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, which has no
        // entry here, so mapBindings is asked for 5 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.homeBackgroundLayout, 1);
        sViewsWithIds.put(R.id.homeContentCl, 2);
        sViewsWithIds.put(R.id.homeAdvertisement, 3);
        sViewsWithIds.put(R.id.homeForegroundLayout, 4);
    }
    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Bit 0x1 marks a new view model and 0x2 a full invalidation. The all-ones start value is
     * replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeActBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private HomeActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (FrameLayout) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (FrameLayout) bindings[4]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so it drops any earlier bits. That does no harm,
            // because executeBindings treats every bit the same way.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.homeViewModel == variableId) {
            setHomeViewModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHomeViewModel(@Nullable HomeViewModel homeViewModel) {
        this.mHomeViewModel = homeViewModel;
        synchronized(this) {
            // The lock keeps this update from racing with executeBindings clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.homeViewModel);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

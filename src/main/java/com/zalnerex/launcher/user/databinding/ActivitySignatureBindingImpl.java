/*
 * Concrete binding for activity_signature. It locates the root, toolbar and frame, stores the view
 * model when set, and keeps one dirty word whose only set bit comes from invalidateAll. The
 * constructor marks the binding dirty, so one pass of executeBindings clears the word. After that,
 * hasPendingBindings reports false until the next invalidateAll.
 */
package com.zalnerex.launcher.user.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalnerex.launcher.user.BR;
import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

/**
 * The layout binds no expression: the view model is only held for the activity, so
 * executeBindings has nothing to write.
 */
public class ActivitySignatureBindingImpl extends ActivitySignatureBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the array mapBindings fills: 0 is the root, 1 the toolbar and 2
        // the frame, which is why 3 slots are asked for below and the casts read bindings[1] and
        // bindings[2].
        sViewsWithIds.put(R.id.signatureToolbar, 1);
        sViewsWithIds.put(R.id.signatureContent, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySignatureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySignatureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is watched, which is why onFieldChange returns
        // false.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            , (Toolbar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared once the root is mapped, and setRootTag then records this
        // binding on the root view, where a later bind on the same view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets, so hasPendingBindings is true from
                // here until executeBindings zeroes the word.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 (BR.viewmodel) is accepted; id 2 (BR.viewModel) returns false although it
        // differs only in case.
        if (BR.viewmodel == variableId) {
            setViewmodel((SignatureViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable SignatureViewModel Viewmodel) {
        // No expression reads the view model, so no flag is set and nothing is rebound.
        this.mViewmodel = Viewmodel;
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
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}

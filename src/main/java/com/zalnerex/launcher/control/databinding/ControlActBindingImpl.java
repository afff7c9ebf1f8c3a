/*
 * Keeps one display rule for control_act: the refresh layout shows its refreshing state exactly
 * when viewModel.dragLoading holds true. Pending work is recorded as bits in mDirtyFlags: 0x1 when
 * the dragLoading LiveData changes, 0x2 when setViewModel runs and 0x4 when invalidateAll runs.
 * Each path ends in a rebind request, and executeBindings takes and clears the bits under the
 * object's lock, re-reads the model, re-registers the LiveData observer and pushes the value to
 * the view.
 */
package com.zalnerex.launcher.control.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnerex.launcher.control.BR;
import com.zalnerex.launcher.control.R;

public class ControlActBindingImpl extends ControlActBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Indices 0 and 1 are absent: they hold the root LinearLayout and the refresh layout,
        // which the constructor reads from the array by position and whose tags it clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.controlToolbar, 2);
        sViewsWithIds.put(R.id.controlToolbarTitle, 3);
        sViewsWithIds.put(R.id.controlToolbarClass, 4);
        sViewsWithIds.put(R.id.controlFlFindNothing, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public ControlActBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View oot) {
        this(bindingComponent, oot, mapBindings(bindingComponent, oot, 6, sIncludes, sViewsWithIds));
    }

    private ControlActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: slot 0, where executeBindings registers viewModel.dragLoading.
        super(bindingComponent, root, 1
                , (android.widget.FrameLayout) bindings[5]
                , (com.zalnerex.launcher.common.widget.refresh.PullToRefreshView) bindings[1]
                , (android.support.v7.widget.Toolbar) bindings[2]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.controlRefreshLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets the refreshing state even
        // before a model is set, in which case it is false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so it also replaces the initial all-ones value; bit
                // 0x4 alone passes the 0x7 mask in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Only BR.viewModel is accepted; any other id leaves the binding untouched and returns
        // false.
        if (BR.viewModel == variableId) {
            setViewModel((com.zalnerex.launcher.control.ControlViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalnerex.launcher.control.ControlViewModel ViewModel) {
        // The field is written before the flag so the next executeBindings reads this model; null
        // is allowed and ends with refreshing off.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDragLoading((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDragLoading(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDragLoading, int fieldId) {
        // Only a change reported as BR._all marks bit 0x1; returning true tells the parent a
        // rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving while the views update
        // sets new bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalnerex.launcher.control.ControlViewModel viewModel = mViewModel;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDragLoading = null;
        boolean androidDatabindingViewDataBindingSafeUnboxViewModelDragLoadingGe = false;
        java.lang.Boolean viewModelDragLoadingGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.dragLoading
                    viewModelDragLoading = viewModel.getDragLoading();
                }
                // Re-registers slot 0 on every pass so the observer follows the current model's
                // LiveData, including after setViewModel swaps models.
                updateLiveDataRegistration(0, viewModelDragLoading);


                if (viewModelDragLoading != null) {
                    // read viewModel.dragLoading.getValue()
                    viewModelDragLoadingGetValue = viewModelDragLoading.getValue();
                }


                // read android.databinding.ViewDataBinding.safeUnbox(viewModel.dragLoading.getValue())
                androidDatabindingViewDataBindingSafeUnboxViewModelDragLoadingGe = ViewDataBinding.safeUnbox(viewModelDragLoadingGetValue);
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            this.controlRefreshLayout.setRefreshing(androidDatabindingViewDataBindingSafeUnboxViewModelDragLoadingGe);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.dragLoading
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

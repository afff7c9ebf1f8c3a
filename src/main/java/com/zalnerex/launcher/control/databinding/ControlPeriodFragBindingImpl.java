/*
 * Keeps the period switch icon, the list's visibility and the list's data in step with a
 * ControlViewModel. periodIsOpen drives both the icon and whether the recycler view is shown, and
 * periodAppList is handed to the recycler view. A change to either observable, or a new model,
 * sets bits in mDirtyFlags and requests a rebind. executeBindings then reads only the sources
 * whose masks are hit: 0xd is periodIsOpen 0x1, model 0x4 and all 0x8; 0xe is list 0x2, model 0x4
 * and all 0x8.
 */
package com.zalnerex.launcher.control.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.zalnerex.launcher.common.data.entity.ControlEntity;
import com.zalnerex.launcher.control.BR;
import com.zalnerex.launcher.control.ControlViewModel;
import com.zalnerex.launcher.control.R;

/**
 * Binds control_period_frag: the switch icon follows viewModel.periodIsOpen and the app list
 * follows viewModel.periodAppList.
 */
public class ControlPeriodFragBindingImpl extends ControlPeriodFragBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The three text views have no binding, so they are found by id into slots 3 to 5; slots 0
        // to 2 come from binding tags.
        sViewsWithIds.put(R.id.controlTvControlMode, 3);
        sViewsWithIds.put(R.id.controlTvRefreshTime, 4);
        sViewsWithIds.put(R.id.tvControlHint, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public ControlPeriodFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: root, status icon, recycler view and the three text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ControlPeriodFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: 0 is periodIsOpen, 1 is periodAppList.
        super(bindingComponent, root, 2
                , (android.support.v7.widget.RecyclerView) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        // These tags were only needed for lookup by mapBindings, and are cleared after it.
        this.controlPeriodRecyclerView.setTag(null);
        this.controlPeriodStatus.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the first rebind set the icon, visibility and list even with no model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both 0xd and 0xe, so the next pass refreshes every bound view.
                mDirtyFlags = 0x8L;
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
        if (BR.viewModel == variableId) {
            setViewModel((ControlViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ControlViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 also lies in both masks, so a new model re-reads and re-registers both sources.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any property id other than _all returns false, so no rebind is asked for.
        if (fieldId != BR._all) {
            return false;
        }
        // The case number is the slot given to updateRegistration: 0 for periodIsOpen and 1 for
        // periodAppList.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            case 1 :
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step keeps a change made mid-pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ControlViewModel viewModel = mViewModel;
        ObservableBoolean viewModelPeriodIsOpen = null;
        boolean viewModelPeriodIsOpenGet = false;
        ObservableArrayList<ControlEntity.ControlAppBean> viewModelPeriodAppList = null;

        // For example, a change only to periodAppList (0x2) misses 0xd, so the icon and the
        // visibility are left as they were.
        if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelPeriodIsOpen = viewModel.getPeriodIsOpen();
                }
                // Re-registering moves the listener from any earlier ObservableBoolean to this
                // one, and null removes it.
                updateRegistration(0, viewModelPeriodIsOpen);
                if (viewModelPeriodIsOpen != null) {
                    // With no model this stays false, so the icon shows off and the list is
                    // hidden.
                    viewModelPeriodIsOpenGet = viewModelPeriodIsOpen.get();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelPeriodAppList = viewModel.getPeriodAppList();
                }
                // Null here removes the listener from the old list.
                updateRegistration(1, viewModelPeriodAppList);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.controlPeriodStatus.setImageResource(viewModelPeriodIsOpenGet ? R.drawable.control_turnon : R.drawable.control_turnoff);
            // When the period is off, the list is hidden but not emptied, so its data stays.
            this.controlPeriodRecyclerView.setVisibility(viewModelPeriodIsOpenGet ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The list object itself is handed over, so later edits to it come back through slot
            // 1.
            com.zalnerex.launcher.component.ext.ViewExtKt.setData(this.controlPeriodRecyclerView, viewModelPeriodAppList);
        }
    }
    /**
     * Every bit is set until invalidateAll in the constructor replaces the value with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.periodIsOpen
        flag 1 (0x2L): viewModel.periodAppList
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}

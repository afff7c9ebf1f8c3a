/*
 * Binds the app-period settings screen to an AppPeriodViewModel. The view model's controlAuth
 * LiveData shows or hides one text view, dragLoading drives the refresh spinner, and appPeriodList
 * feeds the recycler view. Each change sets a bit in mDirtyFlags under the instance lock and asks
 * for a rebind. executeBindings then takes and clears the bits, re-reads only the properties they
 * mark, re-registers their observers and pushes the values to the views. Until setViewModel is
 * called the view model is null, so the list is null, the spinner is off and the text view is
 * GONE.
 */
package com.zalnerex.launcher.control.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerex.launcher.control.BR;
import com.zalnerex.launcher.control.R;
import com.zalnerex.launcher.control.period.AppPeriodViewModel;

public class ControlAppPeriodSettingActBindingImpl extends ControlAppPeriodSettingActBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have no binding expression to their binding slots, so they are
     * exposed as fields of the binding.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Slots 0 to 3 (root, add button, refresh layout, list) are found by tag, and slots 4 to 7 by
        // id, hence an array of 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.controlAppPeriodSettingToolbar, 4);
        sViewsWithIds.put(R.id.controlAppPeriodTip, 5);
        sViewsWithIds.put(R.id.controlAppPeriodTipOne, 6);
        sViewsWithIds.put(R.id.controlFlFindNothing, 7);
    }

    /**
     * Held so that the root's binding tag can be cleared in the constructor.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The text view whose visibility follows viewModel.controlAuth.
     */
    @NonNull
    private final TextView mboundView1;

    public ControlAppPeriodSettingActBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View oot) {
        // mapBindings walks the view tree once and fills an array of 8 slots, indexed as the
        // static block describes.
        this(bindingComponent, oot, mapBindings(bindingComponent, oot, 8, sIncludes, sViewsWithIds));
    }

    private ControlAppPeriodSettingActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed fields: controlAuth, dragLoading and appPeriodList,
        // registered as local ids 0, 1 and 2.
        super(bindingComponent, root, 3
                , (android.support.v7.widget.RecyclerView) bindings[3]
                , (com.zalnerex.launcher.common.widget.refresh.PullToRefreshView) bindings[2]
                , (android.support.v7.widget.Toolbar) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.FrameLayout) bindings[7]
        );
        // Drops the binding tags that mapBindings used to find these views, once the views are
        // held in fields.
        this.controlAppPeriodSettingRecyclerView.setTag(null);
        this.controlAppPeriodSettingRefreshLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view so that it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4, which no property owns. Each mask in executeBindings includes it
                // (0x19, 0x1a, 0x1c), so this single bit forces every branch to run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending while any dirty bit is set, including the all-ones value the
            // field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel (2) is accepted; BR.viewmodel (1) and any other id return false.
        if (BR.viewModel == variableId) {
            setViewModel((AppPeriodViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AppPeriodViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is included in all three masks, so a new view model re-reads every property.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration or updateRegistration in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelControlAuth((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDragLoading((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAppPeriodList((android.databinding.ObservableArrayList<com.zalnerex.launcher.common.data.entity.ControlEntity.PeriodsBean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelControlAuth(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelControlAuth, int fieldId) {
        // Only BR._all marks the field dirty; any other fieldId returns false, so no rebind
        // follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDragLoading(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDragLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAppPeriodList(android.databinding.ObservableArrayList<com.zalnerex.launcher.common.data.entity.ControlEntity.PeriodsBean> ViewModelAppPeriodList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change made during this pass
            // sets fresh bits and is handled in the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppPeriodViewModel viewModel = mViewModel;
        int viewModelControlAuthViewVISIBLEViewModelControlAuthViewGONE = 0;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDragLoading = null;
        java.lang.Boolean viewModelDragLoadingGetValue = null;
        boolean androidDatabindingViewDataBindingSafeUnboxViewModelDragLoadingGe = false;
        android.databinding.ObservableArrayList<com.zalnerex.launcher.common.data.entity.ControlEntity.PeriodsBean> viewModelAppPeriodList = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelControlAuth = null;
        java.lang.Boolean viewModelControlAuthGetValue = null;
        boolean androidDatabindingViewDataBindingSafeUnboxViewModelControlAuthGe = false;

        // 0x1f is any of flags 0 to 4.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is controlAuth (0x1), viewModel (0x8) or the forced bit (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.controlAuth
                    viewModelControlAuth = viewModel.getControlAuth();
                }
                // Registers even when the value is null, which drops the observer of the previous
                // LiveData after the view model is replaced.
                updateLiveDataRegistration(0, viewModelControlAuth);


                if (viewModelControlAuth != null) {
                    // read viewModel.controlAuth.getValue()
                    viewModelControlAuthGetValue = viewModelControlAuth.getValue();
                }

                // read android.databinding.ViewDataBinding.safeUnbox(viewModel.controlAuth.getValue())
                androidDatabindingViewDataBindingSafeUnboxViewModelControlAuthGe = ViewDataBinding.safeUnbox(viewModelControlAuthGetValue);
            // Records the chosen branch in the local flags: 0x40 for VISIBLE, 0x20 for GONE.
            if((dirtyFlags & 0x19L) != 0) {
                if(androidDatabindingViewDataBindingSafeUnboxViewModelControlAuthGe) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read viewModel.controlAuth.getValue() ? View.VISIBLE : View.GONE
                viewModelControlAuthViewVISIBLEViewModelControlAuthViewGONE = ((androidDatabindingViewDataBindingSafeUnboxViewModelControlAuthGe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
                // 0x1a is dragLoading (0x2), viewModel or the forced bit.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.dragLoading
                            viewModelDragLoading = viewModel.getDragLoading();
                        }
                        updateLiveDataRegistration(1, viewModelDragLoading);


                        if (viewModelDragLoading != null) {
                            // read viewModel.dragLoading.getValue()
                            viewModelDragLoadingGetValue = viewModelDragLoading.getValue();
                        }

                        // read android.databinding.ViewDataBinding.safeUnbox(viewModel.dragLoading.getValue())
                        androidDatabindingViewDataBindingSafeUnboxViewModelDragLoadingGe = ViewDataBinding.safeUnbox(viewModelDragLoadingGetValue);
                }
                // 0x1c is appPeriodList (0x4), viewModel or the forced bit.
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.appPeriodList
                            viewModelAppPeriodList = viewModel.getAppPeriodList();
                        }
                        // Observes the list itself, so adding or removing items calls
                        // onFieldChange with local id 2.
                        updateRegistration(2, viewModelAppPeriodList);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1cL) != 0) {

            // The list is null when there is no view model or the view model returns none.
            com.zalnerex.launcher.component.ext.ViewExtKt.setData(this.controlAppPeriodSettingRecyclerView, viewModelAppPeriodList);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // A null LiveData value unboxes to false, which hides the spinner.
            this.controlAppPeriodSettingRefreshLayout.setRefreshing(androidDatabindingViewDataBindingSafeUnboxViewModelDragLoadingGe);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // For example, controlAuth holding true gives VISIBLE; false or null gives GONE.
            this.mboundView1.setVisibility(viewModelControlAuthViewVISIBLEViewModelControlAuthViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.controlAuth
        flag 1 (0x2L): viewModel.dragLoading
        flag 2 (0x4L): viewModel.appPeriodList
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): viewModel.controlAuth.getValue() ? View.VISIBLE : View.GONE
        flag 6 (0x40L): viewModel.controlAuth.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}

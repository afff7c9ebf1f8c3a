/*
 * Keeps the fittings screen's views in step with a SignatureViewModel through two LiveData fields.
 * isShowErrorFragment, local field 0, sets whether the LinearLayout held in mboundView3 is VISIBLE
 * or GONE. confirmFittingsStatus, local field 1, picks the tvTrue left drawable and the tvFinish
 * background. Setters and observers only OR bits into mDirtyFlags under the object's lock.
 * executeBindings takes a snapshot of those bits and tests it against two masks, so a change to
 * one LiveData refreshes only the views that depend on it.
 */
package com.zalnerex.launcher.user.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalnerex.launcher.user.BR;
import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

public class FragmentSignatureFittingsBindingImpl extends FragmentSignatureFittingsBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two views are found by id, into slots 4 and 5; the rest of the six slots hold the views
        // the private constructor casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rvFittings, 4);
        sViewsWithIds.put(R.id.tvBaseOfflineRefresh, 5);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public FragmentSignatureFittingsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots are 0 the root ConstraintLayout, 1 tvFinish, 2 tvTrue, 3 the LinearLayout
        // kept in mboundView3, 4 rvFittings and 5 tvBaseOfflineRefresh.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSignatureFittingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable local fields: 0 for isShowErrorFragment and 1 for confirmFittingsStatus,
        // matching the ids used in onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // mboundView3 is kept privately because executeBindings sets its visibility.
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.tvFinish.setTag(null);
        this.tvTrue.setTag(null);
        setRootTag(root);
        // The first pass runs even with no model: mboundView3 becomes GONE and the two text views
        // get the un_sel and unable drawables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both 0xd and 0xe, so invalidateAll refreshes both the visibility
                // group and the drawable group.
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
            setViewModel((SignatureViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SignatureViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4, the viewModel bit, is also in both masks, so a new model (or null) re-reads
            // both LiveData fields and re-registers their observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local id other than 0 or 1 returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsShowErrorFragment((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelConfirmFittingsStatus((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsShowErrorFragment(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowErrorFragment, int fieldId) {
        // Only a BR._all change, as LiveData reports, sets bit 0x1 and returns true; any other
        // field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConfirmFittingsStatus(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelConfirmFittingsStatus, int fieldId) {
        // Same rule for confirmFittingsStatus, using bit 0x2.
        if (fieldId == BR._all) {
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
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so bits set while this pass
            // runs are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalnerex.launcher.user.signature.SignatureViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsShowErrorFragmentGetValue = null;
        java.lang.Boolean viewModelConfirmFittingsStatusGetValue = null;
        int mboundView3VisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelIsShowErrorFragmentGetValueBoolean = false;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsShowErrorFragment = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelConfirmFittingsStatus = null;
        boolean viewModelConfirmFittingsStatusGetValueBoolean_1 = false;
        android.graphics.drawable.Drawable tvTrueViewDrawableCircleSmallTvTrueViewDrawableCircleSmallUnSel = null;
        android.graphics.drawable.Drawable tvFinishViewDrawableBtnSubmitEnableTvFinishViewDrawableBtnSubmitUnable_1 = null;

        // 0xf covers all four input bits; when it is zero there is nothing to read and both update
        // blocks below are skipped too.
        if ((dirtyFlags & 0xfL) != 0) {


                // read viewModel != null
        boolean viewModelNull = (viewModel) != (null);


        // 0xd is isShowErrorFragment (0x1), viewModel (0x4) and invalidateAll (0x8). Example: if
        // only confirmFittingsStatus changed, dirtyFlags is 0x2, 0x2 & 0xd is 0, and this block is
        // skipped.
        if ((dirtyFlags & 0xdL) != 0) {

                // read viewModel != null ? viewModel.isShowErrorFragment : null
            viewModelIsShowErrorFragment = ((viewModelNull) ? (viewModel.isShowErrorFragment()) : (null));


            // Registering on each pass keeps the slot-0 observer on the LiveData of the current
            // model.
            updateLiveDataRegistration(0, viewModelIsShowErrorFragment);


            if (viewModelIsShowErrorFragment != null) {
                // read viewModel.isShowErrorFragment.getValue()
                viewModelIsShowErrorFragmentGetValue = viewModelIsShowErrorFragment.getValue();
            }
            // read android.databinding.ViewDataBinding.safeUnbox(viewModel.isShowErrorFragment.getValue())
            viewModelIsShowErrorFragmentGetValueBoolean = android.databinding.ViewDataBinding.safeUnbox(viewModelIsShowErrorFragmentGetValue);
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelIsShowErrorFragmentGetValueBoolean) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read android.databinding.ViewDataBinding.safeUnbox(viewModel.isShowErrorFragment.getValue()) ? View.VISIBLE : View.GONE
                mboundView3VisibilityViewVISIBLEViewGONE = ((viewModelIsShowErrorFragmentGetValueBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xe is confirmFittingsStatus (0x2), viewModel (0x4) and invalidateAll (0x8); with
        // dirtyFlags 0x1 alone, this block and the drawable update are skipped.
        if ((dirtyFlags & 0xeL) != 0) {

                // read viewModel != null ? viewModel.confirmFittingsStatus : null
            viewModelConfirmFittingsStatus = ((viewModelNull) ? (viewModel.getConfirmFittingsStatus()) : (null));


            // Slot 1 is tracked separately from slot 0, so each LiveData's changes land on their
            // own dirty bit.
            updateLiveDataRegistration(1, viewModelConfirmFittingsStatus);


            if (viewModelConfirmFittingsStatus != null) {
                // read viewModel.confirmFittingsStatus.getValue()
                viewModelConfirmFittingsStatusGetValue = viewModelConfirmFittingsStatus.getValue();
            }

            // read android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmFittingsStatus.getValue())
            viewModelConfirmFittingsStatusGetValueBoolean_1 = android.databinding.ViewDataBinding.safeUnbox(viewModelConfirmFittingsStatusGetValue);
            if((dirtyFlags & 0xeL) != 0) {
                if(viewModelConfirmFittingsStatusGetValueBoolean_1) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
            }


            // read android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmFittingsStatus.getValue()) ? @drawable/circle_small_sel : @drawable/circle_small_un_sel
            tvTrueViewDrawableCircleSmallTvTrueViewDrawableCircleSmallUnSel = getDrawableFromResource(tvTrue, ((viewModelConfirmFittingsStatusGetValueBoolean_1) ? (R.drawable.circle_small_sel) : (R.drawable.circle_small_un_sel)));
            // read android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmFittingsStatus.getValue()) ? @drawable/btn_submit_enable : @drawable/btn_submit_unable
            tvFinishViewDrawableBtnSubmitEnableTvFinishViewDrawableBtnSubmitUnable_1 = getDrawableFromResource(tvFinish, ((viewModelConfirmFittingsStatusGetValueBoolean_1) ? (R.drawable.btn_submit_enable) : (R.drawable.btn_submit_unable)));
        }
    }
    // Example: isShowErrorFragment holding TRUE shows mboundView3; FALSE, a null value or no model
    // hides it with GONE.
    if ((dirtyFlags & 0xdL) != 0) {

        this.mboundView3.setVisibility(mboundView3VisibilityViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // Example: confirmFittingsStatus TRUE gives btn_submit_enable and circle_small_sel;
        // anything that unboxes to false gives btn_submit_unable and circle_small_un_sel.
        android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvFinish, tvFinishViewDrawableBtnSubmitEnableTvFinishViewDrawableBtnSubmitUnable_1);
        android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.tvTrue, tvTrueViewDrawableCircleSmallTvTrueViewDrawableCircleSmallUnSel);
    }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isShowErrorFragment
        flag 1 (0x2L): viewModel.confirmFittingsStatus
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null (set by invalidateAll)
        0x40L, 0x80L: branches of android.databinding.ViewDataBinding.safeUnbox(viewModel.isShowErrorFragment.getValue())
        0x10L, 0x20L, 0x100L, 0x200L: branches of android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmFittingsStatus.getValue())
    flag mapping end*/
}

/*
 * Keeps the views of the signature device-info screen in step with a SignatureViewModel. A view
 * model handed to setViewModel, or to setVariable under BR.viewModel, is stored and marked dirty.
 * executeBindings then reads the model's confirmDeviceStatus LiveData and registers it as local
 * field 0, so later value changes come back through onFieldChange. It turns the boolean into the
 * tvTrue left drawable and the tvFinish background. The dirty state lives in mDirtyFlags, which
 * setters, observers and executeBindings change only while holding this object's lock.
 */
package com.zalnerex.launcher.user.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalnerex.launcher.user.BR;
import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

public class FragmentSignatureDevicesInfoBindingImpl extends FragmentSignatureDevicesInfoBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the RecyclerView is looked up by id, into slot 3; slots 0 to 2 hold the other views
        // that the private constructor casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rvDeviceInfos, 3);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public FragmentSignatureDevicesInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 4 views, indexed as the casts below expect: 0 the root
        // ConstraintLayout, 1 tvFinish, 2 tvTrue, 3 rvDeviceInfos.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSignatureDevicesInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields, matching the single
        // updateLiveDataRegistration slot (0) used in executeBindings.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvFinish.setTag(null);
        this.tvTrue.setTag(null);
        // setRootTag stores this binding on root after the tags of the three bound views have been
        // cleared.
        setRootTag(root);
        // Schedules a first bind even if no view model is ever set; with a null model both views
        // take the false branch, giving circle_small_un_sel and btn_submit_unable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because 0x4 alone falls inside the 0x7 mask
                // that executeBindings checks, so any older bits add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and changes nothing, and a
        // non-null object of another type throws ClassCastException at the cast.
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
            // 0x2 is the viewModel bit; it is set under the same lock that executeBindings uses to
            // read and clear the flags.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelConfirmDeviceStatus((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelConfirmDeviceStatus(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelConfirmDeviceStatus, int fieldId) {
        // LiveData changes are reported with BR._all; only then is bit 0x1 set and true returned,
        // so the change is treated as needing a rebind.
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
        synchronized(this) {
            // Copying and zeroing the shared flags in one locked step means a change that arrives
            // during the bind sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean ViewModelConfirmDeviceStatusGetValue = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelConfirmDeviceStatus = null;
        com.zalnerex.launcher.user.signature.SignatureViewModel viewModel = mViewModel;
        boolean viewModelConfirmDeviceStatusGetValueBoolean = false;
        android.graphics.drawable.Drawable tvTrueViewDrawableCircleSmallTvTrueViewDrawableCircleSmallSel = null;
        android.graphics.drawable.Drawable tvFinishViewDrawableBtnSubmitEnableTvFinishViewDrawableBtnSubmitUnable = null;

        // 0x7 joins the confirmDeviceStatus (0x1), viewModel (0x2) and invalidateAll (0x4) bits,
        // so any of them re-reads the status and recomputes both drawables.
        if ((dirtyFlags & 0x7L) != 0) {

                // read viewModel != null
        boolean viewModelNull = (viewModel) != (null);
        // read viewModel != null ? viewModel.confirmDeviceStatus : null
        ViewModelConfirmDeviceStatus = ((viewModelNull) ? (viewModel.getConfirmDeviceStatus()) : (null));


        // Registration happens on every pass so the observer follows whichever LiveData the
        // current view model returns.
        updateLiveDataRegistration(0, ViewModelConfirmDeviceStatus);


        if (ViewModelConfirmDeviceStatus != null) {
            // read viewModel.confirmDeviceStatus.getValue()
            ViewModelConfirmDeviceStatusGetValue = ViewModelConfirmDeviceStatus.getValue();
        }

        // read android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmDeviceStatus.getValue())
        viewModelConfirmDeviceStatusGetValueBoolean = android.databinding.ViewDataBinding.safeUnbox(ViewModelConfirmDeviceStatusGetValue);
        if((dirtyFlags & 0x7L) != 0) {
            if(viewModelConfirmDeviceStatusGetValueBoolean) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }
        }


        // read android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmDeviceStatus.getValue()) ? @drawable/circle_small_sel : @drawable/circle_small_un_sel
        tvTrueViewDrawableCircleSmallTvTrueViewDrawableCircleSmallSel = getDrawableFromResource(tvTrue, ((viewModelConfirmDeviceStatusGetValueBoolean) ? (R.drawable.circle_small_sel) : (R.drawable.circle_small_un_sel)));
        // read android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmDeviceStatus.getValue()) ? @drawable/btn_submit_enable : @drawable/btn_submit_unable
        tvFinishViewDrawableBtnSubmitEnableTvFinishViewDrawableBtnSubmitUnable = getDrawableFromResource(tvFinish, ((viewModelConfirmDeviceStatusGetValueBoolean) ? (R.drawable.btn_submit_enable) : (R.drawable.btn_submit_unable)));
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // Example: a value of TRUE gives btn_submit_enable and circle_small_sel; FALSE, a null
        // value, a null LiveData or a null view model all unbox to false and give
        // btn_submit_unable and circle_small_un_sel.
        android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvFinish, tvFinishViewDrawableBtnSubmitEnableTvFinishViewDrawableBtnSubmitUnable);
        android.databinding.adapters.TextViewBindingAdapter.setDrawableLeft(this.tvTrue, tvTrueViewDrawableCircleSmallTvTrueViewDrawableCircleSmallSel);
    }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.confirmDeviceStatus
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null (set by invalidateAll)
        flags 3-6 (0x8L-0x40L): branches of android.databinding.ViewDataBinding.safeUnbox(viewModel.confirmDeviceStatus.getValue())
    flag mapping end*/
}

/*
 * Implements the lock-list binding with a dirty-flag scheme. mapBindings collects the five views
 * once. Every change (a new view model, a LiveData update or invalidateAll) ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * recomputes only the visibilities they touch. The two LiveData values of the view model are
 * watched through local field slots 0 and 1, so their updates come back through onFieldChange.
 */
package com.zalnerex.launcher.application.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalnerex.launcher.application.BR;
import com.zalnerex.launcher.application.R;
import com.zalnerex.launcher.applock.locklist.AppLockListViewModel;

/**
 * Shows tvAppLockEmpty while viewmodel.isShowEmptyPage is true and tvAppLockRetry while viewmodel.isShowErrorPage
 * is true; both are GONE otherwise.
 */
public class ActivityAppLockListBindingImpl extends ActivityAppLockListBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no expressions take the slots after the tagged views 0 to 2.
        sViewsWithIds.put(R.id.appLockListToolbar, 3);
        sViewsWithIds.put(R.id.rvAppLockList, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Slots 0 to 2 are the root LinearLayout and the two TextViews, and slots 3 and 4 come from
     * sViewsWithIds, so the array needs 5 entries.
     */
    public ActivityAppLockListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityAppLockListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local fields: 0 is isShowEmptyPage and 1 is isShowErrorPage.
        super(bindingComponent, root, 2
            , (android.support.v7.widget.Toolbar) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // These tags only let mapBindings locate the views, so they are cleared once the views
        // have been found.
        this.mboundView0.setTag(null);
        this.tvAppLockEmpty.setTag(null);
        this.tvAppLockRetry.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding can find it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in both masks of executeBindings, so one pass recomputes both
                // visibilities.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than BR.viewmodel, telling the caller this layout has no
        // such variable.
        if (BR.viewmodel == variableId) {
            setViewmodel((AppLockListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable AppLockListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 makes the next pass fetch both LiveData objects again and move the
            // registrations to the new view model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // executeBindings registers slot 0 with isShowEmptyPage and slot 1 with isShowErrorPage;
        // returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelPage(fieldId, 0x1L);
            case 1 :
                return onChangeViewmodelPage(fieldId, 0x2L);
        }
        return false;
    }
    private boolean onChangeViewmodelPage(int fieldId, long flag) {
        // LiveData changes arrive with BR._all as the field id; any other id leaves the flags
        // unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are taken and cleared under the lock, a change during this pass sets
        // fresh bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppLockListViewModel viewmodel = mViewmodel;
        int emptyVisibility = 0;
        int errorVisibility = 0;

        // 0xd = isShowEmptyPage 0x1 | viewmodel 0x4 | all 0x8.
        if ((dirtyFlags & 0xdL) != 0) {
            android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsShowEmptyPage = viewmodel != null ? viewmodel.isShowEmptyPage() : null;
            // Moves slot 0 to this LiveData, or unregisters it when null, so later changes reach
            // onFieldChange case 0.
            updateLiveDataRegistration(0, viewmodelIsShowEmptyPage);
            java.lang.Boolean value = viewmodelIsShowEmptyPage != null ? viewmodelIsShowEmptyPage.getValue() : null;
            // safeUnbox gives false for null, so a missing view model or an unset value hides the
            // view.
            emptyVisibility = safeUnbox(value) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0xe = isShowErrorPage 0x2 | viewmodel 0x4 | all 0x8.
        if ((dirtyFlags & 0xeL) != 0) {
            android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsShowErrorPage = viewmodel != null ? viewmodel.isShowErrorPage() : null;
            updateLiveDataRegistration(1, viewmodelIsShowErrorPage);
            java.lang.Boolean value = viewmodelIsShowErrorPage != null ? viewmodelIsShowErrorPage.getValue() : null;
            errorVisibility = safeUnbox(value) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Each view is touched only when its mask is dirty: a change to isShowErrorPage alone sets
        // 0x2, and 0x2 & 0xd is 0, so tvAppLockEmpty keeps its visibility.
        if ((dirtyFlags & 0xdL) != 0) {
            this.tvAppLockEmpty.setVisibility(emptyVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.tvAppLockRetry.setVisibility(errorVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.isShowEmptyPage
        flag 1 (0x2L): viewmodel.isShowErrorPage
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null (set by invalidateAll)
    flag mapping end*/
}

/*
 * Fills the top bar from a HomeViewModel and keeps it current. One shared callback watches four
 * observable fields: school, user, roles and debug mode. The LiveData netStatusRes is watched
 * through the base class's slot 0. A field change, a LiveData change, a new view model or
 * invalidateAll each sets its own bit in mDirtyFlags and calls requestRebind. executeBindings then
 * takes and clears the bits under the lock, and if any of the four is set it rewrites all five
 * views at once.
 */
package com.zalnerex.launcher.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerex.launcher.BR;
import com.zalnerex.launcher.R;
import com.zalnerex.launcher.home.HomeViewModel;

/**
 * Binds the top bar to a HomeViewModel: school, user and role names (observable fields), the debug button's
 * visibility (isDebugMode) and the network icon (LiveData netStatusRes).
 */
public class HomeTopFragBindingImpl extends HomeTopFragBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 of the bindings array is the root LinearLayout. The seven ids take slots 1 to 7,
        // so mapBindings is asked for 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.homeSchoolName, 1);
        sViewsWithIds.put(R.id.homeDebugBtn, 2);
        sViewsWithIds.put(R.id.homeUserName, 3);
        sViewsWithIds.put(R.id.ivRedPoint, 4);
        sViewsWithIds.put(R.id.homeUserRoles, 5);
        sViewsWithIds.put(R.id.homeNetStatus, 6);
        sViewsWithIds.put(R.id.homeDownloadSpeedRv, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    /** Re-binds when one of the view model's observable fields changes. */
    private final Observable.OnPropertyChangedCallback mFieldCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            synchronized(HomeTopFragBindingImpl.this) {
                // Bit 0x2 stands for any of the four observable fields. Which one changed is not
                // recorded, since all views are rewritten anyway.
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    /**
     * The view model whose fields carry mFieldCallback, kept so setViewModel can detach from it
     * before a new one is set.
     */
    @Nullable
    private HomeViewModel mObservedViewModel;

    /**
     * Bits: 0x1 means netStatusRes changed, 0x2 an observable field changed, 0x4 a new view model,
     * 0x8 invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeTopFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HomeTopFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (RecyclerView) bindings[7]
            , (ImageView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (ImageView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((HomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel viewModel) {
        // Detaching first stops field changes on a replaced view model from triggering rebinds.
        // Setting the same model again detaches it and then reattaches it.
        if (mObservedViewModel != null) {
            observeFields(mObservedViewModel, false);
        }
        this.mViewModel = viewModel;
        mObservedViewModel = viewModel;
        if (viewModel != null) {
            observeFields(viewModel, true);
        }
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    private void observeFields(@NonNull HomeViewModel viewModel, boolean observe) {
        // netStatusRes is not in this list, because it is observed through
        // updateLiveDataRegistration instead.
        Observable[] fields = {viewModel.getSchoolName(), viewModel.getUserName(), viewModel.getUserRoles(),
                viewModel.isDebugMode()};
        for (Observable field : fields) {
            if (observe) {
                field.addOnPropertyChangedCallback(mFieldCallback);
            } else {
                field.removeOnPropertyChangedCallback(mFieldCallback);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds netStatusRes, so a LiveData change sets bit 0x1. Returning true asks the
        // base class to rebind.
        if (localFieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under the lock means a change that arrives during binding
        // sets a new bit and is bound on the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeViewModel viewModel = mViewModel;
        Drawable netStatus = null;
        String schoolName = null;
        String userName = null;
        String userRoles = null;
        boolean debugMode = false;
        if (viewModel != null) {
            MutableLiveData<Drawable> netStatusRes = viewModel.getNetStatusRes();
            // Registering in slot 0 replaces any earlier LiveData there. LiveData updates reach
            // onFieldChange only while the binding has a lifecycle owner.
            updateLiveDataRegistration(0, netStatusRes);
            netStatus = netStatusRes.getValue();
            ObservableField<String> school = viewModel.getSchoolName();
            ObservableField<String> user = viewModel.getUserName();
            ObservableField<String> roles = viewModel.getUserRoles();
            ObservableBoolean debug = viewModel.isDebugMode();
            schoolName = school.get();
            userName = user.get();
            userRoles = roles.get();
            debugMode = debug.get();
        } else {
            // With no view model the slot is emptied, and the views get null texts, no image and a
            // hidden debug button.
            updateLiveDataRegistration(0, null);
        }
        // The mask 0xf covers all four bits, so any one of them rewrites all five views; for
        // example, 0x4 after setViewModel does.
        if ((dirtyFlags & 0xfL) != 0) {
            this.homeSchoolName.setText(schoolName);
            this.homeUserName.setText(userName);
            this.homeUserRoles.setText(userRoles);
            // GONE rather than INVISIBLE, so the hidden button takes no room in the bar.
            this.homeDebugBtn.setVisibility(debugMode ? View.VISIBLE : View.GONE);
            this.homeNetStatus.setImageDrawable(netStatus);
        }
    }
}

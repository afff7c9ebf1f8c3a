/*
 * Binds the login screen's views to a LoginViewModel. It caches view references and observes three
 * LiveData values on the view model: wifiBtnRes, rememberPasswordStatus and isWifiSelected. Their
 * values drive the remember-password drawable, the Wi-Fi panel's visibility and the Wi-Fi button's
 * right drawable. A new view model or a LiveData change sets bits in mDirtyFlags and requests a
 * rebind, and executeBindings then takes and clears those bits under the instance lock and updates
 * only the views tied to set bits. Five click listeners share one dispatch method keyed by a
 * source id, and each forwards to a view model action when a view model is set.
 */
package com.zalnerex.launcher.user.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerex.launcher.user.BR;
import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.generated.callback.OnClickListener;
import com.zalnerex.launcher.user.login.LoginViewModel;

public class UserLoginActBindingImpl extends UserLoginActBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views get binding slots 7 to 20 only so they can be found by id and cached; the
        // views with bound values or listeners sit in slots 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_logo_iv, 7);
        sViewsWithIds.put(R.id.login_debug_btn, 8);
        sViewsWithIds.put(R.id.login_switch_line_btn, 9);
        sViewsWithIds.put(R.id.login_content_view, 10);
        sViewsWithIds.put(R.id.login_user_agreement_tv, 11);
        sViewsWithIds.put(R.id.login_qr_scanner_tv, 12);
        sViewsWithIds.put(R.id.login_username_edt, 13);
        sViewsWithIds.put(R.id.login_divider1, 14);
        sViewsWithIds.put(R.id.login_password_edt, 15);
        sViewsWithIds.put(R.id.login_divider2, 16);
        sViewsWithIds.put(R.id.login_forget_pwd_tv, 17);
        sViewsWithIds.put(R.id.login_btn, 18);
        sViewsWithIds.put(R.id.login_version_tv, 19);
        sViewsWithIds.put(R.id.login_divider3, 20);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final View mboundView5;
    @NonNull
    private final View mboundView6;

    // OnClickListener
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback3;

    public UserLoginActBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 21-entry array, slots 0 through 20, so the size must stay above the
        // highest slot used in sViewsWithIds, which is 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private UserLoginActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching ids 0 to 2 used by onFieldChange
        // and updateLiveDataRegistration; the casts must follow the parent constructor's parameter
        // order.
        super(bindingComponent, root, 3
            , (TextView) bindings[18]
            , (View) bindings[10]
            , (Button) bindings[8]
            , (View) bindings[14]
            , (View) bindings[16]
            , (View) bindings[20]
            , (TextView) bindings[17]
            , (ImageView) bindings[7]
            , (TextView) bindings[2]
            , (EditText) bindings[15]
            , (TextView) bindings[12]
            , (TextView) bindings[1]
            , (Button) bindings[9]
            , (TextView) bindings[11]
            , (EditText) bindings[13]
            , (TextView) bindings[19]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find these bound views.
        this.loginNetCheckIb.setTag(null);
        this.loginRememberPwdTv.setTag(null);
        this.loginWifiContentLl.setTag(null);
        this.loginWifiIb.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback5 = new OnClickListener(this, 5);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Runs last, after every field is assigned, because it schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, replaces the initial all-ones value; 0x10 is inside every
                // mask executeBindings tests, so the first pass attaches listeners and reads all
                // three LiveData values.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true before the first invalidateAll, since the field starts with all bits set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable belongs to this layout; any other id returns false. A null
        // view model still counts as set.
        if (BR.viewModel == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is inside masks 0x19, 0x1a and 0x1c but not the listener bit 0x10, so a new
            // view model re-reads and re-observes all three LiveData values while the listeners
            // stay, since they read mViewModel at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 wifiBtnRes, 1
        // rememberPasswordStatus, 2 isWifiSelected. Any other id returns false and schedules
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelWifiBtnRes((MutableLiveData<Drawable>) object, fieldId);
            case 1 :
                return onChangeViewModelRememberPasswordStatus((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsWifiSelected((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelWifiBtnRes(MutableLiveData<Drawable> ViewModelWifiBtnRes, int fieldId) {
        // A LiveData change arrives as BR._all; returning true tells the base class to schedule a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRememberPasswordStatus(MutableLiveData<Boolean> ViewModelRememberPasswordStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsWifiSelected(MutableLiveData<Boolean> ViewModelIsWifiSelected, int fieldId) {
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
            // Taking and clearing the bits under the lock means a change that arrives during this
            // pass sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel viewModel = mViewModel;
        Drawable viewModelRememberPasswordStatusDrawablePaddomRcontextIntValue2ViewModelRememberPasswordStatusDrawableDrawableCircleBtnMor = null;
        int viewModelIsWifiSelectedIntValue0ViewLoginWifiContentLlViewVISIBLEViewLoginWifiContentLlViewINVISIBLE = 0;
        Drawable viewModelWifiBtnResGetValue = null;

        // 0x1f covers bits 0 to 4, so any LiveData change, a new view model or a full invalidation
        // enters here.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is wifiBtnRes (0x1), view model (0x8) or invalidation (0x10). A change to
            // isWifiSelected alone gives 0x4, so 0x4 & 0x19 is 0 and this block is skipped.
            if ((dirtyFlags & 0x19L) != 0) {
                MutableLiveData<Drawable> viewModelWifiBtnRes = null;
                if (viewModel != null) {
                    // read viewModel.wifiBtnRes
                    viewModelWifiBtnRes = viewModel.getWifiBtnRes();
                }
                // Registering null drops the old observer for slot 0, and registering a new
                // LiveData swaps it, so observation follows the current view model.
                updateLiveDataRegistration(0, viewModelWifiBtnRes);

                if (viewModelWifiBtnRes != null) {
                    // read viewModel.wifiBtnRes.getValue()
                    viewModelWifiBtnResGetValue = viewModelWifiBtnRes.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                MutableLiveData<Boolean> viewModelRememberPasswordStatus1 = null;
                if (viewModel != null) {
                    // read viewModel.rememberPasswordStatus
                    viewModelRememberPasswordStatus1 = viewModel.getRememberPasswordStatus();
                }
                updateLiveDataRegistration(1, viewModelRememberPasswordStatus1);

                // read safeUnbox(viewModel.rememberPasswordStatus.getValue())
                boolean viewModelRememberPasswordStatusBooleanValue = ViewDataBinding.safeUnbox(
                        viewModelRememberPasswordStatus1 != null ? viewModelRememberPasswordStatus1.getValue() : null);
                // safeUnbox maps a null Boolean, from a missing view model, LiveData or value, to
                // false, which selects circle_btn_mor.
                if(viewModelRememberPasswordStatusBooleanValue) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }

                // read safeUnbox(viewModel.rememberPasswordStatus.getValue()) ? drawable.circle_btn_sel : drawable.circle_btn_mor
                viewModelRememberPasswordStatusDrawablePaddomRcontextIntValue2ViewModelRememberPasswordStatusDrawableDrawableCircleBtnMor = getDrawableFromResource(loginRememberPwdTv,
                        viewModelRememberPasswordStatusBooleanValue ? R.drawable.circle_btn_sel : R.drawable.circle_btn_mor);
            }
            // 0x1c is isWifiSelected (0x4), view model (0x8) or invalidation (0x10).
            if ((dirtyFlags & 0x1cL) != 0) {
                MutableLiveData<Boolean> viewModelIsWifiSelected = null;
                if (viewModel != null) {
                    // read viewModel.isWifiSelected
                    viewModelIsWifiSelected = viewModel.isWifiSelected();
                }
                updateLiveDataRegistration(2, viewModelIsWifiSelected);

                // read safeUnbox(viewModel.isWifiSelected.getValue())
                boolean viewModelIsWifiSelectedIntValue0 = ViewDataBinding.safeUnbox(
                        viewModelIsWifiSelected != null ? viewModelIsWifiSelected.getValue() : null);
                // Null or false gives INVISIBLE, which keeps the panel's space in the layout; true
                // gives VISIBLE.
                if(viewModelIsWifiSelectedIntValue0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }

                // read safeUnbox(viewModel.isWifiSelected.getValue()) ? View.VISIBLE : View.INVISIBLE
                viewModelIsWifiSelectedIntValue0ViewLoginWifiContentLlViewVISIBLEViewLoginWifiContentLlViewINVISIBLE = ((viewModelIsWifiSelectedIntValue0) ? (View.VISIBLE) : (View.INVISIBLE));
            }
        }
        // The listener objects are final, so attaching them once on full invalidation is enough.
        if ((dirtyFlags & 0x10L) != 0) {
            this.loginNetCheckIb.setOnClickListener(mCallback2);
            this.loginRememberPwdTv.setOnClickListener(mCallback1);
            this.loginWifiIb.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback4);
            this.mboundView6.setOnClickListener(mCallback5);
        }
        // The same drawable is written as both the start and the left compound drawable.
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setDrawableStart(this.loginRememberPwdTv, viewModelRememberPasswordStatusDrawablePaddomRcontextIntValue2ViewModelRememberPasswordStatusDrawableDrawableCircleBtnMor);
            TextViewBindingAdapter.setDrawableLeft(this.loginRememberPwdTv, viewModelRememberPasswordStatusDrawablePaddomRcontextIntValue2ViewModelRememberPasswordStatusDrawableDrawableCircleBtnMor);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.loginWifiContentLl.setVisibility(viewModelIsWifiSelectedIntValue0ViewLoginWifiContentLlViewVISIBLEViewLoginWifiContentLlViewINVISIBLE);
        }
        // The value is null when there is no view model or no value yet, which clears the right
        // drawable.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.loginWifiIb, viewModelWifiBtnResGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Source 1 is the remember-password text (changeRememberPwdStatus), 2 the net check button
        // (startNetCheck), 3 the Wi-Fi button (selectWifi), 4 mboundView5 (openWifi) and 5
        // mboundView6 (authenticationNetwork). Each case reads mViewModel once into a local, so
        // the null check and the call see the same object. A click with no view model does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                LoginViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.changeRememberPwdStatus();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                LoginViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.startNetCheck();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                LoginViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.selectWifi();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                LoginViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.openWifi();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                LoginViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.authenticationNetwork();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.wifiBtnRes
        flag 1 (0x2L): viewModel.rememberPasswordStatus
        flag 2 (0x4L): viewModel.isWifiSelected
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): safeUnbox(viewModel.isWifiSelected.getValue()) is false
        flag 6 (0x40L): safeUnbox(viewModel.isWifiSelected.getValue()) is true
        flag 7 (0x80L): safeUnbox(viewModel.rememberPasswordStatus.getValue()) is false
        flag 8 (0x100L): safeUnbox(viewModel.rememberPasswordStatus.getValue()) is true
    flag mapping end*/
}

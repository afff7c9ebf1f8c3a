/*
 * Fills the two text views from SessionData rather than from the view model. The constructor and
 * every invalidateAll set bit 0x2 and request a rebind. executeBindings then reads the session
 * values once and writes both texts. Setting the view model changes no flag, so the texts change
 * only after invalidateAll.
 */
package com.zalnerex.launcher.user.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.library.usercenter.viewmodel.UserCenterViewModel;
import com.zalnerex.launcher.user.BR;

/**
 * Binds the user's name and "school type" line from SessionData; the viewmodel variable is only held.
 */
public class ActivityUserCenterBindingImpl extends ActivityUserCenterBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null: no views are mapped by id alone; the three slots are the root and the two text views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityUserCenterBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityUserCenterBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The views found through their layout tags get a null tag once they are mapped, as the
        // root does.
        this.tvUserInfo.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.viewmodel == variableId) {
            setViewmodel((UserCenterViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable UserCenterViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so an invalidateAll that arrives
            // while the texts are being written sets the bit again and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sessionDataGetUsername = null;
        java.lang.String userInfo = null;

        // A null school name becomes an empty string, so with no school and type "Teacher" the
        // line reads " Teacher", with a leading space.
        if ((dirtyFlags & 0x2L) != 0) {
                // read SessionData.getUsername()
                sessionDataGetUsername = SessionData.getUsername();
                // read SessionData.getSchoolName() + " " + SessionData.getUserTypeName()
                userInfo = (SessionData.getSchoolName() == null ? "" : SessionData.getSchoolName()) + " " + SessionData.getUserTypeName();
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.tvUserInfo.setText(userInfo);
            this.tvUserName.setText(sessionDataGetUsername);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null (set by invalidateAll)
    flag mapping end*/
}

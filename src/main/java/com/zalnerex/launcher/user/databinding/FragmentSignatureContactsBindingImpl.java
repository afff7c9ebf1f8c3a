/*
 * Connects the signature contact layout to its views. The four id-bearing views are mapped to
 * slots 1 to 4 of the bindings array, with the root in slot 0. They are then handed to the base
 * constructor in its argument order. The view model and student flag are accepted through
 * setVariable or the setters and stored without marking anything dirty. The only dirty state is
 * flag 0x4: invalidateAll sets it and executeBindings clears it. So hasPendingBindings reports
 * true only between those two calls.
 */
package com.zalnerex.launcher.user.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerex.launcher.user.BR;
import com.zalnerex.launcher.user.R;
import com.zalnerex.launcher.user.signature.SignatureViewModel;

/**
 * The layout binds no expression; the fragment fills the views itself, so the variables are only
 * held.
 */
public class FragmentSignatureContactsBindingImpl extends FragmentSignatureContactsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id is paired with its slot in the array that mapBindings fills; numbering starts at
        // 1 because slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.signatureTitle, 1);
        sViewsWithIds.put(R.id.rvCalledSelect, 2);
        sViewsWithIds.put(R.id.etPhoneNumber, 3);
        sViewsWithIds.put(R.id.tvFinish, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentSignatureContactsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 covers root slot 0 plus the four ids, so the highest slot 4 fits; an extra
        // id view needs both a new entry above and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSignatureContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable fields are tracked; the view arguments must follow the base
        // order: EditText from slot 3, RecyclerView from 2, title from 1, finish from 4.
        super(bindingComponent, root, 0
            , (EditText) bindings[3]
            , (RecyclerView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The root's tag is cleared once mapBindings has found the root, before setRootTag stores
        // this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2 in the mapping below, the one tied to no variable; it stays set
                // until executeBindings clears it.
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
        // Variables are matched by BR id; an unknown id returns false, and a value of the wrong
        // type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((SignatureViewModel) variable);
        }
        else if (BR.isStudent == variableId) {
            setIsStudent((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable SignatureViewModel ViewModel) {
        // Only stores the model: no flag is set and no rebind is requested, so later calls change
        // nothing on screen.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setIsStudent(@Nullable Boolean IsStudent) {
        this.mIsStudent = IsStudent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0), so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole batch; no view is written here.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): isStudent
        flag 2 (0x4L): null
    flag mapping end*/
}

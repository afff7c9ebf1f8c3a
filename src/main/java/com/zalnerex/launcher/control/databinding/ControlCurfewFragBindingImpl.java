/*
 * Keeps controlCurfewTime showing the ControlViewModel's curfewTimeStr. setViewModel and field
 * changes set bits in mDirtyFlags and request a rebind. executeBindings then takes those bits,
 * reads curfewTimeStr again, moves the listener in slot 0 to the current ObservableField and sets
 * the text. controlCurfewTimeTag is only looked up by id, and this class never writes to it.
 */
package com.zalnerex.launcher.control.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.zalnerex.launcher.control.BR;
import com.zalnerex.launcher.control.ControlViewModel;
import com.zalnerex.launcher.control.R;

/**
 * Binds control_curfew_frag: the curfew label follows viewModel.curfewTimeStr.
 */
public class ControlCurfewFragBindingImpl extends ControlCurfewFragBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // controlCurfewTimeTag has no binding expression, so it is found by id into slot 2; slots
        // 0 and 1 are found by their binding tags.
        sViewsWithIds.put(R.id.controlCurfewTimeTag, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public ControlCurfewFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the slot array: root, curfew text and tag text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ControlCurfewFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 holds the listener on curfewTimeStr, matching
        // updateRegistration(0, …) and the check in onFieldChange.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        // mapBindings found this view by its tag, and the tag is cleared once it has been read.
        this.controlCurfewTime.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the first rebind fill the view even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the no-source flag and lies inside the 0x7 mask, so the next pass reads
                // everything again.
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
            // 0x2 also lies in 0x7, so the next pass reads curfewTimeStr from the new model and
            // moves the listener to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object notice on slot 0 counts. Any other property id returns false and
        // asks for no rebind.
        if (localFieldId == 0 && fieldId == BR._all) {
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
        // The flags are read and zeroed under the lock, so a change that arrives during this pass
        // is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ControlViewModel viewModel = mViewModel;
        ObservableField<String> viewModelCurfewTimeStr = null;
        String viewModelCurfewTimeStrGet = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    viewModelCurfewTimeStr = viewModel.getCurfewTimeStr();
                }
                // When the model is null, this passes null, which drops the listener from the
                // earlier field.
                updateRegistration(0, viewModelCurfewTimeStr);
                if (viewModelCurfewTimeStr != null) {
                    viewModelCurfewTimeStrGet = viewModelCurfewTimeStr.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null model or field leaves the text null, and TextView shows that as empty.
            this.controlCurfewTime.setText(viewModelCurfewTimeStrGet);
        }
    }
    /**
     * Every bit is set before the constructor body runs; invalidateAll then replaces the value
     * with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.curfewTimeStr
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

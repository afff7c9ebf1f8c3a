/*
 * Binds a ConflictViewModel to the control detail fragment layout, keeping two TextViews,
 * tvEffectiveShowAll and tvListShowAll, in sync with the viewmodel's isShowAllEffectControl and
 * isShowAllControlDetail LiveData. Each TextView shows either the pack-up text with the up icon or
 * the show-all text with the down icon. The constructor maps the layout's views into a ten-slot
 * array and marks everything dirty. setViewmodel and LiveData changes reported through
 * onFieldChange set bits in mDirtyFlags and request a rebind; the bits are 0x1 for the detail
 * LiveData, 0x2 for the effect LiveData, 0x4 for the viewmodel and 0x8 for full invalidation.
 * executeBindings then takes and clears those bits, re-registers the LiveData it reads and updates
 * only the TextViews whose bits are set.
 */
package com.zalnerex.launcher.control.databinding;

import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerex.launcher.control.BR;
import com.zalnerex.launcher.control.R;
import com.zalnerex.launcher.control.conflict.ConflictViewModel;

public class ControlStuControlDetailFragmentBindingImpl extends ControlStuControlDetailFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; these views have ids but no binding
        // expressions, while slots 0 to 2 hold the root and the two bound TextViews, which are
        // found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvApplication, 3);
        sViewsWithIds.put(R.id.view1, 4);
        sViewsWithIds.put(R.id.tvEffectiveTimeExplain, 5);
        sViewsWithIds.put(R.id.rvEffectiveList, 6);
        sViewsWithIds.put(R.id.view3, 7);
        sViewsWithIds.put(R.id.tvTimeListExplain, 8);
        sViewsWithIds.put(R.id.rvDetailList, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ControlStuControlDetailFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 10 slots, indices 0 to 9, which covers the highest index 9 in sViewsWithIds
        // and every cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ControlStuControlDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed fields, matching localFieldId 0 and 1 in onFieldChange;
        // the slots must follow the base class's parameter order, e.g. rvApplication is slot 3,
        // tvEffectiveShowAll slot 1 and tvListShowAll slot 2.
        super(bindingComponent, root, 2
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[9]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[8]
            , (View) bindings[4]
            , (View) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags that mapBindings used to locate the root and the two bound TextViews.
        this.mboundView0.setTag(null);
        this.tvEffectiveShowAll.setTag(null);
        this.tvListShowAll.setTag(null);
        setRootTag(root);
        // Schedules the first pass so both TextViews get text and an icon even before a viewmodel
        // is set; with none set, they show the show-all text and the down icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 falls inside both masks 0xd and 0xe, so the next
                // pass refreshes both TextViews.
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
        // Only the viewmodel variable belongs to this layout; returning false for any other id
        // tells the caller nothing was set.
        if (BR.viewmodel == variableId) {
            setViewmodel((ConflictViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable ConflictViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x4 lies in both masks 0xd and 0xe, so a new viewmodel, or null, rebinds both
            // TextViews and moves both LiveData registrations to the new instance.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration in executeBindings: 0 for
        // isShowAllControlDetail, 1 for isShowAllEffectControl. Returning true asks the framework
        // for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelIsShowAllControlDetail((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewmodelIsShowAllEffectControl((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelIsShowAllControlDetail(MutableLiveData<java.lang.Boolean> ViewmodelIsShowAllControlDetail, int fieldId) {
        // LiveData changes arrive with BR._all; only that id marks the detail bit, and any other
        // id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsShowAllEffectControl(MutableLiveData<java.lang.Boolean> ViewmodelIsShowAllEffectControl, int fieldId) {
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
        // Snapshots and clears the flags under the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConflictViewModel viewmodel = mViewmodel;
        Drawable viewmodelIsShowAllEffectControlViewmodelTvEffectiveShowAllAndroidDrawableRecUpIconViewmodelTvEffectiveShowAllAndroidDrawableRecDowmIcon = null;
        Drawable viewmodelIsShowAllControlDetailViewmodelTvListShowAllAndroidDrawableRecUpIconViewmodelTvListShowAllAndroidDrawableRecDowmIcon = null;
        java.lang.String viewmodelIsShowAllControlDetailViewmodelTvListShowAllAndroidStringControlPackUpViewmodelTvListShowAllAndroidStringControlShowAll = null;
        java.lang.String viewmodelIsShowAllEffectControlViewmodelTvEffectiveShowAllAndroidStringControlPackUpViewmodelTvEffectiveShowAllAndroidStringControlShowAll = null;

        // 0xf covers every input bit; when none is set, nothing is computed and both apply blocks
        // below skip as well.
        if ((dirtyFlags & 0xfL) != 0) {


            // Runs for the detail LiveData bit 0x1, a new viewmodel 0x4 or full invalidation 0x8,
            // but not for an effect-only change 0x2.
            if ((dirtyFlags & 0xdL) != 0) {

                    // read viewmodel != null
                    boolean viewmodelIsNotNull = viewmodel != null;


                    // read viewmodel.isShowAllControlDetail()
                    MutableLiveData<java.lang.Boolean> viewmodelIsShowAllControlDetail = null;
                    // read viewmodel.isShowAllControlDetail().getValue()
                    java.lang.Boolean viewmodelIsShowAllControlDetailGetValue = null;
                    // read ViewDataBinding.safeUnbox(viewmodel.isShowAllControlDetail().getValue())
                    boolean viewmodelIsShowAllControlDetailGetValueViewDataBindingSafeUnboxViewmodelIsShowAllControlDetailGetValue = false;



                    if (viewmodelIsNotNull) {
                        viewmodelIsShowAllControlDetail = viewmodel.isShowAllControlDetail();
                    }


                    // Re-registering on every pass keeps the observer on the current viewmodel's
                    // LiveData; passing null, when the viewmodel is null, drops the previous
                    // observer.
                    updateLiveDataRegistration(0, viewmodelIsShowAllControlDetail);


                    if (viewmodelIsShowAllControlDetail != null) {
                        viewmodelIsShowAllControlDetailGetValue = viewmodelIsShowAllControlDetail.getValue();
                    }

                // safeUnbox turns a missing value into false, so a null viewmodel or an unset
                // LiveData yields the show-all text and the down icon.
                viewmodelIsShowAllControlDetailGetValueViewDataBindingSafeUnboxViewmodelIsShowAllControlDetailGetValue = ViewDataBinding.safeUnbox(viewmodelIsShowAllControlDetailGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewmodelIsShowAllControlDetailGetValueViewDataBindingSafeUnboxViewmodelIsShowAllControlDetailGetValue) {
                            // Records in the local copy which branch was taken: 0x200 and 0x800
                            // for true, 0x100 and 0x400 for false.
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }


                // read viewmodel.isShowAllControlDetail().getValue() ? @string/control_pack_up : @string/control_show_all
                viewmodelIsShowAllControlDetailViewmodelTvListShowAllAndroidStringControlPackUpViewmodelTvListShowAllAndroidStringControlShowAll = ((viewmodelIsShowAllControlDetailGetValueViewDataBindingSafeUnboxViewmodelIsShowAllControlDetailGetValue) ? (tvListShowAll.getResources().getString(R.string.control_pack_up)) : (tvListShowAll.getResources().getString(R.string.control_show_all)));
                // read viewmodel.isShowAllControlDetail().getValue() ? @drawable/rec_up_icon : @drawable/rec_dowm_icon
                viewmodelIsShowAllControlDetailViewmodelTvListShowAllAndroidDrawableRecUpIconViewmodelTvListShowAllAndroidDrawableRecDowmIcon = ((viewmodelIsShowAllControlDetailGetValueViewDataBindingSafeUnboxViewmodelIsShowAllControlDetailGetValue) ? (getDrawableFromResource(tvListShowAll, R.drawable.rec_up_icon)) : (getDrawableFromResource(tvListShowAll, R.drawable.rec_dowm_icon)));
            }
            // Mirrors the block above for the effect section, using mask 0xe (0x2, 0x4 and 0x8)
            // and observer id 1.
            if ((dirtyFlags & 0xeL) != 0) {

                    // read viewmodel != null
                    boolean viewmodelIsNotNull = viewmodel != null;


                    // read viewmodel.isShowAllEffectControl()
                    MutableLiveData<java.lang.Boolean> viewmodelIsShowAllEffectControl = null;
                    // read viewmodel.isShowAllEffectControl().getValue()
                    java.lang.Boolean viewmodelIsShowAllEffectControlGetValue = null;
                    // read ViewDataBinding.safeUnbox(viewmodel.isShowAllEffectControl().getValue())
                    boolean viewmodelIsShowAllEffectControlGetValueViewDataBindingSafeUnboxViewmodelIsShowAllEffectControlGetValue = false;



                    if (viewmodelIsNotNull) {
                        viewmodelIsShowAllEffectControl = viewmodel.isShowAllEffectControl();
                    }


                    updateLiveDataRegistration(1, viewmodelIsShowAllEffectControl);


                    if (viewmodelIsShowAllEffectControl != null) {
                        viewmodelIsShowAllEffectControlGetValue = viewmodelIsShowAllEffectControl.getValue();
                    }

                viewmodelIsShowAllEffectControlGetValueViewDataBindingSafeUnboxViewmodelIsShowAllEffectControlGetValue = ViewDataBinding.safeUnbox(viewmodelIsShowAllEffectControlGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewmodelIsShowAllEffectControlGetValueViewDataBindingSafeUnboxViewmodelIsShowAllEffectControlGetValue) {
                            // Same branch record for the effect section: 0x20 and 0x80 for true,
                            // 0x10 and 0x40 for false.
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }


                // read viewmodel.isShowAllEffectControl().getValue() ? @string/control_pack_up : @string/control_show_all
                viewmodelIsShowAllEffectControlViewmodelTvEffectiveShowAllAndroidStringControlPackUpViewmodelTvEffectiveShowAllAndroidStringControlShowAll = ((viewmodelIsShowAllEffectControlGetValueViewDataBindingSafeUnboxViewmodelIsShowAllEffectControlGetValue) ? (tvEffectiveShowAll.getResources().getString(R.string.control_pack_up)) : (tvEffectiveShowAll.getResources().getString(R.string.control_show_all)));
                // read viewmodel.isShowAllEffectControl().getValue() ? @drawable/rec_up_icon : @drawable/rec_dowm_icon
                viewmodelIsShowAllEffectControlViewmodelTvEffectiveShowAllAndroidDrawableRecUpIconViewmodelTvEffectiveShowAllAndroidDrawableRecDowmIcon = ((viewmodelIsShowAllEffectControlGetValueViewDataBindingSafeUnboxViewmodelIsShowAllEffectControlGetValue) ? (getDrawableFromResource(tvEffectiveShowAll, R.drawable.rec_up_icon)) : (getDrawableFromResource(tvEffectiveShowAll, R.drawable.rec_dowm_icon)));
            }
        }
        // Example: isShowAllEffectControl posting true sets only 0x2, so 0x2 & 0xe is nonzero
        // while 0x2 & 0xd is zero; tvEffectiveShowAll gets control_pack_up and rec_up_icon, and
        // tvListShowAll is left untouched.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.tvEffectiveShowAll, viewmodelIsShowAllEffectControlViewmodelTvEffectiveShowAllAndroidDrawableRecUpIconViewmodelTvEffectiveShowAllAndroidDrawableRecDowmIcon);
            TextViewBindingAdapter.setText(this.tvEffectiveShowAll, viewmodelIsShowAllEffectControlViewmodelTvEffectiveShowAllAndroidStringControlPackUpViewmodelTvEffectiveShowAllAndroidStringControlShowAll);
        }
        // Uses the same mask as the block that computed these values, so a value is applied only
        // in a pass that computed it.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setDrawableRight(this.tvListShowAll, viewmodelIsShowAllControlDetailViewmodelTvListShowAllAndroidDrawableRecUpIconViewmodelTvListShowAllAndroidDrawableRecDowmIcon);
            TextViewBindingAdapter.setText(this.tvListShowAll, viewmodelIsShowAllControlDetailViewmodelTvListShowAllAndroidStringControlPackUpViewmodelTvListShowAllAndroidStringControlShowAll);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Stand-in for the android.databinding runtime (com.android.databinding:library 3.x, not served):
 * the base class of the generated *BindingImpl classes. It finds the views of an inflated layout
 * (mapBindings), holds the dirty-flag rebind cycle (requestRebind -> executePendingBindings ->
 * executeBindings) and observes the LiveData that the generated code registers, once a lifecycle
 * owner is set. Only what the generated classes in the build call is here.
 */
package android.databinding;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {

    private static final String BINDING_TAG_PREFIX = "binding_";

    /** Root view -> its binding (the real runtime keeps this in a view tag). */
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();

    private final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private final LiveDataListener[] mLocalFieldObservers;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    @Nullable
    private LifecycleOwner mLifecycleOwner;
    @Nullable
    private OnStartListener mOnStartListener;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // A root that is not in a window yet binds as soon as it is attached.
            if (!mRoot.isAttachedToWindow()) {
                mRoot.removeOnAttachStateChangeListener(ROOT_REATTACHED_LISTENER);
                mRoot.addOnAttachStateChangeListener(ROOT_REATTACHED_LISTENER);
                return;
            }
            executePendingBindings();
        }
    };

    private static final View.OnAttachStateChangeListener ROOT_REATTACHED_LISTENER =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ViewDataBinding binding = getBinding(v);
                    if (binding != null) {
                        binding.mRebindRunnable.run();
                    }
                    v.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mLocalFieldObservers = new LiveDataListener[localFieldCount];
    }

    // ---------------------------------------------------------------- generated-code contract

    /** Marks every expression dirty and schedules a rebind. */
    public abstract void invalidateAll();

    /** True while some dirty flag is still set. */
    public abstract boolean hasPendingBindings();

    /** Sets a layout variable by its BR id; false if the layout has no such variable. */
    public abstract boolean setVariable(int variableId, @Nullable Object value);

    /** Called when an observed field changes; true if the change needs a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Writes the dirty expressions into the views. */
    protected abstract void executeBindings();

    // ---------------------------------------------------------------- public API

    @NonNull
    public View getRoot() {
        return mRoot;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /**
     * LiveData registered by executeBindings is observed with this owner. Bindings wait until
     * the owner is started and run again on every start.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null && mOnStartListener != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (mOnStartListener == null) {
                mOnStartListener = new OnStartListener(this);
            }
            lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
        }
        for (LiveDataListener listener : mLocalFieldObservers) {
            if (listener != null) {
                listener.setLifecycleOwner(lifecycleOwner);
            }
        }
    }

    /** Runs the pending bindings now, on the calling (main) thread. */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    // ---------------------------------------------------------------- helpers for generated code

    /** Schedules executePendingBindings on the main thread (once, however often it is asked). */
    protected void requestRebind() {
        if (mLifecycleOwner != null) {
            Lifecycle.State state = mLifecycleOwner.getLifecycle().getCurrentState();
            if (!state.isAtLeast(Lifecycle.State.STARTED)) {
                // OnStartListener binds when the owner starts.
                return;
            }
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    protected void setRootTag(View view) {
        ROOT_BINDINGS.put(view, this);
    }

    /**
     * Observes {@code observable} in slot {@code localFieldId}, replacing whatever the slot held;
     * null clears the slot. A change calls onFieldChange(localFieldId, liveData, BR._all = 0).
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveDataListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            if (listener != null) {
                listener.unregister();
                mLocalFieldObservers[localFieldId] = null;
                return true;
            }
            return false;
        }
        if (listener != null) {
            if (listener.mTarget == observable) {
                return false;
            }
            listener.unregister();
        }
        listener = new LiveDataListener(this, localFieldId);
        mLocalFieldObservers[localFieldId] = listener;
        listener.setLifecycleOwner(mLifecycleOwner);
        listener.setTarget(observable);
        return true;
    }

    /** List registrations by local field id (observable lists bound in the layout). */
    private final java.util.Map<Integer, ListListener> mListObservers = new java.util.HashMap<>();

    /**
     * Observes the list in slot {@code localFieldId}, replacing whatever the slot held; null clears
     * the slot. A change calls onFieldChange(localFieldId, list, BR._all = 0).
     */
    protected boolean updateRegistration(int localFieldId, ObservableList<?> observable) {
        ListListener listener = mListObservers.get(localFieldId);
        if (listener != null) {
            if (listener.mTarget == observable) {
                return false;
            }
            listener.unregister();
            mListObservers.remove(localFieldId);
        }
        if (observable == null) {
            return listener != null;
        }
        listener = new ListListener(this, localFieldId, observable);
        mListObservers.put(localFieldId, listener);
        return true;
    }

    /** Property registrations by local field id (observable fields bound in the layout). */
    private final java.util.Map<Integer, PropertyListener> mPropertyObservers = new java.util.HashMap<>();

    /**
     * Observes the observable field in slot {@code localFieldId}, replacing whatever the slot held;
     * null clears the slot. A change calls onFieldChange(localFieldId, observable, BR._all = 0).
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        PropertyListener listener = mPropertyObservers.get(localFieldId);
        if (listener != null) {
            if (listener.mTarget == observable) {
                return false;
            }
            listener.unregister();
            mPropertyObservers.remove(localFieldId);
        }
        if (observable == null) {
            return listener != null;
        }
        mPropertyObservers.put(localFieldId, new PropertyListener(this, localFieldId, observable));
        return true;
    }

    private static class PropertyListener extends Observable.OnPropertyChangedCallback {
        private final ViewDataBinding mBinding;
        private final int mLocalFieldId;
        private Observable mTarget;

        PropertyListener(ViewDataBinding binding, int localFieldId, Observable target) {
            mBinding = binding;
            mLocalFieldId = localFieldId;
            mTarget = target;
            target.addOnPropertyChangedCallback(this);
        }

        void unregister() {
            if (mTarget != null) {
                mTarget.removeOnPropertyChangedCallback(this);
                mTarget = null;
            }
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (mTarget != null) {
                mBinding.handleFieldChange(mLocalFieldId, mTarget, 0);
            }
        }
    }

    private static class ListListener extends ObservableList.OnListChangedCallback<ObservableList<?>> {
        private final ViewDataBinding mBinding;
        private final int mLocalFieldId;
        private ObservableList mTarget;

        @SuppressWarnings("unchecked")
        ListListener(ViewDataBinding binding, int localFieldId, ObservableList<?> target) {
            mBinding = binding;
            mLocalFieldId = localFieldId;
            mTarget = target;
            mTarget.addOnListChangedCallback(this);
        }

        @SuppressWarnings("unchecked")
        void unregister() {
            if (mTarget != null) {
                mTarget.removeOnListChangedCallback(this);
                mTarget = null;
            }
        }

        private void changed() {
            if (mTarget != null) {
                mBinding.handleFieldChange(mLocalFieldId, mTarget, 0);
            }
        }

        @Override
        public void onChanged(ObservableList<?> sender) {
            changed();
        }

        @Override
        public void onItemRangeChanged(ObservableList<?> sender, int positionStart, int itemCount) {
            changed();
        }

        @Override
        public void onItemRangeInserted(ObservableList<?> sender, int positionStart, int itemCount) {
            changed();
        }

        @Override
        public void onItemRangeMoved(ObservableList<?> sender, int fromPosition, int toPosition, int itemCount) {
            changed();
        }

        @Override
        public void onItemRangeRemoved(ObservableList<?> sender, int positionStart, int itemCount) {
            changed();
        }
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        if (Build.VERSION.SDK_INT >= 21) {
            return view.getContext().getDrawable(resourceId);
        }
        return view.getResources().getDrawable(resourceId);
    }

    protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : ROOT_BINDINGS.get(view);
    }

    /**
     * Walks the view tree of {@code root} and returns the views by binding index: the root tagged
     * "layout/&lt;name&gt;_&lt;n&gt;", views tagged "binding_&lt;n&gt;", and views whose id is in
     * {@code viewsWithIds}. Included layouts are not supported (no layout in the build has one).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        String tag = (objTag instanceof String) ? (String) objTag : null;
        boolean isBound = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int underscoreIndex = tag.lastIndexOf('_');
            if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
                int index = Integer.parseInt(tag.substring(underscoreIndex + 1));
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                isBound = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)
                && isNumeric(tag, BINDING_TAG_PREFIX.length())) {
            int index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            isBound = true;
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                mapBindings(viewGroup.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static boolean isNumeric(String tag, int start) {
        if (start >= tag.length()) {
            return false;
        }
        for (int i = start; i < tag.length(); i++) {
            if (!Character.isDigit(tag.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Description of the included layouts of a binding (always null in the build). */
    protected static class IncludedLayouts {
    }

    /** Observes one registered LiveData for one local field slot. */
    private static class LiveDataListener implements Observer<Object> {
        private final ViewDataBinding mBinding;
        private final int mLocalFieldId;
        private LiveData<Object> mTarget;
        private LifecycleOwner mOwner;

        LiveDataListener(ViewDataBinding binding, int localFieldId) {
            mBinding = binding;
            mLocalFieldId = localFieldId;
        }

        @SuppressWarnings("unchecked")
        void setTarget(LiveData<?> target) {
            mTarget = (LiveData<Object>) target;
            if (mOwner != null) {
                observe();
            }
        }

        void setLifecycleOwner(LifecycleOwner owner) {
            if (mTarget != null) {
                mTarget.removeObserver(this);
            }
            mOwner = owner;
            if (mTarget != null && owner != null) {
                observe();
            }
        }

        private void observe() {
            mTarget.observe(mOwner, this);
        }

        void unregister() {
            if (mTarget != null) {
                mTarget.removeObserver(this);
                mTarget = null;
            }
        }

        @Override
        public void onChanged(@Nullable Object o) {
            if (mTarget != null) {
                mBinding.handleFieldChange(mLocalFieldId, mTarget, 0);
            }
        }
    }

    /** Runs the pending bindings whenever the lifecycle owner starts. */
    private static class OnStartListener implements GenericLifecycleObserver {
        private final ViewDataBinding mBinding;

        OnStartListener(ViewDataBinding binding) {
            mBinding = binding;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                mBinding.executePendingBindings();
            }
        }
    }
}

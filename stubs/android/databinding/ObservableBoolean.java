/*
 * Stand-in for the android.databinding runtime (com.android.databinding:library 3.x, not served):
 * ObservableBoolean, a boolean that tells its property-change callbacks when it changes.
 */
package android.databinding;

public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}

/*
 * Stand-in for the android.databinding runtime (com.android.databinding:library 3.x, not served):
 * ObservableField, a value that tells its property-change callbacks when it is set to a new value.
 */
package android.databinding;

public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}

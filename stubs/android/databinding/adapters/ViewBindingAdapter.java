/*
 * Stand-in for the android.databinding adapters library (com.android.databinding:adapters 3.x, not
 * served): android:background for the generated bindings.
 */
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    /** android:background */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}

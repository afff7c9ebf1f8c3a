package com.zalnerex.launcher.common.util;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * View lookup helper.
 */
public class ViewUtil {

    /**
     * Finds the child view with the given id, typed as the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}

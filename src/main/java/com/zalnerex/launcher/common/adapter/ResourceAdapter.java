/*
 * Resource lookups by id for colors, formatted strings, drawables and bitmaps, plus a deprecated
 * view finder.
 */
package com.zalnerex.launcher.common.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ResourceAdapter {

    @Deprecated
    <T extends View> T findView(View v, int id);

    int getColor(int id);

    String getString(int id, Object... format);

    Drawable getDrawable(int id);

    Bitmap getBitmap(int id);
}

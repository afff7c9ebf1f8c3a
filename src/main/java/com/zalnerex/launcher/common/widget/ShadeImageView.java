/*
 * Tints the icon with translucent black while pressed by hooking setPressed, which the view system
 * calls as a touch goes down and is released.
 */
package com.zalnerex.launcher.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An app icon that is shaded while it is pressed.
 */
public class ShadeImageView extends AppCompatImageView {
    /**
     * Alpha 0x66 is 102 of 255, about 40% opaque black.
     */
    private static final int SHADE_COLOR = Color.argb(0x66, 0, 0, 0);

    public ShadeImageView(Context context) {
        super(context);
    }

    public ShadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // SRC_ATOP darkens only the drawable's visible pixels; transparent areas stay clear.
            setColorFilter(SHADE_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Removes any colour filter, including one set elsewhere.
            clearColorFilter();
        }
    }
}

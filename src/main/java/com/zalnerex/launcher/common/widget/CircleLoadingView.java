package com.zalnerex.launcher.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The icon of an app that is being downloaded or installed, with a ring that shows the percent done. Animation
 * type 1 draws the ring in the normal colour, type 2 (download from the school's box server) in the box colour.
 */
public class CircleLoadingView extends AppCompatImageView {
    private static final int COLOR_NORMAL = Color.parseColor("#FF1E88E5");
    private static final int COLOR_BOX = Color.parseColor("#FF43A047");

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int percent;
    private int animationType = 1;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
        invalidate();
    }

    public int getAnimationType() {
        return animationType;
    }

    /**
     * Percent done, 0 to 100 (values outside are clamped).
     */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 16f);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(animationType == 2 ? COLOR_BOX : COLOR_NORMAL);
        ringRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(ringRect, -90f, 360f * percent / 100f, false, ringPaint);
    }
}

/*
 * Immutable description of a banner notification, built through the nested Builder: each Builder
 * setter stores one value and returns the builder for chaining, and build copies all nine values
 * into final fields. Two getters work from the application context instead of stored state:
 * getSmallIconBitmap renders the icon resource into a bitmap, and getAppName loads the app's
 * label. The duration is 5000 ms unless setDuration is called.
 */
package com.zalnerex.provider.utils.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * A banner notification: what it shows, how long (ms; {@link Long#MAX_VALUE} = until closed) and what a tap does
 * (intent type 0 starts an activity, 1 sends a broadcast).
 */
public class XhNotification {
    private final int id;
    private final String title;
    private final String content;
    private final int smallIcon;
    private final boolean ongoing;
    private final boolean autoCancel;
    private final Intent intent;
    private final int intentType;
    private final long duration;

    /**
     * Private, so instances come only from Builder.build; later builder calls do not change a
     * built notification, though the Intent object itself is shared with the builder.
     */
    private XhNotification(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.content = builder.content;
        this.smallIcon = builder.smallIcon;
        this.ongoing = builder.ongoing;
        this.autoCancel = builder.autoCancel;
        this.intent = builder.intent;
        this.intentType = builder.intentType;
        this.duration = builder.duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * The small icon drawn as a bitmap, or null without one.
     */
    public Bitmap getSmallIconBitmap() {
        // 0 is not a valid resource id, so it stands for no icon.
        if (smallIcon == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(XhBaseApplication.mContext, smallIcon);
        // getDrawable returns null when the resource cannot be loaded.
        if (drawable == null) {
            return null;
        }
        // The bitmap is a square whose side is the larger intrinsic dimension, at least 1 because
        // drawables without an intrinsic size report -1. Example: a 48x32 icon gives a 48x48
        // bitmap, and the bounds set below scale the icon to fill the whole square.
        int size = Math.max(1, Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The name of the app that shows the banner.
     */
    public String getAppName() {
        // The label is loaded afresh on each call from the application that owns mContext.
        Context context = XhBaseApplication.mContext;
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getIntentType() {
        return intentType;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // Only id, title and content are included.
        return "XhNotification{id=" + id + ", title=" + title + ", content=" + content + "}";
    }

    public static class Builder {
        private int id;
        private String title;
        private String content;
        private int smallIcon;
        private boolean ongoing;
        private boolean autoCancel;
        private Intent intent;
        /**
         * Left at 0 when not set, which is the activity-starting case.
         */
        private int intentType;
        /**
         * Five seconds is used when setDuration is never called.
         */
        private long duration = 5000L;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder setIntentType(int intentType) {
            this.intentType = intentType;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Each call makes a new notification from the builder's current values, so one builder can
         * produce several.
         */
        public XhNotification build() {
            return new XhNotification(this);
        }
    }
}

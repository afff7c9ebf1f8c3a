// Stand-in for the zaze util library's click helper: sets a click listener that drops repeated
// clicks on the same view within 500 ms.
package com.zaze.utils;

import android.os.SystemClock;
import android.view.View;

public class ZOnClickHelper {
    private static final long MIN_INTERVAL_MS = 500L;

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = -MIN_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick >= MIN_INTERVAL_MS) {
                    lastClick = now;
                    listener.onClick(v);
                }
            }
        });
    }
}

package com.zalnerex.launcher.application.adapter;

import android.view.View;

/**
 * The tile holder from API 21 on: the icons are lifted above the tile while the app is ready to start.
 */
class AppHolderCompatVL extends AppHolderCompat {
    private static final float ICON_ELEVATION = 4f;

    AppHolderCompatVL(View itemView) {
        super(itemView);
    }

    @Override
    protected void finished(String packageName) {
        super.finished(packageName);
        itemAppIv.setElevation(ICON_ELEVATION);
    }
}

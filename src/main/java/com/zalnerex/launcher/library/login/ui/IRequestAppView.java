package com.zalnerex.launcher.library.login.ui;

import android.graphics.Bitmap;

import com.zalnerex.launcher.common.base.IBaseView;

/**
 * A re-login page for another app: it shows that app's icon and name.
 */
public interface IRequestAppView extends IBaseView {
    /**
     * The package name of the app that asked for the login.
     */
    String getRequestPackageName();

    void showAppIcon(Bitmap bitmap);

    void showAppName(String appName);
}

package com.zalnerex.launcher.library.login.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.common.data.entity.Account;
import com.zalnerex.launcher.common.model.ModelFactory;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.common.util.plugins.rx.MyObserver;
import com.zalnerex.launcher.library.login.ui.IOutLoginView;
import com.zalnerex.launcher.library.login.ui.IRequestAppView;
import com.zaze.utils.ZStringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 重新登录: the screen only hosts its pages; the helpers below are shared by the fast-login and re-login pages.
 */
public class OutLoginPresenter extends BasePresenter<IOutLoginView> {

    /**
     * Shows the icon and name of the app that asked for the login; its package name when it is not installed.
     */
    static void showRequestApp(IRequestAppView view) {
        String packageName = view.getRequestPackageName();
        Context context = view.getContextCompat();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            view.showAppName(String.valueOf(packageManager.getApplicationLabel(info)));
            view.showAppIcon(toBitmap(packageManager.getApplicationIcon(info)));
        } catch (PackageManager.NameNotFoundException e) {
            view.showAppName(packageName);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Logs in with the account (the launcher's login: the session is stored for every app), then answers the
     * asking app with RESULT_OK and the user's id, school and token (the result extras are inferred) and closes
     * the screen; a refused login is shown on the page.
     */
    static void login(final IRequestAppView view, String accountName, String password) {
        ModelFactory.getAccountModel().userLogin(accountName, password)
                .subscribeOn(ThreadPlugins.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<Account>() {
                    @Override
                    public void onNext(Account account) {
                        super.onNext(account);
                        Context context = view.getContextCompat();
                        if (context instanceof Activity) {
                            Intent data = new Intent();
                            data.putExtra("userId", account.getUserId());
                            data.putExtra("schoolId", account.getSchoolId());
                            data.putExtra("accessToken", account.getAccessToken());
                            ((Activity) context).setResult(Activity.RESULT_OK, data);
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showError(ZStringUtil.format("登录失败:\n%s", e.getMessage()));
                    }
                });
    }
}

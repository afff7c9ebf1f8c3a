/*
 * Shows modal prompt dialogs built from a layout with the TransparentDialog style, plus
 * ProgressDialog helpers. Both builders skip a null context or a finishing Activity. They make the
 * dialog non-cancelable and apply each text only when it is non-empty, so the layout's defaults
 * remain. Every button first dismisses the dialog and then calls the matching BaseCallBack method,
 * and the single-button builder also resizes the window to a fraction of the screen after showing
 * it. The short overloads fill in button labels, the 0.6 by 0.2 default size and a null title,
 * then delegate to the longest overload.
 */
package com.zalnerex.launcher.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalnerex.launcher.common.R;
import com.zalnerex.launcher.component.MyLog;

public class DialogUtil {

    /**
     * Fractions of the display width and height used when the caller gives no size; on a 1280 by
     * 800 display they give a 768 by 160 dialog.
     */
    private static final float DEFAULT_WIDTH_PERCENT = 0.6F;
    private static final float DEFAULT_HEIGHT_PERCENT = 0.2F;

    /**
     * 显示带有取消按钮弹出框
     *
     * @param context  context
     * @param message  提示信息
     * @param callback 回调
     */
    public static void showCancelDialog(Context context, String message, final BaseCallBack callback) {
        // The cancel and confirm labels are fixed here; the callback's onNegative runs for the
        // first and onPositive for the second.
        showCustomBtnNameDialog(context, message, "取消", "确定", callback);
    }

    /**
     * 自定义按钮名称
     *
     * @param context    context
     * @param message    提示信息
     * @param cancelText btn name
     * @param sureText   btn name
     * @param callback   回调
     */
    public static void showCustomBtnNameDialog(Context context, String message, String cancelText, String sureText, final BaseCallBack callback) {
        // With a null context or a finishing Activity nothing is shown and no callback ever runs,
        // apart from a warning log in the second case.
        if (null == context) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            MyLog.w("Error[Lc] ", "Activity isFinishing return it!");
            return;
        }
        final View linearLayout = View.inflate(context, R.layout.dialog_sure_cancle, null);

        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);

        dialog.setContentView(linearLayout);
        // The back key and outside touches do not close it, so the dialog ends and a callback runs
        // only through a button.
        dialog.setCancelable(false);

        TextView dialogMessage = ButterKnife.findById(linearLayout, R.id.dialog_message);
        Button dialogCancel = ButterKnife.findById(linearLayout, R.id.dialog_cancel_btn);
        Button dialogSure = ButterKnife.findById(linearLayout, R.id.dialog_sure_btn);
        // Null or empty text keeps whatever the layout defines for that view.
        if (!TextUtils.isEmpty(message)) {
            dialogMessage.setText(message);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dialogCancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(sureText)) {
            dialogSure.setText(sureText);
        }

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and a null callback makes the button
                // only close it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });
        dialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
        dialog.show();
    }

    /**
     * show message dialog without callback
     *
     * @param context context
     * @param message 内容信息
     */
    public static void showNoCallBackDialog(Context context, String message) {
        // With a null callback the single button only closes the dialog.
        showCallBackDialog(context, message, "确定", null);
    }

    /**
     * show message dialog with callback
     *
     * @param context  context
     * @param message  内容信息
     * @param btnName  按钮名称
     * @param callback 回调
     */
    public static void showCallBackDialog(Context context, String message, String btnName, final BaseCallBack callback) {
        // Uses the default size fractions and no title.
        showCallBackDialog(context, message, btnName, DEFAULT_WIDTH_PERCENT, DEFAULT_HEIGHT_PERCENT, callback);
    }

    /**
     * show message dialog with callback
     *
     * @param context  context
     * @param message  内容信息
     * @param btnName  按钮名称
     * @param title    自定义标题内容
     * @param callback 回调
     */
    public static void showCallBackDialog(Context context, String message, String btnName, String title, final BaseCallBack callback) {
        showCallBackDialog(context, message, btnName, title, DEFAULT_WIDTH_PERCENT, DEFAULT_HEIGHT_PERCENT, callback);
    }

    public static void showCallBackDialog(Context context, String message, String btnName, float scaleWidth, float scaleHeight, final BaseCallBack callback) {
        // Passes a null title, so the layout's title view is left as defined.
        showCallBackDialog(context, message, btnName, null, scaleWidth, scaleHeight, callback);
    }

    /**
     * 显示仅有确认按钮以及提示信息的对话框
     */
    public static void showCallBackDialog(Context context, String message, String btnName, String title, float scaleWidth, float scaleHeight, final BaseCallBack callback) {
        if (null == context) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            MyLog.w("Error[Lc] ", "Activity isFinishing return it!");
            return;
        }
        final View linearLayout = View.inflate(context, R.layout.dialog_sure, null);

        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);

        dialog.setContentView(linearLayout);
        dialog.setCancelable(false);

        TextView dialogMessage = ButterKnife.findById(linearLayout, R.id.dialog_message);
        if (!TextUtils.isEmpty(message)) {
            dialogMessage.setText(message);
        }
        Button dialogSure = ButterKnife.findById(linearLayout, R.id.dialog_sure_btn);
        if (!TextUtils.isEmpty(btnName)) {
            dialogSure.setText(btnName);
        }
        // Any non-null title, even an empty one, makes the title view visible; null leaves it as
        // the layout defines it.
        if (title != null) {
            TextView dialogTitle = ButterKnife.findById(linearLayout, R.id.dialog_title);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        }

        dialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onPositive();
                }
            }
        });
        // Sizing happens after show(), and the changed params are written back with setAttributes
        // only when the dialog had a window.
        dialog.show();
        WindowManager.LayoutParams layoutParams = setDialogParams(context, dialog, scaleWidth, scaleHeight);
        if (layoutParams != null) {
            dialog.getWindow().setAttributes(layoutParams);
        }
    }


    @Deprecated
    private static WindowManager.LayoutParams setDialogParams(Context context, Dialog dialog,
                                                              float scaleWidth, float scaleHeight) {
        // Returns the window's own attributes with width and height derived from the display, and
        // returns null only when the dialog has no window.
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // 按屏幕比例设置 dialog 宽高
            layoutParams = window.getAttributes();
            // A fraction outside the range above 0 and up to 1 leaves that dimension as it was;
            // 0.6 on a 1280-pixel-wide display gives 768, and the int cast drops any fraction of a
            // pixel.
            if (scaleWidth > 0F && scaleWidth <= 1.0F) {
                layoutParams.width = (int) (display.getWidth() * scaleWidth);
            }
            if (scaleHeight > 0F && scaleHeight <= 1.0F) {
                layoutParams.height = (int) (display.getHeight() * scaleHeight);
            }
        }
        return layoutParams;
    }

    @Deprecated
    public static ProgressDialog showSpinnerPd(Context context, String message) {
        // Shows a non-cancelable spinner and returns it, so the caller has to close it itself, for
        // example with closeProgressDialog.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(message);

        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setIndeterminate(false);
        if (!pd.isShowing()) {
            pd.show();
        }
        return pd;
    }

    /**
     * @param context 上下文
     * @param message 提示消息
     * @param max     最大进度
     * @deprecated 显示横向进度 pd
     */
    @Deprecated
    public static ProgressDialog showHorizontalPd(Context context, String message, int max) {
        // Same as the spinner but horizontal with the given max; the caller drives progress on the
        // returned dialog and must close it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(message);
        pd.setMax(max);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setIndeterminate(false);
        if (!pd.isShowing()) {
            pd.show();
        }
        return pd;
    }

    public static void closeProgressDialog(ProgressDialog dialog) {
        // A null or already hidden dialog is ignored, so calling this twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only onPositive must be implemented, and onNegative and onNeutral do nothing unless
     * overridden. In the builders above, onPositive follows the confirm button and onNegative the
     * cancel button.
     */
    public abstract static class BaseCallBack {
        public abstract void onPositive();

        public void onNeutral() {
        }

        public void onNegative() {
        }
    }
}

/*
 * A non-cancelable dialog showing an icon, an optional title, content text and one or two buttons.
 * The values come from chained setters and are copied into the views only in onCreate, so they
 * must be set before the first show. Either button dismisses the dialog first, then calls onSure
 * or onExit on the callback if one is set. With blur on, show is posted to the host activity's
 * decor view. onCreate then uses RenderScript to blur a snapshot of that view into the window
 * background and sizes the window to it.
 */
package com.zalnerex.service.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.service.lib.R;

public class ControlDialog extends Dialog {

    private ImageView controlDialogIv;
    private TextView controlDialogTitleTv;
    private TextView controlDialogContentTv;
    private TextView controlDialogSureBtn;
    private TextView controlDialogExitBtn;
    private View controlBottomDivider;
    private FrameLayout controlWindowBg;

    /**
     * Icon shown when setImageView is never called.
     */
    @DrawableRes
    private int drawableRes = R.mipmap.dialog_clock_icon;
    private String title;
    private String content;
    private String sureText;
    private String exitText;
    @DrawableRes
    private int sureBg = R.drawable.control_dialog_btn;
    @DrawableRes
    private int exitBg;

    private boolean isBlur = false;

    private ControlCallBack controlCallBack;

    public void setControlCallBack(ControlCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    /**
     * Non-cancelable: back and outside touches do not close it, so only the two buttons dismiss
     * it.
     */
    public ControlDialog(@NonNull Context context, boolean isBlur,@Nullable ControlCallBack controlCallBack) {
        super(context, R.style.XmDialog);
        this.isBlur = isBlur;
        setControlCallBack(controlCallBack);
        setCancelable(false);
    }

    public ControlDialog(@NonNull Context context,@Nullable ControlCallBack controlCallBack) {
        this(context, false, controlCallBack);
    }

    public void show() {
        if (!isBlur) {
            super.show();
        } else {
            // If no Activity is found behind the context, the dialog is shown at once and no post
            // is made.
            Activity activity = getAssociatedActivity();
            if (activity == null) {
                super.show();
            } else {
                View decorView = activity.getWindow().getDecorView();
                // The post runs show later on the decor view's thread, after messages already
                // queued, so the snapshot in onCreate is taken from the activity's current
                // drawing.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        ControlDialog.super.show();
                    }
                });
            }
        }
    }

    private void refreshBg() {
        try {
            long start = System.currentTimeMillis();
            Bitmap bitmap = getBlurBitmap();
            LogUtils.d("耗时：" + (System.currentTimeMillis() - start));
            // The window takes the blurred snapshot as background and the decor view's pixel size.
            // An exception in any of these steps is printed, and the remaining steps are skipped.
            getWindow().setBackgroundDrawable(new BitmapDrawable(bitmap));
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = bitmap.getWidth();
            p.height = bitmap.getHeight();
            getWindow().setAttributes(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBlurBitmap() {
        try {
            View decorView = getAssociatedActivity().getWindow().getDecorView();
            // Building the drawing cache renders the decor view into a bitmap we can read.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap bmp = decorView.getDrawingCache();

            // A copy is needed because destroyDrawingCache releases the cached bitmap.
            Bitmap res = Bitmap.createBitmap(bmp);
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(false);

            // 20 is the blur radius, within the range ScriptIntrinsicBlur accepts (above 0, up to
            // 25).
            res = blur(getContext(), 20, res);

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取该Dialog关联的activity
     */
    @Nullable
    Activity getAssociatedActivity() {
        // Unwraps ContextWrapper base contexts until an Activity or a non-wrapper is reached.
        // Example: a ContextThemeWrapper around an Activity takes one unwrap; an application
        // context ends with null.
        Context mContext = getContext();
        Activity mActivity = null;
        while (mActivity == null && mContext != null) {
            if (mContext instanceof Activity) {
                mActivity = (Activity) mContext;
            } else {
                if (mContext instanceof ContextWrapper) {
                    mContext = ((ContextWrapper) mContext).getBaseContext();
                } else {
                    mContext = null;
                }
            }
        }
        return mActivity;
    }

    @Nullable
    private Bitmap blur(@NonNull Context context, float radius, Bitmap bitmap) {
        // ScriptIntrinsicBlur needs API 17, so older devices get null.
        if (Build.VERSION.SDK_INT < 17) {
            return null;
        }
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        // 复制出的位图，模糊结果写入其中；复制失败时返回null
        Bitmap result = null;
        try {
            rs = RenderScript.create(context);
            // The blur writes into this copy, leaving the caller's bitmap unchanged.
            result = Bitmap.createBitmap(bitmap);
            input = Allocation.createFromBitmap(rs, result);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 matches bitmaps stored with four 8-bit channels per pixel.
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            // If anything above throws, result is either still the unblurred copy or null when the
            // copy itself failed.
            output.copyTo(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Native RenderScript objects are released on both the success and failure paths.
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        return result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View controlDialogView = View.inflate(getContext(), R.layout.control_dialog_view, null);
        setContentView(controlDialogView);

        controlDialogIv = findViewById(R.id.control_dialog_iv);
        controlDialogTitleTv = findViewById(R.id.control_dialog_title_tv);
        controlDialogContentTv = findViewById(R.id.control_dialog_content_tv);
        controlDialogSureBtn = findViewById(R.id.control_dialog_sure_btn);
        controlDialogExitBtn = findViewById(R.id.control_dialog_exit_btn);
        controlBottomDivider = findViewById(R.id.control_bottom_divider);
        controlWindowBg = findViewById(R.id.control_window_bg);

        controlDialogSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback lets the callback show another dialog without
                // this one still open.
                dismiss();
                if (controlCallBack != null) {
                    controlCallBack.onSure();
                }
            }
        });

        controlDialogExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (controlCallBack != null) {
                    controlCallBack.onExit();
                }
            }
        });

        controlDialogIv.setImageResource(drawableRes);

        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            controlDialogTitleTv.setVisibility(View.GONE);
        } else {
            controlDialogTitleTv.setVisibility(View.VISIBLE);
            controlDialogTitleTv.setText(title);
        }

        controlDialogContentTv.setText(content);

        if (isBlur) {
            refreshBg();
        }

        // Button cases: with neither text set, one sure button shows a fixed label. With only
        // exitText, e.g. "Back", the sure button is hidden and the exit button shows "Back" in
        // blue. With only sureText, the sure button shows it. With both, the exit button and the
        // divider are made visible.
        if (TextUtils.isEmpty(sureText) && TextUtils.isEmpty(exitText)) {
            controlDialogSureBtn.setText("我知道了");
        } else if (TextUtils.isEmpty(sureText)) {
            controlDialogSureBtn.setVisibility(View.GONE);
            controlDialogExitBtn.setVisibility(View.VISIBLE);
            controlDialogExitBtn.setTextColor(getContext().getResources().getColor(R.color.control_selector_blue));
            controlDialogExitBtn.setText(exitText);
        } else if (TextUtils.isEmpty(exitText)) {
            controlDialogSureBtn.setText(sureText);
        } else {
            controlDialogExitBtn.setVisibility(View.VISIBLE);
            controlBottomDivider.setVisibility(View.VISIBLE);

            controlDialogSureBtn.setText(sureText);
            controlDialogExitBtn.setText(exitText);
        }
    }

    /**
     * Each setter returns this for chaining. Calls made after onCreate has run do not reach the
     * views.
     */
    public ControlDialog setImageView(@DrawableRes int drawable) {
        this.drawableRes = drawable;
        return this;
    }

    public ControlDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ControlDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ControlDialog setSureBtn(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public ControlDialog setCancelBtn(String exitText) {
        this.exitText = exitText;
        return this;
    }

    /**
     * Changing this before show also switches show to the posted path.
     */
    public ControlDialog setIsBlur(boolean isBlur) {
        this.isBlur = isBlur;
        return this;
    }

    /**
     * 控制对话框 通过callBack可以获取到对对话框的点击事件
     */
    public interface ControlCallBack {
        void onExit();

        void onSure();
    }
}

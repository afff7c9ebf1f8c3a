/*
 * Shows each AppInfo as a list row with a status, name, rounded icon and version line. onBindView
 * looks up an AppShortcut for the row's package through ApplicationManager and prefers its name
 * and version, falling back to the AppInfo's own fields when none is found. The layout id and the
 * holder factory are given to the base adapter through overrides. The icon is passed through
 * RoundCrop, which repaints it with rounded corners and a thin border.
 */
package com.zalnerex.launcher.library.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.data.entity.AppInfo;
import com.zalnerex.launcher.common.util.app.AppShortcut;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.user.R;
import com.zaze.utils.ZStringUtil;

import java.util.Collection;

public class ApplicationAdapter extends BaseRecyclerAdapter<AppInfo, ApplicationAdapter.ApplicationHolder> {

    public ApplicationAdapter(Context context, Collection<AppInfo> mDatas) {
        super(context, mDatas);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.list_item_application;
    }

    @NonNull
    @Override
    public ApplicationHolder createViewHolder(@NonNull View view) {
        return new ApplicationHolder(view);
    }

    @Override
    public void onBindView(ApplicationHolder holder, AppInfo model, int position) {
        String pkgName = model.getPackageName();
        // A null shortcut means none is found for this package, and it selects the fallback branch
        // below.
        AppShortcut appShortcut = ApplicationManager.getAppShortcut(pkgName);
        String name;
        int versionCode;
        String versionName, status;

        // With a shortcut, its name and version are shown and the row reads "可用" (available);
        // without one, the AppInfo values are shown and the row reads "不可用" (unavailable).
        if (appShortcut != null) {
            name = appShortcut.getName();
            versionCode = appShortcut.getVersionCode();
            versionName = appShortcut.getVersionName();
            status = "可用";
        } else {
            name = model.getAppName();
            versionCode = model.getVersionCode();
            versionName = model.getVersionName();
            status = "不可用";
        }
        holder.itemApplicationStatusTv.setText(status);
        holder.itemApplicationNameTv.setText(ZStringUtil.parseString(name, "未知"));
        holder.itemApplicationIconIv.setImageBitmap(RoundCrop(ApplicationManager.getAppIconHasDefault(pkgName)));
        // The version name and code are joined into one label, e.g. name "1.2" and code 12 give
        // "版本号:1.2(12)".
        holder.itemApplicationVersionNameTv.setText(ZStringUtil.format("版本号:%s(%s)", versionName, versionCode));

    }

    /**
     * Looks up the four row views once, when the holder is built, so that binding a row only sets
     * their contents.
     */
    public class ApplicationHolder extends RecyclerView.ViewHolder {

        ImageView itemApplicationIconIv;
        TextView itemApplicationNameTv, itemApplicationVersionNameTv, itemApplicationStatusTv;

        public ApplicationHolder(View itemView) {
            super(itemView);
            itemApplicationIconIv = itemView.findViewById(R.id.item_application_icon_iv);
            itemApplicationStatusTv = itemView.findViewById(R.id.item_application_status_tv);
            itemApplicationNameTv = itemView.findViewById(R.id.item_application_name_tv);
            itemApplicationVersionNameTv = itemView.findViewById(R.id.item_application_version_name_tv);
        }
    }


    /**
     * Returns a new bitmap of the same size as the input, or null for a null input. The source is
     * painted through a shader into a rounded rectangle, and a 2-pixel border is stroked over the
     * same shape.
     */
    private static Bitmap RoundCrop(Bitmap rawBitmap) {
        if (rawBitmap == null) {
            return null;
        }
        int bitmapWidth = rawBitmap.getWidth();
        int bitmapHeight = rawBitmap.getHeight();
        // Despite its name, this is the shorter side; the corner radius used below is a fifth of
        // it in integer division, e.g. a 96x96 icon gets corners of 19.
        int radius = Math.min(bitmapWidth, bitmapHeight);
        // ARGB_8888 keeps an alpha channel, so pixels outside the rounded rectangle stay
        // transparent.
        Bitmap paintingBoard = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintingBoard);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The board has the same size as the source, so the shader maps each pixel without
        // scaling, and CLAMP only matters at the edges.
        paint.setShader(new BitmapShader(rawBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);//抗锯齿
        // 绘制圆角矩形
        RectF rectF = new RectF(1, 1, bitmapWidth - 1, bitmapHeight - 1);
        canvas.drawRoundRect(rectF, radius / 5, radius / 5, paint);

        // 绘制边框
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#EEEEEE"));
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is drawn after the fill so that it sits on top of the image edge.
        canvas.drawRoundRect(rectF, radius / 5, radius / 5, borderPaint);

        return paintingBoard;
    }

}

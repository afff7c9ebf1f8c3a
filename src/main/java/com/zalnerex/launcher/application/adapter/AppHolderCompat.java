/*
 * Holds the views of one app cell and switches them between states according to a download status
 * code. showAppIcon picks a state method for the code, sets the ring percentage through setPercent
 * and writes the matching label from getDownStatusDesc. The state methods toggle which of the real
 * icon, the shade overlay and the loading ring are visible. newInstance returns AppHolderCompatVL
 * on API 21 and above, and this class otherwise. AppAdapter reads and writes the package-private
 * view fields directly.
 */
package com.zalnerex.launcher.application.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.launcher.application.R;
import com.zalnerex.launcher.common.http.download.BoxDownload;
import com.zalnerex.launcher.common.util.ProviderUtil;
import com.zalnerex.launcher.common.util.ViewUtil;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.common.widget.CircleLoadingView;
import com.zalnerex.launcher.common.widget.ShadeImageView;

public class AppHolderCompat extends RecyclerView.ViewHolder {

    /**
     * Set by setHighWayEnable from the download URL. True selects animation type 2 for the loading
     * ring, and false selects type 1.
     */
    boolean highWayEnable;
    TextView itemAppNameTv;
    ShadeImageView itemAppIv;
    CircleLoadingView itemAppLoadingIv;
    ImageView itemAppShadeIv;
    TextView itemAppProcessTv;
    TextView itemAppNewTv;
    TextView itemAppMessageTv;

    void setHighWayEnable(@Nullable String url) {
        highWayEnable = BoxDownload.Companion.isFromBox(url);
        if (highWayEnable) {
            itemAppLoadingIv.setAnimationType(2);
        } else {
            itemAppLoadingIv.setAnimationType(1);
        }

    }

    static AppHolderCompat newInstance(View itemView) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new AppHolderCompatVL(itemView);
        } else {
            return new AppHolderCompat(itemView);
        }
    }

    /**
     * Every view is looked up once here. The ring's image is set to the default app logo only at
     * this point, and no state method changes it later.
     */
    AppHolderCompat(View itemView) {
        super(itemView);
        itemAppNameTv = ViewUtil.findView(itemView, R.id.app_item_name_tv);
        itemAppIv = ViewUtil.findView(itemView, R.id.app_item_iv);
        itemAppLoadingIv = ViewUtil.findView(itemView, R.id.app_item_loading_iv);
        itemAppShadeIv = ViewUtil.findView(itemView, R.id.app_item_shade_iv);
        itemAppProcessTv = ViewUtil.findView(itemView, R.id.app_item_process_tv);
        itemAppNewTv = ViewUtil.findView(itemView, R.id.app_item_new_tv);
        itemAppMessageTv = ViewUtil.findView(itemView, R.id.app_item_message_tv);
        itemAppLoadingIv.setImageBitmap(ApplicationManager.getAppDefaultLogo());
    }

    void showMessageTip(final String packageName) {
        int msgCount = ProviderUtil.getMessageUnReadCount(itemView.getContext(), packageName);
        if (msgCount <= 0) {
            itemAppMessageTv.setVisibility(View.GONE);
        } else {
            // Counts above 99 are capped: 150 shows as "99+" and 5 shows as "5". Zero or a
            // negative count hides the badge.
            String msg = msgCount > 99 ? "99+" : String.valueOf(msgCount);
            itemAppMessageTv.setText(msg);
            itemAppMessageTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Codes 11, 15, 24 and 25 share the shade-overlay state at 0%. Codes 1, 14, 21 and 23 hide the
     * icon behind the ring at 0%. Code 12 changes no views and keeps the ring's previous
     * percentage. Code 13 sets the ring to the download progress. Any other code, including 0,
     * shows the installed icon at 100%. Codes not listed in getDownStatusDesc get an empty label.
     */
    protected void showAppIcon(String packageName, int statusType, double percent) {
        switch (statusType) {
            case 21:
                installing();
                setPercent(0);
                break;
            case 11:
            case 15:
            case 24:
            case 25:
                needDownload();
                setPercent(0);
                break;
            case 1:
                waitDownload();
                setPercent(0);
                break;
            case 12:
                downloadStart();
                break;
            case 13:
                downloading(percent);
                setPercent(percent);
                break;
            case 14:
                downloadFinish();
                setPercent(0);
                break;
            case 23:
                installWaiting();
                setPercent(0);
                break;
            default:
                finished(packageName);
                setPercent(100);
                break;
        }
        itemAppProcessTv.setText(getDownStatusDesc(statusType));
    }

    protected void setPercent(double percent) {
        // The fraction is cut off, not rounded: 42.7 shows as 42.
        itemAppLoadingIv.setPercent((int) percent);
    }

    /**
     * The shade overlay shows the failure drawable. It is the view that AppAdapter makes tappable
     * to queue a download.
     */
    protected void needDownload() {
        itemAppIv.setVisibility(View.GONE);
        itemAppShadeIv.setImageResource(R.drawable.intranet_defeat_icon);
        itemAppShadeIv.setVisibility(View.VISIBLE);
        itemAppLoadingIv.setVisibility(View.VISIBLE);
    }

    protected void waitDownload() {
        itemAppShadeIv.setVisibility(View.GONE);
        itemAppLoadingIv.setVisibility(View.VISIBLE);
        itemAppIv.setVisibility(View.GONE);
    }

    protected void downloadStart() {

    }

    protected void downloading(double percent) {
        itemAppShadeIv.setVisibility(View.GONE);
        itemAppLoadingIv.setVisibility(View.VISIBLE);
        itemAppIv.setVisibility(View.GONE);
    }

    protected void downloadFinish() {
        itemAppShadeIv.setVisibility(View.GONE);
        itemAppLoadingIv.setVisibility(View.VISIBLE);
        itemAppIv.setVisibility(View.GONE);
    }

    protected void installWaiting() {
        itemAppShadeIv.setVisibility(View.GONE);
        itemAppLoadingIv.setVisibility(View.VISIBLE);
        itemAppIv.setVisibility(View.GONE);
    }

    protected void installing() {
        itemAppShadeIv.setVisibility(View.GONE);
        itemAppLoadingIv.setVisibility(View.VISIBLE);
        itemAppIv.setVisibility(View.GONE);
    }

    protected void finished(String packageName) {
        itemAppShadeIv.setVisibility(View.GONE);
        // showAppIcon runs after AppAdapter has wired the shade click during a bind. In this
        // state, any shade click set earlier in the same bind is therefore dropped, so the hidden
        // shade cannot queue a download.
        itemAppShadeIv.setOnClickListener(null);
        itemAppLoadingIv.setVisibility(View.GONE);
        itemAppIv.setVisibility(View.VISIBLE);
        itemAppIv.setImageBitmap(ApplicationManager.getAppIconHasDefault(packageName));
    }

    public String getDownStatusDesc(int status) {
        switch (status) {
            case 1:
                return "等待下载";
            case 12:
                return "开始下载";
            case 13:
                return "正在下载";
            case 14:
                return "下载完成";
            case 11:
                return "点击下载";
            case 15:
                return "下载失败";
            case 23:
                return "等待安装";
            case 21:
                return "正在安装";
            case 24:
                return "安装失败";
            case 25:
                return "点击安装";
            default:
                return "";
        }
    }
}

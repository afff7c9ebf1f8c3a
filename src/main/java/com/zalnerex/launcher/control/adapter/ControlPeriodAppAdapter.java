/*
 * Fills a list of controlled apps, with each row showing the app's icon and name and a divider on
 * every row except the first. A tap on a row passes the app's name and package to one optional
 * listener set through addOnItemClickListener. If no listener is set, the tap is ignored.
 */
package com.zalnerex.launcher.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.data.entity.ControlEntity;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zalnerex.launcher.control.R;
import com.zaze.utils.ZOnClickHelper;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ControlPeriodAppAdapter extends BaseRecyclerAdapter<ControlEntity.ControlAppBean, ControlPeriodAppAdapter.PeriodAppHolder> {

    /**
     * Holds one listener only; each call to addOnItemClickListener replaces the previous listener
     * instead of adding another.
     */
    private OnItemClickListener listener;

    public ControlPeriodAppAdapter(Context context, Collection<ControlEntity.ControlAppBean> mData) {
        super(context, mData);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.control_period_app_item;
    }

    @NotNull
    @Override
    public PeriodAppHolder createViewHolder(@NotNull View itemView) {
        return new PeriodAppHolder(itemView);
    }

    @Override
    public void onBindView(@NotNull PeriodAppHolder holder, @NotNull final ControlEntity.ControlAppBean controlApp, final int position) {
        // A null or empty icon URL skips Glide and uses the bitmap from ApplicationManager
        // directly; a URL that fails to load falls back to the bundled default logo resource.
        if (TextUtils.isEmpty(controlApp.getIconUrl())) {
            holder.controlPeriodAppLogoIv.setImageBitmap(ApplicationManager.getAppDefaultLogo());
        } else {
            Glide.with(getContext()).load(controlApp.getIconUrl()).error(R.mipmap.ic_app_default_logo).into(holder
                    .controlPeriodAppLogoIv);
        }
        holder.controlPeriodAppNameTv.setText(controlApp.getAppName());
        ZOnClickHelper.setOnClickListener(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the tap happens, so a listener registered after binding
                // still receives taps on rows already on screen.
                if (listener != null) {
                    listener.onClick(controlApp.getAppName(), controlApp.getPackageName());
                }
            }
        });
        // Both branches set visibility because holders are reused: a holder last bound at position
        // 0 would otherwise keep its divider hidden at a later position.
        if (0 == position) {
            holder.controlPeriodAppDividerView.setVisibility(View.GONE);
        } else {
            holder.controlPeriodAppDividerView.setVisibility(View.VISIBLE);
        }
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(String controlAppName, String controlAppPackage);
    }

    class PeriodAppHolder extends RecyclerView.ViewHolder {

        ImageView controlPeriodAppLogoIv;
        TextView controlPeriodAppNameTv;
        ImageView controlPeriodAppNextIv;
        View controlPeriodAppDividerView;

        PeriodAppHolder(View itemView) {
            super(itemView);
            controlPeriodAppLogoIv = findView(itemView, R.id.control_period_app_logo_iv);
            controlPeriodAppNameTv = findView(itemView, R.id.control_period_app_name_tv);
            controlPeriodAppNextIv = findView(itemView, R.id.control_period_app_next_iv);
            controlPeriodAppDividerView = findView(itemView, R.id.control_period_app_divider_view);
        }

    }

}

/*
 * Binds each class period into a row showing its lesson ordinal, its start and end clock times and
 * an on/off icon, and passes taps on that icon to the shared view model. The ordinal comes from
 * the row position through numToChina, so it follows list order rather than anything stored on the
 * period.
 */
package com.zalnerex.launcher.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.data.entity.ControlEntity;
import com.zalnerex.launcher.control.R;
import com.zalnerex.launcher.control.period.AppPeriodViewModel;
import com.zaze.utils.ZOnClickHelper;
import com.zaze.utils.ZStringUtil;
import com.zaze.utils.date.DateUtil;

import java.util.Collection;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public class AppPeriodStatusAdapter extends BaseRecyclerAdapter<ControlEntity.PeriodsBean, AppPeriodStatusAdapter.PeriodHolder> {

    /**
     * Entry 0 is empty and entry 10 is the tens marker; numToChina joins these entries to spell
     * ordinals from 1 to 99.
     */
    private String[] chinaNum = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private AppPeriodViewModel viewModel;

    public AppPeriodStatusAdapter(Context context, Collection<ControlEntity.PeriodsBean> mData, AppPeriodViewModel viewModel) {
        super(context, mData);
        this.viewModel = viewModel;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.control_app_period_status_item;
    }

    @NotNull
    @Override
    public PeriodHolder createViewHolder(@NotNull View itemView) {
        return new PeriodHolder(itemView);
    }

    @Override
    public void onBindView(@NotNull PeriodHolder holder, @NotNull final ControlEntity.PeriodsBean period, final int position) {
        // Position is zero-based, so the first row asks numToChina for 1.
        holder.itemControlAppPeriodName.setText(ZStringUtil.format("第%s节课", numToChina(position + 1)));
        // Both times are millisecond values shown as HH:mm in the device's default time zone, so
        // the same period can show different clock times on devices set to different zones.
        holder.itemControlAppPeriodDetail.setText(ZStringUtil.format("%s-%s"
                , DateUtil.timeMillisToString(period.getBeginTime(), "HH:mm", TimeZone.getDefault())
                , DateUtil.timeMillisToString(period.getEndTime(), "HH:mm", TimeZone.getDefault())));
        if (period.isOpen()) {
            holder.itemControlAppPeriodStatus.setImageResource(R.drawable.control_turnon);
        } else {
            holder.itemControlAppPeriodStatus.setImageResource(R.drawable.control_turnoff);
        }
        // The listener captures this row's period, and the view model changes its state; this
        // adapter sets the icon only while binding, so the icon follows the new state only after
        // the row is bound again.
        ZOnClickHelper.setOnClickListener(holder.itemControlAppPeriodStatus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.changePeriodStatus(period);
            }
        });
    }

    /**
     * Returns an empty string outside 1..99. Values up to 10 map directly; 11..19 put the tens
     * marker before the units digit, so 15 gives ten then five; 20..99 put the tens digit before
     * the marker, so 42 gives four, ten, two, and 30 ends with the marker because entry 0 is
     * empty.
     */
    private String numToChina(int num) {
        String index = "";
        if (num <= 0 || num >= 100) {
            return index;
        }
        if (num <= 10) {
            index = chinaNum[num];
        } else if (num < 20) {
            index = chinaNum[chinaNum.length - 1] + chinaNum[num % 10];
        } else if (num < 100) {
            index = chinaNum[num / 10] + chinaNum[chinaNum.length - 1] + chinaNum[num % 10];
        }
        return index;
    }

    class PeriodHolder extends RecyclerView.ViewHolder {

        TextView itemControlAppPeriodName;
        TextView itemControlAppPeriodDetail;
        ImageView itemControlAppPeriodStatus;

        public PeriodHolder(View itemView) {
            super(itemView);
            itemControlAppPeriodName = findView(itemView, R.id.control_app_period_name);
            itemControlAppPeriodDetail = findView(itemView, R.id.control_app_period_detail);
            itemControlAppPeriodStatus = findView(itemView, R.id.control_app_period_status);
        }

    }
}

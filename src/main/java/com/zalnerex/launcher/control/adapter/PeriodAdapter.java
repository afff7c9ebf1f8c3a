/*
 * Lists class periods as swipeable rows that show the lesson ordinal and start–end times, and
 * sends edits and deletions to the shared AppPeriodViewModel. A tap on the row centre marks the
 * period for modification and asks the view model for the control policy. Swiping a row left
 * reveals a delete area, and a tap there asks the view model to delete the period. hasControlAuth
 * gates both actions and the swipe. When a row is opened, or its centre is tapped, the row
 * recorded in preSwipeLayoutRef is closed.
 */
package com.zalnerex.launcher.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.data.entity.ControlEntity;
import com.zalnerex.launcher.common.widget.TimePickerWidget;
import com.zalnerex.launcher.control.R;
import com.zalnerex.launcher.control.period.AppPeriodViewModel;
import com.zaze.utils.ZOnClickHelper;
import com.zaze.utils.ZStringUtil;
import com.zaze.utils.date.DateUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * 通用的上课下课的时间列表适配器
 */
public class PeriodAdapter extends BaseRecyclerAdapter<ControlEntity.PeriodsBean, PeriodAdapter.GradeClassHourHolder> {

    /**
     * Weak reference to the last row that was opened or tapped for editing, so the adapter does
     * not keep a recycled row view alive; it stays null until the first such event.
     */
    private WeakReference<SwipeLayout> preSwipeLayoutRef = null;
    private TimePickerWidget timePickerWidget;
    /**
     * Both click handlers read this when a tap happens, but it reaches the swipe setting only
     * during binding, so rows already on screen need rebinding after setHasControlAuth before
     * their swipe follows the new value.
     */
    private boolean hasControlAuth = false;

    private String[] chinaNum = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private AppPeriodViewModel viewModel;

    public PeriodAdapter(Context context, Collection<ControlEntity.PeriodsBean> mData, AppPeriodViewModel viewModel) {
        super(context, mData);
        this.viewModel = viewModel;
    }

    public void setHasControlAuth(boolean hasControlAuth) {
        this.hasControlAuth = hasControlAuth;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.control_period_item;
    }

    @NotNull
    @Override
    public GradeClassHourHolder createViewHolder(@NotNull View itemView) {
        return new GradeClassHourHolder(itemView);
    }

    @Override
    public void onBindView(@NotNull final GradeClassHourHolder classHourHolder, @NotNull final ControlEntity.PeriodsBean periodsBean, int position) {
        classHourHolder.itemPeriodHourNameTv.setText(ZStringUtil.format("第%s节课", numToChina(position + 1)));
        classHourHolder.itemPeriodDetailTv.setText(ZStringUtil.format("%s - %s"
                , DateUtil.timeMillisToString(periodsBean.getBeginTime(), "HH:mm", TimeZone.getDefault())
                , DateUtil.timeMillisToString(periodsBean.getEndTime(), "HH:mm", TimeZone.getDefault())));

        ZOnClickHelper.setOnClickListener(classHourHolder.itemPeriodCenterRl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasControlAuth) {
                    return;
                }
                // The period to modify is stored before the policy request is issued; the swipe
                // tracker then records this row and closes any other row left open.
                viewModel.setModifyPeriods(periodsBean);
                viewModel.reqControlPolicy();
                closePreSwipeLayout(classHourHolder.itemPeriodSwipeLayout);
            }
        });
        //删除
        ZOnClickHelper.setOnClickListener(classHourHolder.itemPeriodRightLl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasControlAuth) {
                    return;
                }
                // Sends both the id and the version of the period captured at bind time; the
                // adapter asks for no confirmation.
                viewModel.deletePeriod(periodsBean.getId(), periodsBean.getVersion());
            }
        });

        // Without control authority the right-edge drag is disabled, so the delete area cannot be
        // revealed.
        classHourHolder.itemPeriodSwipeLayout.setRightSwipeEnabled(hasControlAuth);
    }

    public void dismiss() {
        if (timePickerWidget != null) {
            timePickerWidget.dismiss();
        }
    }

    /**
     * Returns an empty string outside 1..99; for example, 12 gives ten then two, and 60 gives six
     * then ten because entry 0 is empty.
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

    class GradeClassHourHolder extends RecyclerView.ViewHolder {
        TextView itemPeriodHourNameTv;
        TextView itemPeriodDetailTv;
        LinearLayout itemPeriodRightLl;
        View itemPeriodCenterRl;
        SwipeLayout itemPeriodSwipeLayout;

        public GradeClassHourHolder(View itemView) {
            super(itemView);
            itemPeriodHourNameTv = findView(itemView, R.id.control_period_name_tv);
            itemPeriodDetailTv = findView(itemView, R.id.control_period_detail_tv);

            itemPeriodRightLl = findView(itemView, R.id.control_period_right_ll);
            itemPeriodCenterRl = findView(itemView, R.id.control_period_center_rl);
            itemPeriodSwipeLayout = findView(itemView, R.id.control_period_swipe_layout);

            // The delete area is attached as the drag view on the right edge, so it appears when
            // the row is dragged left.
            itemPeriodSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemPeriodRightLl);
            // A tap on an opened row's surface closes it again.
            itemPeriodSwipeLayout.setClickToClose(true);
            itemPeriodSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Only onOpen is handled: a newly opened row closes the previously recorded
                    // row and becomes the recorded one.
                    closePreSwipeLayout(layout);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }
            });
            // In LayDown mode the delete area stays in place under the surface and is uncovered as
            // the surface slides away.
            itemPeriodSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        }
    }

    /**
     * Closes the recorded layout unless it is the one passed in, then records the passed layout;
     * if the earlier view has already been collected, the reference yields null and nothing is
     * closed.
     */
    private void closePreSwipeLayout(SwipeLayout layout) {
        if (preSwipeLayoutRef != null) {
            SwipeLayout weakPre = preSwipeLayoutRef.get();
            if (weakPre != null && weakPre != layout) {
                weakPre.close();
            }
        }
        preSwipeLayoutRef = new WeakReference<>(layout);
    }
}

/*
 * Shows a list of debug entries, each as one text row whose label is the entry's description and
 * whose click runs the entry's own listener. BaseRecyclerAdapter drives it: it inflates the layout
 * from getViewLayoutId, wraps the view through createViewHolder and calls onBindView for each
 * item.
 */
package com.zalnerex.launcher.debug;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xh.xhcore.common.util.XHStringUtil;
import com.zalnerex.launcher.R;
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;

import java.util.Collection;

public class DebugAdapter extends BaseRecyclerAdapter<DebugBean, DebugAdapter.DebugHolder> {

    public DebugAdapter(Context context, Collection<DebugBean> infos) {
        super(context, infos);
    }

    @NonNull
    @Override
    public DebugHolder createViewHolder(@NonNull View view) {
        return new DebugHolder(view);
    }

    @Override
    public void onBindView(DebugHolder holder, final DebugBean debugBean, int position) {
        holder.itemDebugTv.setText(XHStringUtil.null2Length0(debugBean.getDesc()));
        // Each bind sets a fresh listener, so a recycled holder never keeps the action of the
        // entry it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugBean.getListener().onClick(v);
            }
        });
        // Even types get the grey background and every other type gets the second colour; a type
        // of 3 or of -1 leaves a non-zero remainder and lands in the else branch.
        if (debugBean.getType() % 2 == 0) {
            holder.itemDebugTv.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            holder.itemDebugTv.setBackgroundColor(Color.parseColor("#3386B0C5"));
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.list_item_debug;
    }

    class DebugHolder extends RecyclerView.ViewHolder {
        TextView itemDebugTv;

        public DebugHolder(View itemView) {
            super(itemView);
            itemDebugTv = itemView.findViewById(R.id.item_debug_tv);
        }
    }
}

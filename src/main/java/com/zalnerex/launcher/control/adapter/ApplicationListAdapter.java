/*
 * Each row is an entry of package name to app name, and the row at choiceIndex shows as selected.
 * setChoice moves the selection by matching package names and redraws only the old and new rows.
 * Each bound row gets a click listener built from its holder and this adapter, and the choice
 * callback is exposed through getters. choiceIndex starts at 0, so the first row is chosen until
 * told otherwise.
 */
package com.zalnerex.launcher.control.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.control.R;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The apps of a student's control (package name to app name) in a row; one is chosen.
 */
public class ApplicationListAdapter extends BaseRecyclerAdapter<Map.Entry<String, String>, ApplicationListAdapter.ApplicationListViewHolder> {

    private int choiceIndex = 0;
    @Nullable
    private Function1<Map.Entry<String, String>, Unit> onChoiceListener;

    public ApplicationListAdapter(Context context, @Nullable Collection<Map.Entry<String, String>> dataList) {
        super(context, dataList);
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }

    /**
     * Stores the index without notifying, so visible rows keep their old highlight until they are
     * rebound. The value is not range-checked.
     */
    public void setChoiceIndex(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    @Nullable
    public Function1<Map.Entry<String, String>, Unit> getOnChoiceListener() {
        return onChoiceListener;
    }

    public void setOnChoiceListener(@Nullable Function1<Map.Entry<String, String>, Unit> onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }

    /**
     * Marks the app with the package name of the entry as chosen.
     */
    public void setChoice(@Nullable Map.Entry<String, String> choice) {
        if (choice == null) {
            return;
        }
        List<Map.Entry<String, String>> list = getDataList();
        for (int i = 0; i < list.size(); i++) {
            // Only the key is compared. A match at the current index, or no match at all, leaves
            // the choice unchanged. For example, with the choice at 0, an entry whose key matches
            // row 3 sets choiceIndex to 3 and refreshes rows 0 and 3.
            if (list.get(i).getKey().equals(choice.getKey()) && i != choiceIndex) {
                int old = choiceIndex;
                choiceIndex = i;
                notifyItemChanged(old);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.control_application_item;
    }

    @NonNull
    @Override
    public ApplicationListViewHolder createViewHolder(@NonNull View view) {
        return new ApplicationListViewHolder(view);
    }

    @Override
    public void onBindView(@NonNull ApplicationListViewHolder holder, @NonNull Map.Entry<String, String> data, int position) {
        holder.tvApplicationName.setText(data.getValue());
        // The selected flag is set on every bind, true or false, because holders are reused.
        // Without this, a recycled row could keep the highlight of the row it showed before.
        holder.tvApplicationName.setSelected(position == choiceIndex);
        holder.itemView.setOnClickListener(new ApplicationListItemClickListener(holder, this));
    }

    public class ApplicationListViewHolder extends RecyclerView.ViewHolder {
        final TextView tvApplicationName;

        ApplicationListViewHolder(View itemView) {
            super(itemView);
            tvApplicationName = findView(itemView, R.id.tvApplicationName);
        }
    }
}

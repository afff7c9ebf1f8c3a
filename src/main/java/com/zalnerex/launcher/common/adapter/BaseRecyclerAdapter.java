package com.zalnerex.launcher.common.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of data items, one layout for every row.
 *
 * @param <V>  data item
 * @param <VH> view holder
 */
public abstract class BaseRecyclerAdapter<V, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context context;
    private final List<V> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, @Nullable Collection<V> dataList) {
        this.context = context;
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    /**
     * Replaces the items (null empties the list) and redraws.
     */
    public void setDataList(@Nullable Collection<V> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Row layout, inflated for every new holder.
     */
    @LayoutRes
    public abstract int getViewLayoutId();

    @NonNull
    public abstract VH createViewHolder(@NonNull View view);

    public abstract void onBindView(@NonNull VH holder, @NonNull V data, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getViewLayoutId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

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
    // m-prefixed: a private field named like a getter hides the Kotlin property (context, dataList) from subclasses
    private final Context mContext;
    private final List<V> mDataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, @Nullable Collection<V> dataList) {
        this.mContext = context;
        if (dataList != null) {
            this.mDataList.addAll(dataList);
        }
    }

    /**
     * Replaces the items (null empties the list) and redraws.
     */
    public void setDataList(@Nullable Collection<V> dataList) {
        this.mDataList.clear();
        if (dataList != null) {
            this.mDataList.addAll(dataList);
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
        View view = LayoutInflater.from(mContext).inflate(getViewLayoutId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public Context getContext() {
        return mContext;
    }

    public List<V> getDataList() {
        return mDataList;
    }

    /**
     * The item at position, or null when there is none.
     */
    @Nullable
    public V getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    /**
     * The view with the id below v (holders of the subclasses look their views up with it).
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View v, int id) {
        return (T) v.findViewById(id);
    }
}

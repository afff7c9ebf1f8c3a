/*
 * Shows a list of id and name entries in a drop-down popup and reports taps to one listener. The
 * constructor builds the popup once. attachData fills an adapter created on first use, and that
 * adapter's clicks pass through a wrapper to the listener stored by setOnItemClickListener.
 * showAsDropDown and dismiss act only when the popup is in the opposite state, and the list has no
 * adapter until attachData has been called.
 */
package com.zalnerex.launcher.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnerex.launcher.common.adapter.BaseListAdapter;
import com.zalnerex.launcher.common.adapter.OnItemClickListener;
import com.zalnerex.launcher.common.util.ViewUtil;
import com.zalnerex.launcher.compat.R;

import java.util.Collection;
import java.util.List;

public class PopSegment {
    private Context context;

    private View view;

    private ListView listView;
    private PopupWindow popupWindow;

    /**
     * Null until the first attachData call; later calls reuse it.
     */
    private ListAdapter adapter;

    private OnItemClickListener<PopEntity> onItemClickListener;

    public PopSegment(Context context) {
        this.context = context;

        view = View.inflate(context, R.layout.pop_segment, null);
        listView = ViewUtil.findView(view, R.id.pop_list_view);

        // The popup width is fixed by the dp_448 dimension resource, and its height wraps the list
        // content.
        int width = context.getResources().getDimensionPixelSize(R.dimen.dp_448);

        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touch enabled, a touch outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_corner_stroke_gray));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void attachData(List<PopEntity> which) {
        if (adapter == null) {
            adapter = new ListAdapter(context, which);
            // The wrapper reads the onItemClickListener field at click time, so the listener may
            // be set before or after data is attached, and taps are ignored while it is null.
            adapter.setOnItemClickListener(new OnItemClickListener<PopEntity>() {
                @Override
                public void onItemClick(View view, PopEntity data, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, data, position);
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {
            // Replaces the rows in the existing adapter instead of creating a new one, so the
            // click wrapper stays in place.
            adapter.setDataList(which);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<PopEntity> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // A call while the popup is already showing is ignored, so a new anchor or new offsets
        // only apply after a dismiss.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        }

    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private class ListAdapter extends BaseListAdapter<PopEntity, ListAdapter.ItemHolder> {

        ListAdapter(Context context, Collection<PopEntity> dataList) {
            super(context, dataList);
        }

        @Override
        public void setViewData(PopEntity data, ItemHolder holder, int position, View convertView, ViewGroup parent) {
            // Only the name is displayed; the id travels with the PopEntity passed to the click
            // listener.
            holder.textView.setText(data.getName());
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_pop;
        }

        @Override
        public ItemHolder createViewHolder(View view) {
            return new ItemHolder(view);
        }

        class ItemHolder {
            TextView textView;

            ItemHolder(View view) {
                textView = ViewUtil.findView(view, R.id.item_pop_content_tv);
            }

        }
    }

    public static class PopEntity {
        private int id;
        private String name;

        public PopEntity(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}

/*
 * Presents a list of security-question strings in a drop-down popup sized to its anchor and hands
 * the tapped question to a ChooseCallback. The constructor builds the popup and the list once.
 * Each show call either creates the adapter with the current callback or swaps in new data, then
 * scrolls to the top and shows the popup if it is hidden. Dismissal, whether through dismiss or an
 * outside touch, is forwarded to the optional dismiss listener.
 */
package com.zalnerex.launcher.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.view.util.DisplayUtil;
import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.util.SecretUtil;
import com.zalnerex.launcher.common.util.ViewUtil;
import com.zalnerex.launcher.user.R;

import java.util.Collection;
import java.util.List;

public class SecurityQuestionWindow {
    private Context context;
    private PopupWindow popupWindow;
    private RecyclerView listView;
    private PopupWindow.OnDismissListener dismissListener;
    private ChooseCallback chooseCallback;
    private QuestionAdapter adapter;

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface ChooseCallback {
        void selectedQuestion(String question);
    }

    public SecurityQuestionWindow(Context context, ChooseCallback callback) {
        setChooseCallback(callback);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.window_security_question, null);
        listView = view.findViewById(R.id.security_question_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The popup starts at full width, which show replaces with the anchor's width; its height
        // is DisplayUtil.dp2px(context, 300) pixels.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context, 300.0F), true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
        // This overrides the focusable value of true passed to the constructor, so the popup shows
        // without taking focus.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // The lambda reads dismissListener when dismissal happens, so setDismissListener works
        // whether it is called before or after construction.
        popupWindow.setOnDismissListener(() -> {
            if (dismissListener != null) dismissListener.onDismiss();
        });
    }

    public void show(View anchor, List<String> which) {
        if(adapter==null){
            // The callback is handed to the adapter only here, when the adapter is first created.
            adapter = new QuestionAdapter(context, which);
            adapter.setChooseCallback(chooseCallback);
            listView.setAdapter(adapter);
        }else{
            adapter.setDataList(which);
        }
        // Each show starts at the first question, even when the same list is shown again.
        listView.scrollToPosition(0);

        // Width and position are applied only while the popup is hidden; calling show while it is
        // open just refreshes the rows.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(anchor.getWidth());
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setChooseCallback(ChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        TextView itemQuestionContent;

        public QuestionHolder(View view) {
            super(view);
            itemQuestionContent = ViewUtil.findView(view, R.id.item_question_content);
        }
    }

    static class QuestionAdapter extends BaseRecyclerAdapter<String, QuestionHolder> {
        private ChooseCallback chooseCallback;

        public void setChooseCallback(ChooseCallback chooseCallback) {
            this.chooseCallback = chooseCallback;
        }

        public QuestionAdapter(Context context, @Nullable Collection<String> dataList) {
            super(context, dataList);
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_question;
        }

        @Override
        public @NonNull
        QuestionHolder createViewHolder(@NonNull View view) {
            return new QuestionHolder(view);
        }

        @Override
        public void onBindView(@NonNull QuestionHolder holder, @NonNull final String data, int position) {
            // The row text is built by SecretUtil.getAOffsetStr from the adapter position and the
            // question prefixed with ". ".
            holder.itemQuestionContent.setText(SecretUtil.getAOffsetStr(position, ". " + data));
            // A listener is set on every bind and replaces the one from the row's previous use, so
            // a recycled row reports the question it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseCallback != null) chooseCallback.selectedQuestion(data);
                }
            });
        }
    }
}

/*
 * Binds the name of each StudentSimpleInfo into a row inflated from control_choice_student_item.
 * The row callback is stored here and exposed through a getter. Each bound row gets a click
 * listener built from its holder and this adapter, rather than from the bound student.
 */
package com.zalnerex.launcher.control.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.data.entity.StudentSimpleInfo;
import com.zalnerex.launcher.control.R;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The students of a class, one name per row; a tap reports the student.
 */
public class ChoiceStudentAdapter extends BaseRecyclerAdapter<StudentSimpleInfo, ChoiceStudentAdapter.ChoiceStudentViewHolder> {

    @Nullable
    private Function1<StudentSimpleInfo, Unit> onItemClickListener;

    public ChoiceStudentAdapter(Context context, @Nullable Collection<StudentSimpleInfo> dataList) {
        super(context, dataList);
    }

    @Nullable
    public Function1<StudentSimpleInfo, Unit> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable Function1<StudentSimpleInfo, Unit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.control_choice_student_item;
    }

    @NonNull
    @Override
    public ChoiceStudentViewHolder createViewHolder(@NonNull View view) {
        return new ChoiceStudentViewHolder(view);
    }

    @Override
    public void onBindView(@NonNull ChoiceStudentViewHolder holder, @NonNull StudentSimpleInfo data, int position) {
        holder.tvStudentName.setText(data.getName());
        // The listener is set again on each bind, so a recycled holder never keeps the one from
        // its previous row.
        holder.itemView.setOnClickListener(new ChoiceStudentItemClickListener(holder, this));
    }

    /**
     * As an inner class, each holder keeps a reference to the adapter that created it.
     */
    public class ChoiceStudentViewHolder extends RecyclerView.ViewHolder {
        final TextView tvStudentName;

        ChoiceStudentViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused on every bind.
            tvStudentName = findView(itemView, R.id.tvStudentName);
        }
    }
}

/*
 * Adapter for a grid of avatars where only one can be chosen. Each bound item loads its picture
 * through AvatarUtil and shows the check mark only when its position equals currentChoiceIndex. A
 * tap stores that position, redraws the items so the old mark disappears, and then reports the
 * position to the listener, if one is set.
 */
package com.zalnerex.launcher.library.usercenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalnerex.launcher.common.adapter.BaseRecyclerAdapter;
import com.zalnerex.launcher.common.data.entity.AvatarEntity;
import com.zalnerex.launcher.library.usercenter.AvatarUtil;
import com.zalnerex.launcher.user.R;

import java.util.Collection;

/**
 * 头像选择: the avatars in a grid; a tap marks one as chosen (only one at a time).
 */
public class ChoiceAvatarAdapter extends BaseRecyclerAdapter<AvatarEntity, ChoiceAvatarAdapter.AvatarHolder> {

    public interface OnChoiceListener {
        void onChoice(int index);
    }

    /**
     * -1 means nothing is chosen, so no item shows the mark until the first tap. The value is a
     * list position, not an avatar.
     */
    private int currentChoiceIndex = -1;
    private OnChoiceListener listener;

    public ChoiceAvatarAdapter(Context context, Collection<AvatarEntity> dataList) {
        super(context, dataList);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * The chosen avatar's position, -1 when none is chosen.
     */
    public int getCurrentChoiceIndex() {
        return currentChoiceIndex;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.item_choice_avatar;
    }

    @NonNull
    @Override
    public AvatarHolder createViewHolder(@NonNull View view) {
        return new AvatarHolder(view);
    }

    @Override
    public void onBindView(@NonNull final AvatarHolder holder, @NonNull AvatarEntity data, final int position) {
        AvatarUtil.setImageAvatar(holder.itemAvatarIv, data.getPath(), data.getMd5());
        holder.itemAvatarChoiceIv.setVisibility(position == currentChoiceIndex ? View.VISIBLE : View.GONE);
        // The listener captures the position of this bind and is set again on every bind, so a
        // recycled view reports its new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentChoiceIndex = position;
                // Redraws every item, not just the two that changed, so the old mark is hidden and
                // the new one shown.
                notifyDataSetChanged();
                // The listener is optional; without it the choice is read only through
                // getCurrentChoiceIndex.
                if (listener != null) {
                    listener.onChoice(position);
                }
            }
        });
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {
        ImageView itemAvatarIv;
        ImageView itemAvatarChoiceIv;

        AvatarHolder(View itemView) {
            super(itemView);
            itemAvatarIv = itemView.findViewById(R.id.item_avatar_iv);
            itemAvatarChoiceIv = itemView.findViewById(R.id.item_avatar_choice_iv);
        }
    }
}

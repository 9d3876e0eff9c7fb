/*
 * Shows the recently used emoji row. Each position binds the string at that index of the list it
 * was given, loads that emoji's drawable by text through EmojiManager, and sizes the icon as a
 * square of the given width with equal padding on all sides. A tap first reports the emoji to the
 * listener. It then moves the emoji to the front of the list and saves the first seven entries as
 * JSON through NimGlobalUser.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimGlobalUser;
import com.netease.nim.uikit.R;

import java.util.List;

public class EmojiNewOftenAdapter extends RecyclerView.Adapter<EmojiNewOftenAdapter.ViewHolder> {
    private final List<String> list;
    private final int iconWidth, iconPadding;
    private final IEmoticonSelectedListener listener;

    public EmojiNewOftenAdapter(List<String> list, IEmoticonSelectedListener listener, int width, int padding) {
        this.list = list;
        this.listener = listener;
        this.iconWidth = width;
        this.iconPadding = padding;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The text is read at bind time, so the click handler acts on the emoji this holder showed
        // when it was bound.
        String text = list.get(position);
        ViewGroup.LayoutParams layoutParams = holder.emoji.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;
        holder.emoji.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        Glide.with(holder.itemView.getContext())
                .load(EmojiManager.getDrawable(holder.itemView.getContext(), text))
                .into(holder.emoji);
        holder.itemView.setOnClickListener(view -> {
            listener.onEmojiSelected(text);
            // EmojiNewView gives this same list instance to EmojiNewAdapter, so both adapters lock
            // on it while removing, inserting and saving.
            synchronized (list) {
                list.remove(text);
                list.add(0, text);
                NimGlobalUser.setSelectedEmojiData(GsonUtils.toJson(list.subList(0, Math.min(list.size(), 7))));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView emoji;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            emoji = itemView.findViewById(R.id.emoji);
        }
    }
}

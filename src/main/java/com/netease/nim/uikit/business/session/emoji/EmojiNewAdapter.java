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

/**
 * Full emoji grid. Item count is the emoji count plus EMOJI_ROW_COUNT extra slots, and the extra
 * slots use the empty layout.
 */
public class EmojiNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> oftenList;
    private final EmojiNewOftenAdapter oftenAdapter;
    private final int count, emojiRowCount, iconWidth, iconPadding;
    private final IEmoticonSelectedListener listener;
    private final int EMPTY_VIEW = 0x1001;


    public EmojiNewAdapter(List<String> oftenList, EmojiNewOftenAdapter oftenAdapter, int count, int rowCount, IEmoticonSelectedListener listener, int width, int padding) {
        this.oftenList = oftenList;
        this.oftenAdapter = oftenAdapter;
        this.count = count;
        this.emojiRowCount = rowCount;
        this.listener = listener;
        this.iconWidth = width;
        this.iconPadding = padding;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the emoji table get the empty layout. Every other position is bound as an
        // emoji by index.
        if (position >= count) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_empty_new_item, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_new_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) h;
            // The size is forced on every bind, so each icon is a square iconWidth wide regardless
            // of the item layout.
            ViewGroup.LayoutParams layoutParams = holder.emoji.getLayoutParams();
            layoutParams.width = iconWidth;
            layoutParams.height = iconWidth;
            holder.emoji.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            Glide.with(holder.itemView.getContext())
                    .load(EmojiManager.getDisplayDrawable(holder.itemView.getContext(), position))
                    .into(holder.emoji);
            holder.itemView.setOnClickListener(view -> {
                // The text is resolved from the bound position at click time, not stored in the
                // holder.
                String text = EmojiManager.getDisplayText(position);
                listener.onEmojiSelected(text);
                // The list is locked because EmojiNewView hands this same instance to
                // EmojiNewOftenAdapter. Removing before inserting at the front keeps each emoji at
                // most once: picking b in [a, b, c] gives [b, a, c]. The list in memory is not
                // trimmed. Only its first seven entries are saved. The recently-used row, when
                // shown, is told of the change.
                synchronized (oftenList) {
                    oftenList.remove(text);
                    oftenList.add(0, text);
                    NimGlobalUser.setSelectedEmojiData(GsonUtils.toJson(oftenList.subList(0, Math.min(oftenList.size(), 7))));
                }
                if (oftenAdapter != null) {
                    oftenAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return count + emojiRowCount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView emoji;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            emoji = itemView.findViewById(R.id.emoji);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

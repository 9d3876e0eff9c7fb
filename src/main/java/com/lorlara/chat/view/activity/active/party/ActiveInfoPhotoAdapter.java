/*
 * Shows a list of image URLs in a RecyclerView. Each URL is loaded with Glide into the holder's
 * ImageView. Taps go to an optional listener, which receives the tapped position and the whole
 * list. The list reference is stored as given, so later changes to it appear after a notify call.
 */
package com.lorlara.chat.view.activity.active.party;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlara.chat.R;

import java.util.List;

/**
 * 活动详情的图片列表（逗号分隔的图片地址），点击图片交给页面打开大图预览。
 * Java 写成：监听的 List 参数在 Kotlin 页面里可按 List 或 MutableList 覆写。
 */
public class ActiveInfoPhotoAdapter extends RecyclerView.Adapter<ActiveInfoPhotoAdapter.ViewHolder> {

    private final Context context;
    private final List<String> list;
    /**
     * This stays null until setItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener clickListener;

    public ActiveInfoPhotoAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_active_info_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(list.get(position)).placeholder(R.drawable.pic_loading).into(holder.ivPhoto);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                // getAdapterPosition is read at tap time, so the position stays correct after
                // items move; it is NO_POSITION (-1) if the holder is no longer bound to an item.
                clickListener.itemClick(holder.getAdapterPosition(), list);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is not reached with it.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;

        ViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.ivPhoto);
        }
    }

    public interface OnItemClickListener {
        void itemClick(int position, List<String> list);
    }
}

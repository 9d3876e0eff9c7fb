/*
 * Shows a list of ChatBottomBean entries, each inflated from chat_funtion_item and filled in by
 * ChatBottomHolder. A click on a row passes its index and bean to the listener, if one is set.
 */
package com.lorlara.chat.view.activity.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.chat.ChatBottomBean
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatBottomHolder

class ChatBottomAdapter : RecyclerView.Adapter<ChatBottomHolder>() {

    /**
     * 条目点击事件接口
     */
    var itemClickListener: OnItemClickListener? = null
    @JvmName("itemClickListener") fun setItemClickListener(value: OnItemClickListener?) { itemClickListener = value }

    var data = emptyList<ChatBottomBean>()
    /**
     * Renamed for the same clash. Assigning a new list only replaces the reference, so rows
     * refresh only after a notify method is called.
     */
    @JvmName("data") fun setData(value: List<ChatBottomBean>) { data = value }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatBottomHolder {
        return ChatBottomHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.chat_funtion_item, parent, false
            )
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ChatBottomHolder, position: Int) {
        holder.bind(data[position])
        holder.itemView.setOnClickListener {
            // The position is the one captured at bind time, while data is read when the click
            // happens.
            itemClickListener?.onItemClick(position, data[position])
        }
    }

    /**
     * 条目点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, data: ChatBottomBean)
    }

}

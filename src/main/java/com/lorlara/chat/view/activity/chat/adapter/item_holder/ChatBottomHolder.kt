/*
 * Binds one entry of the chat bottom menu, an icon resource plus a name, on a plain RecyclerView
 * holder.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.chat.ChatBottomBean

class ChatBottomHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    fun bind(bean: ChatBottomBean?){
        val icon: ImageView = itemView.findViewById(R.id.img)
        val name: TextView = itemView.findViewById(R.id.text)

        // A null bean leaves the views showing whatever they held before.
        bean?.run {
            icon.setImageResource(bean.icon)
            name.text = bean.name
        }
    }
}

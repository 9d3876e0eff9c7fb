/*
 * Shows album discussion entries in a RecyclerView, one picture_discuss_list_item row per element
 * of the public data list, filled with avatar, nickname, text and formatted creation time. Callers
 * fill data directly and must notify the adapter themselves, since nothing here does.
 */
package com.lorlara.chat.view.activity.team.team_discuss.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team.team_discuss.DiscussInfoBean

class DiscussListAdapter :RecyclerView.Adapter<DiscussListAdapter.ViewHolder>() {

    /**
     * Both getItemCount and bind index this list by position, so any change must be followed by a
     * notify call or a bind can go out of range.
     */
    val data = mutableListOf<DiscussInfoBean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.picture_discuss_list_item,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val bean = data[position]
            // Views are looked up again on every bind instead of being cached in the holder.
            val ivHeader = itemView.findViewById<ImageView>(R.id.iv_header_discuss)
            val tvNickname = itemView.findViewById<TextView>(R.id.tv_nick_name)
            val tvDetail = itemView.findViewById<TextView>(R.id.discuss_detail)
            val tvTime  = itemView.findViewById<TextView>(R.id.discuss_time)
            // With no headerUrl an empty uri is loaded, which clears the previous row's image.
            ivHeader.setBackGroundByUri(bean.headerUrl ?: "")
            tvNickname.text = bean.nickname
            tvDetail.text = bean.detail
            // With a null createTime the let yields null, so the time text is cleared rather than
            // left over from a recycled row.
            tvTime.text = bean.createTime?.let {
                it.formatDate("yyyy年MM月dd日 HH:mm")
            }
        }
    }
}

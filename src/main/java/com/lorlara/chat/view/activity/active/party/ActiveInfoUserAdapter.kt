/*
 * Binds each sign-up entry to a row with avatar, nickname and count; the list is fixed at
 * construction and its size is the item count.
 */
package com.lorlara.chat.view.activity.active.party

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.bean.active.ActiveInfoBean

/**
 * 活动详情的报名用户列表：头像、昵称、报名份数
 */
class ActiveInfoUserAdapter(
    private val context: Context,
    private val list: List<ActiveInfoBean.ActivityAppliesBean>
) : RecyclerView.Adapter<ActiveInfoUserAdapter.ViewHolder>() {

    /**
     * Looks up the three views once per holder, so binding only sets their content.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvCount: TextView = view.findViewById(R.id.tvCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_active_info_user, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // A null headerUrl is passed as an empty string, together with the default portrait
        // resource and 5f.
        holder.ivHead.setBackGroundFilletByUri(bean.headerUrl ?: "", R.drawable.ic_user_portrait, 5f)
        holder.tvName.text = bean.nickname
        // The count is shown with an x prefix, so applyCount 3 shows "x3".
        holder.tvCount.text = "x${bean.applyCount}"
    }

    override fun getItemCount(): Int = list.size
}

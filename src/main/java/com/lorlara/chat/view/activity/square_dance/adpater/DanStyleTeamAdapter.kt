/*
 * Binds each Team to a dance_style_bom_item row: the first row gets a 15dp top margin, a
 * certificate icon shows only for formal teams, and the avatar, team name and user name come from
 * the item, with null fields shown as empty strings.
 */
package com.lorlara.chat.view.activity.square_dance.adpater

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.square_dance.dance_info.Team

class DanStyleTeamAdapter : BaseQuickAdapter<Team, BaseViewHolder>(R.layout.dance_style_bom_item) {
    override fun convert(holder: BaseViewHolder, item: Team) {
        // Both branches are needed because holders are recycled: a holder that once sat at
        // position 0 would keep its 15dp margin if the else branch did not reset it to zero.
        if (holder.adapterPosition == 0) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                ConvertUtils.dp2px(15f)
        } else {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
        }
        val imgCert = holder.getView<ImageView>(R.id.ivCert)
        // Only the value 1 shows the icon; every other value hides it.
        when (item.isFormal) {
            1 -> {
                imgCert.show()
            }
            else -> {
                imgCert.goneHide()
            }
        }

        val headImg = holder.getView<ImageView>(R.id.imgAvatar)
        // A null headerUrl becomes an empty string, and ic_user_default_bg is passed alongside the
        // URL.
        headImg.setBackGroundByUri(item.headerUrl.orEmpty(), R.drawable.ic_user_default_bg)
        holder.setText(R.id.tvTag, item.teamName.orEmpty())
        holder.setText(R.id.tvUserName, item.username.orEmpty())
    }
}

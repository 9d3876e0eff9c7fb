/*
 * Binds each PersonsData to a dance_style_top_item row: headerUrl is loaded into the avatar with
 * ic_user_default_bg passed alongside it, and two text views show username and personPost, with
 * each null shown as an empty string.
 */
package com.lorlara.chat.view.activity.square_dance.adpater

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.square_dance.dance_info.PersonsData

class DanceStyleCmAdapter : BaseQuickAdapter<PersonsData, BaseViewHolder>(R.layout.dance_style_top_item) {

    override fun convert(holder: BaseViewHolder, item: PersonsData) {
        val imgHead: ImageView = holder.getView(2131362631)
        imgHead.setBackGroundByUri(item.headerUrl.orEmpty(), R.drawable.ic_user_default_bg)
        holder.setText(R.id.tvPositionName, item.username.orEmpty())
        holder.setText(R.id.tvPositionValue, item.personPost.orEmpty())
    }
}

/*
 * Binds each President to a dance_style_center_item row: headerUrl is loaded into the avatar with
 * ic_user_default_bg passed as the default drawable, and username fills tvName, with nulls shown
 * as empty strings.
 */
package com.lorlara.chat.view.activity.square_dance.adpater

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.square_dance.dance_info.President

class DanceStyleCDRAdapter : BaseQuickAdapter<President, BaseViewHolder>(R.layout.dance_style_center_item) {

    override fun convert(holder: BaseViewHolder, item: President) {
        val imgHead: ImageView = holder.getView(R.id.imgAvatar)
        imgHead.setBackGroundByUri(item.headerUrl.orEmpty(), R.drawable.ic_user_default_bg)
        holder.setText(R.id.tvName, item.username.orEmpty())
    }
}

/*
 * Binds each ReceiveUser into a grid cell. A cell whose item reports emptyData shows the money
 * value in its empty layout. Any other cell hides that layout and shows the user's header image,
 * or a default picture when the URL is null or empty. Tapping a non-empty cell with a URL opens
 * that header picture.
 */
package com.lorlara.chat.view.activity.daily_task

import android.view.ViewGroup
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.daily_task.ReceiveUser
import com.lorlara.chat.view.activity.friend.ContactInfoTask

/**
 * money is read at every bind, so after changing it the caller must refresh the list before cells
 * show the new value.
 */
class InviteAdapter(layoutId: Int, var money: Int = 0) :
    BaseQuickAdapter<ReceiveUser, BaseViewHolder>(layoutId, null) {

    override fun convert(holder: BaseViewHolder, item: ReceiveUser) {

        holder.itemView.setOnClickListener {
            if (!item.emptyData() && !item.headerUrl.isNullOrEmpty()) {
                ContactInfoTask.showHeaderPic(holder.itemView.context, item.headerUrl)
            }
        }

        val imgBg = holder.getView<ShapedImageView>(R.id.ivBg)
        val layoutEmpty = holder.getView<ViewGroup>(R.id.layoutEmptyMoney)
        if (item.emptyData()) {
            holder.setText(R.id.tvEmptyMoney, "$money")
            layoutEmpty.show()
        } else {
            if (!item.headerUrl.isNullOrEmpty()) {
                imgBg.setBackGroundByUri(item.headerUrl)
            } else {
                imgBg.setImageResource(R.drawable.ic_user_default_bg)
            }
            layoutEmpty.goneHide()
        }


    }


}

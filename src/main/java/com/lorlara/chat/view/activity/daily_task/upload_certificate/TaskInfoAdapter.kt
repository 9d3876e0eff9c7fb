/*
 * Binds each image URL of the proof grid: it loads the URL as the ivBg background and opens the
 * same URL in a picture viewer when tapped.
 */
package com.lorlara.chat.view.activity.daily_task.upload_certificate

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.view.activity.friend.ContactInfoTask

/**
 * 已经上传的任务凭证图片展示
 */
class TaskInfoAdapter(layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // The listener is set on every bind, so a recycled holder opens its current item, not an
        // earlier one.
        holder.itemView.setOnClickListener {
            ContactInfoTask.showHeaderPic(it.context, item)
        }
        holder.getView<ImageView>(R.id.ivBg).setBackGroundByUri(item)
    }
}

/*
 * Keeps PictureSelectAdapter's item logic but inflates layouts specific to task proofs.
 */
package com.lorlara.chat.view.activity.daily_task.upload_certificate

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorlara.chat.R
import com.lorlara.chat.view.activity.picture.adapter.PictureSelectAdapter

class UploadCertificateAdapter : PictureSelectAdapter() {

    //使用自定义布局
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {

        // 100 为添加图片按钮的类型
        val holder = if (viewType == 100) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.task_img_add_item, parent, false)
            PictureAddHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.task_img_delete_item, parent, false)
            PictureHolder(view)
        }
        return holder
    }


}

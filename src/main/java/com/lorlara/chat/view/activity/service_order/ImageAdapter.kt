/*
 * Shows image URIs as a grid or list of thumbnails, using BaseQuickAdapter's data list of strings.
 * Tapping a thumbnail opens ImagePreview on the full list at that item's index, with a close
 * button, no download button, and the app's external downloads directory as the folder.
 */
package com.lorlara.chat.view.activity.service_order

import android.os.Environment

import androidx.annotation.LayoutRes

import cc.shinichi.library.ImagePreview

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri

/**
 *@描述: 图片适配器
 */
class ImageAdapter(
    @LayoutRes layoutResId: Int
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId = layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.setOnClickListener {
            // The whole adapter data list is handed over, so the viewer can page through every
            // image starting at the tapped one.
            ImagePreview.getInstance()
                .setContext(holder.itemView.context)
                .setImageList(data)
                .setIndex(holder.position)
                .setShowCloseButton(true)
                .setShowDownButton(false)
                .setFolderName(
                    holder.itemView.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .toString()
                )
                .start()

        }
        // Shows the pic_loading drawable while the URI in item loads.
        holder.getView<ShapedImageView>(R.id.ivPic).setBackGroundByUri(item, R.drawable.pic_loading)
    }


}

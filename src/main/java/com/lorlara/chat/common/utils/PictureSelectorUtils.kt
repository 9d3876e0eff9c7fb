/*
 * Opens the PictureSelector gallery limited to images, using Glide for loading, a camera entry,
 * compression and a selection cap, and passes the chosen list to BaseCallBack.onSuccess.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.glide.GlideEngine

/**
 * 相册选择
 */
object PictureSelectorUtils {
    /**
     * 从相册多选图片，最多 maxSelectNum 张（带拍照入口，选择后压缩）。
     * 选择完成回调 onSuccess(已选图片)；取消时不回调。
     */
    fun openPhotoAlbum(
        activity: Activity,
        callback: BaseCallBack<in MutableList<LocalMedia>, in String>,
        maxSelectNum: Int
    ) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine())
            .isWeChatStyle(true)
            .maxSelectNum(maxSelectNum)
            .isCamera(true)
            .isCompress(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    callback.onSuccess(result)
                }

                // Left empty, so onFail is never called from here and the caller gets no callback
                // when the user backs out.
                override fun onCancel() {
                }
            })
    }
}

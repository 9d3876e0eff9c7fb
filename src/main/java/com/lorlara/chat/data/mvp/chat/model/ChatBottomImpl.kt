/*
 * Implements the chat input panel's three actions. Recording goes through ChatAudioUtils, image
 * picking through PictureSelector, and the camera opens TakePhotoActivity. Audio and gallery
 * results reach the caller through the supplied BaseCallBack, while the camera path returns
 * nothing here. Every call builds its helper anew, so no state is kept between calls.
 */
package com.lorlara.chat.data.mvp.chat.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ChatAudioUtils
import com.lorlara.chat.common.utils.glide.GlideEngine
import com.lorlara.chat.data.mvp.chat.contact.ChatContact
import com.lorlara.chat.view.activity.take_photo.TakePhotoActivity

class ChatBottomImpl : ChatContact.BottomModel {
    override fun startAudio(context: Context, callbacks: BaseCallBack<Any, String>) {
        // Creates a new ChatAudioUtils for each call; the callback is attached before show so the
        // result reaches the caller.
        val audioUtils = ChatAudioUtils(context)
        audioUtils.setCallback(callbacks)
        audioUtils.show()
    }

    override fun openPhotoAlbum(
        context: Context,
        callbacks: BaseCallBack<List<LocalMedia>, String>
    ) {
        // The cast requires an Activity; any other Context type throws ClassCastException here.
        PictureSelector.create(context as Activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine())
            .maxSelectNum(5)
            .setPictureStyle(PictureParameterStyle.ofNewStyle())
            .apply {
                // Inside apply, setPictureWindowAnimationStyle acts on the same builder, so the
                // up-in and down-out animations apply to this picker.
                val animationStyle = PictureWindowAnimationStyle()
                animationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
                setPictureWindowAnimationStyle(animationStyle)
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Passes the selected LocalMedia list straight through; at most 5 images, as
                    // set by maxSelectNum above.
                    callbacks.onSuccess(result)
                }

                override fun onCancel() {
                    // A cancelled pick is reported as a failure with a null message, so callers
                    // cannot tell cancel from error by the message.
                    callbacks.onFail(null)
                }
            })
    }

    override fun takePicture(context: Context) {
        // Starts the activity without requesting a result.
        context.startActivity(Intent(context, TakePhotoActivity::class.java))
    }
}

/*
 * When permission is granted, the chat activity's presenter takes a picture, if a presenter
 * exists.
 */
package com.lorlara.chat.view.activity.chat

import com.lorlara.chat.common.utils.PermissionReqUtils

class CameraPermissionCallBack(private val activity: ChatActivity): PermissionReqUtils.OnPermissionCallBack() {
    override fun onGranted() {
        activity.presenter?.takePicture(activity)
    }
}

package com.lorlara.chat.view.activity.chat

import com.netease.yunxin.nertc.ui.CallKitUI
import com.netease.yunxin.nertc.ui.base.CallParam
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.view.widget.ChatBottomAVPop

class VideoPermissionCallBack(private val pop: ChatBottomAVPop,private val activity: ChatActivity
): PermissionReqUtils.OnPermissionCallBack() {
    override fun onGranted() {
        super.onGranted()
        // The popup closes only once permission is granted, before the call UI opens.
        pop.dismiss()
        // Differs from AudioPermissionCallBack only by call type 2; a null account or session
        // becomes an empty string.
        val callParam = CallParam.createSingleCallParam(
            2,
            GlobalUser.getAccount() ?: "",
            activity.session ?: ""
        )
        CallKitUI.startSingleCall(activity, callParam)
    }
}

/*
 * Handles a granted permission for a chosen game by starting game creation in the chat activity,
 * then closing the game list.
 */
package com.lorlara.chat.view.activity.chat

import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.data.bean.game.GameInfo
import com.lorlara.chat.view.dialog.game.GameListDialog

class CreateGameCallBack(private val activity: ChatActivity,
                         private val gameInfo: GameInfo,
                         private val dialog: GameListDialog): PermissionReqUtils.OnPermissionCallBack() {
    override fun onGranted() {
        // Runs the base class's grant handling before the create request.
        super.onGranted()
        activity.getUserInfoData("CREATE",null,gameInfo)
        dialog.dismiss()
    }
}

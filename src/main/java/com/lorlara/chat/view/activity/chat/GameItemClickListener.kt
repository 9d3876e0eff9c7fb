/*
 * Turns a tap on a game in the list into an audio permission request, so game creation goes ahead
 * only through the callback's granted path.
 */
package com.lorlara.chat.view.activity.chat

import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.data.bean.game.GameInfo
import com.lorlara.chat.view.dialog.game.GameListAdapter
import com.lorlara.chat.view.dialog.game.GameListDialog

class GameItemClickListener(private val activity:ChatActivity,
                            private val dialog: GameListDialog): GameListAdapter.OnItemClickListener {
    /**
     * The position is ignored, and only the tapped game is forwarded.
     */
    override fun itemClick(gameInfo: GameInfo, position: Int) {
        PermissionReqUtils.audioPermission(activity,
            CreateGameCallBack(activity,gameInfo,dialog)
        )
    }
}

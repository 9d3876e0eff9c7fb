/*
 * Once permission is granted, this starts a game room from a chat event. It needs the event's room
 * with a non-blank roomId, and a gameId whose GameUtils entry has a non-blank url. The page url,
 * an encoded start-up parameter string and the user, team and room ids go to GameActivity as
 * extras. If any of these is missing, nothing is opened.
 */
package com.lorlara.chat.view.activity.chat

import android.content.Intent
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.game.GameUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.socket.CustomEventData
import com.lorlara.chat.view.activity.game.GameActivity
import java.net.URLEncoder

class RoomStartPermissionCallBack(private val eventData: CustomEventData,
                          private val activity: ChatActivity): PermissionReqUtils.OnPermissionCallBack() {
    override fun onGranted() {
        super.onGranted()
        // Inside this block roomId and gameId belong to the event's room; a null room skips
        // everything.
        eventData.room?.run {
            val userId = GlobalUser.getAccount()
            if (!roomId.isNullOrBlank()) {
                // With account u1, session t9 and room r5 this gives
                // userId=u1&teamId=t9&action=START_UP&roomId=r5; a null account or session is
                // formatted as the text null.
                val url = String.format(
                    "userId=%s&teamId=%s&action=%s&roomId=%s",
                    userId,
                    activity.session,
                    "START_UP",
                    this.roomId
                )
                // The whole query string is encoded as one value, so the example becomes
                // userId%3Du1%26teamId%3Dt9%26action%3DSTART_UP%26roomId%3Dr5 and reaches
                // GameActivity under url_parameter.
                val connect = URLEncoder.encode(url, "UTF-8")
                gameId?.run {
                    // Here this is the gameId; a missing game entry or blank url opens no page.
                    if (!GameUtils.get(this)?.url.isNullOrBlank()) {
                        activity.startActivity(
                            Intent(
                                activity,
                                GameActivity::class.java
                            ).putExtra(
                                "url",
                                GameUtils.get(this)?.url
                            ).putExtra(
                                "url_parameter",
                                connect
                            ).putExtra(
                                "userId",
                                userId
                            ).putExtra(
                                "teamId",
                                activity.session
                            ).putExtra(
                                "roomId",
                                roomId
                            )
                        )
                    }
                }

            }
        }
    }

}

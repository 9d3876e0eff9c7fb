/*
 * Wraps a team-time detail in a custom NIM attachment and sends it as a custom message with a push
 * payload. In non-team sessions it is sent only if the account is a friend; otherwise the message
 * is marked failed and its status is updated locally.
 */
package com.lorlara.chat.common.utils

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.chat.isMyFriend
import com.lorlara.chat.data.chat.sendMessage
import com.lorlara.chat.data.chat.updateIMMessageStatus
import com.lorlara.chat.data.chat.attachment.TeamTimeTextSharedAttachment

object ChatShareUtils {

    fun sendSharedTeamTimeTextMsg(
        account: String,
        teamTimeDetailBean: TeamTimeDetailBean,
        type: SessionTypeEnum
    ) {
        val attachment = TeamTimeTextSharedAttachment(teamTimeDetailBean) // 自定义文本名片
        // The custom type is set before toJson(true) so that serialization includes it.
        attachment.customMsgType = 110
        attachment.toJson(true)
        // Custom message with empty text content and a default config; the attachment carries the
        // card.
        val customMessage: IMMessage = MessageBuilder.createCustomMessage(
            account, type, "",
            attachment, CustomMessageConfig()
        )
        customMessage.setPushContent("[分享]")
        sendAfter(account,customMessage, type)
    }

    /**
     * Adds the push entry to any existing payload, or creates a new map when there is none.
     */
    private fun sendAfter(scID:String,IMMsg: IMMessage?, sessionTypeEnum: SessionTypeEnum){
        var pushPayload: MutableMap<String, Any>?
        try {
            pushPayload = IMMsg?.pushPayload
            if (pushPayload == null) {
                pushPayload = LinkedHashMap()
            }
            @Suppress("UNCHECKED_CAST")
            (pushPayload as MutableMap<String, Map<String, Any>>)["vivoField"] = mutableMapOf("classification" to  1)// vivo推送透传参数
            IMMsg?.pushPayload = pushPayload
        } catch (_: Exception) {
        }
        // Team sessions send without a friendship check.
        if (sessionTypeEnum != SessionTypeEnum.Team) {
            if (isMyFriend(scID)){
                sendMessage(IMMsg)
            }else{
                IMMsg?.status = MsgStatusEnum.fail
                updateIMMessageStatus(IMMsg)
            }
        } else {
            sendMessage(IMMsg )
        }
    }
}

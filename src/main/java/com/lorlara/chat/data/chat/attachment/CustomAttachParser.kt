/*
 * Turns a custom attachment JSON string from the messaging SDK into a typed attachment. It first
 * reads the text as the shared base type only to get customMsgType, then parses the same string
 * again into the subclass that number selects. Null input, text without the key, or an unlisted
 * number all give null.
 */
package com.lorlara.chat.data.chat.attachment

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 自定义消息附件解析器，内部根据 customMsgType 实现不同的消息解析
 */
class CustomAttachParser : MsgAttachmentParser {

    override fun parse(json: String?): MsgAttachment? {

        // This is a plain substring test, so the key appearing anywhere in the text, even inside a
        // value, passes.
        if (json == null || !json.contains("customMsgType"))
            return null

        val base: BaseMsgAttachment = GsonUtils.fromJson(json, BaseMsgAttachment::class.java)
        // For example, customMsgType 100 selects CurrencyPacketAttachment. The codes are not in
        // numeric order, so check the whole list before adding one.
        return when (base.customMsgType) {
            10 -> GsonUtils.fromJson(json, RedPacketAttachment::class.java)
            30 -> GsonUtils.fromJson(json, GameScoreTxtAttachment::class.java)
            20 -> GsonUtils.fromJson(json, GameScoreImgAttachment::class.java)
            10010 -> GsonUtils.fromJson(json, AfterFriendsAttachment::class.java)
            50 -> GsonUtils.fromJson(json, TeamInviteAttachment::class.java)

            60 -> GsonUtils.fromJson(json, GameRedPacketAttachment::class.java)
            70 -> GsonUtils.fromJson(json, NewbieRedPacketAttachment::class.java)
            80 -> GsonUtils.fromJson(json, VideoSharedAttachment::class.java)
            90 -> GsonUtils.fromJson(json, CommonEventAttachment::class.java)
            100 -> GsonUtils.fromJson(json, CurrencyPacketAttachment::class.java)
            110 -> GsonUtils.fromJson(json, TeamTimeTextSharedAttachment::class.java)
            else -> null
        }
    }
}

/*
 * Turns a chat message into the short reminder text shown for it. messageReminderCopy picks the
 * text by the attachment's type first, and looks at the message type only when no attachment type
 * matches. For tip and notification messages it reloads the stored message by uuid through
 * queryMessageListByUuidBlock, so that revoke tips and team notifications can be reworded.
 * getResult words each team notification by handing its type to a ChatUIHelper or ChatNImExpand
 * builder. msgRevokeMsgTip gives the same revoke wording for a message the caller already holds.
 */
package com.lorlara.chat.view.fragment.main

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.lorlara.chat.common.utils.expand.substringByByteLength
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.queryMessageListByUuidBlock
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.chat.ChatUIHelper
import com.lorlara.chat.data.chat.attachment.AfterFriendsAttachment
import com.lorlara.chat.data.chat.attachment.CommonEventAttachment
import com.lorlara.chat.data.chat.attachment.CurrencyPacketAttachment
import com.lorlara.chat.data.chat.attachment.GameRedPacketAttachment
import com.lorlara.chat.data.chat.attachment.GameScoreImgAttachment
import com.lorlara.chat.data.chat.attachment.GameScoreTxtAttachment
import com.lorlara.chat.data.chat.attachment.NewbieRedPacketAttachment
import com.lorlara.chat.data.chat.attachment.RedPacketAttachment
import com.lorlara.chat.data.chat.attachment.TeamInviteAttachment
import com.lorlara.chat.data.chat.attachment.TeamTimeTextSharedAttachment
import com.lorlara.chat.data.chat.attachment.VideoSharedAttachment

object NoticeOrPushMsg {

    //获取一个消息对应的内容文字
    fun messageReminderCopy(
        msgType: MsgTypeEnum?,
        attachment: MsgAttachment?,
        content: String,
        uuid: String? = null
    ): String {
        // reminder starts as the raw content, so any case not overwritten below returns content
        // unchanged, for example a text message with no attachment.
        var reminder = content
        // when takes the first branch that matches, so an attachment that is an instance of more
        // than one listed type gets the label of the earlier branch.
        when (attachment) {
            is AudioAttachment -> {
                reminder = "发来了一段语音"
            }
            is ImageAttachment -> {
                reminder = "发来了一张图片"
            }
            is VideoAttachment -> {
                reminder = "发来了一段视频"
            }
            is GameScoreImgAttachment -> {
                reminder = "[战绩]"
            }
            is AfterFriendsAttachment -> {
                reminder = "[新的好友]"
            }
            is GameScoreTxtAttachment -> {
                reminder = "[战绩]"
            }
            is TeamInviteAttachment -> {
                // A team invite yields no reminder text at all instead of falling back to content.
                reminder = ""
            }
            is GameRedPacketAttachment -> {
                reminder = "[游戏红包]"
            }
            is NewbieRedPacketAttachment -> {
                reminder = "[新人红包]"
            }
            is RedPacketAttachment -> {
                reminder = "[红包]"
            }
            is CurrencyPacketAttachment -> {
                reminder = "[乐豆红包]"
            }
            is VideoSharedAttachment -> {
                reminder = "[视频分享]"
            }
            is CommonEventAttachment -> {
                // Custom event attachments carry their own text, and that text is used as it is.
                reminder = attachment.content
            }
            is TeamTimeTextSharedAttachment -> {
                reminder = "[分享]"
            }
            else -> {
                // The message type is reached only when the attachment matched none of the types
                // above, which includes a null attachment.
                when (msgType) {
                    MsgTypeEnum.tip -> {
                        reminder = content
                        // Without a uuid the stored message can't be looked up, so the tip's own
                        // content is returned.
                        if (uuid.isNullOrEmpty()) {
                            return reminder
                        }
                        reminder = try {
                            // Taking index 0 throws when the lookup returns no message, and the
                            // catch below then keeps the plain content.
                            val msg = queryMessageListByUuidBlock(uuid)[0]
                            // Only a tip tagged in remoteExtension with revokeTipMsgKey set to
                            // revokeTipMsg is reworded; this return leaves the whole method with
                            // the plain content.
                            if (msg.remoteExtension?.get("revokeTipMsgKey") != "revokeTipMsg") {
                                return reminder
                            }
                            //判断撤回是不是自己
                            if (msg.fromAccount == GlobalUser.getAccount()) {
                                "你撤回了一条消息"
                            } else {
                                "${msg.fromNick?.substringByByteLength(8, "...") ?: "未命名"} 撤回了一条消息"
                            }
                        } catch (e: Exception) {
                            reminder
                        }
                    }
                    MsgTypeEnum.notification -> {
                        if (uuid.isNullOrEmpty()) {
                            return content
                        }
                        reminder = try {
                            val msg = queryMessageListByUuidBlock(uuid)[0]
                            // This cast throws if the stored message holds some other attachment,
                            // and so does a cast inside getResult when the subtype doesn't match;
                            // each such failure falls back to content.
                            val notification = msg.attachment as NotificationAttachment
                            val fromAccount = msg.fromAccount
                            // A null from getResult also falls back to the raw content.
                            getResult(notification, msg, fromAccount) ?: content
                        } catch (e: Exception) {
                            content
                        }
                    }
                    MsgTypeEnum.custom -> {
                            // A custom message whose attachment is none of the known types gets a
                            // generic placeholder label.
                            reminder = "[消息]"
                    }
                    else -> {}
                }
            }
        }
        return reminder
    }

    /**
     * Uses the same revoke wording as the tip branch above, but for a message that is already
     * loaded; a null message gives null, so a caller can tell there is nothing to show.
     */
    fun msgRevokeMsgTip(msg: IMMessage?): String? {
        return if (msg == null) {
            null
        }else{
            if (msg.fromAccount == GlobalUser.getAccount()) {
                "你撤回了一条消息"
            } else {
                "${msg.fromNick?.substringByByteLength(8, "...") ?: "未命名"} 撤回了一条消息"
            }
        }
    }

    /**
     * Maps a team notification type to its text, and msg.sessionId is passed to every builder. Any
     * type not listed gets the sender's name from getTeamMemberDisplayNameWithYou followed by
     * "unknown message".
     */
    private fun getResult(
        notification: NotificationAttachment,
        msg: IMMessage,
        fromAccount: String
    ): String? {
        return when (notification.type) {
            NotificationType.InviteMember ->
                ChatUIHelper.buildInviteMemberNotification(notification as MemberChangeAttachment,msg.sessionId,fromAccount)
            NotificationType.AcceptInvite ->
                ChatUIHelper.buildAcceptInviteNotification(notification as MemberChangeAttachment,msg.sessionId,fromAccount)
            NotificationType.PassTeamApply ->
                ChatUIHelper.buildManagerPassTeamApplyNotification(notification as MemberChangeAttachment,msg.sessionId)
            NotificationType.UpdateTeam ->
                ChatNImExpand.buildUpdateTeamNotifications(notification as UpdateTeamAttachment,msg.sessionId,fromAccount)
            // Leave and dismiss notifications need only the session and the acting account, so the
            // attachment is not cast for them.
            NotificationType.LeaveTeam ->
                ChatUIHelper.buildLeaveTeamNotification(msg.sessionId,fromAccount)
            NotificationType.KickMember ->
                ChatUIHelper.buildKickMemberNotification(notification as MemberChangeAttachment,msg.sessionId,fromAccount)
            NotificationType.TransferOwner ->
                ChatUIHelper.buildTransferOwnerNotification(notification as MemberChangeAttachment,msg.sessionId,fromAccount)
            NotificationType.DismissTeam ->
                ChatUIHelper.buildDismissTeamNotification(msg.sessionId,fromAccount)
            NotificationType.AddTeamManager ->
                ChatUIHelper.buildAddTeamManagerNotification(notification as MemberChangeAttachment,msg.sessionId)
            NotificationType.RemoveTeamManager ->
                ChatUIHelper.buildRemoveTeamManagerNotification(notification as MemberChangeAttachment,msg.sessionId)
            NotificationType.MuteTeamMember ->
                ChatUIHelper.buildMuteTeamNotification(notification as MuteMemberAttachment,msg.sessionId)
            else -> ("${ChatUIHelper.getTeamMemberDisplayNameWithYou(msg.sessionId,fromAccount)}: unknown message")
        }
    }

}

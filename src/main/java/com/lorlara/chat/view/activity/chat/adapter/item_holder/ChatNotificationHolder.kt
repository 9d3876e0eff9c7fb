/*
 * Turns a team notification message into display text and shows it in the tvNotify view. Each bind
 * cancels the holder's previous job. It then starts a coroutine that builds the text on the
 * Default dispatcher and switches to Main to set it. getResult chooses a ChatUIHelper or
 * ChatNImExpand builder by notification type, casting the attachment to the subtype that builder
 * takes.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.view.View
import android.widget.TextView
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.chat.ChatUIHelper
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatNotificationHolder(itemView: View) : BaseViewHolder(itemView){
    /**
     * Holds the job started by the latest bind, so a rebind can cancel text work still running for
     * the previous message.
     */
    private var notifyJob: Job? = null

    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        // Without this, a slower job from an earlier message could finish later and write its text
        // over the current message's view.
        notifyJob?.cancel()
        var textDes: String? = ""
        val notification = msg?.attachment as NotificationAttachment
        val account = msg.fromAccount
        val notificationTextView = getView(R.id.tvNotify) as TextView?
        val userName = getView(R.id.tvInviteUser) as TextView

        // Build the notification text off the main thread, then show it on the main thread
        notifyJob = CoroutineScope(Dispatchers.Default).launch {
            textDes = getResult(notification, msg, account)
            // This launch is a child of notifyJob, so cancelling notifyJob also drops a
            // main-thread update that has not run yet.
            launch(Dispatchers.Main) {
                notificationTextView?.apply {
                    visibility = View.VISIBLE
                    text = textDes
                }
            }
        }

    }

    /**
     * Returns the text for one notification, picked by type. It suspends only so it can be called
     * from the background coroutine in init.
     */
    private suspend fun getResult(
        notification: NotificationAttachment,
        msg: IMMessage,
        account: String
    ): String? {
        // Types with no branch fall through to the member's display name plus ": unknown message".
        // For example, display name "Ann" gives "Ann: unknown message".
        return when (notification.type) {
            NotificationType.InviteMember -> ChatUIHelper.buildInviteMemberNotification(
                notification as MemberChangeAttachment,
                msg.sessionId,
                account
            )

            NotificationType.AcceptInvite -> ChatUIHelper.buildAcceptInviteNotification(
                notification as MemberChangeAttachment,
                msg.sessionId,
                account
            )

            // Only the session is passed here, with no sender account.
            NotificationType.PassTeamApply -> ChatUIHelper.buildManagerPassTeamApplyNotification(
                notification as MemberChangeAttachment,
                msg.sessionId
            )

            // Team updates use ChatNImExpand instead of ChatUIHelper, with the attachment cast to
            // UpdateTeamAttachment.
            NotificationType.UpdateTeam -> ChatNImExpand.buildUpdateTeamNotifications(
                notification as UpdateTeamAttachment,
                msg.sessionId,
                account
            )

            // Leaving needs no attachment data, only the session and the account that left.
            NotificationType.LeaveTeam -> ChatUIHelper.buildLeaveTeamNotification(
                msg.sessionId,
                account
            )

            NotificationType.KickMember -> ChatUIHelper.buildKickMemberNotification(
                notification as MemberChangeAttachment,
                msg.sessionId,
                account
            )

            NotificationType.TransferOwner -> ChatUIHelper.buildTransferOwnerNotification(
                notification as MemberChangeAttachment,
                msg.sessionId,
                account
            )

            // Dismissal likewise takes only the session and the sender account.
            NotificationType.DismissTeam -> ChatUIHelper.buildDismissTeamNotification(
                msg.sessionId,
                account
            )

            // Manager changes pass the member attachment and session but no sender account.
            NotificationType.AddTeamManager -> ChatUIHelper.buildAddTeamManagerNotification(
                notification as MemberChangeAttachment,
                msg.sessionId
            )

            NotificationType.RemoveTeamManager -> ChatUIHelper.buildRemoveTeamManagerNotification(
                notification as MemberChangeAttachment,
                msg.sessionId
            )

            // Muting is the only branch that casts to MuteMemberAttachment.
            NotificationType.MuteTeamMember -> ChatUIHelper.buildMuteTeamNotification(
                notification as MuteMemberAttachment,
                msg.sessionId
            )

            else -> {
                "${
                    ChatUIHelper.getTeamMemberDisplayNameWithYou(
                        msg.sessionId,
                        account
                    )
                }: unknown message"
            }
        }
    }
}

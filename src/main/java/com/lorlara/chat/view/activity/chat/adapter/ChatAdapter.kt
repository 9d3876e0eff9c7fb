/*
 * Turns a list of instant-messaging messages into chat rows, choosing one row layout per message.
 * getItemViewType reads each message's type, and for custom messages the class of its attachment,
 * then returns a layout resource ID. onCreateViewHolder maps that same ID back to the holder class
 * for that layout, so the two when blocks must list matching IDs. onBindViewHolder gives each
 * holder the adapter, the message and its position, and onViewRecycled removes text holders from
 * the default EventBus. getItemPosition finds a row by message uuid.
 */
package com.lorlara.chat.view.activity.chat.adapter

import android.app.Activity
import android.view.ViewGroup

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseChatAdapter
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.data.chat.attachment.AfterFriendsAttachment
import com.lorlara.chat.data.chat.attachment.CommonEventAttachment
import com.lorlara.chat.data.chat.attachment.CurrencyPacketAttachment
import com.lorlara.chat.data.chat.attachment.GameRedPacketAttachment
import com.lorlara.chat.data.chat.attachment.GameScoreTxtAttachment
import com.lorlara.chat.data.chat.attachment.NewbieRedPacketAttachment
import com.lorlara.chat.data.chat.attachment.RedPacketAttachment
import com.lorlara.chat.data.chat.attachment.TeamInviteAttachment
import com.lorlara.chat.data.chat.attachment.TeamTimeTextSharedAttachment
import com.lorlara.chat.data.chat.attachment.VideoSharedAttachment
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatAfterFriendsHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatAudioHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatBeanRedPacketHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatCallAudioVideoHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatCommonMsg
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatEmptyMessageHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatGameRedPacket
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatGameTextScore
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatImageHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatMsgTipHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatNewBieRedPacket
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatNotificationHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatRedPacketHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatTeamInviteHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatTextHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatVideoHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.ChatVideoSharedHolder
import com.lorlara.chat.view.activity.chat.adapter.item_holder.TeamTimeTextSharedHolder

import me.jessyan.autosize.AutoSize

import org.greenrobot.eventbus.EventBus

/**
 * The message list is passed to BaseChatAdapter, and the methods here read rows back through its
 * data and getItem.
 */
class ChatAdapter(messageList: MutableList<IMMessage>) :
    BaseChatAdapter<IMMessage>(messageList){

    /**
     * Layout resource IDs double as view types, so each row type gets a distinct value without a
     * separate table of constants. If getItem returns null, the when subject is null, matches no
     * branch and falls through to the base class's view type.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = getItem(position)
        return when (bean?.msgType) {
            MsgTypeEnum.tip -> R.layout.chat_item_tip_msg
            MsgTypeEnum.notification -> R.layout.chat_item_notification
            MsgTypeEnum.text -> R.layout.chat_item_text
            MsgTypeEnum.image -> R.layout.chat_item_image
            MsgTypeEnum.audio -> R.layout.chat_item_audio
            MsgTypeEnum.video -> R.layout.chat_item_video
            MsgTypeEnum.nrtc_netcall-> R.layout.chat_call_audio_video_item
            // Custom messages are told apart by the class of their attachment. The is-checks run
            // top to bottom and the first match wins, so if one of these classes extends another,
            // the more specific one has to stay above it. An attachment of any other class, or no
            // attachment, falls back to the base class's view type.
            MsgTypeEnum.custom -> {
                when (bean.attachment) {
                    is GameScoreTxtAttachment -> R.layout.chat_item_game_txt_score
                    is AfterFriendsAttachment -> R.layout.chat_item_after_friends
                    is TeamInviteAttachment -> R.layout.chat_item_invite
                    is GameRedPacketAttachment -> R.layout.chat_game_red_packet
                    is NewbieRedPacketAttachment -> R.layout.chat_newbie_red_packet
                    is RedPacketAttachment -> R.layout.chat_item_red_packet
                    is CommonEventAttachment -> R.layout.chat_item_common_msg
                    is CurrencyPacketAttachment -> R.layout.chat_item_bean_red_packet
                    is VideoSharedAttachment -> R.layout.chat_shared_item_video
                    is TeamTimeTextSharedAttachment -> R.layout.chat_shared_item_team_time
                    else -> super.getItemViewType(position)
                }
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        // Every ID that getItemViewType returns has a branch here. Any other view type, including
        // the base class's fallback unless it equals one of these IDs, gets a
        // ChatEmptyMessageHolder built from the empty custom-item layout.
        return when (viewType) {
            R.layout.chat_item_tip_msg -> ChatMsgTipHolder(this.getViewById(R.layout.chat_item_tip_msg, parent))
            R.layout.chat_item_text -> ChatTextHolder(this.getViewById(R.layout.chat_item_text, parent))
            R.layout.chat_item_audio -> ChatAudioHolder(this.getViewById(R.layout.chat_item_audio, parent))
            R.layout.chat_item_image -> ChatImageHolder(this.getViewById(R.layout.chat_item_image, parent))
            R.layout.chat_item_video -> ChatVideoHolder(this.getViewById(R.layout.chat_item_video, parent))
            R.layout.chat_call_audio_video_item -> ChatCallAudioVideoHolder(this.getViewById(R.layout.chat_call_audio_video_item, parent))
            R.layout.chat_item_red_packet -> ChatRedPacketHolder(this.getViewById(R.layout.chat_item_red_packet, parent))
            R.layout.chat_item_notification -> ChatNotificationHolder(this.getViewById(R.layout.chat_item_notification, parent))
            R.layout.chat_item_invite -> ChatTeamInviteHolder(this.getViewById(R.layout.chat_item_invite, parent))
            R.layout.chat_item_game_txt_score -> ChatGameTextScore(this.getViewById(R.layout.chat_item_game_txt_score, parent))
            R.layout.chat_game_red_packet -> ChatGameRedPacket(this.getViewById(R.layout.chat_game_red_packet, parent))
            R.layout.chat_item_after_friends -> ChatAfterFriendsHolder(this.getViewById(R.layout.chat_item_after_friends, parent))
            R.layout.chat_item_bean_red_packet -> ChatBeanRedPacketHolder(this.getViewById(R.layout.chat_item_bean_red_packet, parent))
            R.layout.chat_newbie_red_packet -> ChatNewBieRedPacket(this.getViewById(R.layout.chat_newbie_red_packet, parent))
            R.layout.chat_item_common_msg -> ChatCommonMsg(this.getViewById(R.layout.chat_item_common_msg, parent))
            R.layout.chat_shared_item_team_time -> TeamTimeTextSharedHolder(this.getViewById(R.layout.chat_shared_item_team_time, parent))
            R.layout.chat_shared_item_video -> ChatVideoSharedHolder(this.getViewById(R.layout.chat_shared_item_video, parent))
            else -> ChatEmptyMessageHolder(this.getViewById(R.layout.chat_item_customize_empty,parent))
        }
    }

    override fun getItemCount(): Int {
        // The base data list may be null, and in that case the adapter reports zero rows instead
        // of throwing.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Density adaptation is applied globally again before each bind. The row's context must be
        // an Activity, or the cast throws a ClassCastException.
        AutoSize.autoConvertDensityOfGlobal(holder.itemView.context as Activity)
        // The adapter is passed along with the message and its position, so the holder can reach
        // the adapter while it binds.
        holder.bind(this, getItem(position), position)
    }

    /**
     * Scans the rows in order, compares each message's uuid with the given one and returns the
     * first matching index, or -1 if nothing matches. A null uuid matches the first row whose item
     * or uuid is null. Example: for rows with uuids a, b, c and input b, the result is 1.
     */
    fun getItemPosition(uuid: String?): Int {
        for (index in 0..getItemCount()) {
            val bean = getItem(index)
            if (bean?.uuid == uuid) {
                return index
            }
        }
        return -1
    }

    /**
     * Only text holders are unregistered from the default EventBus when their view is recycled, so
     * a recycled text row stops receiving events until it is registered again.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ChatTextHolder){
            EventBus.getDefault().unregister(holder)
        }
    }
}

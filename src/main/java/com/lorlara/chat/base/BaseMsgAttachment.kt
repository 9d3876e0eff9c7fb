/*
 * Defines the base attachment for custom messages in the NIM SDK. It carries a private version and
 * an integer custom message type, and it turns the whole object into JSON with Gson when the SDK
 * asks for it. Gson serializes the runtime class, so the fields a subclass adds go into the same
 * JSON. The companion holds the numeric type codes that customMsgType is compared against.
 */
package com.lorlara.chat.base

import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

open class BaseMsgAttachment : MsgAttachment {

    /***
     * 版本号
     */
    private var version: String? = null

    /***
     * 自定义消息类型
     */
    var customMsgType: Int? = null

    /**
     * The codes are not contiguous: most step by 10 from 10 to 110, and one stands apart at 10010.
     */
    companion object {
        /***
         * 红包消息
         */
        const val CUSTOM_MSG_TYPE_RED_PACKET = 10

        /***
         * 免费派对中约好友之后消息
         */
        const val CUSTOM_MSG_TYPE_AFTER_FRIENDS = 10010



        /***
         * 游戏中图片提示消息类型
         */
        const val CUSTOM_MSG_TYPE_GAME_IMG_SCORE = 20

        /***
         * 游戏中文字消息类型
         */
        const val CUSTOM_MSG_TYPE_GAME_TXT_SCORE = 30


        /**
         * 接收或发送通用红包
         */
        const val CUSTOM_MSG_TYPE_GAME_RED_PACKET = 60

        /***
         * 创建群聊天
         */
        const val CUSTOM_MSG_TYPE_CREATE_TEAM = 50

        /***
         * 新手福利提示
         */
        const val CUSTOM_MSG_TYPE_NEWBIE_RED_PACKET = 70

        /***
         * 聊天中视频提示类型
         */
        const val CUSTOM_MSG_TYPE_SHARE_VIDEO = 80

        /***
         * 接受消息，红包消息，组队消息，入群消息等
         */
        const val CUSTOM_MSG_TYPE_COMMON_EVENT = 90

        /***
         * 接受消息，通币红包
         */
        const val CUSTOM_MSG_TYPE_CURRENCY_PACKET = 100

        /***
         * 分享约局信息
         */
        const val CUSTOM_MSG_TYPE_SHARE_TEAM_TIME = 110


    }

    /**
     * The send flag is ignored, so sending and storing produce the same JSON, built by a new Gson
     * instance on each call.
     */
    override fun toJson(send: Boolean): String {
        return Gson().toJson(this)
    }


    /**
     * Nothing in this class assigns version, and it has no setter, so this getter is the only way
     * to read it from outside.
     */
    fun getBaseVersion(): String? {
        return version
    }
}

/*
 * Bridges a web game page to native code. Page script calls post with a JSON string, which is
 * parsed into GameToQiQiLeBean and copied into Intent extras. That Intent is wrapped in
 * GameToQiQiLeEvent and posted on the default EventBus for subscribers to act on.
 */
package com.lorlara.chat.view.activity.game

import android.content.Intent
import android.webkit.JavascriptInterface

import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.game.GameToQiQiLeBean
import com.lorlara.chat.data.bean.game.GameToQiQiLeEvent

import org.greenrobot.eventbus.EventBus

class GameToQiQiLe {
    /**
     * Exposes post to page script once an instance is added to a WebView, and such calls arrive on
     * a WebView background thread.
     */
    @JavascriptInterface
    fun post(msg: String?) {
        //接收游戏H5返回到QiQiLe逻辑处理

        val intent = Intent()
        try {
            val gameToQiQiLeBean: GameToQiQiLeBean =
                GsonUtils.fromJson(msg, GameToQiQiLeBean::class.java)

            // Only non-empty fields become extras, so a receiver sees a missing key rather than an
            // empty value; {"action":"x"} yields only the action extra.
            if (!gameToQiQiLeBean.env.isNullOrEmpty()) intent.putExtra("env",gameToQiQiLeBean.env)

            if (!gameToQiQiLeBean.userId.isNullOrEmpty()) intent.putExtra("userId",gameToQiQiLeBean.userId)

            if (!gameToQiQiLeBean.gameId.isNullOrEmpty()) intent.putExtra("gameId",gameToQiQiLeBean.gameId)

            if (!gameToQiQiLeBean.teamId.isNullOrEmpty()) intent.putExtra("teamId",gameToQiQiLeBean.teamId)

            if (!gameToQiQiLeBean.action.isNullOrEmpty()) intent.putExtra("action",gameToQiQiLeBean.action)

            if (!gameToQiQiLeBean.actionParams.isNullOrEmpty()) intent.putExtra("actionParams",gameToQiQiLeBean.actionParams)

        } catch (e: Exception) {
            // Any exception from parsing or copying ends here, so the page gets nothing back and
            // only a toast is shown.
            ToastUtils.showToast("返回数据解析出错")
        }

        // Posted whether or not parsing succeeded; after a failure the intent has no extras.
        EventBus.getDefault().post(GameToQiQiLeEvent(intent))
    }
}

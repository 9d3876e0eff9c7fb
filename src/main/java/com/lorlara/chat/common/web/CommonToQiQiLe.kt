/*
 * Exposes a callback to WebView JavaScript that parses a JSON value and maps a type string onto an
 * EventBus event for the native pages to handle.
 */
package com.lorlara.chat.common.web

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.data.bean.WebCallBackDataBean
import com.lorlara.chat.data.bean.WebViewTitleEvent
import com.lorlara.chat.data.bean.active.StartChatPageEvent
import com.lorlara.chat.data.bean.commodity.StartGoodPageEvent
import com.lorlara.chat.data.bean.game.CloseWebPageEvent
import com.lorlara.chat.data.bean.game.GamePageGameCountDownEvent
import com.lorlara.chat.data.bean.game.WebCutContentEvent
import org.greenrobot.eventbus.EventBus

class CommonToQiQiLe {
    /**
     * JavascriptInterface methods run on a WebView background thread, so these events are posted
     * from that thread.
     */
    @JavascriptInterface
    fun callback(type: String, value: String) {
        // The value is parsed for every type, even those that use no field.
        val bean = GsonUtils.fromJson(value, WebCallBackDataBean::class.java)
        // Each case needs its one field to be present, or nothing is posted; unknown types are
        // ignored.
        when (type) {
            "startGoodPage" -> bean.goodsId?.let {
                EventBus.getDefault().post(StartGoodPageEvent(it))
            }
            "closeWebViewPage" -> EventBus.getDefault().post(CloseWebPageEvent())
            "setTitle" -> bean.title?.let {
                EventBus.getDefault().post(WebViewTitleEvent(it))
            }
            "startChatPage" -> bean.teamId?.let {
                EventBus.getDefault().post(StartChatPageEvent(it))
            }
            "writeClipboard" -> bean.text?.let {
                EventBus.getDefault().post(WebCutContentEvent(it))
            }
            "restartGame" -> {
                EventBus.getDefault().post(GamePageGameCountDownEvent())
            }
        }
    }
}

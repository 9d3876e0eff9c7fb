/*
 * Sits between OkGo and a BaseNetInterface.Response listener. It adds the stored token to each
 * request and forwards start, success, error and finish events, each tagged with the RequestAction
 * set by OkGoClient. It also handles token expiry itself. Parsing into T is inherited from
 * JsonCallBack, and cached and network results take the same success path.
 */
package com.lorlara.chat.common.net.callback

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.exception.OkGoErrorDes
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.chat.loginOut
import com.lorlara.chat.data.task.LogoutTask
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.qiqilebadger.BadgerManger
import org.greenrobot.eventbus.EventBus

/**
 * 网络请求回调封装
 */
open class HttpCallBack<T> : JsonCallBack<T> {
    /**
     * True only between onCacheSuccess and the next onStart.
     */
    private var isCache: Boolean = false
    private var baseResponse: BaseNetInterface.Response? = null
    private var action: RequestAction? = null

    constructor() {
    }

    constructor(response: BaseNetInterface.Response?) {
        baseResponse = response
    }

    fun setTrigger(action: RequestAction) {
        this.action = action
    }

    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        isCache = false
        val headers = request?.headers
        // No Authorization header is added when no token is stored.
        GlobalUser.token?.let {
            headers?.put("Authorization", it)
        }
        if (baseResponse != null) {
            baseResponse!!.onStart(action)
        }
    }

    override fun onSuccess(response: Response<T>?) {
        if (!isCache) {
            response!!.rawCall
        }
        if (baseResponse != null)
            // The listener gets the parsed body turned back into a JSON string, not T itself.
            baseResponse!!.onSuccess(action, GsonUtils.toJson(response?.body()))
    }

    override fun onError(response: Response<T>?) {
        val exception = response?.exception
        if (exception is OkGoException) {
            // On token expiry, the logout steps run only if LoginActivity is not already on top.
            // In either case the listener gets no onError.
            if (exception.errorCode == OkGoErrorDes.TOKEN.errorCode) {
                if (ActivityUtils.getTopActivity() !is LoginActivity) {
                    EventBus.getDefault().removeStickyEvent(LoginToastEvent::class.java)
                    EventBus.getDefault().postSticky(LoginToastEvent("请重新登陆10001"))
                    BadgerManger.badgerRemoveAll(ChatApp.context)
                    LogoutTask.uploadLogoutReason("token过期10001")
                    GlobalUser.clearAll()
                    loginOut()
                    // NEW_TASK is required because this starts an activity from the app context.
                    // CLEAR_TASK drops the existing back stack.
                    ChatApp.context.startActivity(
                        Intent(
                            ChatApp.context,
                            LoginActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                return
            }
            baseResponse?.onError(action, exception.errorCode!!, exception.message)
        } else {
            // When the exception is not an OkGoException, the HTTP code is reported. A code of -1
            // gets the socks_error text instead of the exception message.
            if (response != null && response.code() == -1) {
                baseResponse?.onError(
                    action,
                    response.code(),
                    ChatApp.context.getString(R.string.socks_error)
                )
            } else {
                baseResponse?.onError(action, response?.code()!!, response.exception.message)
            }
        }
    }

    override fun onCacheSuccess(response: Response<T>?) {
        // Marks the result as cached before reusing onSuccess, so the listener receives cached and
        // network data the same way.
        isCache = true
        response?.rawCall
        onSuccess(response)
    }

    override fun onFinish() {
        baseResponse?.onFinish()
    }
}

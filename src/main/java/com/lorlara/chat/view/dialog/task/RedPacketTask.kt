/*
 * Wraps the red-packet HTTP endpoints: reading details of regular, currency and pull-new packets,
 * opening and claiming packets, and checking and creating a send. Each method posts one parameter
 * map through OkGoClient and turns the OkGo HttpCallBack result into a single BaseCallBack call
 * for the caller. Most methods show the app-wide WaitDialog on the given activity before posting
 * and dismiss it when the response arrives, so that dialog is the only state shared between calls.
 * The send flow uses prePay to get a state string from the user's password flag and balance, and
 * sendRedPacket to post the packet together with the pay password.
 */
package com.lorlara.chat.view.dialog.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.chat.red_packet.BeanRedPacketTake
import com.lorlara.chat.data.bean.chat.red_packet.FunnyBeanRedPacketInfo
import com.lorlara.chat.data.bean.chat.red_packet.RedPacketInfoBean
import com.lorlara.chat.data.bean.chat.red_packet.RedPacketSendBean
import com.lorlara.chat.data.bean.session.LastPullNewBean
import com.lorlara.chat.data.bean.user.UserBean
import java.math.BigDecimal

/**
 * A stateless singleton whose methods can be called from any screen, with results delivered only
 * through the passed callback.
 */
object RedPacketTask {
    /**
     * 获取红包信息
     */
    fun redPacketInfo(
        context: Context?,
        redPacketId: String?,
        callBack: BaseCallBack<RedPacketInfoBean, String>,
    ) {
        // A null or empty id fails at once with a null message, before any dialog is shown or
        // request is sent.
        if (redPacketId.isNullOrEmpty()) {
            callBack.onFail(null)
            return
        }
        // With a null context the request is still sent, just without a loading dialog. A non-null
        // context must be an AppCompatActivity, or the cast throws.
        context?.let {
            WaitDialog.show(
                it as AppCompatActivity,
                ChatApp.context.getString(R.string.loading)
            )
        }
        OkGoClient.post(
            "https://api.redchat.example/app/red/packet/info",
            mutableMapOf("redPacketId" to redPacketId),
            object :
                HttpCallBack<BaseResponse<RedPacketInfoBean>>() {

                // The dialog is dismissed before the caller is notified, so the caller may open
                // its own dialog from the callback.
                override fun onSuccess(response: Response<BaseResponse<RedPacketInfoBean>>?) {
                    super.onSuccess(response)
                    WaitDialog.dismiss()
                    // Passes the body's data as-is, so a missing body or data field reaches the
                    // caller as a null success.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<RedPacketInfoBean>>?) {
                    super.onError(response)
                    WaitDialog.dismiss()
                    // The error path hands over a null message, so callers must supply their own
                    // error text.
                    callBack.onFail(null)
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * 获取趣币红包信息
     */
    fun beanRedPacketInfo(
        context: Context?,
        currencyPackedId: String?,
        callBack: BaseCallBack<FunnyBeanRedPacketInfo, String>,
    ) {
        // Same guard as redPacketInfo, keyed by currencyPackedId instead of redPacketId.
        if (currencyPackedId.isNullOrEmpty()) {
            callBack.onFail(null)
            return
        }
        context?.let {
            WaitDialog.show(
                it as AppCompatActivity,
                ChatApp.context.getString(R.string.loading)
            )
        }
        // The server expects the parameter under the key currencyPackedId, spelled as written
        // here.
        OkGoClient.post(
            "https://api.redchat.example/app/currency/packet/info",
            mutableMapOf("currencyPackedId" to currencyPackedId),
            object :
                HttpCallBack<BaseResponse<FunnyBeanRedPacketInfo>>() {

                override fun onSuccess(response: Response<BaseResponse<FunnyBeanRedPacketInfo>>?) {
                    super.onSuccess(response)
                    WaitDialog.dismiss()
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<FunnyBeanRedPacketInfo>>?) {
                    super.onError(response)
                    WaitDialog.dismiss()
                    callBack.onFail(null)
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * 拉新红包详情
     */
    fun pullNewRedPacketInfo(
        context: Context?,
        shareRedPacketId: String?,
        callBack: BaseCallBack<LastPullNewBean, String>,
    ) {
        // Unlike the other detail calls, this one has no id check and shows no dialog, so a null
        // shareRedPacketId is posted as the map value.
        OkGoClient.post(
            "https://api.redchat.example/app/task/red/packet/detail",
            mutableMapOf("shareRedPacketId" to shareRedPacketId),
            object :
                HttpCallBack<BaseResponse<LastPullNewBean>>() {

                override fun onSuccess(response: Response<BaseResponse<LastPullNewBean>>?) {
                    super.onSuccess(response)
                    WaitDialog.dismiss()
                    // When the data is null, neither onSuccess nor onFail reaches the caller, so
                    // the caller gets no result at all.
                    response?.body()?.data?.let {
                        callBack.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<LastPullNewBean>>?) {
                    super.onError(response)
                    WaitDialog.dismiss()
                    callBack.onFail(null)
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * 拉新红包领取
     */
    fun pullNewRedPacketReceive(
        context: Context?,
        shareRedPacketId: String?,
        callBack: BaseCallBack<Void, String>,
    ) {
        // The receive endpoint returns no payload that is used. Success is reported as
        // onSuccess(null), so the caller can only tell success from failure.
        OkGoClient.post(
            "https://api.redchat.example/app/task/red/packet/receive",
            mutableMapOf("shareRedPacketId" to shareRedPacketId),
            object :
                HttpCallBack<BaseResponse<Void>>() {

                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    WaitDialog.dismiss()
                    callBack.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    WaitDialog.dismiss()
                    callBack.onFail(null)
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    /**
     * 拆开红包
     */
    fun takeRedPacket(
        context: Context?,
        redPacketId: String?,
        callBack: BaseCallBack<RedPacketInfoBean, String>,
    ) {
        if (redPacketId.isNullOrEmpty()) {
            callBack.onFail(null)
            return
        }
        context?.let {
            WaitDialog.show(
                it as AppCompatActivity,
                ChatApp.context.getString(R.string.loading)
            )
        }
        // Both take calls dismiss the dialog in onFinish, which OkGo runs after onSuccess or
        // onError, so one dismiss covers both outcomes.
        OkGoClient.post("https://api.redchat.example/app/red/packet/take",
            mutableMapOf("redPacketId" to redPacketId),
            object : HttpCallBack<BaseResponse<RedPacketInfoBean>>() {
                override fun onSuccess(response: Response<BaseResponse<RedPacketInfoBean>>?) {
                    super.onSuccess(response)
                    // Like redPacketInfo, this passes the data on even when it is null, so
                    // callers must accept a null RedPacketInfoBean as a success.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<RedPacketInfoBean>>?) {
                    super.onError(response)
                    callBack.onFail(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Dismissing here means the dialog is still showing while the caller's success
                    // or fail handler runs.
                    WaitDialog.dismiss()
                }
            })
    }

    /**
     * 拆开趣币红包
     */
    fun takeBeanRedPacket(
        context: Context?,
        currencyPackedId: String?,
        callBack: BaseCallBack<BeanRedPacketTake, String>,
    ) {
        // Guard and dialog work as in takeRedPacket, with the currency packet id.
        if (currencyPackedId.isNullOrEmpty()) {
            callBack.onFail(null)
            return
        }
        context?.let {
            WaitDialog.show(
                it as AppCompatActivity,
                ChatApp.context.getString(R.string.loading)
            )
        }
        OkGoClient.post("https://api.redchat.example/app/currency/packet/take",
            mutableMapOf("currencyPackedId" to currencyPackedId),
            object : HttpCallBack<BaseResponse<BeanRedPacketTake>>() {
                override fun onSuccess(response: Response<BaseResponse<BeanRedPacketTake>>?) {
                    super.onSuccess(response)
                    // A null body or data reaches the caller as a null BeanRedPacketTake success.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<BeanRedPacketTake>>?) {
                    super.onError(response)
                    callBack.onFail(null)
                }

                override fun onFinish() {
                    super.onFinish()
                    WaitDialog.dismiss()
                }
            })
    }

    /**
     * 发红包前检查支付密码与余额
     */
    fun prePay(context: BaseHttpActivity?, amount: BigDecimal, callBack: BaseCallBack<String, String>) {
        // Loading is requested through RequestAction.ACTION_LOADING and the activity passed to
        // HttpCallBack rather than through WaitDialog.show. The user info is fetched fresh on each
        // call, so the balance check uses current server values.
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.redchat.example/app/user/info",
            emptyMap(), object :
                HttpCallBack<BaseResponse<UserBean>>(context) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<UserBean>>?) {
                    super.onSuccess(response)
                    // A response without user data is treated as a failure with the generic error
                    // string, not as a success.
                    response?.body()?.data?.let { bean ->
                        when {
                            // This check runs first, so a user with no pay password and too little
                            // balance gets "unset_pwd", not "poor".
                            bean.isSetPayPassword == 0 -> callBack.onSuccess("unset_pwd")

                            // BigDecimal "<" uses compareTo, which ignores scale. For example, a
                            // balance of 5.00 against an amount of 5 is not poor and leads to
                            // "input_pwd", while 4.99 against 5 gives "poor".
                            bean.balance.toBigDecimal() < amount -> callBack.onSuccess("poor")

                            else -> callBack.onSuccess("input_pwd")
                        }
                    } ?: callBack.onFail(ChatApp.context.getString(R.string.something_error))

                }

                override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<UserBean>>?) {
                    super.onError(response)
                    callBack.onFail(ChatApp.context.getString(R.string.something_error))
                }
            })
    }

    fun sendRedPacket(
        context: BaseHttpActivity?, receiverId: String?, redPacketType: Int, amount: BigDecimal, number: Int, title: String?,
        payPassword: String?, callBack: BaseCallBack<RedPacketSendBean, String>
    ) {
        // All fields, including the plain pay password and the BigDecimal amount, go in one map.
        // Null values such as receiverId are passed through unchanged.
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.redchat.example/app/red/packet/create",
            mapOf(
                "receiverId" to receiverId,
                "redPacketType" to redPacketType,
                "amount" to amount,
                "number" to number,
                "title" to title,
                "payPassword" to payPassword
            ),
            object : HttpCallBack<BaseResponse<RedPacketSendBean>>(context) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<RedPacketSendBean>>?) {
                    super.onSuccess(response)
                    // As in pullNewRedPacketInfo, null data calls neither callback method.
                    response?.body()?.data?.let {
                        callBack.onSuccess(it)
                    }
                }

                override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<RedPacketSendBean>>?) {
                    super.onError(response)
                    // The exception message is shown to the caller when it has text. For example,
                    // a null or empty message falls back to the localized something_error string.
                    val s = response?.exception?.message
                    if (s.isNullOrEmpty()) {
                        callBack.onFail(ChatApp.context.getString(R.string.something_error))
                    } else {
                        callBack.onFail(s)
                    }
                }
            })
    }
}

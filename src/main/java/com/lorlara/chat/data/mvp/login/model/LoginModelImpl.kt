/*
 * Performs SMS-code login and SMS sending through OkGoClient, and builds the account-limit text.
 * userLogin posts the mobile, the code and the device ID. Its onSuccess copies the returned user
 * into GlobalUser and saves it, and its onError maps the failure to a message. Its onFinish then
 * either reports the limit or runs the login extension on userId, whose result code decides the
 * final callback. sendSms starts one shared 60-second SmsTimeCount on success, which reports ticks
 * to whichever listener smsCountDownListener last set.
 */
package com.lorlara.chat.data.mvp.login.model

import android.graphics.Color
import android.os.CountDownTimer
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import com.blankj.utilcode.util.NetworkUtils
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.auth.LoginInfo
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.login
import com.lorlara.chat.data.mvp.login.contact.LoginContract
import com.lorlara.chat.view.activity.login.callback.CountDownListener

class LoginModelImpl : LoginContract.IModel {

    /**
     * Each HttpCallBack receives this value when its request starts, so setNetStatus must run
     * before userLogin or sendSms for those requests to see it.
     */
    private var response: BaseNetInterface.Response? = null
    private var smsListener: CountDownListener? = null
    /**
     * One timer serves the model's whole life: 60000 ms in total, with a tick every 1000 ms.
     */
    private val smsTimeCount = SmsTimeCount(60 * 1000, 1000)

    /**
     * Passing fewer than two params throws ArrayIndexOutOfBoundsException before any request is
     * sent.
     */
    override fun userLogin(callback: BaseCallBack<UserBean, String>, vararg params: String) {
        // Any exception while reading the device ID leaves uuid as an empty string instead of
        // aborting the login.
        val androidID : String? = try {
            Settings.Secure.getString(ChatApp.getContext().contentResolver, Settings.Secure.ANDROID_ID)
        }catch (e: Exception){
            ""
        }
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/user/login/sms", mapOf("mobile" to params[0], "smsCode" to params[1], "uuid" to androidID), object : HttpCallBack<BaseResponse<UserBean>>(response) {

            // onSuccess fills these fields, and onFinish reads them after either success or error.
            var user: UserBean? = null
            // Stays true unless a returned user has an isEnable other than 1, so an error path
            // never reports the limit.
            var isEnable: Boolean = true

            override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                super.onSuccess(response)
                user = response?.body()?.data
                user?.let {
                    isEnable = it.isEnable == 1
                    GlobalUser.token = it.token
                    GlobalUser.account = it.userId
                    GlobalUser.nimToken = it.nimToken
                    GlobalUser.storePhone = it.serviceMobile
                    GlobalUser.inviteCode = it.ivCode
                    GlobalUser.setNewUserCode(it.isNew)
                    GlobalUser.userPhone = it.mobile
                    GlobalUser.userBalance = it.balance ?: null
                    // currency is overwritten only when present, so a null keeps the earlier
                    // GlobalUser value.
                    it.currency?.let { currency -> GlobalUser.funBeanCurrency = currency }

                    GlobalUser.saveUserInfo(user)
                }
            }

            override fun onError(response: Response<BaseResponse<UserBean>>?) {
                super.onError(response)
                // Connectivity is checked first, so being offline always yields setting_net_fail
                // whatever the exception says.
                if (!NetworkUtils.isConnected()) callback.onFail(ChatApp.getContext().getString(R.string.setting_net_fail))
                else {
                    val error = response?.exception?.message
                    // A null or empty message, or one for which isContainLetter is true, becomes
                    // the generic login_error text; only other messages reach the callback
                    // unchanged.
                    val contributingError = if (error.isNullOrEmpty() || error.isContainLetter()) {
                        ChatApp.getContext().getString(R.string.login_error)
                    } else {
                        error!!
                    }
                    callback.onFail(contributingError)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // A disabled account stops here with the fixed marker "limit_login" before the
                // chat login. GlobalUser was already filled and saved in onSuccess.
                if (!isEnable) {
                    callback.onFail("limit_login")
                    return
                }
                // Runs only when onSuccess produced a user; after onError, user is null and onFail
                // has already been sent.
                user?.let {
                    it.userId.login(it.nimToken, object : RequestCallbackWrapper<LoginInfo>() {
                        override fun onResult(code: Int, result: LoginInfo?, exception: Throwable?) {
                            // 200 marks the session as logged in and returns the user, 302 and 404
                            // map to account_error, and any other code maps to account_nim_error.
                            when (code) {
                                200 -> {
                                    GlobalUser.setLoginStatus(true)
                                    callback.onSuccess(user)
                                }
                                302, 404 -> callback.onFail(ChatApp.getContext().getString(R.string.account_error))
                                else -> callback.onFail(ChatApp.getContext().getString(R.string.account_nim_error))
                            }
                        }
                    })
                }
            }
        })
    }

    override fun sendSms(mobile: String, callback: BaseCallBack<Any, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.chatservice.example/app/sms/send", mapOf("mobile" to mobile), object : HttpCallBack<BaseResponse<Void>>(response) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The countdown starts only after a successful send, and before the success
                // message is delivered.
                smsTimeCount.start()
                callback.onSuccess(ChatApp.getContext().getString(R.string.send_success))
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                callback.onFail(ChatApp.getContext().getString(R.string.send_fail))
            }
        })
    }

    override fun getSpannableString(phone: String?, listener: ClickableSpan): SpannableString {
        // A null or empty phone gives the plain limit text with no link.
        return if (phone == null || phone.isEmpty()) {
            SpannableString(ChatApp.getContext().getString(R.string.login_account_limit))
        } else {
            val call = ChatApp.getContext().getString(R.string.login_call_phone) + phone

            SpannableString(call).apply {
                // The link and colour spans cover exactly the appended phone: with a 6-character
                // prefix and an 11-character phone, call has 17 characters and both spans run from
                // 6 to 17.
                setSpan(listener, call.length - phone.length, call.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#F15A24")), call.length - phone.length, call.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun smsCountDownListener(listener: CountDownListener) {
        // Replaces any earlier listener; ticks that arrive before a listener is set are dropped by
        // the safe call.
        smsListener = listener
    }

    override fun setNetStatus(response: BaseNetInterface.Response?) {
        this.response = response
    }

    inner class SmsTimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the partial second, so 59400 ms left shows as "59秒".
            smsListener?.onTick("${millisUntilFinished / 1000}秒")
        }

        override fun onFinish() {
            // Notifies the listener set at the moment the count ends, which need not be the one
            // set when start() ran.
            smsListener?.timerFinish()
        }
    }
}

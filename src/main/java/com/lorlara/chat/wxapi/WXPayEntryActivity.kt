/*
 * Starts a WeChat Pay request and reports its outcome. The app launches it with a JSON string
 * under the "wx_pay" extra; it is parsed into a WXPayParamBean and handed to WeiChatUtils.wxPay.
 * When WeChat returns, handleIntent routes the response to onResp, which maps the error code to a
 * toast and posts a PayEvent on success. The screen closes after any response, when the payload is
 * missing, or on its second onResume.
 */
package com.lorlara.chat.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.WeiChatUtils
import com.lorlara.chat.data.bean.pay.PayEvent
import com.lorlara.chat.data.bean.pay.WXPayParamBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var wxApi: IWXAPI? = null
    private var isResume = false


    //微信支付返回码
    private var PAY_SUCCESS = 0
    /**
     * onResp compares the error code with these values: 0 means success, -1 failure and -2 cancel.
     * Any other code, including the null code of a null response, falls into the else branch.
     */
    private val PAY_FAIL = -1
    private val PAY_CANCEL = -2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = actionBar
        if (actionBar != null) {
            // Hides the action bar only if the theme provides one.
            actionBar.hide()
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wxApi?.handleIntent(intent, this)
        // The extra must hold JSON with the fields of WXPayParamBean; a missing or empty value
        // closes the screen instead.
        val WxParam = intent.getStringExtra("wx_pay")
        if (!WxParam.isNullOrEmpty() && wxApi != null) {
            val api = wxApi
            val data = GsonUtils.fromJson(WxParam, WXPayParamBean::class.java)
            // This activity is passed as the context, together with the non-null API object.
            WeiChatUtils.wxPay(this, api!!, data)
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onResume() {
        super.onResume()
        // The first onResume only sets the flag; a later one, when the user comes back from WeChat
        // without a callback, closes the screen.
        if (isResume) {
            finish()
        }
        isResume = true
    }


    override fun onReq(baseReq: BaseReq?) {}

    //微信支付返回
    override fun onResp(baseResp: BaseResp?) {
        when (baseResp?.errCode) {
            // For example, a code of -2 shows pay_cancel and posts nothing; only code 0 notifies
            // subscribers.
            PAY_SUCCESS -> {
                ToastUtils.showToast(getString(R.string.pay_success))
                // PayEvent carries no payment data, so subscribers learn only that the payment
                // succeeded.
                EventBus.getDefault().post(PayEvent())
            }
            PAY_FAIL -> {
                ToastUtils.showToast(getString(R.string.pay_fail))
            }
            PAY_CANCEL -> {
                ToastUtils.showToast(getString(R.string.pay_cancel))
            }
            else -> {
                ToastUtils.showToast(getString(R.string.pay_error))
            }
        }
        // Closes after every response, whatever its code.
        finish()
    }
}

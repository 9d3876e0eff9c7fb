/*
 * Wraps the WeChat OpenSDK for payment, launching the app and text sharing, plus a check for
 * whether a package is installed. Both wxPay overloads copy server-supplied payment fields into a
 * PayReq. They send it only when the installed WeChat reports an API level of at least
 * PAY_SUPPORTED_SDK_INT, and the result comes back through the SDK callback rather than a return
 * value. The second overload takes an existing IWXAPI and also finishes the calling Activity when
 * payment is unsupported. wxTextShared tags each request with a transaction string from
 * buildTransction.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import com.blankj.utilcode.util.AppUtils
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.pay.WXPayParamBean
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeiChatUtils {

    /**
     * 微信支付
     */
    fun wxPay(context: Context, param: WXPayParamBean) {
        //注册到微信
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        // A new IWXAPI is created on every call of this overload.
        val request = PayReq()
        //将后台返回的支付信息设置你们APP发起请求
        request.appId = param.appId
        request.partnerId = param.partnerId
        request.prepayId = param.prepayId
        request.nonceStr = param.nonceStr
        request.timeStamp = param.timeStamp
        request.packageValue = param.packageValue
        // Fields are copied unchanged, because the server-computed sign covers them.
        request.sign = param.sign

        //微信版本支持支付时发起请求，支付结果在支付回调中处理
        if (api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
            api.sendReq(request)
        } else {
            ToastUtils.showToast(context.getString(R.string.wx_not_support))
        }
    }

    /**
     * 微信支付
     */
    fun wxPay(context: Context, wxApi:IWXAPI, param: WXPayParamBean) {
        //将后台返回的支付信息设置你们APP发起请求
        val request = PayReq()
        request.appId = param.appId
        request.partnerId = param.partnerId
        request.prepayId = param.prepayId
        request.nonceStr = param.nonceStr
        request.timeStamp = param.timeStamp
        request.packageValue = param.packageValue
        request.sign = param.sign

        //微信版本支持支付时发起请求，支付结果在支付回调中处理
        if (wxApi.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT) {
            wxApi.sendReq(request)
        } else {
            ToastUtils.showToast(context.getString(R.string.wx_not_support))
            // Only an Activity context is finished; any other context just sees the toast.
            if (context is Activity){
                context.finish()
            }
        }
    }


    /**
     * 启动微信
     */
    fun startWx(context: Context): Boolean {
        // Returns false after the toast so callers can branch on whether the launch happened.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showToast(context.getString(R.string.wei_chat_uninstall))
            return false
        } else {
            val intent = Intent()
            intent.setAction(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context, which otherwise throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val cn = ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI"
            )
            // An explicit component opens WeChat's launcher activity directly instead of resolving
            // the intent.
            intent.component = cn
            context.startActivity(intent)
            return true
        }
    }

     fun isInstall(pkgName:String?): Boolean {
        // Scans every package the package manager returns; a null pkgName never matches, so it
        // yields false.
        val pkgInfos: List<PackageInfo> = ChatApp.getContext().packageManager.getInstalledPackages(0)
        for (pkg in pkgInfos) {
            if (pkg.packageName == pkgName)
                return true
        }
        return false
    }



    /**
     * 分享文本
     */
    fun wxTextShared(wxApi: IWXAPI, msg: String?){
        val textObj = WXTextObject()
        textObj.text = msg;
        val message = WXMediaMessage()
        message.mediaObject = textObj
        message.description = msg;

        val req = SendMessageToWX.Req()
        // The string identifies this request so the SDK callback can be matched to it.
        req.transaction = buildTransction("text")
        req.message = message
        req.scene = 0;
        wxApi.sendReq(req)
    }

    // 用于对每个分享请求唯一标识，让回调和请求对应起来
    private fun buildTransction(type: String?): String? {
        // An empty or null type gives only the millisecond time; otherwise the type is prefixed,
        // e.g. "text" at 1234567 ms gives "text1234567".
        return if (type.isNullOrEmpty()) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}

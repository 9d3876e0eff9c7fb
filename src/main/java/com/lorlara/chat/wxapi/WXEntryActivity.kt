/*
 * Handles both sides of the WeChat OpenSDK entry flow. Started by the app with text under WX_TEXT,
 * it shares that text through WeiChatUtils. Started by WeChat with a result, handleIntent passes
 * the response to onResp, which shows a toast and posts successful login replies on the default
 * EventBus. The screen closes when no text arrives, after any response, or on its second onResume.
 */
package com.lorlara.chat.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.WeiChatUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXEntryActivity: Activity() , IWXAPIEventHandler {
    private var isResume = false
    private var wxApi: IWXAPI? = null

    companion object{
        /**
         * Intent extra key under which callers must put the text to share.
         */
        const val WX_TEXT = "wx_text"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is requested on every Android version except API 26 (O).
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // Runs on the launching intent too, so a result intent from WeChat reaches onResp right
        // away.
        wxApi?.handleIntent(intent, this)
        val WxText = intent.getStringExtra(WX_TEXT)
        // A missing or empty text closes the screen; a WeChat callback intent carries no WX_TEXT,
        // so it also ends here after handleIntent has run.
        if (!WxText.isNullOrEmpty() && wxApi != null) {
            val api = wxApi
            WeiChatUtils.wxTextShared(api!!, WxText)
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls return this new one.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onResume() {
        super.onResume()
        // The first onResume only sets the flag; the next one, when the user returns from WeChat,
        // closes the screen.
        if (isResume) {
            finish()
        }
        isResume = true
    }

    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
        // A null resp yields a null code that matches no branch, and user cancel does nothing;
        // both still reach finish.
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // Only login replies are posted; other successful responses, such as a finished
                // share, close the screen silently.
                if (resp is SendAuth.Resp){
                    ToastUtils.showToast("授权成功！")
                    EventBus.getDefault().post(resp)
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {

            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                ToastUtils.showToast("用户拒绝！")
            }
        }
        finish()
    }
}

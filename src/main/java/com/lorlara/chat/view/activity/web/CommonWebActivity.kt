/*
 * Configures a BaseWebActivity subclass by overriding its hooks for layout, start URL, progress
 * colour, status bar colour and an empty title. initView adjusts the WebPageView's user agent and
 * zoom and exposes the qiqileApi bridge. onMessageEvent extends the base handler so that posted
 * events can open a goods page or a team chat, set the header title, or copy text. Analytics use
 * reportTitle, which only the first title event sets, and onResume and onPause pair page start and
 * end under it. AutoSize adapts to 360dp.
 */
package com.lorlara.chat.view.activity.web

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseWebActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.web.CommonToQiQiLe
import com.lorlara.chat.data.bean.WebViewTitleEvent
import com.lorlara.chat.data.bean.active.StartChatPageEvent
import com.lorlara.chat.data.bean.chat.ChatFinishEvent
import com.lorlara.chat.data.bean.commodity.StartGoodPageEvent
import com.lorlara.chat.data.bean.game.WebCutContentEvent
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.lorlara.chat.view.activity.team.team_task.SelfTaskActivity
import com.lorlara.chat.view.widget.WebPageView
import com.umeng.analytics.MobclickAgent

import me.jessyan.autosize.internal.CustomAdapt

import org.greenrobot.eventbus.EventBus

/**
 * h5页面
 */
open class CommonWebActivity : BaseWebActivity(), CustomAdapt{
    /**
     * This is read from the is_chat_page extra in initDate and chooses the StartChatPageEvent
     * branch.
     */
    private var isChatPage = false
    private var title:String? = null
    private val TAG = "${javaClass.name}Err"
    override fun getLayoutId(): Int {
        return R.layout.activity_common_web
    }

    override fun initView() {
        initWebView()
    }

    override fun setUri(): String {
        //获取传入的页面地址和参数
        val webUrl = intent.getStringExtra("web_domain")
        val parameter = intent.getStringExtra("web_parameter")
        // A null or empty domain gives about:blank. A domain U without the parameter extra gives
        // U, and U with parameter P gives U?_params=P. An empty P still yields "U?_params=".
        return when {
            webUrl.isNullOrEmpty() -> {
                "about:blank"
            }
            null == parameter -> {
                webUrl
            }
            else -> {
                "$webUrl?_params=${parameter}"
            }
        }
    }

    override fun initDate() {
        isChatPage = intent.getBooleanExtra("is_chat_page", false)
    }

    override fun progressColor(): Int {
        return R.color.FB7511
    }
    private fun initWebView() {
        findViewById<WebPageView>(R.id.x5webView).apply {
            // The existing user agent is kept, with " qiqile" appended after it.
            settings.userAgentString = "${settings.userAgentString} qiqile"
            //设置不支持双击
            settings.setSupportZoom(false)
            //设置没有缩放控件
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            addJavascriptInterface(CommonToQiQiLe(), "qiqileApi")
        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    /**
     * The base handler runs first, and the cases below add to whatever it does with the same
     * event.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is StartGoodPageEvent -> {
                startActivity(
                    Intent(
                        this, CommodityInfoActivity::class.java
                    ).putExtra("goodsId", event.goodsId)
                )
            }

            is StartChatPageEvent -> {
                // Outside a chat page, this posts ChatFinishEvent and then opens ChatActivity with
                // the event's teamId as a team session. Inside one, it closes any SelfTaskActivity
                // and this screen instead of stacking another chat.
                if (!isChatPage) {
                    EventBus.getDefault().post(ChatFinishEvent())
                    startActivity(
                        Intent(
                            this, ChatActivity::class.java
                        )
                            .putExtra("session", event.teamId)
                            .putExtra("session_type", "session_type_teams")
                    )
                } else {
                    ActivityUtils.finishActivity(SelfTaskActivity::class.java)
                    finish()
                }
            }
            is WebViewTitleEvent -> {
                findViewById<TextView>(R.id.tvTitle).text = event.title
                title = event.title
                // Only the first title event names the analytics page. Later titles still update
                // the header text and the title field.
                if(reportTitle.isEmpty())
                {
                    // javaClass.simpleName is the runtime class, so a subclass such as
                    // AgreementActivity reports under its own name.
                    MobclickAgent.onPageStart(title+" "+javaClass.simpleName)
                    reportTitle = event.title
                }
            }

            is WebCutContentEvent->{
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        ClipboardUtils.copyText(event.text)
                        ToastUtils.showToast("文本剪切成功")
                    }, 500)
                }else{
                    ClipboardUtils.copyText(event.text)
                    ToastUtils.showToast("文本剪切成功")

                }
            }
        }
    }
    /**
     * This stays empty until the first WebViewTitleEvent, so onResume skips onPageStart before
     * then.
     */
    private var reportTitle = ""
    override fun onResume() {
        super.onResume()
        if(reportTitle.isNotEmpty())
        {
            MobclickAgent.onPageStart(reportTitle+" "+javaClass.simpleName)
        }
    }

    override fun onPause() {
        super.onPause()
        // onPageEnd is called on every pause, even while reportTitle is empty.
        MobclickAgent.onPageEnd(reportTitle+" "+javaClass.simpleName)
    }

    override fun isBaseOnWidth(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun getSizeInDp(): Float {
        return 360f
    }
    override fun onDestroy() {
        super.onDestroy()
         // The WebPageView is destroyed after super.onDestroy. The ?. skips the call when the view
         // is not found.
         findViewById<WebPageView>(R.id.x5webView)?.destroy()
    }
}

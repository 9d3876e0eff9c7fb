/*
 * Shows a web page in a WebView, built from intent extras, with a progress bar that appears when
 * each page starts and hides when it finishes. Back arrow and back key walk the WebView history
 * first and close the screen only when there is none. The activity registers on the default
 * EventBus in onStart and unregisters in onDestroy. While registered, title events set the header
 * and the analytics page name, and cut-content events copy text to the clipboard. onResume and
 * onPause pair MobclickAgent page start and end using that stored title.
 */
package com.lorlara.chat.view.activity.web

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ClipboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ChatAppUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.web.CommonToQiQiLe
import com.lorlara.chat.data.bean.WebViewTitleEvent
import com.lorlara.chat.data.bean.game.WebCutContentEvent
import com.umeng.analytics.MobclickAgent
import com.ycbjie.webviewlib.widget.WebProgress

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 协议页面
 */
class AgreementWebActivity :AppCompatActivity(), CustomAdapt{
    /**
     * This stays null until the first WebViewTitleEvent arrives and names the analytics page.
     */
    private var title:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Density is converted before super.onCreate and setContentView, so the inflated layout
        // uses the 360dp-based sizes.
        AutoSize.autoConvertDensityOfGlobal(this)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        ImmersionBar.with(this)
            .statusBarColor(R.color.F7F7F7)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()

        setContentView(R.layout.activity_agreement_webs)
        initWebView()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.imgClose)?.apply {
            setOnClickListener {
                finish()
            }
        }
        findViewById<ImageView>(R.id.imgBack)?.apply {
            setOnClickListener {
                // A missing WebView makes canGoBack null and closes the screen. On the first page
                // canGoBack is false and the screen closes. After following a link, the button
                // goes back one page instead.
                if (null == this@AgreementWebActivity.findViewById<WebView>(R.id.webView)?.canGoBack() ||
                    this@AgreementWebActivity.findViewById<WebView>(R.id.webView)?.canGoBack()!!.not()
                ) {
                    finish()
                    return@setOnClickListener
                }
                this@AgreementWebActivity.findViewById<WebView>(R.id.webView)?.goBack()
            }
        }

    }

    private fun initWebView() {//获取传入的页面地址和参数
        // A missing web_domain extra loads an empty string.
        val webUrl = intent.getStringExtra("web_domain") ?: ""
        val parameter = intent.getStringExtra("web_parameter")
        findViewById<WebView>(R.id.webView)?.apply {
            this@AgreementWebActivity.findViewById<WebProgress>(R.id.progress)?.apply {
                setColor(
                    ContextCompat.getColor(
                        this@AgreementWebActivity, R.color.FB7511
                    )
                )
            }
            this@AgreementWebActivity.findViewById<WebProgress>(R.id.progress)?.show()
            settings.apply {
                //支持javascript
                javaScriptEnabled = true
                // Appending to the existing string keeps the default user agent and adds " qiqile"
                // at its end.
                userAgentString = "$userAgentString qiqile"
                //设置不支持双击
                setSupportZoom(false)
                //设置没有缩放控件
                builtInZoomControls = false
                displayZoomControls = false
                // 运行使用本地存储
                domStorageEnabled = true
            }
            // A CommonToQiQiLe instance is exposed to page scripts under the name qiqileApi, which
            // needs the javaScriptEnabled setting above.
            addJavascriptInterface(CommonToQiQiLe(), "qiqileApi")
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@AgreementWebActivity.findViewById<WebProgress>(R.id.progress)?.show()

                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@AgreementWebActivity.findViewById<WebProgress>(R.id.progress)?.hide()
                }
            }
            // For example, domain U with parameter P loads U?_params=P. Without the parameter
            // extra, only U is loaded, and the parameter is not encoded.
            val value = if (null == parameter) {
                webUrl
            } else {
                "$webUrl?_params=${parameter}"
            }
            this@AgreementWebActivity.findViewById<WebView>(R.id.webView).loadUrl(value)
        }
    }

    /**
     * The back key goes back in history and consumes the event when possible. Otherwise it calls
     * finishAfterTransition. Every other key returns false without calling super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //点击返回按钮的时候判断有没有上一页
            if (null != findViewById<WebView>(R.id.webView)?.canGoBack() && findViewById<WebView>(R.id.webView)?.canGoBack()!!) {
                //如果有上一个页面则返回上个页面
                findViewById<WebView>(R.id.webView)?.goBack()
                return true
            }
            finishAfterTransition()
        }
        return false
    }
    /**
     * With EventBus's default event inheritance, an Any? parameter receives every posted event on
     * the main thread. The when statement handles two kinds and ignores the rest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        when (event) {
            is WebViewTitleEvent -> {
                findViewById<TextView>(R.id.tvTitle).text = event.title
                title = event.title
                // The page name is the title plus the simple class name, for example "Terms
                // AgreementWebActivity".
                MobclickAgent.onPageStart(title+" "+javaClass.simpleName)
            }
            is WebCutContentEvent->{
                // Both branches copy the same text and show the same toast. The only difference is
                // a 500 ms main-thread delay on API 29 and above.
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

    override fun onResume() {
        super.onResume()
        // Each resume calls ChatAppUtils.rebootApp(this) whenever GlobalUser.isPrivacyAgree is
        // true.
        if(GlobalUser.isPrivacyAgree)
        {
            ChatAppUtils.rebootApp(this)
        }
        // Tracking resumes only once a title has been received.
        if(!title.isNullOrEmpty()){
            MobclickAgent.onPageStart(title+" "+javaClass.simpleName)
        }
    }
    override fun onPause() {
        super.onPause()
        // onPageEnd runs even with a null title, which concatenates to "null
        // AgreementWebActivity".
        MobclickAgent.onPageEnd(title+" "+javaClass.simpleName)
    }
    /**
     * AutoSize scales by a 360dp width in portrait and by a 360dp height otherwise.
     */
    override fun isBaseOnWidth(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun getSizeInDp(): Float {
        return 360f
    }
    override fun onStart() {
        super.onStart()
        // The guard stops a second register call, which EventBus rejects, when onStart runs again
        // after onStop, since unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

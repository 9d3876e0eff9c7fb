/*
 * Hosts a page in a Tencent X5 web view for subclasses, which supply the layout, URL and title
 * through abstract methods. onCreate sets the layout, runs beforeInit, optionally tints the status
 * bar and wires the web clients and loads the URL, then calls initView, initDate and initBaseView
 * in that order. The layout may hold an X5WebView with id webView, a WebPageView with id
 * x5webView, or both, and each method repeats its work for whichever it finds via findViewById.
 * The activity is also the InterWebListener that drives the WebProgress bar, and it is registered
 * with EventBus from onStart until onDestroy.
 */
package com.lorlara.chat.base.baseview

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ClipboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ChatAppUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.view.widget.WebPageView
import com.tencent.smtt.sdk.WebView
import com.ycbjie.webviewlib.base.X5WebChromeClient
import com.ycbjie.webviewlib.client.JsX5WebViewClient
import com.ycbjie.webviewlib.inter.InterWebListener
import com.ycbjie.webviewlib.view.X5WebView
import com.ycbjie.webviewlib.widget.WebProgress
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseWebActivity : AppCompatActivity(), InterWebListener {

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun beforeInit() {
    }

    abstract fun initDate()

    abstract fun initView()

    abstract fun setUri(): String

    abstract fun setTitle(): String

    open fun hideCloseView(): Boolean {
        return false
    }

    open fun hideBackView(): Boolean {
        return false
    }

    /**
     * -1 means no status-bar tint, and onCreate then skips ImmersionBar entirely. Any other value
     * goes to ImmersionBar.statusBarColor together with dark status-bar icons and
     * fitsSystemWindows.
     */
    open fun statusBarColor(): Int {
        return -1
    }

    open fun progressColor(): Int {
        return R.color.F15A24
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(bean: Any?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(getLayoutId())
        beforeInit()
        if (statusBarColor() != -1) {
            ImmersionBar.with(this).statusBarColor(statusBarColor())
                .statusBarDarkFont(true).fitsSystemWindows(true).init()
        }
        // initWeb loads the URL before initView and initDate run, so setUri must already return
        // the URL at this point and cannot rely on anything those two set up.
        initWeb()
        initView()
        initDate()
        initBaseView()
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, including the first one after onCreate, so
        // ChatAppUtils.rebootApp is called whenever the flag is true.
        if (GlobalUser.isPrivacyAgree) {
            ChatAppUtils.rebootApp(this)
        }
    }

    private fun initBaseView() {
        // Copy button is only shown in dev builds
        if ("prod" == "dev") {
            findViewById<ImageView>(R.id.ivCopy).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvTitle)?.text = setTitle()
        findViewById<ImageView>(R.id.imgBack)?.setOnClickListener {
            // Only when neither web view has history does the back button finish the activity;
            // otherwise goBack is called on each view that is present. The hardware back key in
            // onKeyDown follows the same rule.
            if (findViewById<X5WebView>(R.id.webView)?.canGoBack() == true
                    || findViewById<WebPageView>(R.id.x5webView)?.canGoBack() == true) {
                findViewById<X5WebView>(R.id.webView)?.goBack()
                findViewById<WebPageView>(R.id.x5webView)?.goBack()
            } else {
                finish()
            }
        }
        findViewById<ImageView>(R.id.ivCopy)?.setOnClickListener {
            val url = setUri()
            // On Android 10 (API 29) and later, the copy and the toast run 500 ms later on the
            // main looper; on older versions they run at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Handler(Looper.getMainLooper()).postDelayed({
                    ClipboardUtils.copyText(url)
                    ToastUtils.showToast("copy成功")
                }, 500)
            } else {
                ClipboardUtils.copyText(url)
                ToastUtils.showToast("copy成功")
            }
        }
        findViewById<ImageView>(R.id.imgClose)?.setOnClickListener {
            finish()
        }
        if (hideBackView()) {
            findViewById<ImageView>(R.id.imgBack)?.visibility = View.GONE
        }
        if (hideCloseView()) {
            findViewById<ImageView>(R.id.imgClose)?.visibility = View.GONE
        }
    }

    private fun initWeb() {
        if (findViewById<X5WebView>(R.id.webView) != null) {
            val webViewClient = JsX5WebViewClient(findViewById(R.id.webView), this)
            webViewClient.setWebListener(this)
            findViewById<X5WebView>(R.id.webView).webViewClient = webViewClient

            // Custom video display is turned off, and this activity is set as the listener, so the
            // chrome client's progress callbacks reach startProgress and hindProgressBar.
            val mX5WebChromeClient = X5WebChromeClient(findViewById(R.id.webView), this)
            mX5WebChromeClient.setWebListener(this)
            mX5WebChromeClient.setShowCustomVideo(false)
            findViewById<X5WebView>(R.id.webView).webChromeClient = mX5WebChromeClient
        }

        findViewById<X5WebView>(R.id.webView)?.settings?.javaScriptEnabled = true

        if (findViewById<WebPageView>(R.id.x5webView) != null) {
            // The x5webView gets an anonymous client that shows the progress bar when a page
            // starts and hides it when the page finishes; setWebListener is never called on this
            // client.
            findViewById<WebPageView>(R.id.x5webView).webViewClient = object :
                JsX5WebViewClient(findViewById<WebPageView>(R.id.x5webView), this) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    findViewById<WebProgress>(R.id.webProgress)?.show()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    findViewById<WebProgress>(R.id.webProgress)?.hide()
                }
            }
        }

        findViewById<WebProgress>(R.id.webProgress)?.setColor(
            ContextCompat.getColor(
                this, progressColor()
            )
        )
        findViewById<WebProgress>(R.id.webProgress)?.show()
        // The bar was shown just above, so an empty setUri() loads nothing and leaves the bar
        // visible until something hides it.
        if (setUri().isNotEmpty() && findViewById<X5WebView>(R.id.webView) != null) {
            findViewById<X5WebView>(R.id.webView)?.loadUrl(setUri())
        }
        if (setUri().isNotEmpty() && findViewById<WebPageView>(R.id.x5webView) != null) {
            findViewById<WebPageView>(R.id.x5webView)?.loadUrl(setUri())
        }

    }

    override fun hindProgressBar() {
        findViewById<WebProgress>(R.id.webProgress)?.hide()
    }

    override fun startProgress(newProgress: Int) {
        findViewById<WebProgress>(R.id.webProgress)?.setProgress(newProgress)
    }

    override fun showTitle(title: String?) {}

    /**
     * Error types 1001 to 1006 are only logged and no error view is displayed; any other value is
     * ignored.
     */
    override fun showErrorView(type: Int) {
        when (type) {
            1001 -> {
                Log.d("TAG", "showErrorView: 没有网络")
            }
            1002 -> {
                Log.d("TAG", "showErrorView: 404，网页无法打开")
            }
            1003 -> {
                Log.d("TAG", "showErrorView: 请求网络出现error")
            }
            1004 -> {
                Log.d("TAG", "showErrorView: SSL错误")
            }
            1005 -> {
                Log.d("TAG", "showErrorView: 请求超时")
            }
            1006 -> {
                Log.d("TAG", "showErrorView: 服务器错误")
            }
            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true when back navigated web history, which consumes the key. Otherwise it
        // starts finishAfterTransition and returns false, so the key event is also reported as
        // unhandled.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<X5WebView>(R.id.webView)?.canGoBack() == true
                    || findViewById<WebPageView>(R.id.x5webView)?.canGoBack() == true) {
                findViewById<X5WebView>(R.id.webView)?.goBack()
                findViewById<WebPageView>(R.id.x5webView)?.goBack()
                true
            } else {
                finishAfterTransition()
                false
            }
        } else false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned intent and result code go to the chrome client of each web view that is
        // present, whatever the request code.
        if (findViewById<WebPageView>(R.id.x5webView) != null) {
            val webChromeClient = findViewById<WebPageView>(
                    R.id.x5webView).x5WebChromeClient
            webChromeClient?.uploadMessageForAndroid5(data, resultCode)
        }
        if (findViewById<X5WebView>(R.id.webView) != null) {
            val x5WebChromeClient = findViewById<X5WebView>(
                    R.id.webView).x5WebChromeClient
            x5WebChromeClient?.uploadMessageForAndroid5(data, resultCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each web view stops loading before it is destroyed. The unregister call matches the
        // register done in onStart.
        findViewById<X5WebView>(R.id.webView)?.stopLoading()
        findViewById<X5WebView>(R.id.webView)?.destroy()
        val x5WebView = findViewById<WebPageView>(R.id.x5webView)
        x5WebView?.stopLoading()
        x5WebView?.destroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // EventBus rejects registering the same subscriber twice, and nothing unregisters in
        // onStop, so this check is what lets onStart run again after the activity returns from the
        // background.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}

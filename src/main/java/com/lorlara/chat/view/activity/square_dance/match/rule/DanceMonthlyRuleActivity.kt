/*
 * Shows HTML rule text, passed in through an intent extra, inside a WebView that is built in code,
 * and opens any tapped image in a full-screen preview. initView creates the WebView, adds it to
 * llContent and configures it. setRuleInfo does nothing while webView is null, so initView has to
 * run before initDate loads the content. After each page load, injected JavaScript sends image
 * taps through the "imagelistner" bridge to ImagePreview. onDestroy detaches the WebView and tears
 * it down.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE") // Throwable.printStackTrace() under the build's class-file reader
package com.lorlara.chat.view.activity.square_dance.match.rule

import android.content.Context
import android.os.Environment
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cc.shinichi.library.ImagePreview
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity

class DanceMonthlyRuleActivity : BaseActivity() {

    /**
     * Null until initView. Every use goes through ?., so calls made before then do nothing.
     */
    private var webView: WebView? = null

    companion object {
        /**
         * Key of the String extra that holds the body HTML. getHtmlData wraps that HTML in a full
         * page.
         */
        const val DANCE_MONTHLY_RULE = "dance_monthly_rule"
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_dance_monthly_rule
    }

    override fun setTitle(): String {
        return getString(R.string.activity_details)
    }

    override fun initView() {
        // Built from the application context and attached in code, not inflated from the layout.
        webView = WebView(this.applicationContext)
        webView?.let { mWebView ->
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            mWebView.layoutParams = params
            findViewById<LinearLayout>(R.id.llContent).addView(mWebView)
        }
        initWebView()
    }

    private fun initWebView() {
        val webSettings = webView?.settings
        webSettings?.apply {
            useWideViewPort = true
            domStorageEnabled = true
            // Content comes from a string, so this setting affects only resources the page
            // fetches, such as images.
            cacheMode = WebSettings.LOAD_NO_CACHE
            loadWithOverviewMode = true
            blockNetworkImage = false
            // Needed for the script injected in addImageClickListener and for the bridge calls it
            // makes.
            javaScriptEnabled = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }
        webView?.apply {
            setScrollContainer(false)
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }

        // Loads an empty HTML page before the bridge and the client are attached.
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        // The name must match window.imagelistner in the injected script, spelled exactly as it is
        // here.
        webView?.addJavascriptInterface(MyJavaInterface(this), "imagelistner")
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished load, because handlers set on an earlier document
                // don't carry over to a new one.
                addImageClickListener(view)
            }
        }
    }

    override fun initDate() {
        // A missing extra leaves the page blank.
        setRuleInfo(intent.getStringExtra(DANCE_MONTHLY_RULE))
    }

    private fun setRuleInfo(htmlData: String?) {
        if (htmlData == null) {
            return
        }
        // With a null base URL, image sources in the body HTML need to be absolute URLs to load.
        webView?.loadDataWithBaseURL(null, getHtmlData(htmlData), "text/html", "utf-8", null)
    }

    /**
     * Each img gets pos set to its index in document order (the third image gets pos 2). The
     * onclick passes this.src, the resolved URL, together with pos to openImage.
     */
    private fun addImageClickListener(webView: WebView?) {
        // This call inject JavaScript into the page which just finished loading.
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView?.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].pos = i;" +
                "imgs[i].onclick=function(){" +
                "window.imagelistner.openImage(this.src,this.pos);" +
                "}" +
                "}" +
                "})()")
    }

    // js通信接口
    inner class MyJavaInterface constructor(val context: Context) {
        /**
         * The annotation is what lets the page's JavaScript call this method.
         */
        @JavascriptInterface
        fun openImage(url: String, pos: Int) {
            // Previews only the tapped image, with a close button and no download button. The
            // folder name is the string form of the app's external Downloads directory.
            ImagePreview
                .getInstance()
                .setContext(this@DanceMonthlyRuleActivity)
                .setImage(url)
                .setShowCloseButton(true)
                .setShowDownButton(false)
                .setFolderName("${this@DanceMonthlyRuleActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}")
                .start()
        }
    }

    /**
     * Fixes the viewport to the device width with zoom off. Images are scaled to full width with
     * height auto, so they keep their aspect ratio. Margins are zeroed, and the body is padded
     * 15px on the top and sides with none at the bottom. bodyHTML is inserted as is.
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head =
            """<html><head><meta name="viewport" content="width=device-width, initial-scale=1.0, user-scalable=no"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body style="box-sizing:border-box;padding:15px 15px 0px 15px;">"""
        val foot = """</body></html>"""
        return head + bodyHTML + foot
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast assumes the WebView's parent is a ViewGroup.
        webView?.parent?.let { parent ->
            (parent as ViewGroup).removeView(webView)
        }
        webView?.stopLoading()
        webView?.settings?.javaScriptEnabled = false
        webView?.clearHistory()
        webView?.loadUrl("about:blank")
        webView?.removeAllViews()
        // If llContent was the parent removed above, this call finds nothing left to remove.
        findViewById<LinearLayout>(R.id.llContent).removeView(webView)
        try {
            // destroy comes last, after the view has been detached and blanked. A Throwable here
            // is only printed.
            webView?.destroy()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

}

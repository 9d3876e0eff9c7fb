/*
 * Shows one product's detail page: the goods id from the launching intent is sent to the
 * presenter, which answers through setCommodityInfoData or commodityOffShelf. Returned data fills
 * the price, seller, sales and promotion views. The product's detail HTML fragment is wrapped in a
 * page template and loaded into a WebView built in code. After each page load, a script gives
 * every image a click handler that calls back through a JavaScript bridge to open a full-screen
 * preview. The promotion strip takes one of three states (quantity-limited, time-limited with a
 * live Chronometer countdown, or hidden), and onDestroy detaches and tears down the WebView and
 * stops the countdown.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE") // Throwable.printStackTrace() under the build's class-file reader
package com.lorlara.chat.view.activity.commodity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Environment
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.commodity.CommodityInfoBean
import com.lorlara.chat.data.bean.commodity.CommoditySpikeIsOverEvent
import com.lorlara.chat.data.mvp.commodity.info.contact.CommodityInfoContract
import com.lorlara.chat.data.mvp.commodity.info.present.CommodityInfoPresenterImpl
import com.lorlara.chat.view.dialog.SingleButtonDialog

import kotlinx.android.synthetic.main.activity_commodity_info.*

import java.text.DecimalFormat

import kotlin.math.abs

class CommodityInfoActivity : BaseHttpActivity(), View.OnClickListener,CommodityInfoContract.IView {

    /**
     * Built in initView and held so the loader, the script injection and onDestroy all work on the
     * same instance; every use is null-safe, so calls made before initView do nothing.
     */
    private var webView: WebView?=null

    //接口对象声明
    private var presenter: CommodityInfoContract.IPresenter? = null

    override fun setPresenter(presenter: CommodityInfoContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * Read once from the "goodsId" extra in initDate; setPageData asks for data only when it is
     * non-null and non-empty.
     */
    private var goodsId:String?=null

    override fun getLayoutId(): Int? {
        return R.layout.activity_commodity_info
    }

    override fun setTitle(): String {
        return ""
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // Dark status-bar icons over a transparent bar, with fitsSystemWindows off so the layout
        // draws beneath the bar.
        ImmersionBar.with(this).statusBarDarkFont(true)
            .transparentStatusBar().fitsSystemWindows(false).init()
    }

    override fun initView() {
        //动态创建webview
        webView = WebView(applicationContext)
        // The WebView is created with the application context and sized to fill llContent, the
        // container that onDestroy removes it from again.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        webView?.layoutParams = params
        llContent.addView(webView)

        btnBuy.setOnClickListener(this)
        ivBack.setOnClickListener(this)

        initWebView()

        // The extra defaults to false when absent and decides whether the recommend group is shown
        // or gone.
        val isShowRecommend  = intent.getBooleanExtra(INTENT_SHOW_RECOMMEND,false)
        if (isShowRecommend){
            recommendGp.show()
        }else{
            recommendGp.goneHide()
        }

    }


    /**
     * 添加WebView配置
     */
    private fun initWebView(){
        val ws = webView?.settings
        //1.设置自适应宽度
        ws?.useWideViewPort = true
        //2.设置缓存模式
        ws?.domStorageEnabled = true
        // LOAD_NO_CACHE makes each detail load fetch from the network instead of using cached
        // content.
        ws?.cacheMode = WebSettings.LOAD_NO_CACHE
        ws?.loadWithOverviewMode = true
        //3.支持自动加载图片
        ws?.blockNetworkImage = false
        //4.设置支持js
        ws?.javaScriptEnabled = true

        ws?.setSupportZoom(false)
        ws?.builtInZoomControls = false
        ws?.displayZoomControls = false

        webView?.isScrollContainer = false
        webView?.isHorizontalScrollBarEnabled = false
        webView?.isVerticalScrollBarEnabled = false

        // Starts the WebView on an empty page so it holds a document before any product HTML
        // arrives; if goodsDetailUrls stays null, this blank page remains.
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)


        //----------设置图片监听-----------
        webView?.addJavascriptInterface(
            MyJavaInterface(this),
            "imagelistner"
        )

        // The bridge name "imagelistner" must match window.imagelistner in the script from
        // addImageClickListener; onPageFinished re-injects that script after every load, the
        // initial blank page included, so each newly loaded detail page gets its handlers.
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                addImageClickListener(view)
            }
        }

    }

    /**
     * 供网页调用的图片预览接口
     */
    inner class MyJavaInterface(val context: Context) {

        /**
         * Invoked from page JavaScript on the WebView's bridge thread; opens the tapped image
         * alone in the preview, with the download button hidden and the folder set to the app's
         * external Downloads directory.
         */
        @JavascriptInterface
        fun openImage(url: String, pos: Int) {
            ImagePreview.getInstance()
                .setContext(this@CommodityInfoActivity)
                .setImage(url)
                .setShowCloseButton(true)
                .setShowDownButton(false)
                .setFolderName(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString())
                .start()
        }
    }


    override fun initDate() {
        // The presenter is not assigned here; the field is filled only through setPresenter, and
        // if it stays null the lifecycle binding below and the data request in setPageData are
        // both skipped.
        CommodityInfoPresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(presenter?.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }

        goodsId = intent.getStringExtra("goodsId")
        setPageData()
    }

    /**
     * Requests product data for the stored goodsId; the answer comes back through
     * setCommodityInfoData or commodityOffShelf.
     */
    private fun setPageData(){
        val commodityEndTime = intent.getLongExtra(COMMODITY_END_TIME,0L)
        val commodityRemainingNum = intent.getIntExtra(COMMODITY_REMAINING_NUMBER,0)

        goodsId?.let {
            if (it.isNotEmpty()){
                presenter?.getCommodityInfoData(it)
            }

        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent replaces what later reads of intent return; the reload itself uses goodsId as
        // stored by initDate.
        setIntent(intent)
        setPageData()
    }

    override fun onMessageEvent(eventMsg: Any?) {
        super.onMessageEvent(eventMsg)
        // Shows a one-button notice with the event's error text, or a default message when it is
        // null, then re-requests the product so the page reflects the new state.
        if (eventMsg is CommoditySpikeIsOverEvent){
            val dialog = SingleButtonDialog(this)
            dialog.setTitle("提示")
            dialog.setContent(eventMsg.error?:"商品秒杀已结束！")
            dialog.show()
            setPageData()
        }

    }

    private var data:CommodityInfoBean? = null
    override fun onClick(v: View?) {
        when(v){
            btnBuy -> {
                // Does nothing until setCommodityInfoData has stored a product; the whole bean
                // goes to CommodityBuyActivity as JSON under "goodsData".
                data?.let {
                    startActivity(Intent(this,CommodityBuyActivity::class.java)
                    .putExtra("goodsData", GsonUtils.toJson(data)))
                }

            }
            ivBack -> {
                finish()
            }
        }
    }

    private fun generalMerchandise(){
        // 普通商品

    }

    private fun specialMerchandise(){
        // 秒杀/限时购 商品

    }


    @SuppressLint("SetTextI18n")
    override fun setCommodityInfoData(data: CommodityInfoBean?) {
        // Stored even when null, which makes the buy button inert again.
        this.data = data
        data?.let {
            // A currency of 0 hides the bean count; any other value shows as "+N", so 50 becomes
            // "+50".
            if (it.currency == 0){
                tvBeanNum.goneHide()
            }else{
                tvBeanNum.text = "+${it.currency}"
                tvBeanNum.show()
            }

            //活动按钮逻辑
            if ((it.isLimited == 1 && it.seckillNumber != 0) || it.seckillType == 30){
                llEndOrRemain.visibility = View.VISIBLE
                tvNum.visibility = View.VISIBLE
                tvNum.text = "剩余 ${it.seckillNumber} 件"

                if (it.seckillType == 30){
                    //限量推
                    tvLimitType.text = getString(R.string.limited_num_push)
                    llEndOrRemain.setBackgroundResource(R.drawable.color_fff0f0_corner_5)
                    tvLimitType.setBackgroundResource(R.drawable.corner_5_color_ef2223)
                    tvNum.setTextColor(ContextCompat.getColor(this,R.color.EF2223))

                    tvPurchaseLimit.visibility = View.VISIBLE
                    // The view's existing text serves as the format template, and limitNumber is
                    // substituted into it.
                    tvPurchaseLimit.text = String.format(tvPurchaseLimit.text.toString(),it.limitNumber)
                }else{
                    //限量购
                    tvLimitType.text = getString(R.string.limited_num_spike)
                    llEndOrRemain.setBackgroundResource(R.drawable.color_ffecf3_corner_5)
                    tvLimitType.setBackgroundResource(R.drawable.corner_5_color_e4236e)
                    tvNum.setTextColor(ContextCompat.getColor(this,R.color.E4236E))
                }
            }else if (it.isSeckill == 1 && it.seckillEndTime > System.currentTimeMillis()){
                //限时购
                llEndOrRemain.visibility = View.VISIBLE
                tvLimitType.text = getString(R.string.limited_time_spike)
                tvTime.visibility = View.VISIBLE

                // Milliseconds left until seckillEndTime by the wall clock; the countdown below
                // switches to elapsedRealtime so later wall-clock changes do not shift it.
                val  remainingTime = it.seckillEndTime - System.currentTimeMillis()
                tvTime.text ="距结束${setDuringTime(remainingTime)}"

                cTime.format = "%s"
                // Adding the remaining time to the current elapsed time puts base in the future:
                // with 90000 ms left, base is now+90000, so elapsedRealtime minus base starts at
                // -90000 and climbs toward 0.
                cTime.base = remainingTime+SystemClock.elapsedRealtime()
                // If enabling count-down mode throws, the error is printed and the chronometer is
                // still started.
                try {
                    cTime.isCountDown = true
                }catch (e:Error){
                    e.printStackTrace()
                }catch (e:Exception){
                    e.printStackTrace()
                }
                cTime.start()
                cTime.setOnChronometerTickListener{ chronometer ->
                    val time = SystemClock.elapsedRealtime() - chronometer.base
                    // A negative difference means time remains, and its absolute value is the
                    // remaining milliseconds (-90000 shows "01:30"); zero or more means the sale
                    // has ended, so ticking stops and the strip is hidden.
                    if (time < 0){
                        val t = abs(time)

                        tvTime.text = "距结束${setDuringTime(t)}"

                    }else{
                        cTime.stop()
                        tvTime.text = "距结束00:00"
                        llEndOrRemain.visibility = View.GONE
                    }
                }
            }else{
                llEndOrRemain.visibility = View.GONE
            }

            // The image is applied only for a non-null, non-empty imageUrl; otherwise ivThumbTop
            // keeps what it had.
            it.imageUrl?.let {uri ->
                if (uri.isNotEmpty()){
                    ivThumbTop.setBackGroundByUri(it.imageUrl)
                }
            }

            tvContent.text = it.goodsName
            tvBusiness.text = it.supplierName

            // amount is converted to a yuan string and formatted with a symbol; the span then
            // sizes only the first character at 18 dp.
            val textStr = DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan(it.amount.toString()))
            val  priceStr = SpannableString(textStr)
            priceStr.setSpan(AbsoluteSizeSpan(18,true),0,1,SpannableString.SPAN_INCLUSIVE_INCLUSIVE)
            tvUnitPrice.text = priceStr

            //商品图片
            setCommodityInfoImg(it.goodsDetailUrls)

            // Monthly sales are written only for a non-empty string; otherwise the layout's text
            // stays.
            it.monthSales?.let{ str ->
                if(str.isNotEmpty()){
                    tvMonthSales.text = "月销${it.monthSales}"
                }
            }

            // A market value of 0 leaves tvMarketPrice untouched; otherwise it is converted from
            // fen to yuan and drawn struck through.
            if (it.marketValue != 0){
                tvMarketPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                tvMarketPrice.text = "市场价￥${it.marketValue.fenToYuanByString()}"
            }
        }
    }


    //加载网页数据
    private fun setCommodityInfoImg(goodsDetailUrls:String?){
        // A null fragment leaves the WebView on whatever it last loaded.
        if (goodsDetailUrls == null) return


        webView?.loadDataWithBaseURL(
            null,
            getHtmlData(
            goodsDetailUrls
        ),"text/html",
            "utf-8",null)

    }

    override fun commodityOffShelf() {
        llContent.visibility = View.GONE
        btnBuy.visibility = View.GONE
        rlNoData.visibility = View.VISIBLE
    }

    /**
     * 设置点击事件
     */
    private fun addImageClickListener(view: WebView?) {
        // Numbers each img with its index and sets onclick to pass src and index to the bridge; it
        // runs once per finished page, so images added to the page later get no handler.
        view?.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].pos = i;" +
                "imgs[i].onclick=function(){" +
                "window.imagelistner.openImage(this.src,this.pos);" +
                "}" +
                "}" +
                "})()")
    }

    /**
     * html
     */
    private fun getHtmlData(bodyHTML: String): String {
        // The viewport blocks user scaling, the style forces every image to full width with its
        // aspect ratio kept, and the body gets 15px padding on top and sides only.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body style=\"box-sizing:border-box;padding:15px 15px 0px 15px;\">"
        val end = "</body></html>"
        return head + bodyHTML + end
    }




    override fun onDestroy() {
        super.onDestroy()

        // The WebView is detached from its parent first, then stopped, its JavaScript switched
        // off, its history cleared and a blank page loaded before destroy, so no page work
        // continues after the activity goes.
        val parent : ViewParent? = webView?.parent
        if (parent != null){
            (parent as ViewGroup).removeView(webView)
        }
        webView?.stopLoading()
        webView?.settings?.javaScriptEnabled = false
        webView?.clearHistory()
        webView?.loadUrl("about:blank")
        webView?.removeAllViews()
        llContent.removeView(webView)

        // Stops the countdown so the tick listener no longer updates views of the destroyed
        // activity.
        cTime.stop()

        // Any Throwable from destroy is printed instead of ending the teardown.
        try {
            webView?.destroy()
        }catch (e : Throwable){
            e.printStackTrace()
        }

    }

    /**
     * Splits a millisecond span into 30-day months, days, hours, minutes and seconds by repeated
     * division and remainder, then shows units from the largest one reached: 90061000 ms is 1 day
     * 1 h 1 min 1 s and gives "1天 01:01:01", while 5000 ms gives "00:05".
     */
    private fun setDuringTime( timeDifference:Long ):String{

        val format = DecimalFormat("00")

        val month = timeDifference/30/24/3600/1000
        // The L suffix keeps 30*24*3600*1000 in Long; as Int, that product (2592000000) would
        // overflow.
        val monthLast = timeDifference % (30*24*3600*1000L)

        val day = monthLast/(24*60*60*1000)
        val dayLast = monthLast % (24*60*60*1000)

        val hour = dayLast/(60*60*1000)
        val hourLast = dayLast % (60*60*1000)

        val min = hourLast/(60*1000)
        val minLast = hourLast % (60*1000)

        val sec = minLast/1000

        return when {
            timeDifference >= 30*24*3600*1000L -> "$month"+"月"+"$day"+"天"+" "+format.format(hour)+":"+format.format(min)+":"+format.format(sec)
            timeDifference >= 24*3600*1000 -> "$day"+"天"+" "+format.format(hour)+":"+format.format(min)+":"+format.format(sec)
            timeDifference >= 3600*1000 -> format.format(hour)+":"+format.format(min)+":"+format.format(sec)
            timeDifference >= 60*1000 -> format.format(min)+":"+format.format(sec)
            else -> "00:"+format.format(sec)
        }

    }

    /**
     * Intent extra keys for callers; COMMODITY_END_TIME and COMMODITY_REMAINING_NUMBER are read in
     * setPageData with 0 as default.
     */
    companion object{
        const val COMMODITY_END_TIME = "commodity_end_time"
        const val COMMODITY_REMAINING_NUMBER = "commodity_remaining_number"

        const val INTENT_SHOW_RECOMMEND = "intent_show_recommend"
    }



}

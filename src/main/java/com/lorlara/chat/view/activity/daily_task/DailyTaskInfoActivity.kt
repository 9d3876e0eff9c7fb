/*
 * Shows one daily task's detail screen and lets the user receive or complete that task. Launch
 * extras supply the task id, its starting status and its list position. taskDetail fetches the
 * task, and onSuccess stores the result in bean and redraws through initView. Every other success
 * result, countdown finish, or return after a certificate upload triggers the same fetch again.
 * The detail HTML loads into a WebView whose images open a full-screen preview. On destroy, a
 * status that differs from the launch value is posted back with the list position.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE") // Throwable.printStackTrace() under the build's class-file reader
package com.lorlara.chat.view.activity.daily_task

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.shinichi.library.ImagePreview

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.CountDownListener
import com.lorlara.chat.common.utils.CountDownTimerUtils
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.data.bean.daily_task.DailyTaskInfoBean
import com.lorlara.chat.data.bean.daily_task.TaskReceiveData
import com.lorlara.chat.data.bean.daily_task.TaskStatusEvent
import com.lorlara.chat.data.bean.daily_task.UploadCertificateOverEvent
import com.lorlara.chat.view.activity.daily_task.task.taskComplete
import com.lorlara.chat.view.activity.daily_task.task.taskDetail
import com.lorlara.chat.view.activity.daily_task.task.taskReceive
import com.lorlara.chat.view.activity.daily_task.upload_certificate.TaskCertificateActivity
import com.lorlara.chat.view.activity.daily_task.upload_certificate.UploadCertificateActivity
import com.lorlara.chat.view.activity.daily_task.view_controll.TimeViewController
import com.lorlara.chat.view.dialog.CommonDialogTD

import kotlinx.android.synthetic.main.activity_daily_task_info.*

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class DailyTaskInfoActivity : BaseHttpActivity(), BaseCallBack<Any, String>, CountDownListener {

    /**
     * Latest task detail from taskDetail; while it is null, initView does nothing.
     */
    private var bean: DailyTaskInfoBean? = null
    private var countDownTimer: CountDownTimerUtils? = null
    private var needRefresh: Boolean = false  //从上传页面回来时要重新刷新页面
    /**
     * List position from the launcher, echoed back in TaskStatusEvent so the caller can find the
     * row to update.
     */
    private var position: Int = 0
    private var taskId: String = ""
    private val timeController: TimeViewController = TimeViewController()
    /**
     * Status the launcher passed in, or -1 when the extra is missing. onDestroy compares it with
     * bean.status to decide whether to report a change.
     */
    private var taskStatus: Int = -1
    /**
     * Chooses the btnOK action: true sends taskReceive, false completes the task. Only the
     * status-20 branch sets it false, and nothing here sets it back to true.
     */
    private var isTakeTask : Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_daily_task_info


    override fun setViewBefore() {
        super.setViewBefore()
        taskId = intent.getStringExtra(TASK_ID) ?: ""
        taskStatus = intent.getIntExtra(TASK_STATUS, -1)
        position = intent.getIntExtra(LIST_POS, 0)
    }

    /**
     * Rebuilds the whole screen from bean, so it can run once per fetch. It first hides every
     * conditional view and stops any running countdown, so a redraw starts from a blank state.
     */
    override fun initView() {
        bean?.let {
            //先隐藏所有view，避免多次刷新时重复显隐
            btnOK.goneHide()
            tvRight.goneHide()
            lncTime.goneHide()
            tvFailDes.goneHide()

            //关闭倒计时
            countDownTimer?.cancel()

            //设置图片和提示语
            var icon = R.drawable.ic_wating_take_new
            var prompt = ""
            when (it.status) {
                20 -> //待完成
                {
                    icon = R.drawable.ic_waiting_do_new
                    btnOK.text = "完成任务"
                    btnOK.show()
                    isTakeTask = false
                    // completeTime is a duration added to receiveTime to give the deadline in
                    // epoch milliseconds. For example, receiveTime 1,000,000 plus completeTime
                    // 3,600,000 gives a deadline of 4,600,000. At now = 4,000,000, a 600,000 ms
                    // countdown starts with one tick per second.
                    if ((it.completeTime + it.receiveTime) > System.currentTimeMillis()) {
                        lncTime.show()
                        countDownTimer = CountDownTimerUtils((it.completeTime + it.receiveTime) - System.currentTimeMillis(), 1000)
                        countDownTimer!!.setListener(this)
                        countDownTimer!!.start()
                        prompt = "请在剩余时间内提交完成哦！"
                    } else {
                        lncTime.goneHide() //去掉底部按钮和倒计时栏
                        btnOK.goneHide()
                        prompt = "好遗憾哦！您没有在规定时间内提交完成任务，\n没有奖励呢！"
                    }
                }
                10 -> //待审核
                {
                    icon = R.drawable.ic_waiting_verify_new
                    prompt = "任务已确认完成，平台审核通过后\n发放任务奖励，请耐心等待！"
                    // The certificate link appears only when isVoucher is exactly 1; null or any
                    // other value leaves it hidden.
                    if (it.isVoucher == 1)  //未通过状态没有voucher不展示按钮
                        tvRight.show() //展示任务凭证
                }
                30 -> //无需审核/审核通过
                {
                    icon = R.drawable.ic_pass_new
                    prompt = "恭喜你，任务已完成，请注意及时\n领取齐小乐给您发的红包哦！"
                    if (it.isVoucher == 1)  //未通过状态没有voucher不展示按钮
                        tvRight.show() //展示任务凭证
                }
                40 -> //未通过/已失效
                {
                    icon = R.drawable.ic_un_pass_new

                    v_line.goneHide() //任务失效隐藏下划线

                    if(!it.failDetail.isNullOrEmpty()){
                        tvFailDes.show() //展示失败说明
                        tvFailDes.text = it.failDetail
                    }

                    prompt = "好遗憾！任务完成不是很好，没有\n奖励呢，再接再厉哦！"
                }
                else -> { //待领取
                    // icon is cleared before the try, so if formatting throws, no status image is
                    // shown and btnOK stays hidden from the reset above.
                    icon = 0
                    try {
                        val timeStampArray = TimeUtils.formatSecondByMills(it.completeTime)
                        // Wording depends only on the array length: one element gives "24小时", two
                        // give the first element, and any other length gives an empty span.
                        prompt = "提示：领取任务后请在${if (timeStampArray.size == 1) "24小时" else if (timeStampArray.size == 2) timeStampArray[0] else ""}内提交完成"
                        icon = R.drawable.ic_wating_take_new
                        btnOK.text = "领取任务"
                        btnOK.show()
                    } catch (e: Exception) {

                    }
                }
            }
            tvVerifyText.text = prompt

            //设置状态图标
            ivStatus.setImageResource(icon)

            //设置任务标签
            tvLabel.text = it.tag
            //设置标题/任务描述
            tvTitles.text = it.title
            tvContent.text = it.taskDeclare
            //设置任务花费/金额
            if (it.rewardType == 10) { //推广豆
                tvCostType.text = "+ " + it.currency
                tvCostType.setTextColor(ContextCompat.getColor(this, R.color.FF9D0B))
                tvCostType.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_task_bean), null, null, null)
            } else { //金钱
                tvCostType.text = "+ ${it.amount?.fenToYuanByStringNoZero()}元"
                tvCostType.setTextColor(getColor(this, R.color.DA0001))
                tvCostType.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_task_red_money), null, null, null)
            }
            //设置按钮点击事件
            btnOK.setOnClickListener { _ ->
                if (isTakeTask) //领取任务
                    taskReceive(this, it.taskId, this@DailyTaskInfoActivity)
                else { //完成任务前判断是否有凭证
                    // When a voucher is required, the upload screen takes over. Its
                    // UploadCertificateOverEvent sets needRefresh, so onResume refetches when the
                    // user returns.
                    if (it.isVoucher != null && it.isVoucher == 1){ //有凭证要求才跳转凭证上传页面
                        startActivity(
                            Intent(
                                this@DailyTaskInfoActivity,
                                UploadCertificateActivity::class.java
                            ).putExtra(
                                "task_receive_id",
                                it.taskReceiveId
                            )
                        )
                    }else {
                        //完成任务
                        CommonDialogTD(this@DailyTaskInfoActivity).run {
                            setTitle("确定该任务已如实完成？")
                            setCancelTvColor(ContextCompat.getColor(context,R.color.FB7511))
                            // On a successful completion, onSuccess receives the result and
                            // refetches the detail.
                            addOnConfirmListener { _ ->
                                taskComplete(
                                    this@DailyTaskInfoActivity,
                                    it.taskReceiveId,
                                    null,
                                    null,
                                    this@DailyTaskInfoActivity
                                )
                            }
                            setCancelable(false)  //设置点击其他地方不消失
                            show()
                            // These run after show(). They relabel the dialog's buttons and hide
                            // its content text, so only the title asks the question.
                            findViewById<Button>(R.id.btnCancel).text = "取消"
                            findViewById<Button>(R.id.btnSubmit).text = "确定"
                            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                        }
                    }
                }
            }
            //设置任务凭证点击事件
            tvRight.setOnClickListener {
                // Hands the certificate screen the whole current bean serialized by toJson.
                startActivity(
                    Intent(
                        this@DailyTaskInfoActivity,
                        TaskCertificateActivity::class.java
                    ).putExtra("intent_bean", bean?.toJson())
                )
            }
            //设置详情
            webView.let {
                // An empty or null detail hides the WebView entirely instead of loading a blank
                // page.
                if (bean?.detail.isNullOrEmpty()) { //说明页面不存在
                    webView.goneHide()
                } else { //说明页面存在
                    webView.show()
                    setCommodityInfoImg(bean?.detail)
                }
            }
        }
    }

    /**
     * Order matters here: the WebView is configured before taskDetail is sent, so the HTML loaded
     * later gets JavaScript and the image bridge.
     */
    override fun initDate() { //初始化数据和样式
        tvRight.setTextColor(getColor(this, R.color._333333))
        OverScrollDecoratorHelper.setUpOverScroll(scrollView)
        initViewSet()
        taskDetail(this@DailyTaskInfoActivity, taskId, this@DailyTaskInfoActivity)
        // Attaches the time bar so onTick can render the remaining time into it.
        timeController.bindView(lncTime)
    }

    override fun onResume() {
        super.onResume()
        // needRefresh is cleared after the fetch, so each upload causes one reload.
        if (needRefresh) {
            taskDetail(this@DailyTaskInfoActivity, taskId, this@DailyTaskInfoActivity)
            needRefresh =false
        }
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is UploadCertificateOverEvent) { //上传凭证完成
            needRefresh = true
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        timeController.countTime(millisUntilFinished)
    }

    /**
     * Refetching after the deadline redraws status 20 through the expired branch, which hides the
     * button and the time bar.
     */
    override fun onTimeFinish() {
        taskDetail(this@DailyTaskInfoActivity, taskId, this@DailyTaskInfoActivity)
    }


    override fun onSuccess(data: Any?) {
        // Drops late network results once the activity is no longer usable, so views are not
        // touched after teardown.
        if (!isActivityEnable())
            return
        if (data is DailyTaskInfoBean) { //任务详情
            bean = data
            initView() //页面重绘
        } else if (data is TaskReceiveData) //领取任务或者完成任务
            taskDetail(this@DailyTaskInfoActivity, taskId, this@DailyTaskInfoActivity)
        else
            taskDetail(this@DailyTaskInfoActivity, taskId, this@DailyTaskInfoActivity)
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    override fun needBackIcon(): Boolean = true

    override fun needRightTv(): Boolean = true

    override fun rightTvContent(): String = "任务凭证"

    override fun setTitle(): String = "任务详情"

    override fun statusBarColor(): Int = R.color.main_bg

    companion object {
        const val TASK_ID = "task_id"
        const val TASK_STATUS = "task_status"
        const val LIST_POS = "list_pos"
    }

    private fun initViewSet() {
        val webSettings = webView?.settings
        // Wide viewport with overview mode makes the page fit the screen width. Paired with the
        // meta tag in getHtmlData, it keeps content from overflowing sideways.
        webSettings?.useWideViewPort = true//设置此属性，可以使web页面的宽度自动适应手机的宽度
        webSettings?.domStorageEnabled = true
        // No cache means each load renders the current detail HTML.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings?.loadWithOverviewMode = true
        webSettings?.blockNetworkImage = false
        webSettings?.javaScriptEnabled = true
        webSettings?.setSupportZoom(false)
        webSettings?.builtInZoomControls = false
        webSettings?.displayZoomControls = false
        webView?.setScrollContainer(true)
        webView?.isHorizontalScrollBarEnabled = false
        webView?.isVerticalScrollBarEnabled = true
        /*初始化webview*/
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        /*WebView加入图片点击放大功能*/
        val wji = WebJavaInterface(this@DailyTaskInfoActivity)
        // The name "imagelistner" must match the window.imagelistner call in the script from
        // addImageClickListener.
        webView?.addJavascriptInterface(wji, "imagelistner")
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The script is injected only after the page finishes, when the img elements exist
                // to receive handlers.
                addImageClickListener(view)
            }
        }
    }


    private fun setCommodityInfoImg(goodsDetailUrls: String?) {
        // This guard keeps getHtmlData from being called with null, which string concatenation
        // would render as the text "null".
        if (goodsDetailUrls.isNullOrEmpty()) return
        webView?.loadDataWithBaseURL(null, getHtmlData(goodsDetailUrls), "text/html", "utf-8", null)
    }

    /**
     * Wraps the server's HTML fragment in a page with a device-width viewport, zoom disabled, and
     * CSS that stretches every image to full width. The body gets 15px padding on all sides but
     * the bottom.
     */
    private fun getHtmlData(data: String?): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head>" +
                "<body style=\"box-sizing:border-box;padding:15px 15px 0px 15px;\">" +
                data +
                "</body></html>"
    }

    /*
 * WebView加入图片点击放大功能
 * @param webView
 */
    private fun addImageClickListener(webView: WebView?) {
        // Gives each img its index and a click handler that calls the Java bridge with its src.
        // Images present when the page finished are the only ones covered.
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

    inner class WebJavaInterface(val context: Context) {
        @JavascriptInterface
        fun openImage(url: String, pos: Int) {
                // Previews just the tapped image URL, with a close button and no download button.
                ImagePreview.getInstance().setContext(context).setImage(url).setShowCloseButton(true).setShowDownButton(false)
                    .setFolderName("${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}").start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bean?.let {
            // A missing launch status (-1) differs from any real status, so that case always
            // posts. For example, if the task was opened at status 0 and is now 20,
            // TaskStatusEvent(20, position) is sent.
            if (it.status != null && (it.status != taskStatus)) { //状态改变，change更改本地状态
                getEventBus().post(TaskStatusEvent(it.status!!, position))
            }
        }
        // Tear-down order: stop loading, turn off JavaScript, blank the page, then destroy.
        // destroy is wrapped because a failure there would otherwise escape onDestroy.
        webView?.stopLoading()
        val webSettings = webView?.settings
        webSettings?.javaScriptEnabled = false
        webView?.clearHistory()
        webView?.loadUrl("about:blank") // 清空WebView
        webView?.removeAllViews()
        try {
            webView?.destroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Cancelling stops further onTick and onTimeFinish calls, which would otherwise refetch
        // for a finished activity.
        if (countDownTimer != null) { //关闭定时器
            countDownTimer?.cancel()
        }
    }
}

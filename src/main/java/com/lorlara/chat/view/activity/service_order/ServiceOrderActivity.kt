/*
 * Shows one service order's details in either a confirm mode or a pay mode, chosen by an intent
 * extra, and lets the user confirm the order, open payment, view the worker's avatar or open the
 * agreement page. setViewBefore reads the order id and mode. initDate sets up the image grid,
 * wires the click listeners and requests the order detail with this activity as the callback. When
 * bean is null, initView only sets the title and which action row shows; onSuccess stores the
 * loaded detail and calls initView again to fill every section.
 */
package com.lorlara.chat.view.activity.service_order

import android.content.Intent
import android.graphics.Paint
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.PAYMENT_URL
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.data.bean.service_order.ServiceOrderFinish
import com.lorlara.chat.view.activity.friend.ContactInfoTask
import com.lorlara.chat.view.activity.service_order.task.serviceOrderConfirm
import com.lorlara.chat.view.activity.service_order.task.serviceOrderDetail
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.io.Serializable

/**
 * Implements BaseCallBack itself so the detail request started in initDate reports straight back
 * to onSuccess and onFail here.
 */
class ServiceOrderActivity:BaseHttpActivity(),View.OnClickListener, BaseCallBack<Any,String> {
    companion object{
        const val INTENT_SERVICE_ID = "intent_service_id"
        const val SERVICE_ORDER_TYPE = "service_order_type"

        //服务订单确认
        const val CONFIRM_TYPE = 20

        //服务订单支付
        const val PAY_TYPE = 30
    }

    /**
     * Taken from the intent without a null check and passed unchanged to the detail, confirm and
     * pay requests.
     */
    private var serviceOrderId:String? = null
    /**
     * Any value other than CONFIRM_TYPE, PAY_TYPE included, leads initView to the pay layout.
     */
    private var type:Int = CONFIRM_TYPE
    /**
     * Stays null until the detail request succeeds; the pay and avatar clicks read from it and
     * fall back to null or do nothing before then.
     */
    private var bean:ServiceOrderDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_service_order
    }

    override fun setViewBefore() {
        super.setViewBefore()
        serviceOrderId = intent.getStringExtra(INTENT_SERVICE_ID)
        // Falls back to confirm mode when the caller passes no mode extra.
        type = intent.getIntExtra(SERVICE_ORDER_TYPE, CONFIRM_TYPE)
    }

    override fun initView() {
        // These three views are hidden on every render, whether or not data has loaded.
        findViewById<ImageView>(R.id.ivServiceType).goneHide()
        findViewById<TextView>(R.id.tvFailDes).goneHide()
        findViewById<ConstraintLayout>(R.id.clWorkOverInfo).goneHide()
        // The mode only decides the title and which of the confirm and pay rows is visible; the
        // detail sections below are the same in both.
        if (type == CONFIRM_TYPE) {
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.service_order_confirm_title)

            findViewById<LinearLayout>(R.id.lnConfirm).show()
            findViewById<LinearLayout>(R.id.lnPay).goneHide()
        }else{
            findViewById<TextView>(R.id.tvTitle).text = getString(R.string.service_order_pay_title)

            findViewById<LinearLayout>(R.id.lnConfirm).goneHide()
            findViewById<LinearLayout>(R.id.lnPay).show()
            //下划线
            (findViewById<TextView>(R.id.privacyTv)).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }

        // Skipped entirely while bean is null, which is the case on the render before the detail
        // arrives.
        bean?.apply {
            // 服务类型
            val serviceTypeFname = serviceTypeFname
            val tvServiceTip = findViewById<TextView>(R.id.tvServiceTip)
            if(serviceTypeFname.isNullOrEmpty()){
              tvServiceTip.goneHide()
            }else{
                tvServiceTip.show()
            }
            val serviceTypeSname = serviceTypeSname
            // The second-level type is appended only when present, so "Repair" plus "Pipes" gives
            // "Repair - Pipes", while an empty second level gives just "Repair".
            val serviceTypeSnameStr = if(serviceTypeSname.isNullOrEmpty()){
                ""
            }else{
                " - $serviceTypeSname"
            }
            tvServiceTip.text ="$serviceTypeFname$serviceTypeSnameStr"

            //服务描述
            val serviceDetail = serviceDetail
            val tvServiceContent = findViewById<TextView>(R.id.tvServiceContent)
            if(serviceDetail.isNullOrEmpty()){
                tvServiceContent.goneHide()
            }else{
                tvServiceContent.show()
            }
            // The text is assigned even when the view is hidden, so a later render with data
            // simply shows it.
            findViewById<TextView>(R.id.tvServiceContent).text = this.serviceDetail

            //上传资料
            val serviceImageUrl = serviceImageUrl
            if (!serviceImageUrl.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rvContentList).show()

                findViewById<RecyclerView>(R.id.rvContentList).apply {
                    val rAdapter = ImageAdapter(R.layout.adapter_shape_img_item)
                    // Image URLs arrive as one comma-separated string and each piece becomes one
                    // grid cell.
                    val urlArray =  serviceImageUrl.split(",")
                    if (urlArray.isNotEmpty()) rAdapter.addData(urlArray)
                    // A new adapter is built on every render, so repeated renders replace the
                    // images rather than append to them.
                    adapter = rAdapter
                }

            }else{
                findViewById<RecyclerView>(R.id.rvContentList).goneHide()
            }
            //下单人
            val cnee = cnee
            val tvUserInfo = findViewById<TextView>(R.id.tvUserInfo)
            // The row stays visible when either the name or the phone is present; a missing part
            // becomes an empty string in the text.
            if(cnee.isNullOrEmpty()){
                if(cneeMobile.isNullOrEmpty()){
                    tvUserInfo.goneHide()
                }else{
                    tvUserInfo.show()
                }
            }else{
                tvUserInfo.show()
            }
            findViewById<TextView>(R.id.tvUserInfo).text= "${this.cnee.orEmpty()} ${this.cneeMobile.orEmpty()}"

            //地址
            //服务地点
            val addressStr = if(address.isNullOrEmpty()){""}else{address + " "}
            // The location is built from the innermost part outward, and each level is kept only
            // if its own name is set, which drops everything inside it. For example, province "P",
            // city "C", empty area and address "X" give "P C ", because the empty area discards
            // the address.
            val areaNameStr = if(areaName.isNullOrEmpty()){""}else{areaName + " " + addressStr}
            val cityNameStr = if(cityName.isNullOrEmpty()){""}else{cityName + " " + areaNameStr}
            val agileWorkAreaContent = if(provinceName.isNullOrEmpty()){""}else{provinceName + " " + cityNameStr}
            (findViewById<TextView>(R.id.tvAddressInfo)).text = agileWorkAreaContent
            // The icon and the text are shown or hidden together based on the combined string.
            if(agileWorkAreaContent.isNotBlank()){
                findViewById<ImageView>(R.id.ivAddress).show()
                    findViewById<TextView>(R.id.tvAddressInfo).show()
            } else {
                findViewById<TextView>(R.id.tvAddressInfo).goneHide()
                findViewById<ImageView>(R.id.ivAddress).goneHide()
            }

            //服务时间
            val serviceTime = serviceTime
            val tvServiceTime = findViewById<TextView>(R.id.tvServiceTime)
            // A time of 0 is treated the same as a missing time: the row is hidden and its text is
            // cleared.
            if(serviceTime == null || serviceTime == 0L){
                tvServiceTime.goneHide()
            }else{
                tvServiceTime.show()
            }
            tvServiceTime.text = if(serviceTime == null || serviceTime == 0L){
                ""
            }else{
                formatDate(serviceTime, "yyyy-MM-dd HH:mm")
            }


            //头像
            val headerView = findViewById<ShapedImageView>(R.id.ivHeader)
            val headerUrl = workerHeaderUrl
            if(headerUrl.isNullOrEmpty()){
               headerView.goneHide()
            }else{
                headerView.show()
            }
            // With no URL, an empty string is passed so the view shows the default drawable.
            headerView.setBackGroundByUri(headerUrl?:"",R.drawable.ic_user_default_bg)
            //上单人
            val tvWorkName = findViewById<TextView>(R.id.tvWorkName)
            val workName = workerName
            if(workName.isNullOrEmpty()){
                tvWorkName.goneHide()
            }else{
                tvWorkName.show()
            }
            findViewById<TextView>(R.id.tvWorkName).text = workerName

            // 上门费
            if(amount != null && amount != 0){
                val visitFeeYuan = fenToYuanByString(amount)
                val level = String.format(
                    "<font color=\"#F05A27\">￥%s</font>",
                    visitFeeYuan
                )
                val elseStr = "（基础上门费）"
                // Only the converted price sits inside the font tag, so the price is coloured and
                // the suffix after it keeps the normal text colour.
                val contentStr = level  + elseStr
                findViewById<TextView>(R.id.tvFee).text = Html.fromHtml(contentStr)

                findViewById<TextView>(R.id.tvFeeDes).show()
                findViewById<TextView>(R.id.tvFee).show()
            } else {
                findViewById<TextView>(R.id.tvFeeDes).goneHide()
                findViewById<TextView>(R.id.tvFee).goneHide()
            }

        }
    }

    override fun initDate() {
        // Images are laid out three per row with 5dp spacing; this is set once here, while
        // initView may attach adapters several times.
        findViewById<RecyclerView>(R.id.rvContentList).layoutManager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.rvContentList)
            .addItemDecoration(GridSpacingItemDecoration(3, ConvertUtils.dp2px(5f), false))

        findViewById<TextView>(R.id.tvConfirmPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.privacyTv).setOnClickListener(this)

        // The result arrives in this class's onSuccess or onFail.
        serviceOrderDetail(this, serviceOrderId,this)
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<ScrollView>(R.id.rootView))
        findViewById<ShapedImageView>(R.id.ivHeader).setOnClickListener(this)
    }

    //隐私协议
    private val urlDomain by lazy{
        // Agreement page domain, read once on first use in onClick.
        PAYMENT_URL
    }

    override fun onClick(v: View?) {
        // The clicked view is identified by comparing it with each view looked up by id.
        if(v == findViewById<TextView>(R.id.tvConfirm)){
            val commonDialog = CommonDialogTD(this)
            commonDialog.setTitle("确认该服务单无误？")
            // The confirm request is sent only after the user accepts the dialog; success closes
            // this screen and failure shows the server message.
            commonDialog.addOnConfirmListener {
                serviceOrderConfirm(this, serviceOrderId, object :
                    BaseCallBack<Any, String> {
                    override fun onSuccess(any: Any?) {
                        // Skips finish if the activity is no longer usable by the time the request
                        // returns.
                        if (!this@ServiceOrderActivity.isActivityEnable()) return
                        this@ServiceOrderActivity.finish()
                    }

                    override fun onFail(msg: String?) {
                        ToastUtils.showToast(msg)
                    }
                })
            }
            commonDialog.show()
            commonDialog.setContentViewGravity(8)
        }else if(v == findViewById<TextView>(R.id.tvConfirmPay)){
            // The amount is passed as a Serializable extra and is null if the detail has not
            // loaded.
            startActivity(Intent(this,ServicePayActivity::class.java)
                .putExtra(INTENT_SERVICE_ID, serviceOrderId)
                .putExtra("Intent_pay_amount", bean?.amount as Serializable?)
            )
        }else if(v == findViewById<ShapedImageView>(R.id.ivHeader)){
            bean?.workerHeaderUrl?.let {
                // A blank URL returns from onClick without opening the preview.
                if (it.isNullOrEmpty()) return
                ContactInfoTask.showHeaderPic(this@ServiceOrderActivity, it)
            }
        }else if(v == findViewById<TextView>(R.id.privacyTv)){
            // The default parameter bean is serialised to JSON, Base64-encoded and then
            // URL-encoded, and sent with the payment domain to the web screen, which receives both
            // as extras.
            val commonParameter = WebUrlDataBean.CommonParameterBean()
            val commonParameterJson = GsonUtils.toJson(commonParameter)
            val encodeUrl = URLUtil.encodeAll(Base64.encode(commonParameterJson))

            startActivity(Intent(this, CommonWebActivity::class.java)
                .putExtra("web_domain", urlDomain)
                .putExtra("web_parameter", encodeUrl)
            )
        }
    }

    /**
     * A ServiceOrderFinish event posted anywhere closes this screen; all other events only go to
     * the base handler.
     */
    override fun onMessageEvent(any: Any?) {
        super.onMessageEvent(any)
        if(any is ServiceOrderFinish){
            finish()
        }
    }

    override fun onSuccess(data: Any?) {
        // Results that come back after the activity is no longer usable are dropped, so the views
        // are not touched.
        if (!this.isActivityEnable()) return
        // Only a ServiceOrderDetail triggers a render; other payload types are ignored.
        if (data is ServiceOrderDetail){
            bean = data
            initView()
        }
    }

    /**
     * Failures of the detail request are shown as a toast, and the screen keeps its empty,
     * data-less layout.
     */
    override fun onFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    /**
     * The base title stays empty because initView writes the visible title into tvTitle itself.
     */
    override fun setTitle(): String {
        return ""
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

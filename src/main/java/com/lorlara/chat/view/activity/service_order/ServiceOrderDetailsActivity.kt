/*
 * Shows the details of one service order. setViewBefore reads the order id from the launching
 * intent. initDate sets up the two image grids and the header click, then requests the order
 * through serviceOrderDetail with this activity as the callback. onSuccess stores the returned
 * ServiceOrderDetail in bean and runs initView again, which shows or hides each section based on
 * orderStatus and on which fields are filled. When initView first runs, bean is still null, so it
 * only hides the failure text and the completion block; onFail shows the error as a toast.
 */
package com.lorlara.chat.view.activity.service_order

import android.text.Html
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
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
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.view.activity.friend.ContactInfoTask
import com.lorlara.chat.view.activity.service_order.task.serviceOrderDetail
import kotlinx.android.synthetic.main.activity_service_order_detail.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ServiceOrderDetailsActivity: BaseHttpActivity(),BaseCallBack<Any, String> {

    /**
     * Read once from the intent and passed as-is to serviceOrderDetail, so it stays null if the
     * extra was not supplied.
     */
    private var serviceOrderId:String? = null

    companion object {
        const val INTENT_SERVICE_ID = "intent_service_id"
    }

    /**
     * Null until a successful response arrives; every view update in initView reads from it.
     */
    private var bean: ServiceOrderDetail? = null

    override fun getLayoutId() = R.layout.activity_service_order_detail

    override fun setTitle() = getString(R.string.service_order_details_title)

    override fun setViewBefore() {
        super.setViewBefore()
        serviceOrderId = intent.getStringExtra(INTENT_SERVICE_ID)
    }

    override fun initView() {

        // These two start hidden on every call, so only the status branches 400 and 1000 can make
        // their content visible again.
        tvFailDes.goneHide()
        clWorkOverInfo.goneHide()
        bean?.apply {
            // Any orderStatus other than the five listed leaves the status icon unchanged and
            // shows neither the completion block nor the cancel text.
            when (orderStatus) {
                //未工作
                100 -> {
                    ivServiceType.setImageResource(R.drawable.ic_service_no_complete)
                }
                //未付款
                200 -> {
                    ivServiceType.setImageResource(R.drawable.ic_service_wait_pay)
                }
                //等待工作
                300 -> {
                    ivServiceType.setImageResource(R.drawable.ic_service_waiting_work)
                }
                //已工作
                400 -> {
                    ivServiceType.setImageResource(R.drawable.ic_service_over_work)
                    clWorkOverInfo.show()
                    // A completeTime of null or 0 gives an empty text instead of a formatted date.
                    tvWorkTime.text = completeTime?.let {
                        if(it != 0L) {
                            it.formatDate("yyyy-MM-dd HH:mm")
                        }else{
                            ""
                        }
                    } ?: ""

                    if (!completeDetail.isNullOrEmpty()){
                        tvWorkDes.show()
                        tvWorkDes.text = bean?.completeDetail
                    }else{
                        tvWorkDes.goneHide()
                    }

                    // completeImageUrl is a comma-separated list, so "a.jpg,b.jpg" fills two grid
                    // cells; each call to initView sets a new adapter in place of the earlier one.
                    if (!bean?.completeImageUrl.isNullOrEmpty()) {
                        rvWorkList.show()
                        rvWorkList.adapter = ImageAdapter(R.layout.adapter_shape_img_item).apply {
                            //数据填充
                            val data = bean?.completeImageUrl?.split(",")
                            if (data != null && data.isNotEmpty()) {
                                this.addData(data)
                            }
                        }
                    }else{
                        rvWorkList.goneHide()
                    }
                }

                //订单取消
                1000 -> {

                    ivServiceType.setImageResource(R.drawable.ic_service_cancel)
                    if (!bean?.cancelDetail.isNullOrEmpty()) {
                        tvFailDes.show()
                        tvFailDes.text = bean?.cancelDetail
                    } else {
                        tvFailDes.goneHide()
                    }
                }
            }
            //服务类型
            if (serviceTypeFname.isNullOrEmpty()){
                tvServiceTip.goneHide()
            }else{
                tvServiceTip.show()
            }
            // The second-level name is appended after " - " only when present, so "Repair" and
            // "Pipes" give "Repair - Pipes", while "Repair" with an empty second name gives just
            // "Repair".
            tvServiceTip.text = serviceTypeFname + (if (serviceTypeSname.isNullOrEmpty()) "" else " - ${bean?.serviceTypeSname}")

            //服务描述
            if (serviceDetail.isNullOrEmpty()){
                tvServiceContent.goneHide()
            }else{
                tvServiceContent.show()
            }
            tvServiceContent.text = bean?.serviceDetail

            //服务需求图片
            if (!bean?.serviceImageUrl.isNullOrEmpty()) {
                rvContentList.show()
                rvContentList.adapter = ImageAdapter(R.layout.adapter_shape_img_item).apply {
                    //数据填充
                    val data = bean?.serviceImageUrl?.split(",")
                    if (data != null && data.isNotEmpty()) {
                        this.addData(data)
                    }
                }
            }else{
                rvContentList.goneHide()
            }

            //用户信息
            if (cnee.isNullOrEmpty() && cneeMobile.isNullOrEmpty()){
                tvUserInfo.goneHide()
            }else{
                tvUserInfo.show()
            }
            // Name and mobile are joined by one space, and either part may be empty.
            tvUserInfo.text = bean?.cnee.orEmpty() + " " + bean?.cneeMobile.orEmpty()

            //用户地址信息
            val addressInfo = if (provinceName.isNullOrEmpty()) "" else "$provinceName " +
                    (if (cityName.isNullOrEmpty()) "" else "$cityName " +
                            (if (areaName.isNullOrEmpty()) "" else "$areaName " +
                                    (if (address.isNullOrEmpty()) "" else "$address ")))
            // Each address part is added only when all earlier parts are non-empty, and each ends
            // with a space. For example, an empty cityName also drops areaName and address,
            // leaving only "Province ".
            tvAddressInfo.text = addressInfo
            // The address icon and its text are hidden together when no part was appended.
            if (addressInfo.isBlank() || addressInfo.isEmpty()){
                tvAddressInfo.goneHide()
                ivAddress.goneHide()
            }else{
                ivAddress.show()
                tvAddressInfo.show()
            }

            //上门时间
            if (serviceTime?.let { it != 0L } == true){
                tvServiceTime.show()
            }else{
                tvServiceTime.goneHide()
            }
            // A serviceTime of 0 is treated like null: the view is hidden above and its text is
            // empty.
            tvServiceTime.text = serviceTime?.let {
                if(it != 0L) {
                    it.formatDate("yyyy-MM-dd HH:mm")
                }else{
                    ""
                }
            } ?: ""

            //师傅信息
            if (workerHeaderUrl.isNullOrEmpty()){
                ivHeader.goneHide()
            }else{
                ivHeader.show()
            }
            // Runs even when the avatar view is hidden; an empty url is passed together with the
            // default drawable.
            ivHeader.setBackGroundByUri(bean?.workerHeaderUrl.orEmpty(),R.drawable.ic_user_default_bg)

            if (workerName.isNullOrEmpty()){
                tvWorkName.goneHide()
            }else{
                tvWorkName.show()
            }
            tvWorkName.text = bean?.workerName

            //费用信息
            if (amount?.let { it != 0 } == true){
                // Shown only for a non-zero amount. The amount is converted by fenToYuanByString
                // and wrapped in a font color tag, so Html.fromHtml colours the price while the
                // suffix stays plain.
                val amountStr = String.format(
                    "<font color=\"#F05A27\">￥%s</font>",
                    bean?.amount?.fenToYuanByString()
                )
                tvFee.setText(Html.fromHtml("$amountStr（基础上门费）"))
                tvFeeDes.show()
                tvFee.show()
            }else{
                tvFeeDes.goneHide()
                tvFee.goneHide()
            }
        }
    }

    override fun initDate() {

        // Both grids use three columns with 5dp spacing. Decorations are added here only once,
        // because initView may run again but only replaces adapters.
        rvContentList.layoutManager = GridLayoutManager(this,3)
        rvContentList.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ConvertUtils.dp2px(5f),
                false
            )
        )

        rvWorkList.layoutManager = GridLayoutManager(this,3)
        rvWorkList.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ConvertUtils.dp2px(5f),
                false
            )
        )

        OverScrollDecoratorHelper.setUpOverScroll(rootView)
        // Opens the worker's picture through ContactInfoTask only when a url exists; the early
        // return is what keeps the !! below from failing.
        ivHeader.setOnClickListener {
            if (bean?.workerHeaderUrl.isNullOrEmpty()){
                return@setOnClickListener
            }
            ContactInfoTask.showHeaderPic(this,bean?.workerHeaderUrl!!)
        }
        // The request starts last, after both grids have layout managers, because the success
        // callback sets adapters on them.
        serviceOrderDetail(this, serviceOrderId,this)
    }

    override fun onSuccess(data: Any?) {
        // Drops a response that arrives once the activity is no longer usable, so no views are
        // touched.
        if (!isActivityEnable()){
            return
        }
        // A result of any other type is ignored without any message.
        if (data is ServiceOrderDetail){
            bean = data
            initView()
        }
    }

    override fun onFail(error: String?) {
        // The error text is passed straight to the toast and may be null.
        ToastUtils.showToast(error)
    }

    override fun needBackIcon() = true

    override fun statusBarColor() = R.color.main_bg
}

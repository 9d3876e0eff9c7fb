/*
 * Confirms a completed payment and offers two ways on: opening the order's detail page in the
 * shared web activity, or returning home by finishing every open activity except the main screen
 * and, when it is on the stack, the chat screen.
 */
package com.lorlara.chat.view.activity.commodity

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.global.ORDER_INFO_URL
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity

import kotlinx.android.synthetic.main.activity_commodity_success.*

class CommoditySuccessActivity : BaseActivity(),View.OnClickListener {
    override fun getLayoutId(): Int? {
        return R.layout.activity_commodity_success
    }

    override fun setTitle(): String {
        return getString(R.string.pay_success)
    }

    override fun needBackIcon(): Boolean {
        return true
    }
    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        btnOrder.setOnClickListener(this)
        btnBackHome.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when(v){
            btnOrder ->{
                // A missing or empty "orderId" extra makes the tap do nothing.
                val orderId = intent.getStringExtra("orderId")
                if (orderId.isNullOrEmpty()) return
                val encodeData =  WebUrlDataBean.OrderBean(orderId)
                val dataJson = GsonUtils.toJson(encodeData)
                // The order bean is serialised to JSON, Base64-encoded and then URL-encoded, so it
                // can go to CommonWebActivity as a URL parameter alongside ORDER_INFO_URL.
                val parameters = URLUtil.encodeAll(Base64.encode(dataJson))
                val domain = ORDER_INFO_URL

                startActivity(Intent(this,CommonWebActivity::class.java)
                    .putExtra("web_domain",domain)
                    .putExtra("web_parameter",parameters))
            }
            btnBackHome -> {
                // When a ChatActivity is on the stack, it is kept alongside MainActivity.
                if (ActivityUtils.isActivityExistsInStack(ChatActivity::class.java)){
                    finishOtherActivities(MainActivity::class.java,ChatActivity::class.java)
                }else{
                    finishOtherActivities(MainActivity::class.java)
                }

            }
        }
    }

    // Finishes every activity in ActivityUtils' list whose exact class is not listed, this one
    // included; subclasses of a listed class are finished too, since matching compares classes for
    // equality.
    private fun finishOtherActivities(vararg clzArray: Class<out Activity?>) {
        for (activity in ActivityUtils.getActivityList()) {
            if (!clzArray.contains(activity.javaClass)) {
                ActivityUtils.finishActivity(activity)
            }
        }
    }

    override fun initDate() {

    }


}

/*
 * Shows a two-column grid of recharge amounts, lets the user pick one amount and a payment method,
 * then asks the server for payment parameters and hands them to WeChat or Alipay. Both network
 * requests report back to the same onSuccess/onFail callbacks, and onSuccess tells them apart by
 * the runtime type of the result. A WeChat payment ends when a PayEvent arrives on the event bus.
 * An Alipay payment ends through the handler. In both cases the page posts UpdatePageEvent and
 * closes. The adapter is created in initDate, and onClick and onSuccess depend on it already
 * existing.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.RomUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.pay.AliPayUtils
import com.lorlara.chat.common.pay.PayResult
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.pay.PayEvent
import com.lorlara.chat.data.bean.pay.PayParamsBean
import com.lorlara.chat.data.bean.pay.UpdatePageEvent
import com.lorlara.chat.data.bean.user_balance.RechargeBalanceList
import com.lorlara.chat.view.activity.user_center.user_balance.adapter.RechargeAdapter
import com.lorlara.chat.view.activity.user_center.user_balance.task.RechargeTask
import com.lorlara.chat.wxapi.WXPayEntryActivity
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * @description: 充值
 */
class RechargeActivity : BaseHttpActivity(), BaseCallBack<Any, String>, View.OnClickListener {

    /**
     * Assigned in initDate; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: RechargeAdapter


    //2=微信支付 3=支付宝支付
    private var payType = 2
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_pay
    }

    override fun setTitle(): String {
        return getString(R.string.recharge_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvView).layoutManager = GridLayoutManager(this, 2)
    }

    /**
     * Holds the Alipay request started in onSuccess so that onDestroy can cancel it.
     */
    private var job: Job? = null
    override fun initDate() {
        adapter = RechargeAdapter()
        findViewById<RecyclerView>(R.id.rvView).adapter = adapter
        // itemSelect only flips the isSelect flags, so the full refresh is needed to redraw both
        // the newly selected cell and the previously selected one.
        adapter.setItemClickListener(object : BaseClickListener {
            override fun <T : Any?> onItemClick(position: Int, data: T) {
                adapter.itemSelect(position)
                adapter.notifyDataSetChanged()
            }
        })

        // The amount list request started just below returns through onSuccess as a MutableList,
        // or through onFail.
        findViewById<Button>(R.id.btRecharge).setOnClickListener(this)
        //获取充值列表
        RechargeTask.moneyList(this, this)

        // Each branch sets payType and swaps only the right-hand check icon, keeping the brand
        // icon on the left; any other id leaves payType unchanged.
        findViewById<RadioGroup>(R.id.lnPay).setOnCheckedChangeListener { group, id ->
            val isCheck = resources.getDrawable(R.drawable.ic_pay_new_check)
            val unCheck = resources.getDrawable(R.drawable.ic_pay_new_un_check)

            val wx = resources.getDrawable(R.drawable.ic_wx_new)
            val zfb = resources.getDrawable(R.drawable.ic_zfb)

            when (id) {
                //2=微信支付 3=支付宝支付
                R.id.rbWX -> {
                    payType = 2
                    findViewById<RadioButton>(R.id.rbWX).setCompoundDrawablesWithIntrinsicBounds(wx, null, isCheck, null)
                    findViewById<RadioButton>(R.id.rbZFB).setCompoundDrawablesWithIntrinsicBounds(zfb, null, unCheck, null)
                }

                R.id.rbZFB -> {
                    payType = 3
                    findViewById<RadioButton>(R.id.rbWX).setCompoundDrawablesWithIntrinsicBounds(wx, null, unCheck, null)
                    findViewById<RadioButton>(R.id.rbZFB).setCompoundDrawablesWithIntrinsicBounds(zfb, null, isCheck, null)
                }


            }
        }
    }


    override fun onClick(view: View) {
        when (view) {
            // Matches by reference against the button looked up from the layout.
            findViewById<Button>(R.id.btRecharge) -> {
                // getSelectItem returns null when nothing has been tapped, and then a null config
                // id is passed on.
                var map = adapter.getSelectItem()
                //充值参数id、充值类型
                RechargeTask.getPayParams(this, map?.rechargeConfigId, payType, this)
            }

        }
    }

    /**
     * Delivered on the main thread. Any PayEvent, whatever it contains, refreshes dependants and
     * closes the page; other events only reach the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is PayEvent -> {
                eventBus.post(UpdatePageEvent())
                finish()
            }
        }
    }

    override fun onSuccess(data: Any?) {
        when (data) {
            is kotlin.collections.MutableList<*> -> {
                adapter.addData(data as MutableList<RechargeBalanceList.RechargeBalanceInfo>)
            }

            is PayParamsBean -> {
                // The server's rechargeType picks the branch, not the local payType; any value
                // other than 2 or 3 does nothing.
                when (data.rechargeType) {
                    // 微信支付
                    2 -> {
                        // An empty payload starts nothing and shows no message.
                        if (data.payRstJson.isNotEmpty()) {
                            // Only non-Xiaomi devices add FLAG_ACTIVITY_SINGLE_TOP, which reuses
                            // an existing top instance of WXPayEntryActivity instead of stacking a
                            // new one.
                            if (RomUtils.isXiaomi()) {
                                startActivity(Intent(this, WXPayEntryActivity::class.java).putExtra("wx_pay", data.payRstJson))
                            } else {
                                startActivity(Intent(this, WXPayEntryActivity::class.java).putExtra("wx_pay", data.payRstJson).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                            }
                        }
                    }
                    // 支付宝支付
                    3 -> {
                        // The result comes back asynchronously as a Message to handler below.
                        job = AliPayUtils.pay(this, handler, data.payRstJson)
                    }
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so
     * handleMessage runs there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            //obj类型为 Map<String,String>
            @Suppress("UNCHECKED_CAST")
            val map = msg.obj as Map<String, String>
            val payResult = PayResult(map)

            val resultStatus = payResult.resultStatus
            // Only the exact status "9000" counts as success; every other status shows the failure
            // toast and keeps the page open for a retry.
            if (resultStatus == "9000") {
                //支付成功
                ToastUtils.showToast(getString(R.string.ali_pay_suc))
                eventBus.post(UpdatePageEvent())
                finish()
            } else {
                ToastUtils.showToast(getString(R.string.ali_pay_fail))
            }
        }
    }

    /**
     * Shared by both the amount list request and the pay params request.
     */
    override fun onFail(error: String) {
        ToastUtils.showToast(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when no Alipay payment was started.
        job?.cancel()
    }
    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

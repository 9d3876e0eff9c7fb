/*
 * Shows a purchase screen for one item and lets the user set a quantity, pick a delivery address
 * and pay with a password. The item arrives as JSON in the "goodsData" intent extra. initDate
 * builds the presenter, then asks it for the default address and the user's balances. Its answers
 * come back through setAddressData and setUserInfoData. The quantity buttons keep num, payAmount
 * and deductionLeDou in step. The pay button checks both balances and opens a password dialog. A
 * correct password calls goodsPurchase, and setCommodityPayData then moves on to the success
 * screen.
 */
package com.lorlara.chat.view.activity.commodity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setWindowsViewGray
import com.lorlara.chat.common.utils.expand.setWindowsViewPrimaryColor
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.address.ServiceAddressEvent
import com.lorlara.chat.data.bean.commodity.CommodityInfoBean
import com.lorlara.chat.data.bean.commodity.CommodityPayBean
import com.lorlara.chat.data.bean.commodity.CommoditySpikeIsOverEvent
import com.lorlara.chat.data.bean.pay.UpdatePageEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.commodity.buy.contact.CommodityBuyContract
import com.lorlara.chat.data.mvp.commodity.buy.present.CommodityBuyPresenterImpl
import com.lorlara.chat.view.activity.address.AddressListActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.activity.user_center.user_balance.PassWordSetActivity
import com.lorlara.chat.view.activity.user_center.user_balance.RechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.MessageDialog
import com.lorlara.chat.view.dialog.PayPasswordDialog

import kotlinx.android.synthetic.main.activity_commodity_buy.*

import java.math.BigDecimal

class CommodityBuyActivity : BaseHttpActivity(), CommodityBuyContract.IView, View.OnClickListener {

    /**
     * Assigned through setPresenter; it stays null until that happens, and every presenter call
     * below is a safe call that is skipped while it is null.
     */
    private var presenter: CommodityBuyContract.IPresenter? = null

    override fun setPresenter(presenter: CommodityBuyContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId() = R.layout.activity_commodity_buy

    override fun setTitle() = getString(R.string.product_buy)

    override fun needBackIcon() = true

    override fun initView() {
        ivMinus.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        llSelectAddress.setOnClickListener(this)
        btnPay.setOnClickListener(this)
    }

    /**
     * Expects the presenter constructor to have set the presenter field by the time the let block
     * runs. The lifeObserver!! throws if the presenter exposes no observer. setPageData runs last
     * because it calls the presenter.
     */
    override fun initDate() {
        CommodityBuyPresenterImpl(this)
        presenter?.let {
            val lifeObserver = it.lifeObserver!!
            lifecycle.addObserver(lifeObserver)
            it.bindLifeCycle(lifecycle)
        }
        setPageData()
    }

    /**
     * num is the chosen quantity and starts at 1. payAmount is num times the item amount.
     * deductionLeDou is num times the item's currency and is sent as the LeDou deduction.
     */
    private var goodsBean: CommodityInfoBean? = null
    private var unitPrice = 0
    private var num = 1
    private var payAmount = 0
    private var deductionLeDou = 0
    private fun setPageData() {
        // With no extra, or an empty one, goodsBean stays null: the page shows no item and the pay
        // button does nothing.
        val data = intent.getStringExtra("goodsData")
        if (!data.isNullOrEmpty()) {
            goodsBean = GsonUtils.fromJson(data, CommodityInfoBean::class.java)
        }
        var isDiscount = false
        goodsBean?.let {
            val seckillType = it.seckillType
            //20-折扣商品
            if (seckillType != null && seckillType == 20) {
                isDiscount = true
            }
        }
        //折扣商品不限购 其他商品若是限购达到最大限购数量需置灰加号
        if (!isDiscount && goodsBean != null && goodsBean!!.limitNumber > 0 && num >= goodsBean!!.limitNumber && goodsBean!!.seckillType == 30) {
            ivAdd.setWindowsViewGray()
        }
        initPageData()

        // The cached user fills user at once, so the balance checks work before getUserInfoData
        // answers and replaces it through setUserInfoData.
        presenter?.getAddressData(1, 1)

        user = GlobalUser.getUserInfo()
        presenter?.getUserInfoData()
    }

    private fun initPageData() {
        goodsBean?.let {
            // A currency above 0 means the item also costs LeDou. Making tvLeDou visible here is
            // what later makes setPayData recompute deductionLeDou.
            if (it.currency > 0) {
                tvBeanSing.text = "+${it.currency}"
                tvBeanSing.show()
            } else {
                tvBeanSing.goneHide()
            }

            unitPrice = it.amount
            payAmount = it.amount

            Glide.with(this).load(it.imageUrl)
                .placeholder(R.drawable.placeholder_bg_corners_2)
                .error(R.drawable.placeholder_bg_corners_2)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            ConvertUtils.dp2px(2f)
                        )
                    )
                )
                .into(ivIcon)
            tvContent.text = it.goodsName
            // The integer amount is passed as a string to getBalanceToFormatYuan and then
            // formatted with a currency symbol. The same path is used for every price and total on
            // this page.
            tvUnitPrice.text =
                DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan("${it.amount}"))

            if (it.currency > 0) {
                lnBean.show()
                tvLeDou.show()
                tvLeDou.text = "+${it.currency}"
            } else {
                lnBean.goneHide()
                tvLeDou.goneHide()
            }

            // The total copies the unit price text because num is still 1 at this point.
            tvTotalPay.text = tvUnitPrice.text
        }
    }

    override fun onClick(v: View) {
        when (v) {
            ivMinus -> {
                setPayData(1)
            }
            ivAdd -> {
                setPayData(2)
            }
            llSelectAddress -> {
                // Request code 101 is matched in onActivityResult. The "need_click" extra is
                // passed to the address list screen.
                startActivityForResult(
                    Intent(
                        this,
                        AddressListActivity::class.java
                    ).putExtra("need_click", true), 101
                )
            }
            btnPay -> {
                // The account string is passed to setPayDialog and then only handed back to it
                // again on retry.
                val account = GlobalUser.getAccount()
                // The balance is converted with toInt and compared with payAmount. With a balance
                // of 20 and payAmount 30, the recharge dialog opens instead of the payment dialog.
                // The !! throws if the user has no balance value.
                if (user != null && user!!.balance!!.toInt() < payAmount) {
                    showRechargeDialog()
                    return
                }
                // A missing user or currency counts as 0 LeDou, so any positive deduction then
                // opens the LeDou recharge dialog.
                if (deductionLeDou > (user?.currency?.toInt() ?: 0)) {
                    showRechargeBeanDialog()
                    return
                }
                if (goodsBean != null && !account.isNullOrEmpty() && user != null) {
                    setPayDialog(account, payAmount)
                }
            }
        }
    }

    /**
     * Type 1 decreases the quantity and type 2 increases it. Both branches end by recomputing the
     * LeDou deduction and the total from num.
     */
    private fun setPayData(type: Int) {
        synchronized(type) {
            when (type) {
                1 -> {
                    // The minus button reads the displayed count, so it stops at 1 and num never
                    // drops below 1.
                    if (tvNum.text.toString().toInt() == 1) {
                        return
                    }
                    tvNum.text = (--num).toString()
                    var isDiscount = false
                    goodsBean?.let {
                        val seckillType = it.seckillType
                        if (seckillType != null && seckillType == 20) {
                            isDiscount = true
                        }
                    }
                    // Stepping back under a type-30 limit turns the plus icon back to its primary
                    // colour. For example, with limitNumber 3, going from 3 to 2 turns it on
                    // again.
                    if (!isDiscount && goodsBean != null && goodsBean!!.limitNumber > 0 && num < goodsBean!!.limitNumber && goodsBean!!.seckillType == 30) {
                        ivAdd.setWindowsViewPrimaryColor()
                    }
                    goodsBean?.let {
                        val seckillType = it.seckillType
                        //是否限时商品
                        if (seckillType != null && seckillType == 20 && it.isSeckill == 1 && num < goodsBean!!.seckillNumber) {
                            ivAdd.setWindowsViewPrimaryColor()
                        }
                    }
                    if (tvLeDou.visibility == View.VISIBLE) {
                        // Example: currency 5 and a new num of 2 gives deductionLeDou 10, shown as
                        // "+10".
                        deductionLeDou = num * goodsBean?.currency!!
                        tvLeDou.text = "+${deductionLeDou}"
                    }

                    // Example: amount 1500 and num 2 give payAmount 3000. The text shown depends
                    // on the user's balance: a negative balance shows ￥0.00 instead of the total.
                    payAmount = num * goodsBean!!.amount
                    if ((user?.balance?.toInt() ?: 0) < 0) {
                        setTotalPayText()
                    } else {
                        tvTotalPay.text =
                            DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan("$payAmount"))
                    }
                }
                2 -> {
                    var isDiscount = false
                    goodsBean?.let {
                        val seckillType = it.seckillType
                        if (seckillType != null && seckillType == 20) {
                            isDiscount = true
                        }
                    }
                    // Once num has reached a type-30 limit, a further tap only shows a toast
                    // naming the limit and changes nothing.
                    if (!isDiscount && goodsBean != null && goodsBean!!.limitNumber > 0 && num >= goodsBean!!.limitNumber && goodsBean!!.seckillType == 30) {
                        ToastUtils.showToast("该商品限购${goodsBean!!.limitNumber}件")
                        return
                    }
                    // Every item is capped at 100 units, whatever its limits.
                    if (num >= 100) {
                        return
                    }
                    var isGoodsSeckill = false
                    goodsBean?.let {
                        val seckillType = it.seckillType
                        //是否限时商品
                        isGoodsSeckill = if (seckillType != null && seckillType == 20) {
                            it.isSeckill == 1
                        } else {
                            false
                        }
                    }
                    // For a seckill item the plus icon turns gray only on the tap that is refused
                    // at seckillNumber, not when the count first reaches it.
                    if (isGoodsSeckill && num >= goodsBean!!.seckillNumber) {
                        ivAdd.setWindowsViewGray()
                        return
                    }
                    tvNum.text = (++num).toString()
                    // The type-30 limit is checked again after the increment, so the icon grays as
                    // soon as the limit is reached. With limitNumber 3, going from 2 to 3 grays
                    // it.
                    if (!isDiscount && goodsBean != null && goodsBean!!.limitNumber > 0 && num >= goodsBean!!.limitNumber && goodsBean!!.seckillType == 30) {
                        ivAdd.setWindowsViewGray()
                    }
                    if (tvLeDou.visibility == View.VISIBLE) {
                        deductionLeDou = num * goodsBean?.currency!!
                        tvLeDou.text = "+${deductionLeDou}"
                    }

                    payAmount = num * goodsBean!!.amount
                    if ((user?.balance?.toInt() ?: 0) < 0) {
                        setTotalPayText()
                    } else {
                        tvTotalPay.text =
                            DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan("$payAmount"))
                    }
                }
            }
        }
    }

    private fun showRechargeBeanDialog() {
        // The dialog cannot be cancelled by touch, and its confirm action opens
        // FunBeanRechargeActivity. The button labels and the hidden content view are changed after
        // show().
        val td = CommonDialogTD(this)
        val string = "乐豆余额不足，\n是否立即充值？"
        td.setTitle(string)
        val color = ContextCompat.getColor(td.context, R.color.FB7511)
        td.setCancelTvColor(color)
        td.addOnConfirmListener {
            startActivity(Intent(this, FunBeanRechargeActivity::class.java))
        }
        td.setCancelable(false)
        td.show()
        td.findViewById<Button>(R.id.btnCancel).text = "暂不充值"
        td.findViewById<Button>(R.id.btnSubmit).text = "立即充值"
        td.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
    }

    private fun setTotalPayText() {
        tvTotalPay.text = "￥0.00"
    }

    private fun setPayDialog(userId: String, payAmount: Int) {
        // A negative amount is shown as 0. If the conversion returns null, no dialog opens.
        val payBigDecimal: BigDecimal? = DecimalUtils.getBalanceToFormatYuan("${if (payAmount < 0) 0 else payAmount}")
        payBigDecimal?.let {
            val payDialog = PayPasswordDialog(this)
            payDialog.setTitle(getString(R.string.purchase_payment))
            payDialog.setPayMoney(it)
            payDialog.setCloseListener { view -> payDialog.dismiss() }
            payDialog.setPwdVerifyListener(object : BaseCallBack<String, String> {
                override fun onSuccess(data: String?) {
                    // The purchase runs only if the dialog reports non-empty data and goodsBean is
                    // set. A negative payAmount returns early and leaves the dialog open.
                    if (!data.isNullOrEmpty() && goodsBean != null) {
                        if (payAmount < 0) {
                            return
                        }
                        // The total is recomputed as num times amount, not taken from payAmount.
                        // The LeDou deduction is sent only for items with a currency, and 0
                        // otherwise. addressData may be null after a ServiceAddressEvent.
                        if (goodsBean!!.currency > 0) {
                            presenter?.goodsPurchase(
                                goodsBean!!.goodsId,
                                num,
                                num * goodsBean!!.amount,
                                deductionLeDou,
                                addressData
                            )
                        } else {
                            presenter?.goodsPurchase(
                                goodsBean!!.goodsId,
                                num,
                                num * goodsBean!!.amount,
                                0,
                                addressData
                            )
                        }
                        payDialog.dismiss()
                    }
                }

                // A wrong password closes the payment dialog and offers a retry. The retry calls
                // setPayDialog again with the same arguments, so the amount does not change.
                override fun onFail(error: String?) {
                    payDialog.dismiss()
                    val td = CommonDialogTD(this@CommodityBuyActivity)
                    td.setTitle(getString(R.string.purchase_payment))
                    td.setContent(getString(R.string.incorrect_payment_password))
                    td.setBtnCancelTxt(getString(R.string.cancel_payment))
                    td.setBtnSubmitTxt(getString(R.string.retry))
                    td.addOnCancelListener { td.dismiss() }
                    td.addOnConfirmListener {
                        td.dismiss()
                        // On HUAWEI devices running API level O_MR1 or later, the new payment
                        // dialog opens 100 ms later on the main looper rather than right after the
                        // retry dialog is dismissed.
                        if ("HUAWEI" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            val handler = Handler(Looper.getMainLooper())
                            val runnable = Runnable { setPayDialog(userId, payAmount) }
                            handler.postDelayed(runnable, 100)
                        } else {
                            setPayDialog(userId, payAmount)
                        }
                    }
                    td.show()
                }
            })
            payDialog.show()
        } ?: return
    }

    private var addressData: AddressParams? = null

    /**
     * Called with the default address. The address views are shown in every case. An empty or
     * missing list only shows the hint and keeps any address already chosen.
     */
    override fun setAddressData(data: ReceiptAddressBean?) {
        llAddress.visibility = View.VISIBLE
        llSelectAddress.visibility = View.VISIBLE
        if (data?.list.isNullOrEmpty()) {
            tvAddressHint.visibility = View.VISIBLE
            return
        } else {
            tvAddressHint.visibility = View.GONE
        }
        // Only the first list entry is used. The last three constructor arguments are always empty
        // strings.
        addressData = AddressParams(
            data?.list?.get(0)?.cnee,
            data?.list?.get(0)?.phone,
            data?.list?.get(0)?.address,
            data?.list?.get(0)?.provinceId,
            data?.list?.get(0)?.provinceName,
            data?.list?.get(0)?.cityId,
            data?.list?.get(0)?.cityName,
            data?.list?.get(0)?.areaId,
            data?.list?.get(0)?.areaName,
            "",
            "",
            ""
        )
        data?.let {
            val addressBean = it.list[0]
            // The address text is set only when provinceId is above 0. Otherwise addressData is
            // still stored but the label keeps its previous text.
            if (addressBean.provinceId > 0) {
                tvAddress.text = String.format(
                    "%s %s\n%s%s%s%s",
                    addressBean.cnee,
                    addressBean.phone,
                    addressBean.provinceName,
                    addressBean.cityName,
                    addressBean.areaName,
                    addressBean.address
                )
            }
        }
    }

    private var user: UserBean? = null

    /**
     * Refreshes both balance labels from the server answer. A user without a pay password gets the
     * set-password dialog, and deductionLeDou is not recomputed in that case.
     */
    override fun setUserInfoData(user: UserBean?) {
        this.user = user
        if (user != null) {
            tvSurplus.text = String.format(
                "乐豆支付（剩余数量：%s乐豆）",
                user.currency
            )
            tvBalance.text = String.format(
                "零钱支付（当前余额：¥%s）",
                DecimalUtils.format(DecimalUtils.getBalanceToFormatYuan(user.balance))
            )
            if (user.isSetPayPassword == 0) {
                showSetPwdDialog()
            } else {
                // This is the currency of a single item multiplied by the current quantity.
                deductionLeDou = num * (goodsBean?.currency ?: 0)
            }
        }
    }

    /**
     * 设置红包密码
     */
    private fun showSetPwdDialog() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_pwd_dialog_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_pwd_dialog_ok))
        dialog.setConfirmListener {
            startActivity(Intent(this, PassWordSetActivity::class.java).apply {
                putExtra("intent_pwd_set_type", 0)
            })
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
            finish()
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 钱包余额不足提示充值
     */
    private fun showRechargeDialog() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_dialog_recharge_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_dialog_recharge_ok))
        dialog.setConfirmListener {
            startActivity(Intent(this, RechargeActivity::class.java))
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onMessageEvent(obj: Any?) {
        super.onMessageEvent(obj)
        if (obj is AddressParams) {
            // Only an address event with click set replaces the current address and its label.
            // Other AddressParams events are ignored.
            if (obj.click) {
                tvAddressHint.visibility = View.GONE
                addressData = obj
                tvAddress.text = String.format(
                    "%s %s\n%s%s%s%s",
                    obj.cnee,
                    obj.phone,
                    obj.provinceName,
                    obj.cityName,
                    obj.areaName,
                    obj.address
                )
            }
        } else if (obj is UpdatePageEvent) {
            // Reloads the page by finishing and restarting with the same intent, so the goods JSON
            // is parsed again and the quantity resets to 1. Animations are turned off on both
            // sides of finish() so the reload does not flash.
            overridePendingTransition(0, 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            finish()
            overridePendingTransition(0, 0)
            startActivity(intent)
        } else if (obj is ServiceAddressEvent) {
            // Clearing addressData means the next purchase sends a null address, and the label
            // says the service will fill it in.
            addressData = null
            tvAddress.text = getString(R.string.service_fills_address_for_me)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 101 with RESULT_OK are handled. The extra is cast to
        // AddressParams and throws if it holds another type.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data?.getSerializableExtra("active_pay_or_address_key") != null) {
                val addressData =
                    data.getSerializableExtra("active_pay_or_address_key") as AddressParams
                val text = tvAddress.text
                // The picked address is applied only while the label is empty. Once setAddressData
                // or an address event has filled the label, later picks from this screen are
                // ignored here.
                if (text.isNullOrEmpty()) {
                    tvAddressHint.visibility = View.GONE
                    this.addressData = addressData
                    tvAddress.text = String.format(
                        "%s %s\n%s%s%s%s",
                        addressData.cnee,
                        addressData.phone,
                        addressData.provinceName,
                        addressData.cityName,
                        addressData.areaName,
                        addressData.address
                    )
                }
            }
        }
    }

    override fun setCommodityPayData(data: CommodityPayBean?) {
        // Passes the returned order id, which is null when data is null, and closes this screen so
        // that Back does not return to the paid form.
        startActivity(Intent(this, CommoditySuccessActivity::class.java).apply {
            putExtra("orderId", data?.id)
        })
        finish()
    }

    override fun commoditySpikeIsOver(error: String?) {
        // Only when the item detail screen is still in the back stack does this post the error to
        // it and close. Otherwise this screen stays open.
        if (ActivityUtils.isActivityExistsInStack(CommodityInfoActivity::class.java)) {
            eventBus.post(CommoditySpikeIsOverEvent(error))
            finish()
        }
    }

    override fun statusBarColor() = R.color.main_bg
}

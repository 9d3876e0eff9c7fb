/*
 * Screen where the user pays for an activity sign-up out of their account balance. The activity
 * arrives as JSON in the intent and sets the unit price. The user picks a quantity from 1 to 100,
 * and user info is reloaded on every resume to show the balance and to check that a pay password
 * exists. For activities with activityType 2 and takeWay 2, the presenter supplies a default
 * address. The address can then be replaced by a result from the address list or by an event-bus
 * event. Paying checks the balance and opens a password dialog. A verified password is handed to
 * the presenter, and a successful join closes the screen.
 */
package com.lorlara.chat.view.activity.active.pay

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.BigDecimalUtils
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ChangedActiveInfoEvent
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.address.ServiceAddressEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.active.pay.contact.SignUpPayContract
import com.lorlara.chat.data.mvp.active.pay.present.SignUpPayPresenterImpl
import com.lorlara.chat.view.activity.address.AddressListActivity
import com.lorlara.chat.view.activity.user_center.user_balance.PassWordSetActivity
import com.lorlara.chat.view.activity.user_center.user_balance.RechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.MessageDialog
import com.lorlara.chat.view.dialog.PayPasswordDialog

class SignUpPayActivity : BaseHttpActivity(), View.OnClickListener, SignUpPayContract.IView {
    //活动报名付款V
    private var presenter: SignUpPayContract.IPresenter? = null
    private var user: UserBean? = null // 用户信息
    private var activeBean: ActiveInfoBean? = null
    private var activityId: String? = null
    /**
     * Kept between 1 and 100 by the plus and minus handlers in onClick.
     */
    private var num: Int = 1 // 购买的数量
    private var unitPrice: Int = 0 // 单价
    /**
     * Kept equal to num times unitPrice by adding or subtracting one unitPrice per step; with
     * unitPrice 500 and num 3 it holds 1500.
     */
    private var payAmount: Int = 0 // 支付的金额
    /**
     * Null means no address chosen or the service fills it in; it is passed to getJoinActiveData
     * unchanged.
     */
    private var addressData: AddressParams? = null

    override fun setPresenter(presenter: SignUpPayContract.IPresenter) {
        this.presenter = presenter
    }


    override fun getLayoutId(): Int? {
        return R.layout.activity_sign_up_pay
    }

    override fun setTitle(): String {
        return getString(R.string.sign_up_to_pay)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMinus).setOnClickListener(this)
        findViewById<Button>(R.id.btnPay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSelectAddress).setOnClickListener(this)

    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    /**
     * getIntentData must run before the address check, because activeBean is null until the intent
     * is parsed.
     */
    override fun initDate() {
        SignUpPayPresenterImpl(this)
        presenter?.run {
            bindLifeCycle(lifecycle.apply {
                // The non-null assertion throws if the presenter exposes no lifeObserver.
                addObserver(presenter?.lifeObserver!!)
            })
        }
        getIntentData()
        // 判断是否需要收货地址
        if (activeBean?.activityType == 2 && activeBean?.takeWay == 2) {
            // The reply arrives in setAddressData.
            presenter?.getAddressData(1, 1)
        }
    }

    private fun getIntentData() {
        activityId = intent.getStringExtra("activityId")
        // A missing or empty extra leaves activeBean null, so both prices stay 0 and the pay
        // button returns early at the activeBean check.
        intent.getStringExtra("active_data")?.let {
            if (it.isNotEmpty()) {
                activeBean = GsonUtils.fromJson(it, ActiveInfoBean::class.java)
            }
        }
        activeBean?.run {
            unitPrice = amount
            payAmount = amount
            findViewById<TextView>(R.id.tvUnitPrice).text =
                DecimalUtils.formatWithSymbol(
                    DecimalUtils.getBalanceToFormatYuan(
                        amount.toString()
                    )
                )
            // The total starts as a copy of the unit price text because num starts at 1.
            findViewById<TextView>(R.id.tvTotalPay).text =
                findViewById<TextView>(R.id.tvUnitPrice).text
        }
    }

    private fun setPageData() {
        presenter?.getUserInfoData()
    }

    /**
     * Reloading on each resume refreshes the balance and the password flag after the user returns
     * from RechargeActivity or PassWordSetActivity.
     */
    override fun onResume() {
        super.onResume()
        setPageData()
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh findViewById lookup of the same id.
        if (v == findViewById<ImageView>(R.id.ivAdd)) {
            if (num >= 100) {
                ToastUtils.showToast(getString(R.string.purchase_quantity_cannot_exceed_100))
                return
            }
            num++
            findViewById<TextView>(R.id.tvNum).text = num.toString()
            // BigDecimalUtils does the arithmetic and the result is truncated to Int; for example
            // 1000 plus a unit price of 500 gives 1500.
            payAmount = BigDecimalUtils.add(payAmount.toDouble(), unitPrice.toDouble()).toInt()
            findViewById<TextView>(R.id.tvTotalPay).text =
                DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan(payAmount.toString()))
        } else if (v == findViewById<ImageView>(R.id.ivMinus)) {
            // The lower bound is read from the displayed count, which must parse as an integer;
            // num and tvNum are written together on each change.
            if (findViewById<TextView>(R.id.tvNum).text.toString().toInt() == 1) {
                return
            }
            num--
            findViewById<TextView>(R.id.tvNum).text = num.toString()
            payAmount = BigDecimalUtils.subDouble(payAmount.toDouble(), unitPrice.toDouble()).toInt()
            findViewById<TextView>(R.id.tvTotalPay).text =
                DecimalUtils.formatWithSymbol(DecimalUtils.getBalanceToFormatYuan(payAmount.toString()))
        } else if (v == findViewById<Button>(R.id.btnPay)) {
            user?.run {
                // With too little balance, only the recharge dialog is shown. If user is still
                // null, this check is skipped, but the later user check stops the payment.
                if (balance.toInt() < payAmount) {
                    showRechargeDialog()
                    return
                }
            }
            // Without an account, activity id, activity data or loaded user, the click does
            // nothing.
            val userId: String = GlobalUser.getAccount() ?: return
            if (activityId.isNullOrEmpty()) return
            activeBean ?: return
            if (userId.isEmpty()) return
            user ?: return
            setPayDialog(userId, payAmount)
        } else if (v == findViewById<LinearLayout>(R.id.llSelectAddress)) {
            startActivityForResult(Intent(this, AddressListActivity::class.java).putExtra("need_click", true), 101)
        }
    }

    private fun setPayDialog(userId: String, payAmount: Int) {
        // A null formatted amount aborts before any dialog is created.
        val payMoney = DecimalUtils.getBalanceToFormatYuan(payAmount.toString()) ?: return
        val dialog = PayPasswordDialog(this)
        dialog.setTitle(getString(R.string.activity_registration_payment))
        dialog.setPayMoney(payMoney)
        dialog.setCloseListener { dialog.dismiss() }
        dialog.setPwdVerifyListener(object : BaseCallBack<String, String> {
            override fun onSuccess(data: String?) {
                // An empty verification result is not sent, but the dialog is still dismissed. The
                // asserted fields were checked in onClick before this dialog could open.
                if (!data.isNullOrEmpty()) {
                    presenter?.getJoinActiveData(
                        activityId!!,
                        activeBean!!,
                        userId,
                        payAmount,
                        num,
                        data,
                        addressData
                    )
                }
                dialog.dismiss()
            }

            override fun onFail(error: String?) {
                dialog.dismiss()
                val dialogTD = CommonDialogTD(this@SignUpPayActivity)
                dialogTD.setTitle(getString(R.string.activity_payment))
                dialogTD.setContent(getString(R.string.incorrect_payment_password))
                dialogTD.setBtnCancelTxt(getString(R.string.cancel_payment))
                dialogTD.setBtnSubmitTxt(getString(R.string.retry))
                dialogTD.addOnCancelListener {
                    dialogTD.dismiss()
                }
                dialogTD.addOnConfirmListener {
                    dialogTD.dismiss()
                    // Retry reopens the password dialog. On HUAWEI devices at API level O_MR1 or
                    // above, the reopening is posted 100 ms later on the main looper.
                    if ("HUAWEI" == Build.MANUFACTURER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            setPayDialog(userId, payAmount)
                        }, 100)
                    } else {
                        setPayDialog(userId, payAmount)
                    }
                }
                dialogTD.show()
            }
        })
        dialog.show()
    }

    /**
     * Both address sections become visible whenever the presenter replies, even when the list is
     * empty.
     */
    override fun setAddressData(data: ReceiptAddressBean?) {
        findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llSelectAddress).visibility = View.VISIBLE
        if (data?.list.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvAddressHint).visibility = View.VISIBLE
            // An empty list shows the hint and leaves any earlier addressData unchanged.
            return
        }
        findViewById<TextView>(R.id.tvAddressHint).visibility = View.GONE
        // Only the first entry of the list is used.
        val info = data!!.list!![0]
        // The last three AddressParams arguments are filled with empty strings.
        addressData = AddressParams(
            info.cnee, info.phone, info.address,
            info.provinceId, info.provinceName, info.cityId,
            info.cityName, info.areaId, info.areaName,
            "", "", ""
        )
        // addressData is set even when provinceId is not positive, but the address text is then
        // left as it was.
        if (info.provinceId > 0) {
            findViewById<TextView>(R.id.tvAddress).text =
                String.format(
                    "%s %s\n%s%s%s%s",
                    info.cnee, info.phone, info.provinceName,
                    info.cityName, info.areaName, info.address
                )
        }

    }

    override fun setUserInfoData(user: UserBean?) {
        this.user = user
        user?.run {
            val balanceToFormatYuan = DecimalUtils.getBalanceToFormatYuan(balance)
            findViewById<TextView>(R.id.tvBalance).text = String.format(
                "零钱支付（当前余额：¥%s）", DecimalUtils.format(balanceToFormatYuan)
            )
            // Because this runs on every resume, the prompt returns each time until a pay password
            // has been set.
            if (isSetPayPassword == 0) {
                // 还没有设置过支付密码
                showSetPwdDialog()
            }
        }
    }

    private fun showSetPwdDialog() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_pwd_dialog_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_pwd_dialog_ok))
        dialog.setConfirmListener {
            startActivity(
                Intent(this@SignUpPayActivity, PassWordSetActivity::class.java)
                    .putExtra("intent_pwd_set_type", 0)
            )
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
            // Declining to set a password closes the whole payment screen.
            finish()
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun showRechargeDialog() {
        val dialog = MessageDialog(this)
        dialog.setDialogTitle(getString(R.string.send_red_packet_pwd_dialog_title))
        dialog.setDialogMsg(getString(R.string.send_red_packet_dialog_recharge_content))
        dialog.setConfirmText(getString(R.string.send_red_packet_dialog_recharge_ok))
        dialog.setConfirmListener {
            startActivity(
                Intent(this@SignUpPayActivity, RechargeActivity::class.java)
            )
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * The screen finishes first, then ChangedActiveInfoEvent is posted so subscribers can reload
     * the activity.
     */
    override fun setJoinActiveData() {
        finish()
        eventBus.post(ChangedActiveInfoEvent())
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // Address events change the selection only when their click flag is true.
        if (event is AddressParams) {
            val eventsBean = event
            if (eventsBean.click) {
                findViewById<TextView>(R.id.tvAddressHint).visibility = View.GONE
                addressData = eventsBean
                findViewById<TextView>(R.id.tvAddress).text =
                    String.format(
                        "%s %s\n%s%s%s%s",
                        eventsBean.cnee, eventsBean.phone,
                        eventsBean.provinceName,
                        eventsBean.cityName,
                        eventsBean.areaName,
                        eventsBean.address
                    )
            }
        } else if (event is ServiceAddressEvent) {
            // Choosing the service option clears addressData, so no address is sent with the join
            // request.
            addressData = null
            findViewById<TextView>(R.id.tvAddress).text =
                getString(R.string.service_fills_address_for_me)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 matches the request code used when llSelectAddress opens AddressListActivity.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // A missing extra returns silently; an extra of any other type makes the cast throw.
            val info =
                (data?.getSerializableExtra("active_pay_or_address_key") ?: return) as AddressParams
            val oldAddress: String =
                findViewById<TextView>(R.id.tvAddress).text.toString()
            // The result is applied only while tvAddress is empty, so an address already on
            // screen, including one set by the event path, is kept.
            if (oldAddress.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvAddressHint).visibility = View.GONE
                addressData = info
                findViewById<TextView>(R.id.tvAddress).text =
                    String.format(
                        "%s %s\n%s%s%s%s",
                        info.cnee, info.phone,
                        info.provinceName, info.cityName,
                        info.areaName, info.address
                    )
            }
        }
    }
}

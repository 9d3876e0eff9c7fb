/*
 * Runs a WeChat withdrawal flow. On each resume it loads the user's profile and shows either a
 * WeChat authorization group or the withdrawal form, depending on whether the account is already
 * bound. Authorizing sends an SDK login request; the response arrives through onMessageEvent and
 * is passed to WithDrawTask.bindWx. Withdrawing checks the name and an amount of 10 to 200 yuan,
 * asks the server for a budget and shows it in WithDrawDialog. It then asks for the payment
 * password before submitting with rechargePay, relying on the budget stored earlier in
 * withdrawalWxBudget.
 */
package com.lorlara.chat.view.activity.draw_money.wx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.AmountInputFilter
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByNumber
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.pay.WithdrawalWxBudget
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.draw_money.DrawMoneyResultActivity
import com.lorlara.chat.view.activity.draw_money.wx.task.WithDrawTask
import com.lorlara.chat.view.activity.user_info.UserTask
import com.lorlara.chat.view.dialog.ApprovePwdDialog
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.with_draw.WithDrawDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.math.BigDecimal

/**
 * 微信提现
 */
class WithDrawWxActivity : BaseHttpActivity(), TextWatcher, View.OnClickListener,
    BaseCallBack<Any, String> {

    /**
     * Stays null until requestUserInfo succeeds, and both text-watcher callbacks ignore edits
     * until then. Its balance is kept in fen and converted to yuan for display and comparison.
     */
    private var userInfo: UserBean? = null

    // 接受的code
    private var wxUserCode: String? = null

    // 微信Api
    private var wxApi: IWXAPI? = null

    /**
     * 提现金额
     */
    private var amount: BigDecimal = BigDecimal(0)

    /**
     * 提现预算 bean
     */
    var withdrawalWxBudget: WithdrawalWxBudget? = null

    /**
     * The activity registers itself as the TextWatcher of the amount field and as the click
     * listener of both buttons. It is also the BaseCallBack that receives the budget result from
     * WithDrawTask.withdrawalBudget.
     */
    override fun getLayoutId(): Int = R.layout.activity_with_draw_wx

    override fun setTitle(): String =
        getString(R.string.with_draw_title)

    /**
     * Both groups start hidden so that neither the authorization prompt nor the form shows before
     * requestUserInfo has learned the binding state. Assigning filters replaces the field's filter
     * array with the single AmountInputFilter.
     */
    override fun initView() {
        findViewById<Group>(R.id.gPAuthorization).goneHide()
        findViewById<Group>(R.id.gPWithDraw).goneHide()
        findViewById<EditText>(R.id.etMoney).addTextChangedListener(this)
        findViewById<EditText>(R.id.etMoney).filters = arrayOf<InputFilter>(AmountInputFilter())
        findViewById<TextView>(R.id.tvAuthorization).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWithDraw).setOnClickListener(this)
    }

    override fun initDate() {
        // 初始化微信相关适配
        initWx()
        // 初始化软键盘监听
        initInputEditListener()
    }

    /**
     * 初始化软键盘监听
     */
    private fun initInputEditListener() {
        // 真实姓名
        findViewById<EditText>(R.id.edtUserName).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Pressing Next with an empty or blank name shows a toast and returns true, which
                // consumes the action so focus stays on the name field. Any other case returns
                // false and lets the keyboard move focus as usual.
                val content = findViewById<EditText>(R.id.edtUserName).text.toString().trim()
                if (content.isEmpty() || content.isBlank()) {
                    ToastUtils.showToast("请输入真实姓名！")
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        // 提现金额
        findViewById<EditText>(R.id.etMoney).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // The Go key runs the same checks and budget request as tapping the withdraw
                // button, because it goes through onClick.
                findViewById<TextView>(R.id.tvWithDraw).performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Refetching on every resume refreshes the balance and the binding state, including when the
     * user comes back to this screen from WeChat.
     */
    override fun onResume() {
        super.onResume()
        requestUserInfo()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tvAuthorization)) {
            // The reply to this request is not returned here; it comes back later as a
            // SendAuth.Resp in onMessageEvent. The state string joins a fixed prefix with the
            // current account.
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sample_login" + GlobalUser.account
            wxApi?.sendReq(req)
        } else if (v == findViewById<TextView>(R.id.tvWithDraw)) {
            // The checks run in order (name, empty amount, upper bound, lower bound), and the
            // first one that fails shows its toast and stops.
            val realName = findViewById<EditText>(R.id.edtUserName).text.toString().trim()
            if (realName.isEmpty() || realName.isBlank()) {
                ToastUtils.showToast("请输入真实姓名！")
                KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edtUserName))
                return
            }

            val changeAmount = findViewById<EditText>(R.id.etMoney).text.toString().trim()
            if (changeAmount.isEmpty() || changeAmount.isBlank()) {
                ToastUtils.showToast("请输入提现金额！")
                return
            }

            // Both limits are exclusive rejections, so 10 and 200 themselves pass. For example,
            // "200.5" is rejected and "200" goes through.
            if (BigDecimal(changeAmount) > BigDecimal("200")) {
                ToastUtils.showToast("提现金额不得高于200元")
                return
            }

            if (BigDecimal(changeAmount) < BigDecimal("10")) {
                ToastUtils.showToast("提现金额不得低于10元")
                return
            }

            // The yuan amount is scaled to fen and truncated by toInt(). For example, "12.5"
            // becomes 1250, and "12.345" would become 1234. The result arrives in this activity's
            // own onSuccess or onFail.
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etMoney))

            // 计算提现金额
            WithDrawTask.withdrawalBudget(
                this,
                (BigDecimal(changeAmount) * BigDecimal("100")).toInt(),
                "",
                realName,
                "",
                20,
                this
            )
        }

    }


    /**
     * 请求用户信息
     */
    private fun requestUserInfo() {
        // The callback checks the data's type, so a successful result that is not a UserBean
        // changes nothing on screen.
        UserTask.serviceUser(this, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (!isActivityEnable()) {
                    return
                }
                if (data is UserBean) {
                    userInfo = data
                    findViewById<TextView>(R.id.tvMoney).text =
                        "当前零钱余额  ￥${userInfo!!.balance.fenToYuanByString()}"
                    // A value of 1 shows the form and opens the keyboard on the name field. Any
                    // other value shows the authorization group and keeps the form hidden.
                    if (data.isBindWx == 1) {
                        findViewById<Group>(R.id.gPAuthorization).goneHide()
                        findViewById<Group>(R.id.gPWithDraw).show()
                        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edtUserName))
                    } else {
                        findViewById<Group>(R.id.gPAuthorization).show()
                        findViewById<Group>(R.id.gPWithDraw).goneHide()
                    }
                }
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                ToastUtils.showToast(error)
            }
        })
    }

    // 初始化微信适配
    private fun initWx() {
        // The API is created and registered once. The receiver below registers it again each time
        // the refresh action is broadcast.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        // 广播向微信注册app
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                wxApi?.registerApp("YOUR_WECHAT_APP_ID")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    // 申请提现
    override fun onSuccess(data: Any?) {
        // Runs when the budget request succeeds. It returns without touching any views when
        // isActivityEnable() reports false.
        if (!isActivityEnable()) {
            return
        }
        // The budget amounts are in fen, and fenToYuanByNumber formats them for the dialog. The
        // stored withdrawalWxBudget is what verifyDialog later submits, not the amount the user
        // typed.
        if (data is WithdrawalWxBudget) {
            withdrawalWxBudget = data
            val amount = BigDecimal(data.amount)
            val handlingFee = BigDecimal(data.processAmount)
            val curAmount = BigDecimal(data.accountAmount)

            // 提现弹窗
            WithDrawDialog(this).apply {
                setWithDrawMoney("￥${amount.fenToYuanByNumber()}")
                setHandlingFee("￥${handlingFee.fenToYuanByNumber()}")
                setCurAmount("￥${curAmount.fenToYuanByNumber()}")
                addOnConfirmListener {
                    verifyDialog()
                }
                show()
            }
        }
    }

    /**
     * Errors from the budget request are shown as a toast as they are, and the form stays as it
     * was.
     */
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * A blank field or a missing profile returns early. Clearing the field is therefore handled by
     * afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.isNullOrBlank() || userInfo == null) {
            return
        }
        // The parsed yuan value is compared with the balance converted by DecimalUtils. If that
        // conversion returns null, the label and button keep their current state.
        amount = BigDecimal(s.toString())
        val balanceFromYuan =
            DecimalUtils.getBalanceToFormatYuan(userInfo!!.balance)
        if (balanceFromYuan != null) {
            // 金额大于零钱余额的时候，显示超出范围
            if (amount > balanceFromYuan) {
                findViewById<TextView>(R.id.tvMoney).text =
                    getString(R.string.input_amount_exceeds_limit)
                findViewById<TextView>(R.id.tvMoney).setTextColor(
                    this.getColor(
                        this,
                        R.color.red_500
                    )
                )
                findViewById<TextView>(R.id.tvWithDraw).alpha = 0.5f
                findViewById<TextView>(R.id.tvWithDraw).isEnabled = false
            } else {
                findViewById<TextView>(R.id.tvMoney).text =
                    "当前零钱余额  ￥${userInfo!!.balance.fenToYuanByString()}"
                findViewById<TextView>(R.id.tvMoney).setTextColor(
                    this.getColor(
                        this,
                        R.color._333333
                    )
                )
                findViewById<TextView>(R.id.tvWithDraw).alpha = 1f
                findViewById<TextView>(R.id.tvWithDraw).isEnabled = true
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // This restores the normal label and an enabled button once the field is emptied, a case
        // that onTextChanged skips because it returns early on blank input.
        if (userInfo == null) {
            return
        }
        // 提现金额为空的时候，显示正常的内容
        if (s.toString().isEmpty()) {
            findViewById<TextView>(R.id.tvMoney).text =
                "当前零钱余额  ￥${userInfo!!.balance.fenToYuanByString()}"
            findViewById<TextView>(R.id.tvMoney).setTextColor(
                this.getColor(
                    this,
                    R.color._333333
                )
            )
            findViewById<TextView>(R.id.tvWithDraw).alpha = 1f
            findViewById<TextView>(R.id.tvWithDraw).isEnabled = true
        }
    }

    // 显示验证对话框
    fun verifyDialog() {
        // Any exception thrown while building or showing the password dialog is caught and
        // reported with a generic error toast.
        try {
            ApprovePwdDialog(this).apply {
                setTitle(getString(R.string.change_cash_withdrawal))
                setCloseListener {
                    dismiss()
                }
                setPwdVerifyListener(object : BaseCallBack<String, String> {
                    override fun onSuccess(data: String?) {
                        // Clearing the amount fires the text watcher, which re-enables the button
                        // through afterTextChanged. That is why the button is disabled and dimmed
                        // again only after setText("").
                        dismiss()
                        // 已申请提现，按钮显示不可点击
                        val realName =
                            this@WithDrawWxActivity.findViewById<EditText>(R.id.edtUserName).text.toString().trim()
                        this@WithDrawWxActivity.findViewById<EditText>(R.id.etMoney).setText("")
                        this@WithDrawWxActivity.findViewById<TextView>(R.id.tvWithDraw).isEnabled = false
                        this@WithDrawWxActivity.findViewById<TextView>(R.id.tvWithDraw).alpha = 0.5f
                        // 提现接口请求
                        WithDrawTask.rechargePay(
                            this@WithDrawWxActivity,
                            withdrawalWxBudget!!.amount.toInt(),
                            "",
                            realName,
                            data!!,
                            20,
                            object : BaseCallBack<Any, String> {
                                override fun onSuccess(data: Any?) {
                                    if (!isActivityEnable()) {
                                        return
                                    }
                                    // The budget fields are sent as strings. If withdrawalWxBudget
                                    // is null at this point, each extra becomes the text "null".
                                    startActivity(
                                        Intent(
                                            this@WithDrawWxActivity,
                                            DrawMoneyResultActivity::class.java
                                        )
                                            .putExtra("intent_is_wx", true)
                                            .putExtra(
                                                "intent_handling_fee",
                                                withdrawalWxBudget?.processAmount.toString()
                                            )
                                            .putExtra(
                                                "amount_of_withdrawal",
                                                withdrawalWxBudget?.amount.toString()
                                            )
                                            .putExtra(
                                                "intent_cur_amount",
                                                withdrawalWxBudget?.accountAmount.toString()
                                            )
                                    )
                                }

                                override fun onFail(error: String?) {
                                    ToastUtils.showToast(error)
                                }

                            })
                    }

                    // A null error or one containing the wrong-password text opens a retry dialog.
                    // Any other error only shows a toast.
                    override fun onFail(error: String?) {
                        dismiss()
                        if (error != null && !error.contains("密码错误")) {
                            // 其它问题
                            ToastUtils.showToast(error)
                        } else {
                            // 支付密码错误
                            CommonDialogTD(this@WithDrawWxActivity).apply {
                                setTitle(getString(R.string.draw_money))
                                setContent(getString(R.string.incorrect_payment_password))
                                setBtnCancelTxt(getString(R.string.cancel_withdrawal))
                                setBtnSubmitTxt(getString(R.string.retry))
                                addOnCancelListener {
                                    dismiss()
                                }
                                // Retry opens a new password dialog by calling verifyDialog again,
                                // so a user can repeat the cycle any number of times.
                                addOnConfirmListener {
                                    dismiss()
                                    // On devices reporting the HUAWEI manufacturer at API level
                                    // O_MR1 or higher, the new dialog is posted to the main looper
                                    // with a 100 ms delay. On all other devices it opens
                                    // immediately.
                                    if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            verifyDialog()
                                        }, 100)
                                    } else {
                                        verifyDialog()
                                    }
                                }
                                show()
                            }
                        }
                    }

                })
                show()
            }
        } catch (e: Exception) {
            ToastUtils.showToast(getString(R.string.something_error))
        }

    }

    /**
     * 用户同意后，微信返回的消息
     */
    override fun onMessageEvent(event: Any?) {
        // Only SendAuth.Resp events are handled here. Their code is kept in wxUserCode and sent to
        // bindWx.
        super.onMessageEvent(event)
        if (event is SendAuth.Resp) {
            wxUserCode = event.code
            // 请求绑定微信，成功即允许提现
            WithDrawTask.bindWx(this, event.code, object : BaseCallBack<Any, String> {
                // A successful bind switches straight to the withdrawal form without refetching
                // the profile, and it skips the switch when isActivityEnable() reports false.
                override fun onSuccess(data: Any?) {
                    if (!isActivityEnable()) {
                        return
                    }
                    findViewById<Group>(R.id.gPAuthorization).goneHide()
                    findViewById<Group>(R.id.gPWithDraw).show()
                    KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.edtUserName))
                }

                // The server's error text is not shown; a generic message is shown instead.
                override fun onFail(error: String?) {
                    ToastUtils.showToast(getString(R.string.something_error))
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception thrown while hiding the keyboard during destruction is swallowed.
        try {
            KeyboardUtils.hideSoftInput(this)
        } catch (e: Exception) {
        }

    }

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg
}

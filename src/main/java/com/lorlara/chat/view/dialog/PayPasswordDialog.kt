/*
 * Shows a password entry dialog for a payment: on construction it inflates its layout, watches the
 * password field and asks PayDialogTask for user info to fill in the balance line. Callers set the
 * title, amount, close handler and verification callback. Once the trimmed field text is exactly
 * six characters, it is sent to PayDialogTask.pwdCheck and the outcome is passed on to the
 * verification callback. show() opens the dialog and then focuses the field and raises the
 * keyboard after a short delay.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.dialog.task.PayDialogTask
import kotlinx.android.synthetic.main.dialog_pwd_pay.*
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 支付密码弹窗
 */
class PayPasswordDialog(context: Context) : Dialog(context, R.style.dialog_style), TextWatcher {
    //监听
    private var listener: BaseCallBack<String, String>? = null

    /**
     * The content view must be set before initView and initData, since both use views from the
     * inflated layout.
     */
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_pwd_pay, null))
        initView()
        initData()
    }

    /** 初始化视图 */
    private fun initView() {
        //密码
        etPwd.addTextChangedListener(this)
    }

    /** 加载零钱 */
    private fun initData() {
        PayDialogTask.userInfo(object : SimpleCallBack<UserBean, String>() {
            override fun onSuccess(data: UserBean?) {
                super.onSuccess(data)
                data?.let {
                    tvBalance.text = "我的零钱（余额：${DecimalFormat("0.00").format(it.balance.fenToYuanByString())}元）"
                }
            }
        })
    }

    /**
     * 设置关闭监听
     */
    fun setCloseListener(listener: View.OnClickListener?) {
        ivClose.setOnClickListener(listener)
    }

    /**
     * 设置标题
     */
    override fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    /**
     * 设置金额
     */
    fun setPayMoney(payAmount: BigDecimal) {
        tvMoney.text = DecimalUtils.formatWithSymbol(payAmount)
    }

    /**
     * 设置密码校验监听
     */
    fun setPwdVerifyListener(listener: BaseCallBack<String, String>?) {
        this.listener = listener
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // With no verification callback set, typing never starts a server check.
        if (listener == null) return
        val pwd = text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(pwd)) return

        //支付密码校验
        if (pwd.length == 6) {
            // A check starts each time the trimmed text reaches exactly six characters; text of
            // any other length sends no request.
            PayDialogTask.pwdCheck(pwd, object : BaseCallBack<String, String> {
                override fun onSuccess(data: String) {
                    KeyboardUtils.hideSoftInput(etPwd)
                    listener?.onSuccess(data)
                }

                override fun onFail(error: String) {
                    // On failure the keyboard is hidden only on HUAWEI devices at API 27 or above;
                    // on other devices it stays open for re-entry.
                    if ("HUAWEI" == Build.MANUFACTURER &&  Build.VERSION.SDK_INT>=27) {
                        KeyboardUtils.hideSoftInput(etPwd)
                    }
                    // Clearing the field calls onTextChanged again with empty text, which returns
                    // at the isEmpty check, so no second request is made.
                    etPwd.setText("")
                    listener?.onFail(error)
                }
            })
        }
    }

    /**
     * 展示
     */
    override fun show() {
        super.show()
        // Focus and keyboard are requested 300 ms after super.show() rather than at once.
        etPwd.postDelayed({
            etPwd.isFocusable = true
            etPwd.isFocusableInTouchMode = true
            etPwd.requestFocus()
            KeyboardUtils.showSoftInput(etPwd)
        }, 300)
    }
}

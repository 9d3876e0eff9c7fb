/*
 * Collects a six-digit payment password on a single field that is cleared after each entry, for
 * three flows chosen by the "intent_pwd_set_type" extra: 0 sets it for the first time, 2 changes
 * it and 3 resets it with an SMS code. The text watcher calls setPayPasswordData on every change.
 * That method only acts once exactly six characters are present: it either moves step forward and
 * redraws through initView, or calls a PassWordSetTask method. Server results come back to
 * onSuccess as an array whose first element is a code, which either finishes the screen or
 * advances step.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.res.ResourcesCompat

import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ModelUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.pay.UpdatePageEvent
import com.lorlara.chat.view.activity.user_center.user_balance.task.PassWordSetTask
import kotlinx.android.synthetic.main.activity_psw_set.*

/**
 * @description:设置 修改支付密码
 */

class PassWordSetActivity : BaseHttpActivity(), BaseCallBack<Any, String>, TextWatcher {
    //支付密码设置类型 ，0：首次设置  2：修改密码 3：密码找回【重置密码】
    private var type: Int = 0
    // Only the reset flow (type 3) uses this, passing it to forgetPassWord; it comes from
    // ForgetPassWordActivity and is null when the extra is absent.
    private var smsCode: String? = null

    //步骤，首次输入，确认再次输入 ，修改密码中间多一个验证第一步
    private var step: Int = 1
    // Despite its name, this holds the first entry of the new password so the confirmation entry
    // can be compared with it.
    private var oldPwd: String = ""

    override fun setTitle(): String {
        return ""
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_psw_set
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // initView and setPayPasswordData both branch on type, so the extras are read into fields
        // here.
        type = intent.getIntExtra("intent_pwd_set_type", 0)
        smsCode = intent.getStringExtra("intent_pwd_set_sms_code")
    }

    override fun initView() {
        // Called again after every step change to update the tip. For a type other than 0, 2 or 3,
        // no title or tip is set and only the field is cleared.
        when (type) {
            0 -> {
                tvTitle.text = getString(R.string.psw_set_title)
                when (step) {
                    1 -> {
                        tvTip.text = getString(R.string.psw_set_verify_first)
                    }

                    2 -> {
                        tvTip.text = getString(R.string.psw_set_confirm)
                    }

                    else -> {
                        showToast(getString(R.string.psw_set_params_error))
                    }
                }
            }

            2 -> {
                tvTitle.text = getString(R.string.psw_set_update)
                when (step) {
                    1 -> {
                        tvTip.text = getString(R.string.pws_set_input_verify)
                    }

                    2 -> {
                        tvTip.text = getString(R.string.psw_set_verify)
                    }

                    3 -> {
                        tvTip.text = getString(R.string.psw_set_confirm)
                    }

                    else -> {
                        showToast(getString(R.string.psw_set_params_error))
                    }
                }
            }

            3 -> {
                tvTitle.text = getString(R.string.psw_set_forget)
                when (step) {
                    1 -> {
                        tvTip.text = getString(R.string.psw_set_verify)
                    }

                    2 -> {
                        tvTip.text = getString(R.string.psw_set_confirm)
                    }

                    else -> {
                        showToast(getString(R.string.psw_set_params_error))
                    }
                }
            }
        }
        // Posted rather than run at once, because initView is also called from inside the text
        // watcher; clearing then happens after the current change callback returns. The resulting
        // empty text triggers no action, since setPayPasswordData needs six characters.
        etPwd.postDelayed({
            etPwd.setText("")
        }, 100)
    }

    override fun initDate() {
        etPwd.addTextChangedListener(this)
        // The focus and keyboard request is delayed 300 ms, so it runs after the screen is shown
        // and after the 100 ms clear posted by initView.
        etPwd.postDelayed({
            etPwd.isFocusable = true
            etPwd.isFocusableInTouchMode = true
            etPwd.requestFocus()
            KeyboardUtils.showSoftInput(etPwd)
        }, 300)

    }

    override fun onSuccess(data: Any?) {
        // Expects element 0 to be an Int code and element 1 the message String; any other result
        // shape or code is ignored.
        if (data is Array<*>) {
            when (data[0]) {
                0 -> {
                    //成功退出
                    eventBus.post(UpdatePageEvent())
                    showToast(data[1] as String)
                    finish()
                }

                1 -> {
                    showToast(data[1] as String)
                    // Advances to entering the new password, which in the change flow follows a
                    // successful verifyPassWord at step 1.
                    step = 2
                    initView()
                }

                2 -> {
                    showToast(data[1] as String)
                    finish()
                }

                3 -> {
                    showToast(data[1] as String)
                    finish()
                }
            }
        }
    }

    override fun onFail(error: String?) {
        // Clears the field so the user retypes all six digits; step is left unchanged, so the same
        // stage is retried.
        etPwd.setText("")
        showToast(error)
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        setPayPasswordData()
    }

    override fun afterTextChanged(p0: Editable?) {

    }

    private fun setPayPasswordData() {
        val pwd = etPwd.text.toString()
        // Fires once, at exactly six characters; shorter input waits, and the field is cleared
        // after each handled entry.
        if (pwd.isNotEmpty() && pwd.length == 6) {
            when (type) {
                0 -> {
                    when (step) {
                        1 -> {
                            // Example: typing 123456 stores it and moves to step 2; typing 123456
                            // again calls setPwdFirst, while 654321 drops back to step 1 and shows
                            // the retry toast.
                            oldPwd = pwd
                            step = 2
                            initView()
                        }

                        2 -> {
                            if (pwd == oldPwd) {
                                PassWordSetTask.setPwdFirst(this, pwd, this)
                            } else {
                                step = 1
                                initView()
                                showToast(getString(R.string.psw_set_reset))

                            }
                        }

                        else -> {
                            showToast(getString(R.string.psw_set_params_error))
                        }
                    }
                }

                2 -> {
                    when (step) {
                        1 -> {
                            // The old password is checked on the server; step only advances when
                            // onSuccess receives code 1.
                            PassWordSetTask.verifyPassWord(this, pwd, this)
                        }

                        2 -> {
                            oldPwd = pwd
                            step = 3
                            initView()
                        }

                        3 -> {
                            if (pwd == oldPwd) {
                                PassWordSetTask.updatePassWord(this, pwd, this)
                            } else {
                                // A mismatch returns to step 1, so the old password has to be
                                // verified again before a new one is entered.
                                step = 1
                                initView()
                                showToast(getString(R.string.psw_set_reset))
                            }
                        }

                        else -> {
                            showToast(getString(R.string.psw_set_params_error))
                        }
                    }
                }

                3 -> {
                    when (step) {
                        1 -> {
                            oldPwd = pwd
                            step = 2
                            initView()
                        }

                        2 -> {
                            if (pwd == oldPwd) {
                                // Same two-entry confirmation as the first-time flow, but the SMS
                                // code checked earlier is sent with the new password.
                                PassWordSetTask.forgetPassWord(this, pwd, smsCode, this)
                            } else {
                                step = 1
                                initView()
                                showToast(getString(R.string.psw_set_reset))
                            }
                        }

                        else -> {
                            showToast(getString(R.string.psw_set_params_error))
                        }
                    }
                }
            }
        }
    }

    private fun showToast(content: String?) {
        // When ModelUtils.isHUAWEI is true, the soft keyboard is hidden before every toast this
        // class shows.
        if (ModelUtils.isHUAWEI) {
            KeyboardUtils.hideSoftInput(etPwd)
        }
        ToastUtils.showToast(content)
    }


}

/*
 * Runs an SMS code check before either resetting the payment password or finishing a bank card
 * binding. The flow is picked by the "intent_forget_pwd_type" extra: 3 resets the password, and
 * any other value uses the bank texts. A code is sent as soon as the screen opens. ForgetPwdTask
 * reports both the send and the verify results to this activity's onSuccess/onFail, and onSuccess
 * tells them apart by the type of the result. A 60-second countdown, held in countDownTimer, locks
 * the resend button after each send that succeeds and is cancelled on destroy.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.CountDownListener
import com.lorlara.chat.common.utils.CountDownTimerUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.hideMiddlePhone
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.bank.AddBankSuccessEvent
import com.lorlara.chat.data.bean.user_balance.SmsSendBean
import com.lorlara.chat.view.activity.user_center.user_balance.task.ForgetPwdTask
import kotlinx.android.synthetic.main.activity_forget_pwd.*

/**
 * @description: 验证码验证
 */

class ForgetPassWordActivity : BaseHttpActivity(), View.OnClickListener, BaseCallBack<Any, String>,
    CountDownListener, TextWatcher {
    //验证类型 3：忘记支付密码  4：绑定银行卡
    private var type: Int = 3
    // Holds at most one running countdown; onSuccess cancels the old one before creating a new
    // one, so two timers never drive tvCode at once.
    private var countDownTimer: CountDownTimerUtils? = null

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
        return R.layout.activity_forget_pwd
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun initView() {
        // The default of 3 means a launch without the extra runs the password-reset flow.
        type = intent.getIntExtra("intent_forget_pwd_type", 3)
        tvPhone.text = "接受验证码：${GlobalUser.getUserPhone()}"
        // Only 3 is tested here, so 4 or any other value gets the bank title and tips.
        if (type == 3) {
            tvTips.text = getString(R.string.forget_psw_need_code_verify)
            tvTitle.text = getString(R.string.forget_psw_title)
        } else {
            tvTitle.text = getString(R.string.forget_psw_bank_title)
            tvTips.text = getString(R.string.forget_psw_bank_code_verify)
        }
    }

    override fun initDate() {
        btnNext.setOnClickListener(this)
        tvCode.setOnClickListener(this)
        // Starts disabled; onTextChanged enables it once the code field holds any text.
        btnNext.isEnabled = false
        etCode.addTextChangedListener(this)
        // The first code is requested without a tap; until the reply arrives tvCode stays enabled,
        // so it can be tapped again meanwhile.
        ForgetPwdTask.sendSms(
            this,
            GlobalUser.getUserPhone(),
            this@ForgetPassWordActivity
        )
    }

    override fun onClick(v: View?) {
        when (v) {
            tvCode -> {
                //" 发送/重发" 验证码
                tvCode.isEnabled = false
                ForgetPwdTask.sendSms(
                    this,
                    GlobalUser.getUserPhone(),
                    this@ForgetPassWordActivity
                )
            }

            btnNext -> {
                //下一步
                val smsCode = etCode.text.toString().trim()
                ForgetPwdTask.smsCodeVerify(
                    this,
                    GlobalUser.getUserPhone(),
                    smsCode,
                    this@ForgetPassWordActivity
                )
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // Only the verify call is assumed to return a SmsSendBean; any other result, including
        // null, is treated as a successful send in the else branch below.
        if (data is SmsSendBean) {
            // Only the value 1 counts as a correct code; anything else shows the failure toast and
            // keeps the screen open so the user can retry.
            if (data.isCorrect == 1) {
                ToastUtils.showToast(getString(R.string.forget_psw_verify_success))
                // For type values other than 3 or 4, the success toast still shows but nothing
                // else happens and the screen stays open.
                when (type) {
                    3 -> {
                        //进入修改密码页面
                        startActivity(
                            Intent(this, PassWordSetActivity::class.java)
                                .putExtra(
                                    "intent_pwd_set_sms_code",
                                    etCode.text.toString().trim()
                                )
                                .putExtra("intent_pwd_set_type", 3)
                        )
                        finish()
                    }

                    4 -> {
                        //通知绑定并关闭页面
                        eventBus.post(AddBankSuccessEvent())
                        finish()
                    }
                }
            }else{
                ToastUtils.showToast(getString(R.string.forget_psw_verify_fail))
            }
        } else {
            // The phone line is hidden while the tip itself names the number; onTimeFinish shows
            // it again.
            tvPhone.visibility=View.GONE
            when (type) {
                3 -> {
                    tvTips.text =
                        "忘记支付密码需要短信确认，验证码已发送至手机${GlobalUser.getUserPhone()?.hideMiddlePhone()}，请按提示操作"
                }

                4 -> {
                    tvTips.text =
                        "绑定银行卡需要短信确认，验证码已发送至手机${GlobalUser.getUserPhone()?.hideMiddlePhone()}，请按提示操作"
                }
            }
            countDownTimer?.cancel()
            // Counts 60000 ms in 1000 ms steps, so onTick fires about once per second and
            // onTimeFinish once at the end.
            countDownTimer = CountDownTimerUtils(60 * 1000, 1000)
            countDownTimer?.setListener(this)
            countDownTimer?.start()
        }
    }

    override fun onFail(error: String?) {
        // Handles failures from both sending and verifying; re-enabling tvCode lets the user
        // request a new code straight away, even while a countdown is still running.
        ToastUtils.showToast(error)
        tvCode.isEnabled = true
    }

    override fun onDestroy() {
        // Cancelled before the activity is torn down so no tick or finish callback touches its
        // views afterwards.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the fraction, so a tick at 59400 ms shows 59秒.
        tvCode.text = "${millisUntilFinished / 1000}秒"
        tvCode.setTextColor(tvCode.resources.getColor(R.color.F15A24))
        tvCode.isEnabled = false
    }

    // Undoes what a successful send changed: restores the resend label, enables tvCode, shows the
    // phone line and puts back the tip from initView.
    override fun onTimeFinish() {
        tvCode.text = getString(R.string.forget_psw_resent)
        tvCode.setTextColor(tvCode.resources.getColor(R.color.F15A24))
        tvCode.isEnabled = true
        tvPhone.visibility=View.VISIBLE
        tvTips.text = if (type == 3) {
            getString(R.string.forget_psw_need_code_verify)
        } else {
            getString(R.string.forget_psw_bank_code_verify)
        }

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Any character, including spaces, enables the button, even though the code is trimmed
        // when it is submitted.
        if (etCode.text.toString().isNotEmpty()) {
            btnNext.alpha = 1f
            btnNext.isEnabled = true
        } else {
            btnNext.alpha = 0.4f
            btnNext.isEnabled = false
        }
    }

    override fun afterTextChanged(p0: Editable?) {

    }


}

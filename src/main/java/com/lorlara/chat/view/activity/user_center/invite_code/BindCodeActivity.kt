/*
 * Lets the user bind a six-character invite code to the account. The confirm button is enabled
 * only at exactly six characters. Confirming opens a dialog for a final check, then sends the code
 * through BindCodeTask, with this activity as both the loading host and the result callback. A
 * bind success arrives as a non-UserBean result and opens a reward dialog whose confirm refreshes
 * the user through UserTask. A UserBean result is saved and hands over to BindCodeInfoActivity.
 */
package com.lorlara.chat.view.activity.user_center.invite_code

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.BeanRedPointEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.user_center.invite_code.task.BindCodeTask
import com.lorlara.chat.view.activity.user_info.UserTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.RewardDialog
import kotlinx.android.synthetic.main.activity_bind_code.*

class BindCodeActivity : BaseHttpActivity(), BaseCallBack<Any, String>, TextWatcher {
    // Created in initDate, so it exists before the confirm button can be clicked.
    private lateinit var task: BindCodeTask

    override fun getLayoutId(): Int? = R.layout.activity_bind_code

    override fun setTitle(): String = getString(R.string.bind_code_title)

    override fun statusBarColor(): Int = R.color.main_bg

    override fun needBackIcon(): Boolean = true


    override fun initView() {
        etPwd.addTextChangedListener(this)
        // Runs 300 ms later on the view's message queue, after initView has returned, and then
        // focuses the field and opens the keyboard.
        etPwd.postDelayed({
            etPwd.setFocusable(true)
            etPwd.setFocusableInTouchMode(true)
            etPwd.requestFocus()
            KeyboardUtils.showSoftInput(etPwd)
        }, 300)
    }

    override fun initDate() {
        task = BindCodeTask()
        btConfirm.setOnClickListener {
            KeyboardUtils.hideSoftInput(etPwd)
            val ivCode = etPwd.text.toString()
            val dialog = CommonDialogTD(this@BindCodeActivity)
            dialog.setTitle("提示")
            dialog.setContent("确定绑定邀请码${ivCode}？\n提交后不可变更。")
            dialog.addOnConfirmListener {
                // The activity serves as both the request's loading host and its callback, so
                // results come back to onSuccess and onFail below.
                task.bindCode(this@BindCodeActivity, ivCode, this@BindCodeActivity)
            }
            dialog.show()
            dialog.setContentViewGravity(Gravity.CENTER)
        }
    }

    override fun onSuccess(data: Any?) {
        if (data is UserBean) {
            GlobalUser.saveUserInfo(data)
            startActivity(Intent(this@BindCodeActivity, BindCodeInfoActivity::class.java))
            finish()
        }else{
            GlobalUser.setRedPointBeanShow(true)
            eventBus.post(BeanRedPointEvent())
            val dialog = RewardDialog(this@BindCodeActivity)
            dialog.addOnConfirmListener {
                UserTask.serviceUser(this@BindCodeActivity, this@BindCodeActivity)
            }
            dialog.show()
        }
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
        // Clearing the field fires onTextChanged again, which disables the confirm button until
        // six characters are typed again.
        etPwd.setText("")
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val ivCode: String = etPwd.text.toString()
        // For example, "12345" leaves the button dimmed to 0.6 and disabled, while "123456"
        // restores full opacity and enables it.
        if (ivCode.isNullOrEmpty() || ivCode.length != 6) {
            btConfirm.alpha = 0.6f
            btConfirm.isEnabled = false
        } else {
            btConfirm.alpha = 1f
            btConfirm.isEnabled = true
        }
    }

}

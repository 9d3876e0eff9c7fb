/*
 * A dialog that collects a six-character password in etPwd and checks it with
 * PayDialogTask.pwdCheck as soon as the trimmed text reaches six characters. At construction the
 * dialog registers itself as the field's TextWatcher, and only onTextChanged does any work.
 * Whether the check succeeds or fails, the field is cleared and the result is passed to the
 * listener set through setPwdVerifyListener. show() waits briefly, then focuses the field and
 * raises the keyboard.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.view.dialog.task.PayDialogTask
import kotlinx.android.synthetic.main.dialog_pwd_approve.*

class ApprovePwdDialog(context: Context) : Dialog(context, R.style.dialog_style), TextWatcher {
    // Receives the outcome of each check; while it is null, typing never starts a check.
    private var listener: BaseCallBack<String, String>? = null

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_pwd_approve, null))
        initView()
    }

    private fun initView() {
        // This must run after setContentView in init, because etPwd is looked up in the content
        // view.
        etPwd.addTextChangedListener(this)
    }

    fun setCloseListener(listener: View.OnClickListener?) {
        ivClose.setOnClickListener(listener)
    }

    override fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }

    fun setPwdVerifyListener(listener: BaseCallBack<String, String>?) {
        this.listener = listener
    }


    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        if (listener == null) {
            return
        }
        // Trimming means " 123456" counts as six characters and triggers a check.
        val pwd: String = text.toString().trim()
        // verify once all six digits are entered
        if (pwd.isNotEmpty() && pwd.length == 6) {
            PayDialogTask.pwdCheck(pwd, object : BaseCallBack<String, String> {
                override fun onSuccess(data: String?) {
                    // Clearing the field calls onTextChanged again with empty text, which fails
                    // the length test, so no second check is sent.
                    etPwd.setText("")
                    KeyboardUtils.hideSoftInput(etPwd)
                    listener?.onSuccess(data)
                }

                override fun onFail(error: String?) {
                    // On failure the keyboard is hidden only on that manufacturer at SDK 27 or
                    // higher; elsewhere it stays open for the next attempt.
                    if (Build.MANUFACTURER == "HUAWEI" && Build.VERSION.SDK_INT >= 27) {
                        KeyboardUtils.hideSoftInput(etPwd)
                    }
                    etPwd.setText("")
                    listener?.onFail(error)
                }
            })
        }
    }

    override fun show() {
        super.show()
        // Focus and the keyboard request run 300 ms after super.show() returns, not during it.
        etPwd.postDelayed({
            etPwd.isFocusable = true
            etPwd.isFocusableInTouchMode = true
            etPwd.requestFocus()
            KeyboardUtils.showSoftInput(etPwd)
        }, 300)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }


}

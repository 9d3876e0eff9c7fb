/*
 * Shows the account-deletion form. The submit button stays disabled and dimmed until the text
 * field holds at least one character. Tapping it opens a LogoutNoteDialog: the dialog's left
 * button closes it and its right button starts LogoutCompleteActivity.
 */
package com.lorlara.chat.view.activity.logout

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import kotlinx.android.synthetic.main.activity_logout_account.*

class LogoutAccountActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun getLayoutId() = R.layout.activity_logout_account

    override fun setTitle() = getString(R.string.setting_logout_account)

    override fun statusBarColor() = R.color.main_bg

    override fun needBackIcon() = true

    override fun initView() {
        etContent.addTextChangedListener(this)
        btnSubmit.setOnClickListener(this)
        // Disabled at start because onTextChanged runs only on edits, so an untouched empty field
        // would otherwise leave the button usable.
        btnSubmit.isEnabled = false
    }

    override fun onClick(v: View?) {
        if (v == btnSubmit) {
            val dialogNote = LogoutNoteDialog(this)
            dialogNote.setOnLeftListener {
                dialogNote.dismiss()
            }
            dialogNote.setOnRightListener {
                startActivity(Intent(this@LogoutAccountActivity, LogoutCompleteActivity::class.java))
            }
        }
    }

    override fun initDate() {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any single character enables the button; clearing the field dims it to 0.6 alpha and
        // disables it again.
        if (etContent.text.toString().isNotEmpty()) {
            btnSubmit.alpha = 1.0f
            btnSubmit.isEnabled = true
        } else {
            btnSubmit.alpha = 0.6f
            btnSubmit.isEnabled = false
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}

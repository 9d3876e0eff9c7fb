/*
 * Lets the user type free text and submit it through FeedBackTask, with the activity acting as
 * both the edit field's text watcher and the request's result callback. Typing switches the submit
 * button between enabled at full opacity and disabled at half opacity. A click sends the current
 * text only when it is non-empty. On success the field is cleared and a confirmation dialog
 * appears whose right button closes the screen; on failure the error string is shown as a toast.
 */
package com.lorlara.chat.view.activity.feed_back

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.res.ResourcesCompat

import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.view.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : BaseHttpActivity(), TextWatcher,BaseCallBack<Any, String> {
    override fun setTitle(): String = getString(R.string.feed_back_title)

    override fun getLayoutId(): Int? = R.layout.activity_feed_back
    override fun statusBarColor(): Int =R.color.main_bg
    override fun setTitleFontStyle(): Typeface? = ResourcesCompat.getFont(this,R.font.oppo_san_b)
    override fun needBackIcon(): Boolean = true
    override fun initView() {
        // Registering the activity here routes every edit to afterTextChanged, which is where this
        // file changes the submit button's enabled state.
        edtFB.addTextChangedListener(this)
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_bg)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()

    }

    override fun initDate() {
        btnSubmit.setOnClickListener {
            // The text is sent as typed with no trimming, so input made only of spaces, such as "
            // ", passes this check and is submitted.
            if(edtFB.text.toString().isNotEmpty()){
                // The activity is passed both as the network context and as the callback, so the
                // result comes back to onSuccess or onFail below.
                FeedBackTask().feedBack(this@FeedBackActivity,edtFB.text.toString(),this)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Only emptiness is tested: "a" enables the button, and deleting the last character
        // disables it again.
        if(s.toString().isNotEmpty()){
            btnSubmit.isEnabled =true
            btnSubmit.alpha=1.0f
        }else{
            btnSubmit.isEnabled =false
            btnSubmit.alpha=0.5f
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onSuccess(data: Any?) {
        edtFB.clearFocus()
        // Setting empty text fires afterTextChanged, which disables the button, so another
        // submission needs new input.
        edtFB.setText("")
        val  dialog :CommonDialog =  CommonDialog(this)
        dialog.setTitle("您的举报已成功提交，小星将尽快核实处理！")
        dialog.setRightBtnColor(resources.getColor(R.color.F15A24))
        // The dialog's right button closes the whole feedback screen, not just the dialog.
        dialog.setOnRightListener({
            finish()
        },"我知道了")
        dialog.setOnCancelGone()
        dialog.show()
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }
}

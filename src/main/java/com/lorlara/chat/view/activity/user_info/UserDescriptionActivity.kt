/*
 * Lets the user edit a profile description that is kept as JSON in the chat user's extension
 * field. initView parses the stored extension, fills the input and keeps the loaded text in des.
 * On commit, the trimmed input is checked against des and a wait dialog is shown. The new
 * description is then written through updateUserInfo, and on success it goes on to
 * UserTask.modifyUserIntroduce with this activity as callback. That call ends in onSuccess or
 * onFail, which close the dialog, and onSuccess posts UserUIEvent so the info screen can refresh.
 */
package com.lorlara.chat.view.activity.user_info

import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.kongzue.dialog.v3.WaitDialog
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.ResponseCode
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserDescription
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.updateUserInfo

class UserDescriptionActivity : BaseHttpActivity(), BaseCallBack<Any, String> {

    /**
     * Description as loaded in initView, used to reject unchanged text. It stays null when there
     * is no extension or it fails to parse.
     */
    private var des: String? = null
    override fun setTitleBgColor(): Int {
        return ContextCompat.getColor(this, R.color.main_bg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_description
    }

    override fun setTitle(): String {
        return getString(R.string.user_des_title)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun initView() {
        // Lets long text scroll inside the input field.
        findViewById<EditText>(R.id.edtInput).movementMethod = ScrollingMovementMethod.getInstance()
        getLocalUser(GlobalUser.account)?.let {
            val extend = it.extension
            // The extension holds UserDescription JSON. A parse failure is swallowed, leaving the
            // field empty and des null.
            if (!extend.isNullOrEmpty()) {
                try {
                    val description = GsonUtils.fromJson<UserDescription>(extend, UserDescription::class.java).description
                    findViewById<EditText>(R.id.edtInput).setText(description)
                    des = description
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun initDate() {
        findViewById<TextView>(R.id.btCommit).setOnClickListener {
            val s = findViewById<EditText>(R.id.edtInput).text.toString().trim()
            // The check applies only when an original exists. For example, des "hi" and input " hi
            // " trim to "hi", so a toast is shown and nothing is sent.
            if (!des.isNullOrEmpty() && des == s) {
                ToastUtils.showToast("新旧内容不能一致！")
                return@setOnClickListener
            }
            // Pressing back while the wait dialog is showing closes it.
            WaitDialog.show(this@UserDescriptionActivity, getString(R.string.loading))
                    .setOnBackClickListener {
                        WaitDialog.dismiss()
                        false
                    }
            // The extension field is set to the JSON of a UserDescription that holds only the
            // trimmed input.
            updateUserInfo(mapOf(UserInfoFieldEnum.EXTEND to GsonUtils.toJson(UserDescription(s))),
                    object : RequestCallbackWrapper<Void>() {
                        override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                            // The dialog stays open after SDK success. It is closed later by
                            // onSuccess or onFail when the UserTask request finishes.
                            if (code.toShort() == ResponseCode.RES_SUCCESS) {
                                UserTask.modifyUserIntroduce(null, s, this@UserDescriptionActivity)
                            } else {
                                WaitDialog.dismiss()
                                ToastUtils.showToast("修改失敗！")
                            }
                        }
                    })
        }
    }

    override fun onSuccess(data: Any?) {
        WaitDialog.dismiss()
        // Only a String result counts as success. Any other data closes the dialog with no
        // message.
        if (data is String) {
            // UserInfoActivity reacts to UserUIEvent by rerunning initView, so its filled/unfilled
            // label updates.
            eventBus.post(UserUIEvent())
            ToastUtils.showToast("修改成功！")
            des = findViewById<EditText>(R.id.edtInput).text.toString()
            finish()
            ToastUtils.showToast(data)
        }
    }

    override fun onFail(error: String?) {
        WaitDialog.dismiss()
        ToastUtils.showToast(error)
    }

    override fun statusBarColor(): Int {
        return  R.color.main_bg
    }
}

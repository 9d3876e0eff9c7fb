/*
 * Shows one code for the current user, taken from the cached GlobalUser info. Level 10 users see
 * their bound code; other users see their own invite code, with a copy button that puts a share
 * message on the clipboard. On start the screen asks UserTask for fresh user data. A UserBean
 * result is saved and the view is rebuilt from it, and a level 10 user whose isBinding is 0 is
 * sent on to BindCodeActivity.
 */
package com.lorlara.chat.view.activity.user_center.invite_code

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.user_info.UserTask
import kotlinx.android.synthetic.main.activity_bind_code_info.*

class BindCodeInfoActivity : BaseHttpActivity(), BaseCallBack<Any, String> {

    // Set by initView from the cached user level, so onSuccess checks the level of the freshly
    // saved data.
    private var levelType: Int? = null

    override fun getLayoutId(): Int? = R.layout.activity_bind_code_info

    override fun setTitle(): String = getString(R.string.bind_code_info_title)

    override fun statusBarColor(): Int = R.color.main_bg

    override fun needBackIcon(): Boolean = true


    override fun initView() {
        levelType = GlobalUser.getUserInfo()?.level
        // Level 10 shows the bound code; every other level shows its own invite code
        if (levelType != null && levelType == 10) {
            tvCodeType.text = getString(R.string.bind_code_info_bind_code)
            // Falls back to the not-bound text when either the user info or its bindCode is null.
            tvCode.text =
                GlobalUser.getUserInfo()?.bindCode ?: getString(R.string.bind_code_info_un_bind)
            btCopy.visibility = View.GONE
        } else {
            tvCodeType.text = getString(R.string.bind_code_info_my_code)
            tvCode.text =
                GlobalUser.getUserInfo()?.ivCode ?: getString(R.string.bind_code_info_no_ivcode)
            btCopy.visibility = View.VISIBLE
        }
    }

    override fun initDate() {
        btCopy.setOnClickListener {
            val logString =
                GlobalUser.getUserInfo()?.nickname + " 邀请您填写邀请码，请在“我的-邀请码”填写" + GlobalUser.getUserInfo()?.ivCode + "完成绑定，即可获得100乐豆奖励。"
            ClipboardUtils.copyText(logString)
            ToastUtils.showToast(getString(R.string.bind_code_info_copy_toast))
        }
        UserTask.serviceUser(null, this@BindCodeInfoActivity)
    }

    override fun onSuccess(data: Any?) {
        if (data is UserBean) {
            GlobalUser.saveUserInfo(data)
            // Rebuilt here so the labels and levelType reflect the saved data before the redirect
            // check.
            initView()
            val userBean: UserBean? = GlobalUser.getUserInfo()
            if (userBean != null) {
                // A level 10 user without a bound code is sent to bind one
                if (levelType != null && levelType!! == 10 && userBean.isBinding == 0) {
                    startActivity(Intent(this@BindCodeInfoActivity, BindCodeActivity::class.java))
                    finish()
                }
            }
        }
    }

    // Failures are ignored, and the screen stays as built from the cached user info.
    override fun onFail(error: String?) {
    }

}

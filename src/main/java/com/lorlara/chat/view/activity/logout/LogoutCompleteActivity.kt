/*
 * Final screen of account deletion. Data setup wipes the stored user through GlobalUser.clearAll
 * and calls loginOut. The swipe-back gesture and the back key are both blocked, so the user can
 * leave only through the quit button. That button drops the sticky LoginToastEvent and opens
 * LoginActivity in a new task, clearing every earlier activity.
 */
package com.lorlara.chat.view.activity.logout

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.chat.loginOut
import com.lorlara.chat.view.activity.login.LoginActivity
import kotlinx.android.synthetic.main.activity_logout_complete.*

class LogoutCompleteActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_logout_complete

    override fun setTitle() = getString(R.string.setting_logout_account)

    override fun statusBarColor() = R.color.main_bg

    override fun needBackIcon() = false

    override fun initView() {
        // 禁止手势侧滑
        ParallaxHelper.disableParallaxBack(this)
        btnQuit.setOnClickListener(this)
    }

    override fun initDate() {
        // 清除user数据
        GlobalUser.clearAll()
        loginOut()
    }

    override fun onClick(v: View?) {
        if (v == btnQuit) {
            // Clears the retained LoginToastEvent so subscribers that register after this point
            // are not handed it.
            eventBus.removeStickyEvent(LoginToastEvent::class.java)
            startActivity(Intent(this@LogoutCompleteActivity, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot step back into screens of
            // the session that was just cleared.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

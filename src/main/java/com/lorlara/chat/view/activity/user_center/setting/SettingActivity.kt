/*
 * Shows the settings screen and routes taps on its cards to actions: an update check gated on
 * notification permission, two web pages opened with an encoded parameter, feedback,
 * LogoutAccountActivity, a phone dial after permission, and logout. initView registers this
 * activity as the click listener for each card, and onClick tells the cards apart by comparing the
 * tapped view with each card looked up again by id. The update path can detour through the system
 * notification settings, and onActivityResult catches the return under PERMISSION_CODE. Logout
 * checks the network off the main thread, then asks for confirmation before clearing user state
 * and restarting at the login screen.
 */
package com.lorlara.chat.view.activity.user_center.setting

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.NotificationUtils
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.PRIVACY_POLICY_URL
import com.lorlara.chat.common.utils.global.USER_AGREEMENT_URL
import com.lorlara.chat.common.utils.update.UpdateClient
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.chat.loginOut
import com.lorlara.chat.view.activity.feed_back.FeedBackActivity
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.logout.LogoutAccountActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.dialog.CommonDialog
import com.lorlara.qiqilebadger.BadgerManger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingActivity : BaseHttpActivity(), View.OnClickListener {
    companion object {
        /**
         * Passed to the notification settings screen so onActivityResult can recognise the return
         * and resume the update check.
         */
        const val PERMISSION_CODE = 100
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_setting
    }

    override fun setTitle(): String {
        return getString(R.string.setting_set)
    }

    override fun initView() {
        findViewById<CardView>(R.id.cvUpdate).setOnClickListener(this)
        findViewById<CardView>(R.id.cvPrivacy).setOnClickListener(this)
        findViewById<CardView>(R.id.cvLoginOut).setOnClickListener(this)
        findViewById<CardView>(R.id.cvReport).setOnClickListener(this)
        findViewById<CardView>(R.id.cvAgreement).setOnClickListener(this)
        findViewById<CardView>(R.id.cvCallService).setOnClickListener(this)
        findViewById<CardView>(R.id.cvLogout).setOnClickListener(this)
    }

    /**
     * Both branches carry the same version number and differ only in the suffix.
     */
    override fun initDate() {
        //版本名称
        findViewById<TextView>(R.id.tvVersion).text =
            if ("prod" == "dev") "2.31.03 test" else "2.31.03"
    }

    override fun onClick(v: View?) {
        // Each branch calls findViewById again, so a branch matches only when the tapped view is
        // the same instance that initView registered.
        when (v) {
            findViewById<CardView>(R.id.cvUpdate) -> {
                // Without notification permission the update is not started; the dialog sends the
                // user to settings, and onActivityResult retries from there.
                if (NotificationUtils.isOpenNotifySetting(this)) {
                    UpdateClient().showLoadingUpdateApp(this, true)
                } else {
                    notificationDialog()
                }
            }
            findViewById<CardView>(R.id.cvAgreement) -> {
                // Serializes a default CommonParameterBean with Gson, Base64-encodes the JSON,
                // then percent-encodes every character of the result; CommonWebActivity receives
                // the page address and this string as separate extras.
                val encodeStr = URLUtil.encodeAll(Base64.encode(GsonUtils.toJson(WebUrlDataBean.CommonParameterBean())))
                val url = USER_AGREEMENT_URL
                startActivity(Intent(this, CommonWebActivity::class.java)
                    .putExtra("web_domain", url)
                    .putExtra("web_parameter", encodeStr)
                )
            }
            findViewById<CardView>(R.id.cvPrivacy) -> {
                // Same encoding as the agreement branch; only the page address differs.
                val encodeStr = URLUtil.encodeAll(Base64.encode(GsonUtils.toJson(WebUrlDataBean.CommonParameterBean())))
                val url = PRIVACY_POLICY_URL
                startActivity(Intent(this, CommonWebActivity::class.java)
                    .putExtra("web_domain", url)
                    .putExtra("web_parameter", encodeStr)
                )
            }
            findViewById<CardView>(R.id.cvLoginOut) -> {
                // The network probe runs on the IO dispatcher, and the dialog or toast is shown
                // back on Main. This scope is not tied to the activity's lifecycle. The try/catch
                // prints and drops any exception raised while showing the dialog or toast.
                CoroutineScope(Dispatchers.IO).launch {
                    val isAvailable = NetworkUtils.isAvailable()
                    launch(Dispatchers.Main) {
                        try {
                            if (isAvailable) {
                                quitDialog()
                            } else {
                                ToastUtils.showToast(getString(R.string.setting_net_fail))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            findViewById<CardView>(R.id.cvReport) -> {
                startActivity(Intent(this, FeedBackActivity::class.java))
            }
            findViewById<CardView>(R.id.cvCallService) -> {
                readCallPhone()
            }
            findViewById<CardView>(R.id.cvLogout) -> {
                startActivity(Intent(this, LogoutAccountActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only for the notification settings request and only if notifications are now
        // enabled; otherwise returning from settings does nothing.
        if (requestCode == PERMISSION_CODE
            && NotificationUtils.isOpenNotifySetting(this)
        ) {
            UpdateClient().showLoadingUpdateApp(this, true)
        }
    }

    private fun notificationDialog() {
        val dialog = CommonDialog(this)
        dialog.setTitle(getString(R.string.settting_dialog_notify_title))
        dialog.setOnLeftListener(
            {
                dialog.dismiss()
            },
            getString(R.string.setting_cancel)
        )
        dialog.setOnRightListener({
            dialog.dismiss()
            NotificationUtils.openNotifySetting(this, PERMISSION_CODE)
        }, getString(R.string.setting_confirm))
        dialog.isCancelable(false)
        dialog.show()
    }

    /**
     * Cancel only dismisses. Confirm clears the global user, calls loginOut, removes any sticky
     * LoginToastEvent so it is not delivered again, and clears the launcher badge. It then starts
     * LoginActivity with NEW_TASK and CLEAR_TASK so the existing back stack is dropped, and finish
     * closes this screen.
     */
    fun quitDialog() {
        val dialog = CommonDialog(this)
        dialog.setTitle(getString(R.string.setting_quit_dialog_title))
        dialog.setOnLeftListener(
            {
                dialog.dismiss()
            },
            getString(R.string.setting_cancel)
        )
        dialog.setOnRightListener({
            dialog.dismiss()
            GlobalUser.clearAll()
            loginOut()
            getEventBus().removeStickyEvent(LoginToastEvent::class.java)
            BadgerManger.badgerRemoveAll(this)
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }, getString(R.string.setting_confirm))
        dialog.setRightBtnColor(ContextCompat.getColor(this, R.color.F15A24))
        dialog.isCancelable(false)
        dialog.show()
    }

    private fun readCallPhone() {
        // The dial happens only inside onGranted; nothing here handles a denial, so refusing
        // permission leaves the screen unchanged.
        PermissionReqUtils.callPhonePermission(this, object : PermissionReqUtils.OnPermissionCallBack() {
            override fun onGranted() {
                PhoneUtils.dial("12300000000")
            }
        })
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

}

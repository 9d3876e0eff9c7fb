/*
 * Runs a phone-number and SMS-code login screen. Clicks are checked here and passed to the
 * presenter, which reports back through the view callbacks (toasts, the limit dialog, goIntent)
 * and the countdown callbacks (onTick, timerFinish). initDate must run after initView so the
 * presenter exists before any click reaches it. When the privacy prompt calls onClick with a null
 * view, the agreement is recorded and the NIM SDK is started. A successful login leads either to
 * profile editing or to MainActivity, and this activity finishes in both cases.
 */
package com.lorlara.chat.view.activity.login

import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.util.log.LogUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.PermissionPromptUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.AnimatorUtils
import com.lorlara.chat.common.utils.global.PRIVACY_POLICY_URL
import com.lorlara.chat.common.utils.global.USER_AGREEMENT_URL
import com.lorlara.chat.common.utils.global.logFile
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.LoginToastEvent
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.attachment.CustomAttachParser
import com.lorlara.chat.data.mvp.game.LauncherTask
import com.lorlara.chat.data.mvp.login.contact.LoginContract
import com.lorlara.chat.data.mvp.login.present.LoginPresenterImpl
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.view.activity.login.callback.CountDownListener
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.activity.user_info.UserInfoEditActivity
import com.lorlara.chat.view.activity.web.AgreementWebActivity
import com.lorlara.chat.view.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_login_new.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, its countdown listener, the click listener for four views and the
 * text watcher for the phone field.
 */
class LoginActivity : BaseHttpActivity(), LoginContract.IView, CountDownListener, View.OnClickListener, TextWatcher {

    /**
     * Set only through setPresenter; every call on it is null-safe, so clicks do nothing while it
     * is null.
     */
    private var presenter: LoginContract.IPresenter? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_login_new
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setViewBefore() {
        super.setViewBefore()
    }

    override fun initView() {
        smsCodeTv.setOnClickListener(this)
        loginRegisterBt.setOnClickListener(this)
        agreementTV.setOnClickListener(this)
        privacyTv.setOnClickListener(this)
        phoneInputEdt.addTextChangedListener(this)
        phoneInputEdt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                editHintColor(phoneInputEdt)
            }
        }
        smsInputEdt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                editHintColor(smsInputEdt)
            }
        }
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).init()
    }

    override fun initDate() {
        // The new instance is not kept, so the null check below passes only if setPresenter was
        // called during this construction.
        LoginPresenterImpl(this)
        if (presenter != null) {
            // Attaches the presenter's observer to this lifecycle before binding it, so the
            // presenter follows the activity's lifecycle events.
            lifecycle.addObserver(presenter?.lifeObserver!!)
            presenter!!.bindLifeCycle(lifecycle)
        }
        presenter?.smsCountDownListener(this)
        // Drops any socket connection each time the login screen sets up its data.
        SocketClient.jInstance.disconnect()
        // The prompt gets this activity as its listener; agreeing leads to the null branch of
        // onClick.
        if (!GlobalUser.isPrivacyAgree()) {
            PermissionPromptUtils.showDialog(this, this)
        }
    }

    /**
     * Makes sure the other-login toast shows at most once for each activity instance.
     */
    private var loginToastShow = false

    /**
     * Sticky, so a LoginToastEvent posted before this activity registered is still delivered when
     * it subscribes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is LoginToastEvent) {
            // A second other-login event is dropped. Any other content is shown every time it
            // arrives.
            if (event.content == getString(R.string.user_login_status_other_login) && loginToastShow) {
                return
            }
            if (event.content == getString(R.string.user_login_status_other_login))
                loginToastShow = true
            showToast(event.content)
        }
    }

    override fun needInputSoftMode(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        when (v) {
            // Checks run in order: policy box, empty phone, phone format. Only when all pass does
            // the presenter send the code.
            smsCodeTv -> {
                if (!policyCB.isChecked) {
                    ToastUtils.showToast(R.string.login_uncheck)
                    return
                }
                // An empty field gets no toast. Its hint is recolored and it shakes instead, and
                // editHintColor resets the hint on the next focus.
                if (phoneInputEdt!!.text.toString().isEmpty()) {
                    phoneInputEdt!!.setHintTextColor(ContextCompat.getColor(this, R.color.F15A24))
                    AnimatorUtils.startShakeAnimate(phoneInputEdt)
                    return
                }
                if (!RegexUtils.isMobileSimple(phoneInputEdt!!.text.toString())) {
                    showToast(getString(R.string.login_phone_error))
                    return
                }
                presenter?.sendSms(phoneInputEdt!!.text.toString())
            }
            loginRegisterBt -> {
                // Login checks a different order from the SMS button: empty phone, empty code,
                // phone format, then the policy box last.
                if (phoneInputEdt!!.text.toString().isEmpty()) {
                    phoneInputEdt!!.setHintTextColor(ContextCompat.getColor(this, R.color.F15A24))
                    AnimatorUtils.startShakeAnimate(phoneInputEdt)
                    return
                }

                if (smsInputEdt!!.text.toString().isEmpty()) {
                    smsInputEdt!!.setHintTextColor(ContextCompat.getColor(this, R.color.F15A24))
                    AnimatorUtils.startShakeAnimate(smsInputEdt)
                    return
                }
                if (!RegexUtils.isMobileSimple(phoneInputEdt!!.text.toString())) {
                    showToast(getString(R.string.login_phone_error))
                    return
                }
                if (!policyCB.isChecked) {
                    showToast(getString(R.string.login_uncheck))
                    return
                }
                presenter?.login(phoneInputEdt!!.text.toString(), smsInputEdt!!.text.toString())
            }
            agreementTV -> {
                // The common parameter bean becomes JSON, is Base64-encoded, and is then
                // URL-encoded so it can travel as a query value; it is sent apart from the URL as
                // "web_parameter".
                val afterByte = Base64.encode(GsonUtils.toJson(WebUrlDataBean.CommonParameterBean()))
                val str = URLUtil.encodeAll(afterByte)
                val webUrl = USER_AGREEMENT_URL
                startActivity(Intent(this, AgreementWebActivity::class.java).putExtra("web_domain", webUrl).putExtra("web_parameter", str))
            }
            // Same as the agreement branch except for the target URL.
            privacyTv -> {
                val afterByte = Base64.encode(GsonUtils.toJson(WebUrlDataBean.CommonParameterBean()))
                val str = URLUtil.encodeAll(afterByte)
                val webUrl = PRIVACY_POLICY_URL
                startActivity(Intent(this, AgreementWebActivity::class.java).putExtra("web_domain", webUrl).putExtra("web_parameter", str))
            }
            // Reached only when onClick gets a null view. The agreement is saved first, so later
            // visits skip the prompt in initDate.
            null -> {
                //隐私协议同意后 才初始化SDK
                GlobalUser.privacyAgree()
                delayInitSdk()
            }
            else -> {

            }
        }
    }

    /**
     * Order matters: the SDK is initialized before getService is called, and the parser is
     * registered before logging starts.
     */
    private fun delayInitSdk() {
        NIMClient.initSDK()
        val msgServiceObserve = NIMClient.getService(MsgService::class.java)
        // Registers the app's own attachment parser so custom message attachments can be decoded.
        msgServiceObserve.registerCustomAttachmentParser(CustomAttachParser())
        initLog()
    }


    private fun initLog() {
        val path: String = logFile.toString()
        // Writes NIM UI logs under the app's logFile location.
        LogUtil.init(path, 0)
    }

    override fun showToast(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Shows only a confirm button that dismisses; setOnCancelGone removes the cancel option. The
     * subtitle is the spannable the presenter built.
     */
    override fun showLimitDialog(phone: String?, spannable: Spannable?) {

        CommonDialog(this).apply {
            setTitle(getString(R.string.login_dialog_tip))
            setTitleSubtitle(spannable)
            setOnCancelGone()
            setOnRightListener({ dismiss() }, getString(R.string.login_dialog_do_it))
            show()
        }
    }

    override fun goIntent(bean: UserBean?) {
        // Only isNew == 1 goes to profile editing, carrying the head URL and user id. A null bean
        // or any other value takes the startAppData path.
        if (bean != null && bean.isNew == 1) {
            startActivity(Intent(this, UserInfoEditActivity::class.java)
                    .putExtra("headUri", bean.headerUrl)
                    .putExtra("userid", bean.userId)
            )
            finish()
        } else {
            startAppData()
        }
    }


    /**
     * Loads start-up data before leaving. On failure a toast is shown and the user stays on this
     * screen.
     */
    private fun startAppData() {
        LauncherTask.getStartAppInfo(object : BaseCallBack<StartDataBean, String> {
            override fun onSuccess(data: StartDataBean) {
                startActivity(Intent().apply {
                    setClass(this@LoginActivity, MainActivity::class.java)
                    putExtra("jump_main_page", true)
                    // Clearing the task removes this screen from the back stack, so Back from
                    // MainActivity cannot return here.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                })
                // Turns off the transition animation for this switch.
                overridePendingTransition(0, 0)
                finish()
            }

            override fun onFail(error: String) {
                showToast(error)
            }
        })
    }


    override fun setPresenter(presenter: LoginContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * Shows the remaining time text on each tick. The color change and disabling happen only on
     * the first tick, while the button is still enabled.
     */
    override fun onTick(second: String?) {

        smsCodeTv?.apply {
            text = second
            if (isEnabled) {
                setTextColor(ContextCompat.getColor(context, R.color.c8969696))
                isEnabled = false
            }
        }
    }


    /**
     * Restores the label, color and enabled state, so a new code can be requested.
     */
    override fun timerFinish() {
        smsCodeTv?.apply {
            text = getString(R.string.login_get_sms_code_new)
            setTextColor(ContextCompat.getColor(context, R.color.F15A24))
            isEnabled = true
        }
    }

    /**
     * Puts back the normal hint color after an empty submit had recolored it.
     */
    private fun editHintColor(view: EditText) {
        view.setHintTextColor(ContextCompat.getColor(this, R.color._9B9B9B))
    }

    /**
     * Only the phone field has this watcher. Reaching exactly 11 characters, for example when
     * typing the eleventh digit, hides the keyboard; deleting back to 10 does not bring it back.
     */
    override fun afterTextChanged(s: Editable?) {
        val len = s?.length ?: 0
        if (len == 11) {
            KeyboardUtils.hideSoftInput(phoneInputEdt)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


}

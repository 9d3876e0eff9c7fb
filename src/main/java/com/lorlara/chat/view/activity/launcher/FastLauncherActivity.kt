/*
 * Startup screen that decides where the app goes first. With privacy consent on record, it clears
 * WebView caches and runs an update check. A no-update result registers an observer on the chat
 * SDK's init status, and its first true event calls goIntent. Without consent, goIntent runs at
 * once and leads to the guide or login screen. For a logged-in user, goIntent refreshes the token,
 * stores the returned fields in GlobalUser, loads start data and logs in to the chat SDK, opening
 * MainActivity on code 200. An EventBus subscription, live from onStart to onDestroy, turns
 * InstallPermissionEvent into a prompt for install permission.
 */
package com.lorlara.chat.view.activity.launcher

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.auth.LoginInfo
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.callback.CheckUpdateCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.update.UpdateClient
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.launcher.InstallPermissionEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.login
import com.lorlara.chat.data.chat.onlineInitStatusListen
import com.lorlara.chat.data.mvp.game.LauncherTask
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.main.MainActivity
import com.lorlara.chat.view.dialog.CommonDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

@SuppressLint("CustomSplashScreen")
class FastLauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the system only brought an existing task to the front, as when the launcher icon is
        // tapped while the app is already running, this extra instance closes instead of
        // restarting the startup flow.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        ChatApp.forceKilled = false
        Log.e("启动流程", "FastLauncherActivity")
        supportActionBar?.hide()
        // This cleanup runs only after privacy consent. It deletes the two WebView databases and
        // the private directory returned by getDir("cache"). Any exception is printed and ignored,
        // so startup continues.
        if (GlobalUser.isPrivacyAgree) {
            try {
                //删除H5缓存
                deleteDatabase("webview.db")
                deleteDatabase("webviewCache.db")
                val cacheDir =
                    applicationContext.getDir("cache", Context.MODE_PRIVATE).path
                val file = File(cacheDir)
                if (file.exists()) {
                    file.deleteRecursively()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // With consent, startup waits for the update check. Without it, goIntent takes the guide
        // or login branch, because its first condition also needs consent.
        if (GlobalUser.isPrivacyAgree) {
            checkUpdate()
        } else {
            goIntent()
        }
    }

    /**
     * The reference is kept so onDestroy can pass the same observer when stopping the listener. It
     * stays null if the update check never reported no-update.
     */
    private var initStatusObserver: Observer<Boolean>? = null

    fun registerNimListener() {
        initStatusObserver = observerOnInitStatus()
        onlineInitStatusListen(initStatusObserver, true)
    }

    private fun checkUpdate() {
        val updateClient = UpdateClient()
        updateClient.setNeedToast(false)
        updateClient.setCheckUpdateCallBack(object : CheckUpdateCallBack {
            override fun onCheckStatus(status: Int) {
                // Only NO_UPDATE moves startup on. UPDATE_FAIL just shows a toast, and any other
                // status leaves the screen to UpdateClient.
                if (status == updateClient.getNO_UPDATE()) {
                    registerNimListener()
                } else if (status == updateClient.getUPDATE_FAIL()) {
                    ToastUtils.showToast(R.string.socks_error)
                }
            }
        })
        updateClient.showLoadingUpdateApp(this, true)
    }

    private fun goIntent() {
        // The token refresh path needs both login and consent. Otherwise a first-time user
        // (isFirstEnter true) sees GuideActivity and everyone else sees LoginActivity, in both
        // cases with no transition animation, and this screen finishes.
        if (GlobalUser.isLogin!! && GlobalUser.isPrivacyAgree) {
            RefreshTokenTask.refreshTokenInfo(object : BaseCallBack<UserBean, String?> {
                override fun onSuccess(userBean: UserBean?) {
                    // A null user stops startup with a toast and closes the screen.
                    if (userBean == null) {
                        ToastUtils.showToast("相关信息错误，请稍后再试")
                        finish()
                        return
                    }
                    //判断账户是否有效
                    if (userBean.isEnable == 0) {
                        // An isEnable of 0 leads to the phone-call flow instead of storing the
                        // user and continuing startup.
                        readCallPhone()
                    } else {
                        //保存用户信息
                        GlobalUser.clearAll()
                        GlobalUser.setToken(userBean.token)
                        GlobalUser.setAccount(userBean.userId)
                        GlobalUser.setNimToken(userBean.nimToken)
                        GlobalUser.setStorePhone(userBean.serviceMobile)
                        GlobalUser.setInviteCode(userBean.ivCode)
                        GlobalUser.setNewUserCode(userBean.isNew)
                        GlobalUser.setUserPhone(userBean.mobile)
                        GlobalUser.setUserBalance(userBean.balance)
                        GlobalUser.saveUserInfo(userBean)
                        startAppData(userBean)
                    }
                }

                // A failed refresh only shows the message. The screen stays open and nothing
                // navigates.
                override fun onFail(s: String?) {
                    ToastUtils.showToast(s)
                }
            })
        } else {
            if (GlobalUser.isFirstEnter == true) {
                startActivity(Intent(this, GuideActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            overridePendingTransition(0, 0)
            finish()
        }
    }

    private fun startAppData(userBean: UserBean) {
        // The chat SDK login starts only after this request succeeds, and it uses the user id and
        // nim token from the refreshed bean. A failure shows the message and goes no further.
        LauncherTask.getStartAppInfo(object : BaseCallBack<StartDataBean, String> {
            override fun onSuccess(startDataBean: StartDataBean?) {
                //云信登录
                login(userBean.userId,
                    userBean.nimToken,
                    object : RequestCallbackWrapper<LoginInfo>() {
                        override fun onResult(
                            code: Int,
                            result: LoginInfo?,
                            exception: Throwable?,
                        ) {
                            // Code 200 sets the login flag and opens MainActivity with
                            // jump_main_page. REORDER_TO_FRONT brings an existing MainActivity
                            // forward instead of stacking a new one. Codes 302 and 404 show the
                            // account error, any other code shows the chat error, and in those
                            // cases the screen stays open.
                            if (code == 200) {
                                GlobalUser.setLoginStatus(true)
                                startActivity(
                                    Intent(
                                        this@FastLauncherActivity,
                                        MainActivity::class.java
                                    ).putExtra(
                                        "jump_main_page",
                                        true
                                    ).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                )
                                overridePendingTransition(0, 0)
                                finish()
                            } else if (code == 302 || code == 404) {
                                ToastUtils.showToast(ChatApp.context.getString(R.string.account_error))
                            } else {
                                ToastUtils.showToast(ChatApp.context.getString(R.string.account_nim_error))
                            }
                        }
                    })
            }

            override fun onFail(s: String?) {
                ToastUtils.showToast(s)
            }
        })
    }

    private fun readCallPhone() {
        // Runtime permission is needed from API 23 (M) on, so older versions call directly. A
        // denied request only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(
                Manifest.permission.CALL_PHONE
            ).subscribe { aBoolean ->
                if (aBoolean) {
                    callPhone()
                } else {
                    ToastUtils.showToast(R.string.login_phone_permission_fail)
                }
            }
        } else {
            callPhone()
        }
    }

    private fun callPhone() {
        // The call is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
        // added. If that context is null, the safe call skips it.
        ChatApp.context?.run {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "00000000000")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * This flag makes sure repeated true init events start goIntent only once for this activity.
     */
    private var isInitState = false
    private fun observerOnInitStatus(): Observer<Boolean> {
        return object : Observer<Boolean> {
            override fun onEvent(event: Boolean?) {
                event?.run {
                    // A null or false event is ignored. Only the first true event passes.
                    if (event && !isInitState) {
                        isInitState = true
                        goIntent()
                    }
                }
            }
        }
    }

    /**
     * These hold the dialog and the latest install request. installData is read in
     * onActivityResult when the user comes back from the settings page.
     */
    private var dialog: CommonDialog? = null
    private var installData: InstallPermissionEvent? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        // Any posted object reaches this method, but only InstallPermissionEvent is handled. Each
        // such event builds a new dialog that cannot be cancelled. Its left button dismisses the
        // dialog and finishes the screen. Its right button opens this package's unknown-sources
        // settings page under INSTALL_PERMISSION_CODE.
        if (event is InstallPermissionEvent) {
            installData = event
            dialog = CommonDialog(this)
            dialog?.setTitle("提示")
            dialog?.setTitleSubtitle("更新齐齐乐需要开启安装应用权限，是否开启？")
            dialog?.setCancelable(false)
            dialog?.setOnLeftListener(
                { v ->
                    dialog?.dismiss()
                    finish()
                },
                "取消", 18
            )
            dialog?.setOnRightListener(
                { v ->
                    //系统权限申请，单个APP权限
                    val selfPackageUri = Uri.parse("package:$packageName")
                    val installPermissionIntent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        selfPackageUri
                    )
                    startActivityForResult(
                        installPermissionIntent,
                        INSTALL_PERMISSION_CODE
                    )
                },
                "去开启", 18
            )
            dialog?.show()
        }
    }


    private fun isInstall(): Boolean {
        // Reports whether this app may currently request package installs.
        return packageManager.canRequestPackageInstalls()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The stored callback gets the event's t only when the result comes from the settings page
        // and the permission is now granted. Returning without granting does nothing, and the
        // dialog stays on screen.
        if (requestCode == INSTALL_PERMISSION_CODE && isInstall()) {
            if (installData?.callback != null) {
                installData?.callback?.onResponse(installData?.t)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //注册监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // The init-status observer is removed only under consent, which matches the only path that
        // can have registered it.
        if (GlobalUser.isPrivacyAgree) {
            //取消云信状态监听
            onlineInitStatusListen(initStatusObserver, false)
        }
        //解除监听
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    companion object {
        /**
         * This request code links the settings result in onActivityResult to the
         * install-permission dialog.
         */
        const val INSTALL_PERMISSION_CODE = 10001
    }

}

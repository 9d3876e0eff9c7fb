/*
 * Process-wide helpers for an Android chat app: restarting the process, checking whether a package
 * is installed, reading device and theme values, and testing the signed-in user's state. There are
 * two restart paths. rebootApps and rebootApp() start the launch activity themselves and then kill
 * the current process. rebootApp(activity) first asks isRebootApp whether the shared ChatApp
 * restart flags and the stored user data call for a relaunch, then clears those flags and
 * relaunches through AppUtils. isInstall lists packages through a shell command off the caller's
 * thread and reports the answer through a callback.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.Utils
import com.lorlara.chat.ChatApp
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.launcher.FastLauncherActivity
import com.lorlara.chat.view.activity.login.LoginActivity
import com.lorlara.chat.view.activity.logout.LogoutCompleteActivity
import com.lorlara.chat.view.activity.user_info.UserInfoEditActivity
import com.lorlara.chat.view.activity.web.AgreementActivity
import com.lorlara.chat.view.activity.web.AgreementWebActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object ChatAppUtils {

    //重启app
    fun rebootApps() {
        //释放内存
        System.gc()
        //重启APP
        restarts()
        // The launch activity is started before the process is killed, so the task comes back with
        // a fresh process.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    //是否安装某个app
    fun isInstall(pkgName: String, callBack: BaseCallBack<Boolean,Boolean>) {
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so onSuccess is
        // called off the main thread and UI work in it must switch threads.
        GlobalScope.launch {
            val asyncCheck = async {
                var result = ""
                try {
                    val p = Runtime.getRuntime().exec("pm list packages")
                    val bufferedReader = BufferedReader(InputStreamReader(p.inputStream))
                    try {
                    var line: String? = ""
                    // Output lines are joined with line breaks, and each line is compared whole
                    // with "package:" followed by pkgName. If exec fails, the result stays empty
                    // and false is reported.
                    while(bufferedReader.readLine().also { line = it } != null){
                        result += line + "\n"
                    }
                    } finally {
                        bufferedReader.close()
                        p.destroy()
                    }
                }catch (e: Exception){}

                // Whole-line equality means pkgName "com.a" does not match the line
                // "package:com.a.b", and trim drops any trailing carriage return.
                result.lines().any { it.trim() == "package:$pkgName" }
            }
            callBack.onSuccess(asyncCheck.await())
        }
    }

    fun getActionBarSize(context: Context): Int {
        val tv = TypedValue()
        var actionBarHeight = 0
        // If the theme does not define actionBarSize, the method returns 0.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)){
            // Converts the theme dimension to pixels for this display; for example, 56dp at
            // density 3.0 gives 168 px.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }

        return actionBarHeight
    }

    fun getPhoneModel(): String {
        var deviceName = ""
        try {
            val bluetoothName = Settings.Secure.getString(ChatApp.context.contentResolver, "bluetooth_name")
            // A missing or blank Bluetooth name yields the model alone; otherwise the result reads
            // "<model> / <bluetooth name>".
            deviceName = if (bluetoothName == null || bluetoothName.isBlank()) {
                DeviceUtils.getModel()
            }else{
                DeviceUtils.getModel() + " / " + bluetoothName
            }

        }catch (e: Exception){
            e.printStackTrace()
            // Any failure while reading the secure setting still returns the model.
            deviceName = DeviceUtils.getModel()
        }
        return deviceName
    }

    /**
     * 重启APP
     */
    private fun restarts() {
        val context = ChatApp.context
        val packageManager: PackageManager = context.packageManager
        val intent: Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Relaunch the application.
     */
    fun rebootApp() {
        val intent = IntentUtils.getLaunchAppIntent(Utils.getApp().packageName)
        if (intent == null) {
            Log.e("AppUtils", "Didn't exist launcher activity.")
            return
        }
        // CLEAR_TASK together with NEW_TASK drops the existing task so the launcher activity
        // starts as its new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        Utils.getApp().startActivity(intent)
        try {
            // The one-second pause gives the start request time to be handed off before this
            // process kills itself.
            Thread.sleep(1000)
            android.os.Process.killProcess(android.os.Process.myPid())
        }catch (e: Exception) {
            e.printStackTrace()
        }catch (e: Error) {
            e.printStackTrace()
        }

    }

    //游戏分类 OR 创客分类
    fun isGameTagAccount(): Boolean {
        val tag = GlobalUser.userInfo?.tag
        var isGame = false
        // Null or blank tags count as false before any splitting.
        if (tag.isNullOrBlank()) return false
        //不是游戏tag
        tag.let {
            val split = tag.split(",")
            // Returns true only when one comma-separated entry equals "NO_GAME" exactly; for
            // "A,NO_GAME" that is true, and for "A, NO_GAME" it is false because entries are not
            // trimmed.
            isGame = split.contains("NO_GAME")
        }
        return isGame
    }

    private fun isRebootApp(activity: Activity): Boolean {
        //是否启动页 || 登录页 || 用户信息编辑页
        val isFastOrLoginOrEdit =
            activity is FastLauncherActivity ||
                    activity is AgreementWebActivity ||
                    activity is AgreementActivity ||
                    activity is LoginActivity ||
                    activity is UserInfoEditActivity ||
                    activity is LogoutCompleteActivity

        val account = GlobalUser.account
        val localUser = getLocalUser(account)

        //是否重启
        if (!ChatApp.isRestart) {
            //不用重启
        } else {
            //需要被杀（主动杀）
            if (ChatApp.isForceKilled) {
                // A forced kill asks for a restart whatever the current screen.
                return true
            } else {
                //不需要被杀
                if (!isFastOrLoginOrEdit && account.isNullOrBlank()) { //普通页面 + 无账号
                    // Without the restart flag this method always returns false. With it and no
                    // forced kill, a normal screen returns true only when there is no account, or
                    // no stored user, or that user's name is blank. Launcher, agreement, login,
                    // user-edit and logout screens return false.
                    return true
                } else if (isFastOrLoginOrEdit) {//启动页｜登录页｜用户信息编辑页
                    return false
                } else {//普通页面 + 有账号
                    if (localUser == null || localUser.name.isNullOrBlank()) {//无用户信息或名字未设置
                        return true
                    } else { //有用户信息和名字
                        return false
                    }
                }
            }
        }
        return false//不需要重启
    }

    fun rebootApp(activity: Activity) {
        if (isRebootApp(activity)) {
            // Both flags are cleared before relaunching, so a later check does not restart again
            // unless something sets them once more.
            ChatApp.isForceKilled = false
            ChatApp.isRestart = false
            AppUtils.relaunchApp()
        }
    }

}

/*
 * Installs a process-wide handler for uncaught exceptions and keeps the handler that was the
 * default before it. On a crash it prints the stack trace and shows a long toast from a new looper
 * thread. Then, if the privacy flag in GlobalUser is set, it reboots the app through ChatAppUtils;
 * otherwise it passes the crash to the previous handler. The singleton must get init before any
 * crash happens, because init both registers it and stores the context that _restart uses.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE") // Throwable.printStackTrace() under the build's class-file reader
package com.lorlara.chat.base

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.ToastUtils
import com.lorlara.chat.common.utils.ChatAppUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import java.lang.Thread.UncaughtExceptionHandler

class CrashHandlers private constructor() : UncaughtExceptionHandler {
    /**
     * This is null if no default handler existed when init ran; in that case the crash is not
     * forwarded anywhere.
     */
    private var defalutHandler: UncaughtExceptionHandler? = null

    // 上下文对象
    private var context: Context? = null
    /**
     * The handler captured here becomes the fallback in uncaughtException. Setting this instance
     * as the default only after that capture keeps it from storing itself as its own fallback.
     */
    fun init(_context: Context?) {
        context = _context
        // 获取系统默认的UncaughtException处理器
        defalutHandler = Thread.getDefaultUncaughtExceptionHandler()
        // 设置CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * 单例
     */
    companion object {
        private var instance: CrashHandlers? = null
        private val TAG = CrashHandlers::class.java.simpleName

        // 单例模式
        val  getInstance: CrashHandlers?
             @JvmName("getInstance") get() {
                // The first null check skips the lock once the instance exists. The second check,
                // inside the lock, stops two racing threads from each creating an instance.
                if (instance == null) {
                    synchronized(CrashHandlers::class.java) {
                        if (instance == null) {
                            instance = CrashHandlers()
                        }
                    }
                }
                return instance
            }
    }
    /**
     * handleException returns false only for a null throwable. So for any crash it shows the toast
     * and returns true, and the privacy flag then decides between rebooting and forwarding.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        //如果没有处理异常，就调用系统默认处理器处理
        if (!handleException(ex) && defalutHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defalutHandler!!.uncaughtException(thread, ex)
        } else {
            // The app is only rebooted after privacy consent. Without it, the crash is passed on
            // to the previous default handler.
            if(GlobalUser.isPrivacyAgree) {
               ChatAppUtils.rebootApp()
            } else {
               // The safe call does nothing when no previous handler was captured.
               defalutHandler?.uncaughtException(thread, ex)
            }
        }
    }

    /**
     * 实现apk重启
     */
    fun _restart() {
        // This relies on the context from init. The flags start the launcher activity in a fresh
        // task and clear the old one; NEW_TASK is required when the context is not an Activity.
        val packageManager = context!!.packageManager
        val intent = packageManager.getLaunchIntentForPackage(
            context!!.packageName
        )
        intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context!!.startActivity(intent)
    }

    private fun handleException(ex: Throwable?): Boolean {
        // 进行自定义的异常信息处理，如显示错误提示信息
        if (ex == null) {
            return false
        }
        // A toast needs a Looper on its thread, so this thread prepares one and stays in loop() to
        // show it. The method returns true right away without waiting for the thread.
        object : Thread() {
            override fun run() {
                Looper.prepare()
                ex.printStackTrace()
                ToastUtils.showLong("应用出现异常，即将重启")
                Looper.loop()
            }
        }.start()
        return true
    }

}

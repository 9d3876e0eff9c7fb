package com.lorlara.chat

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.example.myapp.MyEventBusIndex
import com.lorlara.chat.base.CrashHandlers
import com.lorlara.chat.common.db.entity.DaoMaster
import com.lorlara.chat.common.db.entity.DaoSession
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.manager.LoggerManager
import com.lorlara.chat.common.utils.manager.NimManager
import com.lorlara.chat.common.utils.manager.OkGoManager
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

/**
 * 应用入口（清单 android:name）。onCreate 按各 manager 提供的初始化顺序完成初始化。
 */
class ChatApp : Application() {

    /**
     * greenDAO 会话，DbHelper 通过 (getContext() as ChatApp).daoSession 取 DAO。
     */
    lateinit var daoSession: DaoSession

    override fun onCreate() {
        super.onCreate()
        appContext = this
        // A new process starts as "restarted and killed"; FastLauncherActivity clears forceKilled,
        // so only a process restored straight into an inner page is relaunched by rebootApp.
        isRestart = true
        isForceKilled = true

        // MMKV 必须最先初始化，GlobalUser 的所有读写都依赖它
        MMKV.initialize(this)
        Utils.init(this)
        CrashHandlers.getInstance?.init(this)
        LoggerManager.init()
        try {
            // 安装带索引的默认 EventBus；每个进程只能安装一次
            EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus()
        } catch (e: EventBusException) {
            // Already installed in this process (a second Application in the same process).
        }
        OkGoManager.init(this)
        NimManager.init(this, GlobalUser.getAccount() ?: "", GlobalUser.getNimToken() ?: "")

        // 红包领取记录库
        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, DB_NAME).writableDb).newSession()
    }

    companion object {
        private const val DB_NAME = "chat.db"

        private var appContext: Context? = null

        /** 应用级 Context（即 ChatApp 实例），onCreate 之后可用 */
        val context: Context
            @JvmName("context") get() = appContext!!

        fun getContext(): Context = context

        /** 进程是否为新启动（或被系统回收后重建） */
        var isRestart = false

        /** 进程是否在未经启动页的情况下重建 */
        var isForceKilled = false

        /** isForceKilled 的另一种写法（FastLauncherActivity 使用） */
        var forceKilled: Boolean
            @JvmName("forceKilled") get() = isForceKilled
            @JvmName("forceKilled") set(value) {
                isForceKilled = value
            }
    }
}

/*
 * Installs one pretty-format adapter on Logger with the tag chat_log, one method line and no
 * thread info. Because its isLoggable returns false, every Logger call made through it is dropped.
 */
package com.lorlara.chat.common.utils.manager

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * Logger管理
 */
object LoggerManager {
    /**
     * Each call adds another adapter to Logger.
     */
    fun init() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false) // 是否显示功能函数线程信息(多线程信息)，默认 true
            .methodCount(1)  // 显示方法列表，默认 2
            .tag("chat_log")  // 每个日志的全局标签,默认 "PRETTY_LOGGER"
            .build()
        // 日志输出始终关闭
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }
}

/*
 * Deletes PNG files in the glide folder of external cache that were last changed before today, on
 * an IO coroutine.
 */
package com.lorlara.chat.common.utils.cache

import android.content.Context
import com.blankj.utilcode.util.TimeUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CoverCacheClearUtils {

    /**
     * 清理今日之前的封面
     */
    fun clearCache(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val path = context.externalCacheDir?.absolutePath + "/glide/"
            val imagePath = File(path)
            // listFiles returns null when the folder is missing or unreadable, and the loop is
            // then skipped.
            val files = imagePath.listFiles { _, name -> name.endsWith(".png") }
            files?.forEach {
                // Files last changed on the current local day are kept.
                if (!TimeUtils.isToday(it.lastModified())) {
                    try {
                        it.delete()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}

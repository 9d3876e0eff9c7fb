/*
 * Adapts OkServer download events to the update library's FileCallback. Start becomes onBefore,
 * progress passes the fraction and total size, an error passes the exception message, and the
 * finished file goes to onResponse. Removal is ignored.
 */
package com.lorlara.chat.common.net.callback

import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import com.vector.update_app.HttpManager
import java.io.File

class UpdateCallBack constructor(tag: Any?, private val callback: HttpManager.FileCallback) :
    DownloadListener(tag) {
    override fun onStart(progress: Progress?) {
        callback.onBefore()
    }

    override fun onProgress(progress: Progress?) {
        progress?.apply {
            callback.onProgress(this.fraction, this.totalSize)
        }
    }

    override fun onError(progress: Progress?) {
        callback.onError(progress?.exception?.message)
    }

    override fun onFinish(t: File?, progress: Progress?) {
        callback.onResponse(t)
    }

    override fun onRemove(progress: Progress?) {
    }
}

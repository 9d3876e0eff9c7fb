/*
 * Uploads images to Qiniu storage and calls the backend for the upload token and for saving an
 * album. qiNiuConfig fetches a token. The single upload overloads send a file path or a byte array
 * with that token and reply with a CDN URL built from the key in the response. The list overload
 * chains these uploads one at a time through shared fields. albumAdd then posts the album fields,
 * with the image URLs passed as one string. Because this is a singleton, pictureList and uploadNum
 * are shared by every caller, so only one list upload can run at a time.
 */
package com.lorlara.chat.view.activity.picture.task

import com.luck.picture.lib.config.PictureMimeType
import com.orhanobut.logger.Logger
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import kotlin.math.abs

object PictureUploadTask {

    private fun getConfig(): Configuration {
        // One UploadManager is built from this at class initialisation and allows at most two
        // retries.
        return Configuration.Builder().retryMax(2).build()
    }

    private val uploadManager = UploadManager(getConfig())

    /**
     * Restores the idle marker -1, so the next list upload reads its size again.
     */
    fun reSetUpload() {
        uploadNum = -1
    }

    fun qiNiuConfig(context: BaseNetInterface.Response?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.app.example/app/user/qiniu/token", mapOf(), object : HttpCallBack<BaseResponse<QiniuBean>>(context) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<QiniuBean>>?) {
                super.onSuccess(response)
                // Passes the QiniuBean from the body, or null when the body or its data is
                // missing.
                callBack?.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<QiniuBean>>?) {
                super.onError(response)
                callBack?.onFail(response?.exception.toString())
            }
        })
    }

    fun upload(path: String?, qiNiuToken: String?, callBack: BaseCallBack<Any, String>?) {
        // No key is supplied here. The returned URL uses the key field read from the response
        // JSON.
        uploadManager.put(path, null, qiNiuToken, { key, info, res ->
            Logger.d("uploadclientqiniu response = $res")
            // A null response body is reported as a failure.
            if (res == null) callBack?.onFail(info.toString())
            res?.run {
                // An "file exists" error is handled like success, so uploading an already stored
                // file still yields its URL.
                if (info.isOK||info.error=="file exists") {
                    val simpleUrl = "http://cdn.app.example/${getString("key")}"
                    callBack?.onSuccess(simpleUrl)
                } else {
                    callBack?.onFail(info.toString())
                }
            }
        }, UploadOptions(null, PictureMimeType.ofJPEG(), false, null, null))
    }

    /**
     * Follows the same flow as the path overload but sends bytes held in memory.
     */
    fun upload(pathSize: ByteArray?, qiNiuToken: String?, callBack: BaseCallBack<Any, String>?) {
        uploadManager.put(pathSize, null, qiNiuToken, { key, info, res ->
            Logger.d("uploadclientqiniu response = $res")
            if (res == null) callBack?.onFail(info.toString())
            res?.run {
                if (info.isOK||info.error=="file exists") {
                    val simpleUrl = "http://cdn.app.example/${getString("key")}"
                    callBack?.onSuccess(simpleUrl)
                } else {
                    callBack?.onFail(info.toString())
                }
            }
        }, UploadOptions(null, PictureMimeType.ofJPEG(), false, null, null))
    }

    /**
     * Collects URLs for the list upload that is running and is cleared after each report.
     */
    private val pictureList = mutableListOf<String>()
    /**
     * -1 means idle. Any other value is the number of uploads still to do.
     */
    private var uploadNum: Int = -1

    // Uploads the paths one after another and reports all collected URLs at the end
    fun upload(listPath: MutableList<String>, qiNiuToken: String?, callBack: BaseCallBack<Any, String>?) {
        // Only the first call of a run stores the list size. Recursive calls keep the count they
        // were given.
        if (uploadNum == -1) uploadNum = listPath.size
        // An empty list resets the state and returns without invoking the callback.
        if (uploadNum < 1) { reSetUpload(); return }
        // The index is size minus remaining. With 3 paths, uploadNum values 3, 2 and 1 pick
        // indices 0, 1 and 2.
        upload(listPath[abs(uploadNum - listPath.size)], qiNiuToken, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                uploadNum--
                pictureList.add((data as String))
                if (uploadNum < 1) {
                    // The whole URL list is passed as onSuccess data, since the callback accepts
                    // Any.
                    callBack?.onSuccess(pictureList)
                    pictureList.clear()
                    reSetUpload()
                } else {
                    // Recursion starts the next upload only after this one succeeds, which keeps
                    // the uploads strictly in order.
                    upload(listPath, qiNiuToken, callBack)
                }
            }
            override fun onFail(error: String?) {
                super.onFail(error)
                // A failure also reports through onSuccess, passing the URLs uploaded so far,
                // which may be an empty list. The error string does not reach the caller.
                callBack?.onSuccess(pictureList)
                pictureList.clear()
                reSetUpload()
            }
        })
    }


    fun albumAdd(context: BaseNetInterface.Response, activityId: String?, title: String?, teamId: String?, albumDescribe: String?, imageUrls: String?, teamName: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.app.example/app/album/save", mapOf("activityId" to activityId, "title" to title, "teamId" to teamId, "albumDescribe" to albumDescribe, "imageUrl" to imageUrls, "teamName" to teamName), object : HttpCallBack<BaseResponse<Void>>(context) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The success value is the constant 1, because the response body carries no data.
                callBack?.onSuccess(1)
            }
            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<Void>>?) {
                super.onError(response)
                // Falls back to a localized generic message when the response has no message.
                var errorStr: String? = response?.message()
                if (errorStr.isNullOrEmpty()) {
                    errorStr = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(errorStr)
            }
        })
    }


}

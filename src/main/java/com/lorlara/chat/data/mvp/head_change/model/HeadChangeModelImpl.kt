/*
 * Uploads an image file, then saves the returned file link as the user's header URL on the app
 * server, and reports the outcome through a BaseCallBack. The upload result arrives through a
 * RequestCallbackWrapper. The update POST is sent only when the code is 200 and the link is
 * non-empty. Its HttpCallBack carries the network-status Response stored by setNetStatus. On
 * success the caller gets the link itself; if any step fails, the caller gets a localized message
 * instead.
 */
package com.lorlara.chat.data.mvp.head_change.model

import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.chat.uploadFile
import com.lorlara.chat.data.mvp.head_change.contact.HeadChangeContract
import java.io.File

class HeadChangeModelImpl : HeadChangeContract.IModel {

    /**
     * Null until setNetStatus is called. It is read when the upload finishes and the update
     * request's HttpCallBack is built, so a value set after that point does not reach that
     * request.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    /**
     * The upload type is always image/jpeg, whatever the file holds. For example, if the upload
     * returns code 200 with a link and the POST succeeds, onSuccess receives that same link.
     */
    override fun changeHead(file: File, callBack: BaseCallBack<String, String>) {
        uploadFile(file, "image/jpeg", object : RequestCallbackWrapper<String>() {
            override fun onResult(code: Int, url: String?, exception: Throwable?) {
                //code 200-上传成功
                //url 上传成功之后，文件链接
                if (code == 200) {
                    // A 200 code with a null or empty link still counts as an upload failure,
                    // because there is no link to store.
                    if (!url.isNullOrEmpty()) {
                        val map = mapOf("headerUrl" to url);
                        // Only headerUrl is sent. A failure here yields modify_failure rather than
                        // upload_failed, so the two stages give different messages.
                        OkGoClient.post("https://api.app-server.example/app/user/update", map, object : HttpCallBack<BaseResponse<Void>>(responses) {
                            override fun onSuccess(response: Response<com.lorlara.chat.common.net.response.BaseResponse<Void>>?) {
                                super.onSuccess(response)
                                callBack.onSuccess(url)
                            }

                            override fun onError(response: Response<com.lorlara.chat.common.net.response.BaseResponse<Void>>?) {
                                super.onError(response)
                                callBack.onFail(ChatApp.context.getString(R.string.modify_failure))
                            }
                        })
                    }else{
                        callBack.onFail(ChatApp.context.getString(R.string.upload_failed))
                    }
                } else {
                    callBack.onFail(ChatApp.context.getString(R.string.upload_failed))
                }
            }
        })
    }

}

/*
 * Wraps the user-profile network calls: fetching the current user's info, uploading an avatar and
 * then saving its URL, and updating the nickname or introduction. Each method posts through
 * OkGoClient with an HttpCallBack tied to the caller's response view. The base callback runs
 * first, then the method reports to a BaseCallBack with either the result or a localized failure
 * string. Avatar and name updates return a string prefixed with AVATAR_TYPE or NAME_TYPE and a
 * comma, so one listener can tell which change finished.
 */
package com.lorlara.chat.view.activity.user_info

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.uploadFile
import java.io.File

object UserTask {
    /**
     * Tags put before a comma in success strings, so the receiver can split off which update
     * succeeded.
     */
    const val AVATAR_TYPE = "avatar_type"
    const val NAME_TYPE = "name_type"

    //查看个人信息
    fun serviceUser(context: BaseNetInterface.Response?,callBack: BaseCallBack<Any,String>?){
        OkGoClient.post<BaseResponse<UserBean>>(
            if (context == null) null else RequestAction.ACTION_LOADING,
            "https://api.chat.example/app/user/info",
            emptyMap(),
            object :HttpCallBack<BaseResponse<UserBean>>(context){
                override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                    super.onSuccess(response)
                    // Only a non-null body with non-null data reaches onSuccess; otherwise neither
                    // callback is called.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<UserBean>>?) {
                    super.onError(response)
                    var message = response?.message()
                    // Empty messages, or ones isContainLetter flags, are replaced by the generic
                    // something_error string, so the caller never receives null.
                    if (message.isNullOrEmpty() || message.isContainLetter()) message = ChatApp.context.getString(R.string.something_error)
                    callBack?.onFail(message)
                }
            }
        )
    }

    fun changeAvatar(responses:BaseNetInterface.Response?,file: File,callBack: BaseCallBack<Any,String>){
         // Step one uploads the JPEG; only on code 200 with a non-empty URL does step two save it
         // on the server.
         uploadFile(file,"image/jpeg",object : RequestCallbackWrapper<String>(){
            override fun onResult(code: Int, avatarUrl: String?, exception: Throwable?) {
                if (code == 200){
                    if (avatarUrl.isNullOrEmpty())
                        callBack.onFail(ChatApp.context.getString(R.string.upload_failed))
                    else
                        OkGoClient.post<BaseResponse<Void>>(
                            RequestAction.ACTION_LOADING,
                            "https://api.chat.example/app/user/update",
                            mapOf("headerUrl" to avatarUrl),
                            object : HttpCallBack<BaseResponse<Void>>(responses){
                                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                                    super.onSuccess(response)
                                    callBack.onSuccess("$AVATAR_TYPE,$avatarUrl")
                                }

                                override fun onError(response: Response<BaseResponse<Void>>?) {
                                    super.onError(response)
                                    callBack.onFail(ChatApp.context.getString(R.string.modify_failure))
                                }
                            }
                        )
                }else
                    callBack.onFail(ChatApp.context.getString(R.string.upload_failed))
            }
        })
    }

    fun modifyUserName(responses:BaseNetInterface.Response?,name:String,callback: BaseCallBack<Any, String>?){
        OkGoClient.post<BaseResponse<Void>>(
            RequestAction.ACTION_LOADING,
            "https://api.chat.example/app/user/update",
            mapOf("nickname" to name),
            object : HttpCallBack<BaseResponse<Void>>(responses){
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    // The result is NAME_TYPE, a comma, then the localized success text.
                    callback?.onSuccess("$NAME_TYPE,${ChatApp.context.getString(R.string.modify_name_ok)}")
                }
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    callback?.onFail(ChatApp.context.getString(R.string.modify_name_fail))
                }
            }
        )
    }

    fun modifyUserIntroduce(responses:BaseNetInterface.Response?,introduce:String?,callback: BaseCallBack<Any, String>?){
        OkGoClient.post<BaseResponse<Void>>(
            RequestAction.ACTION_LOADING,
            "https://api.chat.example/app/user/update",
            mapOf("introduce" to introduce),
            object : HttpCallBack<BaseResponse<Void>>(responses){
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    // Unlike the name update, this success text carries no type prefix; introduce
                    // may be null and goes into the map as is.
                    callback?.onSuccess(ChatApp.context.getString(R.string.modify_name_ok))
                }
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    callback?.onFail(ChatApp.context.getString(R.string.modify_name_fail))
                }
            }
        )
    }
}

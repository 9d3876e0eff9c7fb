/*
 * Loads square detail pages for one source through OkGoClient by posting page, sourceId and
 * sourceType, and hands the parsed SquareInfoBean to the caller. The page field is read when the
 * request is built and raised by one only when a reply carries data, so repeated calls move
 * forward through pages. Passing isPullList restarts at page 1.
 */
package com.lorlara.chat.view.activity.team.team_time.task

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
import com.lorlara.chat.data.bean.team.team_time.SquareInfoBean

class SquareTeamDetailTask {

    private var page: Int = 1

    fun squareDetail(context: BaseNetInterface.Response?, sourceId: String?, sourceType: Int?, callBack: BaseCallBack<Any, String>?, isPullList: Boolean = false){
        if (isPullList){
            page = 1
        }
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.brickchat.example/app/square/detail",
            mapOf(
                Pair("page",page),    //页码
                Pair("sourceId",sourceId),   //ID
                Pair("sourceType",sourceType)    //类型
            ),
            object : HttpCallBack<BaseResponse<SquareInfoBean>>(context){
                override fun onSuccess(response: Response<BaseResponse<SquareInfoBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.apply {
                        // Unlike the album lists, the page advances on any non-null data, whatever
                        // it contains.
                        page +=1
                        callBack?.onSuccess(this)
                    }
                }

                override fun onError(response: Response<BaseResponse<SquareInfoBean>>?) {
                    super.onError(response)
                    val message = response?.message()
                    // A null or empty message, or one for which isContainLetter is true, is
                    // replaced by the something_error text.
                    callBack?.onFail(if (message.isNullOrEmpty() || message.isContainLetter()) ChatApp.getContext().getString(R.string.something_error) else message)
                }
            }
        )
    }
}

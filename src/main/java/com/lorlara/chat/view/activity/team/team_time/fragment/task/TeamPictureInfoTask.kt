/*
 * Wraps three album requests posted through OkGoClient: a paged album list, a like on one entry
 * and a delete of one entry. The list call reads the shared page field when it builds its
 * parameters and advances it only in the success callback after a non-empty list, so pages are
 * fetched in order. Passing isPullList or calling reSetPager restarts at page 1. Every outcome
 * goes to the caller's BaseCallBack, with the something_error text used when no message is
 * available.
 */
package com.lorlara.chat.view.activity.team.team_time.fragment.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.team.team_time.TeamTimeBean

class TeamPictureInfoTask {

    /**
     * Next page to request: starts at 1, rises by one per non-empty list result, and goes back to
     * 1 through isPullList or reSetPager.
     */
    private var page: Int = 1

    /**
     * uploadType is sent as orderType, with a fixed limit of 20. The page value is put into the
     * map when the call is made, so two calls issued before the first reply both ask for the same
     * page.
     */
    fun pictureList(activityId: String?, uploadType: Int?, callBack: BaseCallBack<Any, String>?, isPullList: Boolean = false) {
        if (isPullList){
            page = 1
        }
        OkGoClient.post(
            "https://api.brickchat.example/app/album/list",
            mapOf(
                Pair("activityId", activityId),
                Pair("orderType", uploadType),
                Pair("limit", 20),
                Pair("page", page),
            ),
            object : HttpCallBack<BaseResponse<TeamTimeBean>>() {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeBean>>?) {
                    super.onSuccess(response)
                    // If the body, data or list is null, callBack gets the generic error text.
                    response?.body()?.data?.list?.apply {
                        // Example: pages 1 and 2 come back with items, so page becomes 3; an empty
                        // page 3 leaves it at 3, and the next call requests page 3 again.
                        if (this.isNotEmpty()) {
                            page++
                        }
                        callBack?.onSuccess(this)
                    } ?: callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<TeamTimeBean>>?) {
                    super.onError(response)
                    val message = response?.message()
                    callBack?.onFail(message ?: ChatApp.getContext().getString(R.string.something_error))
                }

            }
        )
    }

    /**
     * 点赞
     */
    fun changeDiscuss(albumId: String?,  callBack: BaseCallBack<Any, String>?){
        OkGoClient.post(
            "https://api.brickchat.example/app/album/like",
            mapOf(Pair("albumId", albumId)),
            object : HttpCallBack<BaseResponse<Void>>(){
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    // The like reply carries no data, so success passes null to the caller.
                    callBack?.onSuccess(null)
                }
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    val message = response?.message()
                    // Unlike the other error handlers in this class, an empty message also falls
                    // back to the something_error text here.
                    callBack?.onFail(if (message.isNullOrEmpty()) ChatApp.getContext().getString(R.string.something_error) else message)
                }
            }
        )
    }

    /**
     * 删除时光相片
     */
    fun deletePictureTask(albumId: String?, callBack: BaseCallBack<Any, String>?){
        OkGoClient.post(
            "https://api.brickchat.example/app/album/del",
            mapOf(Pair("albumId", albumId)),
            object: HttpCallBack<BaseResponse<Void>>(){
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    callBack?.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    val message = response?.message()
                    callBack?.onFail(message ?: ChatApp.getContext().getString(R.string.something_error))
                }
            }
        )
    }

    fun reSetPager(){
        page = 1
    }
}

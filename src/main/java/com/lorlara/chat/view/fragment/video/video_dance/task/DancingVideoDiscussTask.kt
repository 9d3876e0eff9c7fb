/*
 * Loads comments for a dance race video one page at a time and hands a deduplicated list to the
 * caller's callback. Each request posts the video id, a fixed limit of 20 and the current page.
 * The singleton holds the page counter, the server's total and a cache of the last short page, so
 * this state is shared across all callers and videos. A full page moves the counter on. A short
 * page leaves the counter alone and is cached, so the next call asks for the same page again and
 * drops the rows already delivered.
 */
package com.lorlara.chat.view.fragment.video.video_dance.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseListResponse
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.video.video_list.race_video.DiscussBean

/**
 * 跳舞视频评论任务
 */
object DancingVideoDiscussTask {
    /**
     * Page sent with the next request, starting at 1; it is raised only after a page of 20 or more
     * rows.
     */
    private var pager = 1
    /**
     * Overwritten with the server's total on each successful response that carries data.
     */
    var totalDiscussNum: Int = 0
    /**
     * Rows of the last page that came back with fewer than 20 items; empty after a full page or a
     * reset.
     */
    private var cacheList = mutableListOf<DiscussBean>()

    fun commitList(
        context: BaseNetInterface.Response?,
        danceRaceVideoId: String?,
        callBack: BaseCallBack<Any, String>?
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.videochat.example/app/new/dance/race/comment/list",
            mapOf(
                "danceRaceVideoId" to danceRaceVideoId,
                "limit" to 20,
                "page" to pager
            ),
            object : HttpCallBack<BaseResponse<BaseListResponse<DiscussBean>>?>(context) {
                override fun onSuccess(response: Response<BaseResponse<BaseListResponse<DiscussBean>>?>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let { data ->
                        totalDiscussNum = data.total
                        // A null or empty list is passed on as is, and the page counter and cache
                        // stay unchanged.
                        if (data.list.isNullOrEmpty()) {
                            callBack?.onSuccess(data.list)
                        } else {
                            val list = mutableListOf<String>()
                            for (discussBean in cacheList) {
                                list.add(discussBean.danceRaceCommentId!!)
                            }
                            // Only leading rows whose ids are already cached are dropped; once one
                            // new row is found, every later row is kept. For example, cached ids
                            // a,b with a page of a,b,c,d gives c,d, while a page of a,c,b gives
                            // c,b.
                            var isFirst = false
                            val reList = data.list?.toMutableList()?.filter { discussBean ->
                                if (!isFirst) {
                                    //第一次不加入,找第一不存在的
                                    if (!list.contains(discussBean.danceRaceCommentId)) {
                                        isFirst = true
                                        return@filter true
                                    }
                                    return@filter false
                                } else {
                                    //第二次之后直接加入即可
                                    return@filter true
                                }
                            }
                            callBack?.onSuccess(reList)
                            //添加到缓存集合
                            if (data.list!!.size >= 20) {
                                // After a full page the next request fetches rows not yet seen, so
                                // nothing needs to be remembered.
                                pager++
                                cacheList.clear()
                            } else {
                                //如果数据填满不过拉取一页,那么把当页的数据放入
                                cacheList.clear()
                                // The whole unfiltered page is cached, so the next repeat of this
                                // page can skip all of it.
                                cacheList = data.list!!.toMutableList()
                            }
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<BaseListResponse<DiscussBean>>?>?) {
                    super.onError(response)
                    var message = response?.message()
                    // A server message that is empty or contains letters is replaced by the app's
                    // generic error string.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        message =
                            ChatApp.context.getString(R.string.something_error)
                    }
                    callBack?.onFail(message)
                }
            }
        )
    }

    /**
     * Returns to page one and clears the total and the cache; until this runs, the next video
     * continues from the old page.
     */
    fun reSet() {
        pager = 1
        totalDiscussNum = 0
        cacheList.clear()
    }
}

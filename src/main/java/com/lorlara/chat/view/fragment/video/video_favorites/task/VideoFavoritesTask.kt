/*
 * Fetches the liked-video list from the server, 20 items per request. Two paging methods share the
 * endpoint but keep separate page counters. `likeList` parses into `VideoListResponse`.
 * `likeListWithPager` parses into `VideoPagerListResponse` and stamps each item with its page and
 * index. A counter advances only after a non-empty page arrives, so calling again fetches the next
 * page, and pull refresh resets the counter to 1 first. Results go to the optional `BaseCallBack`:
 * the list on success, or a message string on failure.
 */
package com.lorlara.chat.view.fragment.video.video_favorites.task

import com.blankj.utilcode.util.DeviceUtils
import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.video.video_list.VideoListResponse
import com.lorlara.chat.data.bean.video.video_list.VideoPagerListResponse

class VideoFavoritesTask {
    /**
     * Next page for `likeList`; starts at 1 and is independent of `withPager`.
     */
    private var page = 1

    /**
     * Sets the page that the next `likeList` call will request.
     */
    fun setPager(page: Int) {
        this.page = page
    }

    /**
     * Next page for `likeListWithPager`, kept apart from `page`.
     */
    private var withPager = 1

    fun setWithPager(withPager: Int) {
        this.withPager = withPager
    }

    fun likeList(
        videoType: Int = 1,
        callBack: BaseCallBack<Any, String>?,
        isPullRefresh: Boolean = false,
    ) {
        // Resetting before the request is built means a refresh sends page 1.
        if (isPullRefresh) {
            page = 1
        }
        // `page` is read into the parameter map now, so the increment in `onSuccess` affects only
        // the next call. The device's Android ID is sent as `udid`.
        OkGoClient.post(
            "http://api.video.example/app/video/like/list", mapOf(
                "page" to page,
                "videoType" to videoType,
                "limit" to 20,
                "udid" to DeviceUtils.getAndroidID()
            ),
            object : HttpCallBack<BaseResponse<VideoListResponse>>() {
                override fun onSuccess(response: Response<BaseResponse<VideoListResponse>>?) {

                    super.onSuccess(response)
                    // A null response returns without calling callBack; a null body, data or list
                    // is reported as a failure with the generic error string.
                    if (response == null) {
                        return
                    }
                    response.body()?.run {
                        this.data?.list?.run {
                            // An empty page leaves the counter alone, so requests past the end
                            // repeat the same page. Example: page 3 returns 20 items and the
                            // counter becomes 4; page 4 returns nothing and the counter stays at
                            // 4.
                            if (this.isNotEmpty()) {
                                page++
                            }
                            // An empty list is still delivered as success, which lets the caller
                            // detect the end.
                            callBack?.onSuccess(this)
                        }
                    } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<VideoListResponse>>?) {
                    super.onError(response)
                    // A non-empty response message is passed on as is. A null or empty message
                    // falls back to the generic error string.
                    val message = response?.message()

                    callBack?.onFail(
                        message.takeIf { it.isNullOrEmpty().not() }
                            ?: ChatApp.context.getString(R.string.something_error)
                    )
                }

            })
    }

    /**
     * Same request as `likeList`, but it pages with `withPager` and annotates each returned item.
     */
    fun likeListWithPager(
        videoType: Int = 1,
        callBack: BaseCallBack<Any, String>?,
        isPullRefresh: Boolean = false,
    ) {
        if (isPullRefresh) {
            withPager = 1
        }
        OkGoClient.post(
            "http://api.video.example/app/video/like/list", mapOf(
                "page" to withPager,
                "videoType" to videoType,
                "limit" to 20,
                "udid" to DeviceUtils.getAndroidID()
            ),
            object : HttpCallBack<BaseResponse<VideoPagerListResponse>>() {
                override fun onSuccess(response: Response<BaseResponse<VideoPagerListResponse>>?) {

                    super.onSuccess(response)
                    if (response == null) {
                        return
                    }
                    response.body()?.run {
                        this.data?.list?.run {
                            // Items are stamped before the increment. Example: the second
                            // request's items get page 2 and positions 0 through 19.
                            this.forEachIndexed { index, videoInfoPagerBean ->
                                videoInfoPagerBean.page = withPager
                                videoInfoPagerBean.position = index
                            }
                            if (this.isNotEmpty()) {
                                withPager++
                            }
                            callBack?.onSuccess(this)
                        }
                    } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<VideoPagerListResponse>>?) {
                    super.onError(response)
                    val message = response?.message()

                    callBack?.onFail(
                        message.takeIf { it.isNullOrEmpty().not() }
                            ?: ChatApp.context.getString(R.string.something_error)
                    )
                }

            })
    }
}

/*
 * Posts caller-built field maps to fixed album endpoints through OkGoClient and hands each outcome
 * to a BaseCallBack typed for that endpoint. The only shared state is the status receiver stored
 * by setNetStatus, which every request passes into its HttpCallBack, so setNetStatus should be
 * called before any request is made. Successes forward the response body's data, or null for the
 * two delete calls. Failures go through one identical rule that picks either the exception message
 * or a localized fallback string.
 */
package com.lorlara.chat.data.mvp.activity_photo_album.info.model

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
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumDetailBean
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean
import com.lorlara.chat.data.mvp.activity_photo_album.info.contact.TeamPhotoAlbumInfoContract

/**
 * Each request method builds a new anonymous HttpCallBack, so no per-request state outlives its
 * call and several requests can be in flight at once.
 */
class TeamPhotoAlbumInfoModelImpl : TeamPhotoAlbumInfoContract.IModel {

    /**
     * Holds whatever setNetStatus last received and is null until then. Each request reads it when
     * its HttpCallBack is constructed, so replacing it later does not reach requests already sent.
     */
    private var responses: BaseNetInterface.Response? = null

    /**
     * Calling this again affects only requests started afterwards. Requests made before the first
     * call give their HttpCallBack a null receiver.
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    /**
     * The fields map is posted unchanged, so every key the album-detail endpoint needs must
     * already be in it.
     */
    override fun getTeamTimeInfo(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamPhotoAlbumDetailBean, String>
    ) {
        // This overload takes RequestAction.ACTION_LOADING as its first argument. The like,
        // comment-save and comment-list requests below use the overload without it.
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.service.example/app/album/detail",
            fields,
            object : HttpCallBack<BaseResponse<TeamPhotoAlbumDetailBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamPhotoAlbumDetailBean>>?) {
                    // The superclass handler runs before the caller is told anything, and the same
                    // order is kept in every callback in this class.
                    super.onSuccess(response)
                    // The data field reaches the caller as null when the response, its body or the
                    // data itself is null, so onSuccess implementations must accept null.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamPhotoAlbumDetailBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // A null or empty exception message, or one for which isContainLetter()
                    // returns true, is replaced by the socks_error string resource. Any other
                    // message is passed through as is. For example, an error with no exception
                    // yields the localized socks_error text.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * The reply is typed BaseResponse<Void>, so no payload is read from a successful delete.
     */
    override fun getTeamTimeDelete(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<Void, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.service.example/app/album/delete",
            fields,
            object : HttpCallBack<BaseResponse<Void>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    // Success is reported with null no matter what the body holds.
                    callBack.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // Same fallback rule as in getTeamTimeInfo: an empty or letter-containing
                    // message becomes socks_error.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * Sends a reward request with the ACTION_LOADING overload and forwards the returned
     * TeamTimeRewardBean, which may be null.
     */
    override fun getTeamTimeReward(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamTimeRewardBean, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.service.example/app/album/reward",
            fields,
            object : HttpCallBack<BaseResponse<TeamTimeRewardBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeRewardBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamTimeRewardBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // Only a message that is non-empty and has no letters, as judged by
                    // isContainLetter(), reaches the caller verbatim.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * Unlike the detail, delete and reward requests, this call omits RequestAction.ACTION_LOADING.
     */
    override fun getTeamTimeLike(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamTimeLikeBean, String>
    ) {
        OkGoClient.post(
            "https://api.service.example/app/album/like",
            fields,
            object : HttpCallBack<BaseResponse<TeamTimeLikeBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeLikeBean>>?) {
                    super.onSuccess(response)
                    // The like result may be null on success, so callers cannot assume a
                    // TeamTimeLikeBean is present.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamTimeLikeBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * Fetches the reward amount list with the ACTION_LOADING overload and forwards its data field.
     */
    override fun getLeDouRewardAmountsList(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<LedouRewardAmountsBean, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.service.example/app/album/currency/list",
            fields,
            object : HttpCallBack<BaseResponse<LedouRewardAmountsBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<LedouRewardAmountsBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<LedouRewardAmountsBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // Same message selection as the other requests, so a changed fallback must be
                    // repeated in every onError here.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * Posts a new comment without RequestAction.ACTION_LOADING. The fields map must already carry
     * the comment content the server expects.
     */
    override fun getTeamTimePostAComment(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamTimePostACommentBean, String>
    ) {
        OkGoClient.post(
            "https://api.service.example/app/album/comment/save",
            fields,
            object : HttpCallBack<BaseResponse<TeamTimePostACommentBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimePostACommentBean>>?) {
                    super.onSuccess(response)
                    // The saved-comment payload is forwarded, and it is null whenever the body or
                    // its data is missing.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamTimePostACommentBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * Requests the comment list without RequestAction.ACTION_LOADING and forwards a
     * TeamTimeCommentLikeListBean, which may be null.
     */
    override fun getTeamTimeCommentList(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamTimeCommentLikeListBean, String>
    ) {
        OkGoClient.post(
            "https://api.service.example/app/album/comment/list",
            fields,
            object : HttpCallBack<BaseResponse<TeamTimeCommentLikeListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamTimeCommentLikeListBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamTimeCommentLikeListBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    /**
     * Removes a comment with the ACTION_LOADING overload. Like getTeamTimeDelete, it expects a
     * BaseResponse<Void> reply.
     */
    override fun deleteComment(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<Void, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.service.example/app/album/comment/delete",
            fields,
            object : HttpCallBack<BaseResponse<Void>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    // As with the album delete, success carries no data and always passes null.
                    callBack.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // Errors are mapped exactly as in getTeamTimeDelete, so both delete calls show
                    // the same fallback text.
                    if (message.isNullOrEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }
}

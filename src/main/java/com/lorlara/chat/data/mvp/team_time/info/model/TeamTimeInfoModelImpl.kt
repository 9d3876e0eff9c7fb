/*
 * Sends team-time album requests (comments, likes, rewards, reward amounts, deletion and detail)
 * to fixed POST endpoints and reports each outcome through a BaseCallBack. Each method passes the
 * caller's fields map unchanged to OkGoClient.post, together with an anonymous HttpCallBack typed
 * to the expected BaseResponse payload. On success the payload's data, or null for the Void
 * endpoints, goes to callBack.onSuccess. On error the exception message is filtered into a display
 * string and goes to callBack.onFail. The only shared state is the responses field: setNetStatus
 * sets it and each request hands it to its HttpCallBack, so setNetStatus should run before any
 * request.
 */
package com.lorlara.chat.data.mvp.team_time.info.model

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
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean
import com.lorlara.chat.data.mvp.team_time.info.contact.TeamTimeInfoContract

/**
 * Holds no per-request state, so several requests can be in flight at once, and each one reports
 * only to the callBack it was given.
 */
class TeamTimeInfoModelImpl : TeamTimeInfoContract.IModel {
    /**
     * Read when each HttpCallBack is constructed, so the value at request time is the one that
     * callback keeps; a later setNetStatus does not reach callbacks already created.
     */
    private var responses: BaseNetInterface.Response? = null

    /**
     * Uses the OkGoClient.post overload that takes RequestAction.ACTION_LOADING, as the
     * reward-amount, reward, team-delete and detail calls also do; the comment-list, comment-save
     * and like calls use the overload without it.
     */
    override fun deleteComment(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.teamtime.example/app/album/comment/delete", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // The endpoint carries no payload, so success is reported as null whatever the
                // body holds.
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                // Both the response and its exception may be null, and the safe calls then make
                // errorMessage null.
                val errorMessage = response?.exception?.message
                // Empty messages or ones containing letters are replaced by a generic error text
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * Sends the fields map as given, so paging or filter keys must already be in it; a null
     * response or body makes onSuccess receive null rather than fail.
     */
    override fun getTeamTimeCommentList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeCommentLikeListBean, String>) {
        OkGoClient.post("https://api.teamtime.example/app/album/comment/list", fields, object : HttpCallBack<BaseResponse<TeamTimeCommentLikeListBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamTimeCommentLikeListBean>>?) {
                super.onSuccess(response)
                // The super call comes first, so HttpCallBack's own success handling always runs
                // before the presenter sees the data.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamTimeCommentLikeListBean>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * Returns the saved comment's bean from the response data, so the caller can insert it without
     * reloading the list.
     */
    override fun getTeamTimePostAComment(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimePostACommentBean, String>) {
        OkGoClient.post("https://api.teamtime.example/app/album/comment/save", fields, object : HttpCallBack<BaseResponse<TeamTimePostACommentBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamTimePostACommentBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamTimePostACommentBean>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * Fetches the amounts offered for rewards; the value picked from this list is presumably what
     * getTeamTimeReward is later sent in its fields.
     */
    override fun getLeDouRewardAmountsList(fields: Map<String, Any?>, callBack: BaseCallBack<LedouRewardAmountsBean, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.teamtime.example/app/album/currency/list", fields, object : HttpCallBack<BaseResponse<LedouRewardAmountsBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<LedouRewardAmountsBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<LedouRewardAmountsBean>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * The resulting like state comes from TeamTimeLikeBean as the server returns it, so repeated
     * calls with the same fields depend on the server's handling.
     */
    override fun getTeamTimeLike(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeLikeBean, String>) {
        OkGoClient.post("https://api.teamtime.example/app/album/like", fields, object : HttpCallBack<BaseResponse<TeamTimeLikeBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamTimeLikeBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamTimeLikeBean>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * If the request fails with a null or empty exception message, onFail receives the
     * R.string.something_error text rather than an empty string.
     */
    override fun getTeamTimeReward(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeRewardBean, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.teamtime.example/app/album/reward", fields, object : HttpCallBack<BaseResponse<TeamTimeRewardBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamTimeRewardBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamTimeRewardBean>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * Deletes a whole team-time entry, not a comment; compare deleteComment, which posts to the
     * comment delete endpoint.
     */
    override fun getTeamTimeDelete(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.teamtime.example/app/album/team/delete", fields, object : HttpCallBack<BaseResponse<Void>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                // As in deleteComment, callers must not expect data here; only the fact of success
                // is reported.
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * Loads the detail bean for one entry; as in the other methods, onSuccess may receive null
     * when the response or its body is null.
     */
    override fun getTeamTimeInfo(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeDetailBean, String>) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.teamtime.example/app/album/team/detail", fields, object : HttpCallBack<BaseResponse<TeamTimeDetailBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<TeamTimeDetailBean>>?) {
                super.onSuccess(response)
                // callBack receives the detail data as returned; no default object is put in its
                // place.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<TeamTimeDetailBean>>?) {
                super.onError(response)
                val errorMessage = response?.exception?.message
                val message = if (errorMessage.isNullOrEmpty() || errorMessage.isContainLetter()) ChatApp.context.getString(R.string.something_error) else errorMessage
                callBack.onFail(message)
            }
        })
    }

    /**
     * Accepts null, in which case later requests pass null into their HttpCallBack.
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

}

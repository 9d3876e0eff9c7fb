/*
 * Wraps three POST requests made through OkGoClient and hands each result to a BaseCallBack: hot
 * stores, a paged store list, and app start data. Each success passes the response's data object
 * to onSuccess. When the body or data is null, neither onSuccess nor onFail is called. The list
 * call keeps the pager field between calls, so a refresh (isPull true) must come before any
 * load-more calls (isPull false) for paging to start at page 1. Start data also sets up GameUtils
 * and may be stored through GlobalUser.
 */
package com.lorlara.chat.view.fragment.store.choice.task

import com.blankj.utilcode.util.GsonUtils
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
import com.lorlara.chat.common.utils.game.GameUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean
import com.lorlara.chat.data.bean.main.main_store.recommend.RecommendStoreBean

class FunnyChoiceTask {

    /**
     * Next page number to request. It starts at 1, and only pullStoreList reads or changes it.
     */
    private var pager = 1

    fun pullStoreHot(context: BaseNetInterface.Response?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.funstore.example/app/store/hot", emptyMap<String, Any>(), object : HttpCallBack<BaseResponse<RecommendStoreBean>>(context) {
            override fun onSuccess(response: Response<BaseResponse<RecommendStoreBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<RecommendStoreBean>>?) {
                super.onError(response)
                var msg = response?.message()
                // Falls back to the something_error string when the message is null, empty, or
                // isContainLetter reports true, so onFail always gets a non-null string.
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    fun pullStoreList(contextLoading: BaseNetInterface.Response?, callBack: BaseCallBack<Any, String>?, isPull: Boolean = true) {
        // A pull resets to page 1. With isPull false the current pager is sent: for example, after
        // pages 1 and 2 both returned items, it sends page 3.
        if (isPull) {
            pager = 1
        }
        val params = mapOf("page" to pager)
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.funstore.example/app/store/list", params, object : HttpCallBack<BaseResponse<BaseListResponse<StoreInfoBean>>>(contextLoading) {
            override fun onSuccess(response: Response<BaseResponse<BaseListResponse<StoreInfoBean>>>?) {
                super.onSuccess(response)
                // pager is advanced before onSuccess runs, so a request started from inside the
                // callback already uses the next page. A null or empty list leaves pager
                // unchanged, so the next load-more asks for the same page again.
                response?.body()?.data?.let { bean ->
                    // Move to the next page only when this page returned items
                    bean.list?.let { list ->
                        if (list.isNotEmpty()) {
                            pager++
                        }
                    }
                    callBack?.onSuccess(bean)
                }
            }

            override fun onError(response: Response<BaseResponse<BaseListResponse<StoreInfoBean>>>?) {
                super.onError(response)
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    fun getStartAppInfo(callBack: BaseCallBack<Any, String>) {
        // Unlike the other two calls, this one passes no loading context or request action.
        OkGoClient.post("https://api.funstore.example/app/start/data", null, object : HttpCallBack<BaseResponse<StartDataBean>>() {
            override fun onSuccess(response: Response<BaseResponse<StartDataBean>>?) {
                super.onSuccess(response)
                // Returns without calling callBack when the data is null.
                val bean = response?.body()?.data ?: return
                bean.games?.let {
                    if (it.isNotEmpty()) {
                        // GameUtils is initialized only for a non-empty games list. A null or
                        // empty list leaves it as it was.
                        GameUtils.init(bean.games)
                    }
                }
                // Start data is persisted only when it carries specific users or hot team ids
                if (bean.specificUsers.isNullOrEmpty() && bean.hotTeamIds.isNullOrEmpty()) {
                    callBack.onSuccess(bean)
                    return
                }
                // Stores the whole bean as JSON from GsonUtils. Both branches then give the same
                // bean to onSuccess.
                GlobalUser.saveQqlAccount(GsonUtils.toJson(bean))
                callBack.onSuccess(bean)
            }

            override fun onError(response: Response<BaseResponse<StartDataBean>>?) {
                super.onError(response)
                // The server message is ignored here, and only the generic something_error string
                // is reported.
                callBack.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

}

/*
 * Wraps four POST endpoints of the service-order and game-hall API, each sent through OkGoClient
 * with a typed HttpCallBack that parses a BaseResponse envelope. Every method follows the same
 * path: on success the envelope's data goes to the caller's BaseCallBack, and on error a message
 * is chosen and passed to onFail. The two order-changing calls pass RequestAction.ACTION_LOADING
 * as an extra first argument, while the two list calls use the overload without it. The object
 * keeps no state, so its methods can be called in any order.
 */
package com.lorlara.chat.view.fragment.application

import com.lorlara.chat.data.bean.application.DomesticServicesListBean
import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.application.CreateServiceOrderBean
import com.lorlara.chat.data.bean.application.GameHallListBean
import com.lorlara.chat.data.bean.application.SetServiceOrderClassBean

object DomesticServicesTask {

    /**
     * 获取订单服务类型列表
     */
    fun getServicesList(callBack: BaseCallBack<Any, String>?) {
        // The list is requested with an empty parameter map; a null callBack still sends the
        // request but drops its result.
        OkGoClient.post("https://api.serviceapp.example/app/service/order/type/list",
            emptyMap(),
            object : HttpCallBack<BaseResponse<List<DomesticServicesListBean>>>() {
                override fun onSuccess(response: Response<BaseResponse<List<DomesticServicesListBean>>>?) {
                    super.onSuccess(response)
                    // Only a non-null data field reaches the caller; when the body or its data is
                    // null, neither onSuccess nor onFail is called, so the caller hears nothing
                    // back.
                    response?.body()?.data?.let { data ->
                        callBack?.onSuccess(data)
                    }
                }
                override fun onError(response: Response<BaseResponse<List<DomesticServicesListBean>>>?) {
                    super.onError(response)
                    // The exception message is forwarded only when it is non-empty and
                    // isContainLetter returns false for it; a null, empty or letter-bearing
                    // message is replaced by the localized socks_error string, so onFail always
                    // receives non-null text.
                    val message = response?.exception?.message
                    if(!message.isNullOrEmpty() && !message.isContainLetter()) {
                        callBack?.onFail(message)
                    }else {
                        callBack?.onFail(ChatApp.context.getString(com.lorlara.chat.R.string.socks_error))
                    }
                }
            })
    }

    /**
     * 获取游戏大厅列表
     */
    fun getGameHallList(callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post("https://api.serviceapp.example/app/game/hall/list",
            emptyMap(),
            object : HttpCallBack<BaseResponse<GameHallListBean>>() {
                override fun onSuccess(response: Response<BaseResponse<GameHallListBean>>?) {
                    super.onSuccess(response)
                    // Unlike the service type call above, data here is a single GameHallListBean
                    // rather than a list, and it is forwarded as is.
                    response?.body()?.data?.let { data ->
                        callBack?.onSuccess(data)
                    }
                }
                override fun onError(response: Response<BaseResponse<GameHallListBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    if(!message.isNullOrEmpty() && !message.isContainLetter()) {
                        callBack?.onFail(message)
                    }else {
                        callBack?.onFail(ChatApp.context.getString(com.lorlara.chat.R.string.socks_error))
                    }
                }
            })
    }

    /**
     * 创建服务订单
     */
    fun createServiceOrder(fields: Map<String, Any>, callBack: BaseCallBack<Any, String>?) {
        // fields are passed on unchanged as the request parameters; the leading ACTION_LOADING
        // selects the OkGoClient overload that also takes a RequestAction.
        OkGoClient.post(RequestAction.ACTION_LOADING,
            "https://api.serviceapp.example/app/service/order/create",
            fields,
            object : HttpCallBack<BaseResponse<CreateServiceOrderBean>>() {
                override fun onSuccess(response: Response<BaseResponse<CreateServiceOrderBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let { data ->
                        callBack?.onSuccess(data)
                    }
                }
                override fun onError(response: Response<BaseResponse<CreateServiceOrderBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    if(!message.isNullOrEmpty() && !message.isContainLetter()) {
                        callBack?.onFail(message)
                    }else {
                        callBack?.onFail(ChatApp.context.getString(com.lorlara.chat.R.string.socks_error))
                    }
                }
            })
    }

    /**
     * Works like createServiceOrder, but fields may hold null values and the parsed data is a
     * SetServiceOrderClassBean.
     */
    fun setServiceOrderClass(fields: Map<String, Any?>, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING,
            "https://api.serviceapp.example/app/service/order/type/change",
            fields,
            object : HttpCallBack<BaseResponse<SetServiceOrderClassBean>>() {
                override fun onSuccess(response: Response<BaseResponse<SetServiceOrderClassBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let { data ->
                        callBack?.onSuccess(data)
                    }
                }
                override fun onError(response: Response<BaseResponse<SetServiceOrderClassBean>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // Same fallback rule as the other three methods: a message containing letters,
                    // or no message at all, becomes socks_error.
                    if(!message.isNullOrEmpty() && !message.isContainLetter()) {
                        callBack?.onFail(message)
                    }else {
                        callBack?.onFail(ChatApp.context.getString(com.lorlara.chat.R.string.socks_error))
                    }
                }
            })
    }


}

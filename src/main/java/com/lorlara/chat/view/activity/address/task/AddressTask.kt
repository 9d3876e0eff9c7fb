/*
 * Wraps the address HTTP calls made through OkGoClient.post and turns each HttpCallBack result
 * into a BaseCallBack onSuccess or onFail. Every error handler sends the response message when it
 * is non-empty, and the localized something_error string otherwise. addressList keeps its page
 * cursor in the shared page field, so refresh and load-more calls on one instance depend on the
 * order they run in. Delete and add pass RequestAction.ACTION_LOADING and the activity to
 * HttpCallBack, while info and list pass neither.
 */
package com.lorlara.chat.view.activity.address.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.address.AddressResponse

class AddressTask {

    /**
     * Next page for addressList. It starts at 1, is reset to 1 on a pull, and moves forward only
     * after a non-empty page.
     */
    var page = 1

    /**
     * Sends an empty parameter map. If the body or data is null, neither callback runs, because
     * the let block is skipped and there is no fallback.
     */
    fun addressInfo(callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post("https://api.shop.example/app/area/list/all", mapOf(), object : HttpCallBack<BaseResponse<List<Any>>>() {
            override fun onSuccess(response: Response<BaseResponse<List<Any>>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let { address ->
                    callBack?.onSuccess(address)
                }
            }

            override fun onError(response: Response<BaseResponse<List<Any>>>?) {
                super.onError(response)
                callBack?.onFail(response?.message()?.takeIf { it.isNotEmpty() } ?: ChatApp.getContext().getString(R.string.something_error))
            }
        })
    }

    /**
     * When isPullList is true the request restarts from page 1. When it is false it requests the
     * current page, which the previous non-empty result has already advanced.
     */
    fun addressList(callBack: BaseCallBack<Any, String>?, isPullList: Boolean = true) {
        if (isPullList) {
            page = 0x01
        }
        OkGoClient.post(
            "https://api.shop.example/app/user/address/list",
            mapOf(
                "page" to page,
                "limit" to 0x14
            ),
            object : HttpCallBack<BaseResponse<AddressResponse>>() {
                override fun onSuccess(response: Response<BaseResponse<AddressResponse>>?) {
                    super.onSuccess(response)
                    // If the body, data or list is null, onFail gets the generic string.
                    response?.body()?.data?.list?.let { addressList ->
                        if (!addressList.isNullOrEmpty()) {
                            // For example, page 1 returns items and page becomes 2, so the next
                            // load-more call fetches page 2. An empty list leaves page unchanged,
                            // so repeating the call asks for the same page again.
                            page++
                        }
                        // An empty list still reaches onSuccess, so the caller can tell the end of
                        // the data apart from a failure.
                        callBack?.onSuccess(addressList)
                    } ?: callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                }

                override fun onError(response: Response<BaseResponse<AddressResponse>>?) {
                    super.onError(response)
                    callBack?.onFail(response?.message()?.takeIf { it.isNotEmpty() } ?: ChatApp.getContext().getString(R.string.something_error))
                }
            })
    }

    /**
     * position is not sent to the server. It is handed back in onSuccess so the caller knows which
     * row was deleted.
     */
    fun addressDel(context: BaseHttpActivity?, position: Int, userAddressId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.shop.example/app/user/address/del",
            mapOf(
                "userAddressId" to userAddressId
            ),
            object : HttpCallBack<BaseResponse<Void>>(context) {
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    callBack?.onSuccess(position)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    callBack?.onFail(response?.message()?.takeIf { it.isNotEmpty() } ?: ChatApp.getContext().getString(R.string.something_error))
                }
            })
    }

    /**
     * Sends every field of params as it stands, including userAddressId and userId, whatever their
     * values.
     */
    fun addressAdd(context: BaseHttpActivity?, params: AddressParams, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.shop.example/app/user/address/add",
            mapOf(
                "cnee" to params.cnee,
                "phone" to params.phone,
                "address" to params.address,
                "provinceId" to params.provinceId,
                "provinceName" to params.provinceName,
                "cityId" to params.cityId,
                "cityName" to params.cityName,
                "areaId" to params.areaId,
                "areaName" to params.areaName,
                "userAddressId" to params.userAddressId,
                "userId" to params.userId,
            ),
            object : HttpCallBack<BaseResponse<Any>>(context) {
                override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                    super.onSuccess(response)
                    // onSuccess receives this anonymous HttpCallBack object, not the response
                    // body, so callers get no server data through it.
                    callBack?.onSuccess(this)
                }

                override fun onError(response: Response<BaseResponse<Any>>?) {
                    super.onError(response)
                    callBack?.onFail(response?.message()?.takeIf { it.isNotEmpty() } ?: ChatApp.getContext().getString(R.string.something_error))
                }
            })
    }

}

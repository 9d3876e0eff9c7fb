/*
 * Requests one page of upload audit records from one of two list endpoints and reports through a
 * BaseCallBack. Both methods send the page number as their only parameter. On success they pass
 * the body data, even when null, to onSuccess. On any error they report the fixed socks_error
 * string. In the code shown, DanceAuditListActivity calls only getDanceCountryAuditList.
 */
package com.lorlara.chat.view.fragment.video.video_upload.history

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.square_dance.DanceAuditListBean

class DanceAuditListTask {

    fun getDanceAuditList(callBack: BaseCallBack<DanceAuditListBean, String>, page: Int) {
        val url = "https://api.danceapp.example/app/dance/race/update/list"
        // The page is sent unchanged, since the caller owns paging and counts from 1.
        val params = mapOf("page" to page)

        OkGoClient.post(url, params, object : HttpCallBack<BaseResponse<DanceAuditListBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceAuditListBean>>?) {
                super.onSuccess(response)
                val data = response?.body()?.data
                callBack.onSuccess(data)
            }

            override fun onError(response: Response<BaseResponse<DanceAuditListBean>>?) {
                super.onError(response)
                // The server's own error message is discarded here.
                callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
            }

        })
    }

    fun getDanceCountryAuditList(callBack: BaseCallBack<DanceAuditListBean, String>, page: Int) {
        val url = "https://api.danceapp.example/app/new/dance/race/update/list"
        val params = mapOf("page" to page)

        OkGoClient.post(url, params, object : HttpCallBack<BaseResponse<DanceAuditListBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceAuditListBean>>?) {
                super.onSuccess(response)
                // Null data still goes to onSuccess, where the list activity treats it as an empty
                // page.
                val data = response?.body()?.data
                callBack.onSuccess(data)
            }

            override fun onError(response: Response<BaseResponse<DanceAuditListBean>>?) {
                super.onError(response)
                callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
            }

        })
    }

}

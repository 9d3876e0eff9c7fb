/*
 * Loads the account flow list page by page and keeps the next page number in the singleton's page
 * field, which every caller shares. A pull-down call resets page to 1 before posting. Each call
 * sends the current page with a fixed limit of 20, and page moves forward only after a non-empty
 * result.
 */
package com.lorlara.chat.view.activity.user_center.user_balance.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.user_balance.BillDetailBean
import com.lorlara.chat.data.bean.user_balance.BillInfoBean

/**
 * 流水明细 请求
 */
object BillListTask {

    /**
     *默认第一页 每页20条数据
     **/
    private var page = 1

    /**
     * 获取流水明细
     */
    fun biliList(isPullDown: Boolean, callBack: BaseCallBack<List<BillInfoBean>, String>?) {
        // Resetting first makes a refresh request page 1, however far earlier loads have advanced.
        if (isPullDown) {
            reSetPage()
        }
        OkGoClient.post(
            "https://api.chat.example/app/account/flow/list",
            mapOf("page" to page, "limit" to 20),
            object : HttpCallBack<BaseResponse<BillDetailBean?>?>() {
                override fun onSuccess(response: Response<BaseResponse<BillDetailBean?>?>?) {
                    super.onSuccess(response)
                    // Null data is reported through onFail.
                    response?.body()?.data?.let {
                        // An empty list leaves page unchanged: with pages 1 and 2 loaded, page is
                        // 3, and after an empty reply the next request still asks for page 3.
                        if (it.list.isNotEmpty()) {
                            page++
                        }
                        callBack?.onSuccess(it.list.toMutableList())
                    } ?: callBack?.onFail(ChatApp.context.getString(R.string.something_error))

                }

                override fun onError(response: Response<BaseResponse<BillDetailBean?>?>?) {
                    super.onError(response)
                    // The server's message is not used here, so every failure reports the generic
                    // something_error text and page stays where it was.
                    callBack?.onFail(ChatApp.getContext().getString(R.string.something_error))
                }
            }
        )
    }

    /**
     * @Function 重新开始分页
     * @Param []
     * @Return void
     */
    fun reSetPage() {
        page = 1
    }

}

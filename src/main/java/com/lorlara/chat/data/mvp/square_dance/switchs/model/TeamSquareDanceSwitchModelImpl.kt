/*
 * Posts the request fields for each team list to a fixed endpoint through OkGoClient and turns the
 * HttpCallBack result into a BaseCallBack answer. Both methods take the same path: on success the
 * response body's data goes to onSuccess, and on error a message is chosen and sent to onFail. The
 * object stored by setNetStatus is handed to each HttpCallBack built afterwards, so requests
 * started before setNetStatus pass null.
 */
package com.lorlara.chat.data.mvp.square_dance.switchs.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DanceTeamBean
import com.lorlara.chat.data.bean.square_dance.DanceTeamData
import com.lorlara.chat.data.mvp.square_dance.switchs.contact.TeamSquareDanceSwitchContract

class TeamSquareDanceSwitchModelImpl : TeamSquareDanceSwitchContract.IModel {

    /**
     * Kept only to be passed to the HttpCallBack constructor, and null until setNetStatus runs.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getCountryTeamListData(
        fields: Map<String, Any>,
        callBack: BaseCallBack<List<DanceTeamData>, String>
    ) {
        val baseUrl = "http://api.dance-app.example/app/new/dance/race/team/list"
        OkGoClient.post(
            baseUrl,
            fields,
            object : HttpCallBack<BaseResponse<List<DanceTeamData>>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<List<DanceTeamData>>>?) {
                    super.onSuccess(response)
                    // A null at any step, such as a missing response, body or data, reaches the
                    // caller as onSuccess(null), not as a failure.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<List<DanceTeamData>>>?) {
                    super.onError(response)
                    val error = response?.exception?.message
                    // The exception message is forwarded only when it is non-empty and
                    // isContainLetter() returns false. A null, an empty or any other message is
                    // replaced by the socks_error string resource.
                    if (!error.isNullOrEmpty() && !error.isContainLetter())
                        callBack.onFail(error)
                    else
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        )
    }

    override fun getTeamListData(
        fields: Map<String, Any>,
        callBack: BaseCallBack<DanceTeamBean, String>
    ) {
        val baseUrl = "http://api.dance-app.example/app/dance/team/list"
        OkGoClient.post(
            baseUrl,
            fields,
            object : HttpCallBack<BaseResponse<DanceTeamBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<DanceTeamBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<DanceTeamBean>>?) {
                    super.onError(response)
                    val error = response?.exception?.message
                    // This uses the same message choice as getCountryTeamListData, so both lists
                    // report errors the same way.
                    if (!error.isNullOrEmpty() && !error.isContainLetter())
                        callBack.onFail(error)
                    else
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        )
    }
}

/*
 * Network model for the dance-team info screen, which posts a field map through OkGoClient to
 * either the team detail endpoint or the dissolve endpoint. Both requests follow one pattern: the
 * HttpCallBack is built with the status receiver stored by setNetStatus, the parent callback runs
 * first, and then the result is unwrapped and passed to the caller. In both methods, error text is
 * filtered the same way before it reaches onFail.
 */
package com.lorlara.chat.data.mvp.square_dance.dance_team_info.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.square_dance.DancingTeamInfoBean
import com.lorlara.chat.data.bean.square_dance.DisbandTeamBean
import com.lorlara.chat.data.mvp.square_dance.dance_team_info.contact.DanceTeamInfoContract

class DanceTeamInfoModelImpl : DanceTeamInfoContract.IModel {

    /**
     * Null until setNetStatus is called; requests made before that pass null to HttpCallBack.
     */
    private var responses : BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses= context
    }

    override fun getTeamInfoData(
        fields: Map<String, Any>,
        callBack: BaseCallBack<DancingTeamInfoBean, String>
    ) {
        OkGoClient.post<BaseResponse<DancingTeamInfoBean>>("https://api.chatapp.example/app/dance/team/detail",fields,object :
            HttpCallBack<BaseResponse<DancingTeamInfoBean>>(responses){
            override fun onSuccess(response: Response<BaseResponse<DancingTeamInfoBean>>?) {
                super.onSuccess(response)
                // Passes the data field of the body, or null if either the response or its body is
                // missing.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DancingTeamInfoBean>>?) {
                super.onError(response)
                val message = response?.exception?.message
                // A null or empty exception message, or one for which isContainLetter returns
                // true, is replaced by the localized socks_error string. Any other message, for
                // example one made only of digits, is forwarded as it is.
                if(message.isNullOrEmpty() || isContainLetter(message)){
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }else{
                    callBack.onFail(message)
                }
            }
        })
    }

    override fun disbandTeam(
        fields: Map<String, Any>,
        callBack: BaseCallBack<DisbandTeamBean, String>
    ) {
        // Follows the same flow as getTeamInfoData, but against the dissolve endpoint.
        OkGoClient.post<BaseResponse<DisbandTeamBean>>("https://api.chatapp.example/app/dance/team/dissolve",fields,object :
            HttpCallBack<BaseResponse<DisbandTeamBean>>(responses){
            override fun onSuccess(response: Response<BaseResponse<DisbandTeamBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DisbandTeamBean>>?) {
                super.onError(response)
                val message = response?.exception?.message
                if(message.isNullOrEmpty() || isContainLetter(message)){
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }else{
                    callBack.onFail(message)
                }
            }
        })
    }
}

/*
 * Posts the given fields to the album team list endpoint and passes either the parsed list or an
 * error message to the callback, in the same way as the friends time model. The receiver stored by
 * setNetStatus is handed to each request's HttpCallBack when that request is built, so it has to
 * be set first.
 */
package com.lorlara.chat.data.mvp.time_promising.me_time.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.mvp.time_promising.me_time.contact.MeTimePromisingListContract

class MeTimePromisingListModelImpl : MeTimePromisingListContract.IModel {

  /**
   * Read once per request when the HttpCallBack is constructed; later changes do not reach
   * requests already in flight.
   */
  private var responses: BaseNetInterface.Response? = null

  override fun getMeTimeList(fields: Map<String, Any>, callBack: BaseCallBack<TeamTimeListBean, String>) {
    OkGoClient.post<BaseResponse<TeamTimeListBean>>(RequestAction.ACTION_LOADING, "http://api.example/app/album/team/list", fields,
      object : HttpCallBack<BaseResponse<TeamTimeListBean>>(responses) {
        override fun onSuccess(response: Response<BaseResponse<TeamTimeListBean>>?) {
          super.onSuccess(response)
          // A null body or null data arrives at the callback as null, not as a failure.
          callBack.onSuccess(response?.body()?.data)
        }

        override fun onError(response: Response<BaseResponse<TeamTimeListBean>>?) {
          super.onError(response)
          // A response that carries no exception gives null here, which leads to the generic text.
          var message = response?.exception?.message
          // Use the generic error text when the message is empty or contains letters
          if (message.isNullOrEmpty() || message.isContainLetter()) message = ChatApp.context.getString(R.string.something_error)
          callBack.onFail(message)
        }
      })
  }

  override fun setNetStatus(context: BaseNetInterface.Response?) {
    this.responses = context
  }
}

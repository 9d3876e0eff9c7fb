/*
 * Posts the album-list query fields to the album list endpoint and reports the result through the
 * caller's callback: the parsed data on success, or a message string on failure. setNetStatus
 * stores a BaseNetInterface.Response, and each HttpCallBack created later gets that value, so it
 * must be set before getTeamPhotoAlbumList is called.
 */
package com.lorlara.chat.data.mvp.activity_photo_album.list.model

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
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumListBean
import com.lorlara.chat.data.mvp.activity_photo_album.list.contact.TeamPhotoAlbumListContract

class TeamPhotoAlbumListModelImpl : TeamPhotoAlbumListContract.IModel {

    /**
     * Stays null until setNetStatus runs; each request reads the value in place when the request
     * is made.
     */
    private var responses: BaseNetInterface.Response? = null

    override fun getTeamPhotoAlbumList(
        fields: Map<String, Any?>,
        callBack: BaseCallBack<TeamPhotoAlbumListBean, String>
    ) {
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "http://api.appserver.example/app/album/list",
            fields,
            object : HttpCallBack<BaseResponse<TeamPhotoAlbumListBean>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<TeamPhotoAlbumListBean>>?) {
                    super.onSuccess(response)
                    // Passes null on to the caller when the response, its body or its data is
                    // missing.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<TeamPhotoAlbumListBean>>?) {
                    super.onError(response)
                    val msgs = response?.exception?.message
                    // The exception message is used only when it is non-empty and isContainLetter
                    // returns false; a null or empty message, or one where isContainLetter is
                    // true, becomes the socks_error string resource.
                    if ((msgs != null && msgs.isNotEmpty()) && !(msgs.isContainLetter())) {
                        callBack.onFail(msgs)
                    } else {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }
                }

            }
        )
    }

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
}

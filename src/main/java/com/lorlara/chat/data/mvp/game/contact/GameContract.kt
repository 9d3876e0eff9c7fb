/*
 * Defines the view, presenter and model contract for fetching an Agora token. The presenter takes
 * a room id, the model returns an AgoraTokenBean through a callback, and the presenter hands that
 * bean to the view.
 */
package com.lorlara.chat.data.mvp.game.contact

import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.agora.AgoraTokenBean

interface GameContract {
    interface IView : BaseView<IPresenter> {
        fun setAgoraTokenData(data: AgoraTokenBean?)
    }

    interface IPresenter : BasePresenter {
        fun getAgoraTokenData(roomId: String)
    }

    /**
     * The model takes a ready-built field map, so the presenter decides how roomId becomes request
     * fields.
     */
    interface IModel : BaseModel {
        fun getAgoraTokenData(fields: Map<String, String>, callBack: SimpleCallBack<AgoraTokenBean, String>)
    }
}

/*
 * Defines the view, presenter and model contract for the game hall. It covers hall details, hall
 * messages and inviting a member to a team. Presenter methods take plain ids, and the model
 * answers through nullable BaseCallBack instances typed to Any. The view gets hall data, a tip
 * text, a list of GameMessage for dialogs, or untyped data for a join-team dialog.
 */
package com.lorlara.chat.data.mvp.game.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.game.game_hall.GameHallBean
import com.lorlara.chat.data.bean.game.game_hall.GameMessage

interface GameHallContract{

    interface IView : BaseView<IPresent> {
        fun notifyUI(gameHallBean: GameHallBean)
        fun showMsgTip(msg:String?)
        fun showDialogs(dialogListType: List<GameMessage>?)
        fun joinTeamDialog(data:Any?)
    }

    interface IPresent : BasePresenter {
        fun gameHallInfo(gameId: String?)
        fun gameHallMessage(gameId: String?)
        fun gameTeamInvite(members: String, sourceId: String, tid: String?)
    }
    /**
     * Success results are typed to Any, so callers must cast to the bean each request returns. A
     * null callBack means the result is dropped.
     */
    interface IModel : BaseModel {
        fun gameHallInfo(gameId: String?, callBack: BaseCallBack<Any,String>?)
        fun gameHallMessage(gameId: String?, callBack: BaseCallBack<Any,String>?)
        fun gameTeamInvite(members: String, sourceId: String, tid: String?, callBack: BaseCallBack<Any,String>?)
    }
}

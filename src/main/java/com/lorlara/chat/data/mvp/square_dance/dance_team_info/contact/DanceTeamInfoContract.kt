/*
 * Contract for the dance-team info screen that ties its model, view and presenter together. The
 * presenter takes a team id, the model posts field maps and reports back through BaseCallBack with
 * a String error, and the view receives the resulting beans.
 */
package com.lorlara.chat.data.mvp.square_dance.dance_team_info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DancingTeamInfoBean
import com.lorlara.chat.data.bean.square_dance.DisbandTeamBean

interface DanceTeamInfoContract {

    interface IModel : BaseModel{
        /**
         * 跳舞团队的详细信息
         */
        fun getTeamInfoData(fields : Map<String,Any>, callBack : BaseCallBack<DancingTeamInfoBean, String>)

        /**
         * 解散跳舞团队
         */
        fun disbandTeam(fields : Map<String,Any>,callBack : BaseCallBack<DisbandTeamBean,String>)
    }

    interface IView : BaseView<IPresenter>{
        /**
         * data is nullable, so implementations must handle a missing team detail.
         */
        fun setTeamInfoData(data : DancingTeamInfoBean?)

        /**
         * Receives the dissolve result, which may also be null.
         */
        fun disbandTeamSuccess(data :DisbandTeamBean?)
    }

    interface IPresenter : BasePresenter{
        /**
         * 解散当前团队
         */
        fun disbandTeam(danceTeamId: String)

        /**
         * 获取当前跳舞团队的详细信息
         */
        fun getTeamInfoData(danceTeamId: String)
    }
}

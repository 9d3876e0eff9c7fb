/*
 * Defines the contract between the monthly ranking fragments, a presenter and a network model for
 * three paged dance ranking lists. The presenter turns a race id and page into request fields. The
 * model posts those fields and reports back through BaseCallBack. The presenter then hands the
 * result to one view setter, or calls getListFailure.
 */
package com.lorlara.chat.data.mvp.square_dance.ranking.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpListBean
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityListBean
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean

interface DanceMonthlyRankingContract {

    interface IView : BaseView<IPresenter> {
        /**
         * Shared failure hook for all three lists. It receives no message, so the view cannot tell
         * why loading failed.
         */
        fun getListFailure()
        fun setDanceCompetitionList(data: DanceCompetitionListBean?)
        fun setDanceTeamVitalityList(data: DanceTeamVitalityListBean?)
        fun setPullNewHelpList(data: DancePullNewHelpListBean?)
    }

    interface IModel : BaseModel {
        /**
         * Each fetch takes ready-made request fields. On success it reports the unwrapped bean,
         * which may be null. On failure it reports a display string.
         */
        fun getDanceCompetitionList(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<DanceCompetitionListBean, String>)

        fun getDanceTeamVitalityList(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<DanceTeamVitalityListBean, String>)

        fun getPullNewHelpList(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<DancePullNewHelpListBean, String>)
    }

    interface IPresenter : BasePresenter {
        fun getDanceCompetitionList(danceRaceId: String?, page: Int)
        fun getDanceTeamVitalityList(danceRaceId: String?, page: Int)
        fun getPullNewHelpList(danceRaceId: String?, page: Int)
    }
}

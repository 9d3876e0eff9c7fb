/*
 * Declares the MVP contract for the country match contest screen. The presenter asks the model for
 * a contest video list and a contest theme detail, and passes the results to the view. Each model
 * call takes a field map and a callback typed to its result bean.
 */
package com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestInfoBean
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestListBean

interface DanceCountryMatchContestInfoContract {

    interface IModel: BaseModel{
        fun getDanceCompetitionList(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCountryMatchContestListBean, String>)
        fun getDanceCompetitionThemeInfo(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCountryMatchContestInfoBean, String>)
    }

    interface IView: BaseView<IPresenter>{
        fun setDanceCompetitionList(isRefresh: Boolean, data: DanceCountryMatchContestListBean?)
        fun getListFailure()
        fun setDanceCompetitionThemeInfo(data: DanceCountryMatchContestInfoBean?)
    }

    interface IPresenter: BasePresenter{
        fun getDanceCompetitionList(isRefresh: Boolean, danceRaceId: String?)
        /**
         * This overload of the call above also takes a video title.
         */
        fun getDanceCompetitionList(isRefresh: Boolean, danceRaceId: String?, videoTitle: String?)
        fun getDanceCompetitionThemeInfo(danceRaceId: String?)
    }
}

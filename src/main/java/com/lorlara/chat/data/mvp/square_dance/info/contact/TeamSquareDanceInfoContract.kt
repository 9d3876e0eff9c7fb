/*
 * Declares the contract for the team square-dance info screen. The view calls IPresenter with
 * plain arguments, and the presenter packs them into field maps for IModel. The model answers
 * through BaseCallBack or SimpleCallBack with either a result bean or a String error. The
 * presenter then forwards each bean, which may be null, to the matching IView method.
 */
package com.lorlara.chat.data.mvp.square_dance.info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.CreateDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.EndDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.SignInDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.TeamActiveInfoBean
import com.lorlara.chat.data.bean.square_dance.TeamRankingBean
import com.lorlara.chat.data.bean.user.UserBean

interface TeamSquareDanceInfoContract {
    /**
     * createActive takes adcode as an Int, while getTeamRankingList takes it as a String.
     */
    interface IPresenter : BasePresenter {
        fun getUserInfoData()

        fun getTeamRankingList(adcode: String, page: Int)

        fun getTeamActiveInfo(danceActivityId: String, danceTeamId: String)

        fun createActive(
            adcode: Int, lat: Double, lng: Double,
            address: String, title: String, userId: String, danceTeamId: String
        )

        fun endActive(danceActivityId: String, latitude: Double, longitude: Double)

        // 广场舞点名
        fun signInActive(danceActivityId: String, latitude: Double, longitude: Double)
    }

    interface IModel : BaseModel {
        fun getUserInfoData(callBack: SimpleCallBack<UserBean, String>)
        /**
         * These field maps allow null values. Only getTeamActiveInfo takes a map of non-null
         * Strings.
         */
        fun getTeamRankingList(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<TeamRankingBean, String>
        )

        fun getTeamActiveInfo(
            fields: Map<String, String>,
            callBack: BaseCallBack<TeamActiveInfoBean, String>
        )

        fun createActive(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<CreateDanceActiveBean, String>
        )

        fun endActive(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<EndDanceActiveBean, String>
        )

        fun signInActive(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<SignInDanceActiveBean, String>
        )
    }

    /**
     * signInActive appears on both sides: here it receives the sign-in result, while on IPresenter
     * it starts the request with an activity id and coordinates.
     */
    interface IView : BaseView<IPresenter> {
        fun setUserInfoData(userInfoBean: UserBean?)

        fun setTeamRankingList(listBean: TeamRankingBean?)

        fun setTeamActiveInfo(danceTeamActiveBean: TeamActiveInfoBean?)

        fun createActiveSucceed(data: CreateDanceActiveBean?)

        // 结束活动成功
        fun endActiveSucceed(data: EndDanceActiveBean?)

        fun signInActive(data: SignInDanceActiveBean?)


        /**
         * Takes no argument, so the view gets no error detail through this call.
         */
        fun getListFailure()
    }

}

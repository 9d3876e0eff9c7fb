/*
 * Declares the contract between the view, model and presenter of a screen about one team time
 * post, with matching method names across the three interfaces. Presenter methods take plain
 * values such as an album id. Model methods take a map of request fields and report through a
 * BaseCallBack typed with a result bean and a String. View setters accept nullable beans.
 */
package com.lorlara.chat.data.mvp.team_time.info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean

interface TeamTimeInfoContract {

    /**
     * Most setters take a nullable bean; setTeamTimeDelete and deleteComment take no data.
     */
    interface IView : BaseView<IPresenter> {
        fun setTeamTimeInfo(data: TeamTimeDetailBean?)

        fun setTeamTimeCommentList(data: TeamTimeCommentLikeListBean?)

        fun setTeamTimeLike(data: TeamTimeLikeBean?)

        fun setTeamTimeDelete()

        fun setTeamTimeReward(data: TeamTimeRewardBean?)

        fun setLeDouRewardAmountsList(data: LedouRewardAmountsBean?)

        fun setTeamTimePostAComment(data: TeamTimePostACommentBean?)

        fun deleteComment()

    }

    interface IModel : BaseModel {

        fun getTeamTimeInfo(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeDetailBean, String>)
        fun getTeamTimeCommentList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeCommentLikeListBean, String>)
        fun getTeamTimeLike(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeLikeBean, String>)
        /**
         * The Void result type means deleting a post yields no bean, so setTeamTimeDelete has no
         * parameter.
         */
        fun getTeamTimeDelete(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>)
        fun getTeamTimeReward(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeRewardBean, String>)
        fun getLeDouRewardAmountsList(fields: Map<String, Any?>, callBack: BaseCallBack<LedouRewardAmountsBean, String>)
        fun getTeamTimePostAComment(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimePostACommentBean, String>)
        /**
         * Like getTeamTimeDelete, this returns Void, matching the view's parameterless
         * deleteComment.
         */
        fun deleteComment(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>)

    }

    interface IPresenter : BasePresenter {

        fun getTeamTimeInfo(albumId: String?)
        fun getTeamTimeCommentList(albumId: String?)

        fun getTeamTimeLike(albumId: String?)

        fun getTeamTimeDelete(albumId: String?)

        /**
         * currencyRewardId is a non-null Int, while albumId may be null.
         */
        fun getTeamTimeReward(albumId: String?, currencyRewardId: Int)

        fun getLeDouRewardAmountsList(rewardType: Int?)

        /**
         * All six values are nullable strings.
         */
        fun getTeamTimePostAComment(albumId: String?, detail: String?, nickname: String?, replyNickname: String?, replyUserId: String?, userId: String?)

        /**
         * This identifies a single comment by its own id rather than by an album id.
         */
        fun deleteComment(albumCommentId: String?)

    }
}

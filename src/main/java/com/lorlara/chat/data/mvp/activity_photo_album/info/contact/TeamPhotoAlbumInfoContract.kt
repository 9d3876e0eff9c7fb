/*
 * Defines the model-view-presenter contract for a team photo album detail screen: loading and
 * deleting an album, liking it, fetching reward amounts and sending a reward, and listing, posting
 * and deleting comments. Each of the eight presenter operations has a model method of the same
 * name and a matching view method. The model methods take a field map and a BaseCallBack, and the
 * view methods receive a nullable bean or nothing.
 */
package com.lorlara.chat.data.mvp.activity_photo_album.info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumDetailBean
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean

interface TeamPhotoAlbumInfoContract {

    /**
     * Each call takes its request parameters as a map whose values may be null and reports back
     * through the callback, whose second type parameter is String.
     */
    interface IModel : BaseModel {

        fun getTeamTimeInfo(fields: Map<String, Any?>, callBack: BaseCallBack<TeamPhotoAlbumDetailBean, String>)
        /**
         * The success type is Void, so a delete reports completion without a payload.
         */
        fun getTeamTimeDelete(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>)
        fun getTeamTimeLike(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeLikeBean, String>)
        fun getLeDouRewardAmountsList(fields: Map<String, Any?>, callBack: BaseCallBack<LedouRewardAmountsBean, String>)
        fun getTeamTimeReward(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeRewardBean, String>)
        fun getTeamTimeCommentList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeCommentLikeListBean, String>)
        fun deleteComment(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>)
        fun getTeamTimePostAComment(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimePostACommentBean, String>)

    }

    interface IView : BaseView<IPresenter> {

        fun setTeamTimeInfo(data: TeamPhotoAlbumDetailBean?)
        /**
         * Takes no argument, matching the Void result of the delete calls.
         */
        fun setTeamTimeDelete()
        fun setTeamTimeLike(data: TeamTimeLikeBean?)
        fun setLeDouRewardAmountsList(data :LedouRewardAmountsBean?)
        fun setTeamTimeReward(data :TeamTimeRewardBean?)
        fun setTeamTimeCommentList(data :TeamTimeCommentLikeListBean?)
        fun deleteComment()
        fun setTeamTimePostAComment(data: TeamTimePostACommentBean?)
    }


    interface IPresenter : BasePresenter {

        fun getTeamTimeInfo(albumId :String?)
        fun getTeamTimeDelete(albumId :String?)
        fun getTeamTimeLike(albumId :String?)
        fun getLeDouRewardAmountsList(rewardType :Int?)
        /**
         * Unlike the other ids, currencyRewardId is a non-null Int, so a caller must resolve a
         * reward choice first.
         */
        fun getTeamTimeReward(albumId :String?,currencyRewardId :Int)
        fun getTeamTimeCommentList(albumId :String?)
        fun deleteComment(albumCommentId :String?)
        /**
         * All six arguments are nullable strings.
         */
        fun getTeamTimePostAComment(
            albumId :String?,
            detail : String?,
            nickname : String?,
            replyNickname : String?,
            replyUserId : String?,
            userId : String?
        )
    }
}

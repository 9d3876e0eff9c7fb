/*
 * Defines the three roles of the album comment screen. The view receives either a comment list or
 * the result of posting a comment. The presenter takes raw request values, and the model takes
 * them packed into a field map and answers through a callback with either data or an error string.
 */
package com.lorlara.chat.data.mvp.team_time.comment.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentListBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean

interface TeamTimeCommentContract {

    interface IView : BaseView<IPresenter> {
        fun setTeamTimeCommentList(data: List<TeamTimeCommentListBean>?)
        fun setTeamTimePostAComment(data: TeamTimePostACommentBean?)
    }

    interface IPresenter : BasePresenter {
        fun getTeamTimeCommentList(albumId: String?)
        /**
         * Any of the six values may be null; the presenter passes them on without checks.
         */
        fun getTeamTimePostAComment(albumId: String?, detail: String?, nickname: String?, replyNickname: String?, replyUserId: String?, userId: String?)
    }

    interface IModel : BaseModel {
        fun getTeamTimeCommentList(fields: Map<String, Any?>, callBack: BaseCallBack<List<TeamTimeCommentListBean>, String>)
        fun getTeamTimePostAComment(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimePostACommentBean, String>)
    }
}

/*
 * Declares the presenter, view and model interfaces for a paginated team photo album list. The
 * presenter takes activity and team ids plus a page number. The model fetches with a string-keyed
 * field map and a callback, and the view receives either the result bean or an error string.
 */
package com.lorlara.chat.data.mvp.activity_photo_album.list.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumListBean

interface TeamPhotoAlbumListContract {

    /** 需要实现的子类P */
    interface IPresenter : BasePresenter {

        /**
         * 活动分页信息列表
         * @param activityId 活动id
         * @param teamId 团队id
         * @param page 当前页数
         */
        fun getTeamPhotoAlbumList(activityId: String?, teamId: String?, page: Int)

    }

    /** 需要实现的子类V */
    interface IView : BaseView<IPresenter> {

        /**
         * 活动分页信息列表
         */
        fun setTeamPhotoAlbumList(data: TeamPhotoAlbumListBean?)
        /**
         * Receives the failure message of the list request; the parameter is nullable, unlike the
         * model callback's String error type.
         */
        fun getListFailure(error: String?)

    }

    /** 需要实现的子类M */
    interface IModel : BaseModel {

        fun getTeamPhotoAlbumList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamPhotoAlbumListBean, String>)

    }

}

/*
 * Declares the view, presenter and model roles of the team time create screen, where requests flow
 * from view to presenter to model and results return through BaseCallBack to one of the view's
 * methods. Media picking, the Qiniu token fetch, video, cover and image upload, committing the
 * form and the topic list each have a request on IPresenter and IModel and a result method on
 * IView. The isCommitInfo flag given to IPresenter.qiNiuConfig comes back with the token in
 * IView.qiNiuConfig, so the view can tell which request a token answers.
 */
package com.lorlara.chat.data.mvp.team_time.upload.contact

import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.entity.LocalMedia
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.data.bean.team_time.TeamTimeSaveBean

/**
 * <pre>
 *     @desc   : 发布组队时刻页 添加俱乐部微课页
 * </pre>
 */
interface TeamTimeCreateContact {
    /**
     * Implemented by the activity; in the shown presenter every call to it comes from a model
     * callback, and success and failure of one request go to separate methods, for example
     * videoThumbUploadOver and videoThumbUploadFail.
     */
    interface IView : BaseView<IPresenter> {
        //拿到相册选择部分
        fun photoSelected(data: List<LocalMedia?>?)

        //拿到拍照部分
        fun openShootPicture(data: List<LocalMedia?>?)

        //拿到视频选择部分
        fun videoSelected(path: String?)

        //获取七牛Token
        fun qiNiuConfig(data: QiniuBean?, isCommitInfo:Boolean)

        //视频上传成功的回调
        fun videoUpdateOver(path: String?)

        //视频上传失败的回调
        fun videoUpdateFail(error: String?)

        //视频封面上传成功的回调
        fun videoThumbUploadOver(imgUri: String?)

        //视频封面上传失败的回调
        fun videoThumbUploadFail(error: String?)

        //视频上传进度回调
        fun videoUpdate(progress: Float)

        //图片上传成功的回调
        fun picUploadOver(imgUris: MutableList<String>?)

        //图片上传失败的回调
        fun picUploadFail(error: String?)

        //上传提交信息成功回调   填信息成功之后finish，跳转详情
        fun shouldFinish(teamTimeSaveBean: TeamTimeSaveBean?)

        //上传提交信息失败回调
        fun commitFail(error: String?)

        //打开选择话题
        fun squareTypeList(data: List<SquareTypeBean>?, isOpenSelect: Boolean)

    }

    /**
     * The presenter rebuilds commitInfo's fourteen arguments into one field map for the model, and
     * differentTypePicUpload results come back as either a String or a list, which the presenter
     * tells apart by runtime type.
     */
    interface IPresenter : BasePresenter {
        //拿到相册选择部分
        fun openPhotoSelect(context: AppCompatActivity, maxSelectNum: Int)

        //拍照
        fun openShootPicture(context: AppCompatActivity, mimeType: Int)

        //拿到视频选择部分
        fun openVideoSelect(context: AppCompatActivity)

        //获取七牛Token 判断是否为发布组队时刻页面的视频
        fun qiNiuConfig(isCommitInfo:Boolean)

        //压缩和上传视频
        fun videoUpload(qiNiuToken: String?, path: String?)

        //上传图片 视频封面
        fun differentTypePicUpload(qiNiuToken: String?, path: Any?)

        //提交信息
        fun commitInfo(albumDescribe: String?,
                       albumId: String?,
                       albumTypeId: Int,
                       albumTypeName: String?,
                       auth: Int,
                       coverUrl: String?,
                       videoHeight: Int,
                       videoWidth: Int,
                       imageUrl: String?,
                       teamId: String?,
                       title: String?,
                       videoTime: Int,
                       videoUrl: String?,
                       teamName: String?)

        //取消压缩
        fun cancelEncodeVideo()

        //获取推荐话题 isOpenSelect 是否打开选择
        fun squareTypeList(isOpenSelect: Boolean)

    }

    /**
     * Results come only through the callbacks; videoUpload takes one callback for Float progress
     * and one for the final result, and commitInfo receives the fields as a map keyed by name.
     */
    interface IModel : BaseModel {
        //拿到相册选择部分
        fun openPhotoSelect(context: AppCompatActivity, maxSelectNum: Int, callback: BaseCallBack<List<LocalMedia>, String>)

        //拿到拍照部分
        fun openShootPicture(context: AppCompatActivity, mimeType: Int, callback: BaseCallBack<List<LocalMedia>, String>?)

        //拿到视频选择部分
        fun openVideoSelect(context: AppCompatActivity, callback: BaseCallBack<Any, String>?)

        //获取七牛
        fun qiNiuConfig(callback: BaseCallBack<QiniuBean, String>?)

        //压缩和上传视频
        fun videoUpload(token: String?, path: String?, progressCallback: BaseCallBack<Float, String>?, resultCallBack: BaseCallBack<Any, String>?)

        //上传图片和封面
        fun differentTypePicUpload(token: String?, path: Any?, callback: BaseCallBack<Any, String>?)

        //提交信息
        fun commitInfo(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeSaveBean, String>)

        //取消压缩
        fun cancelEncodeVideo()

        //获取推荐话题
        fun squareTypeList(callback: BaseCallBack<List<SquareTypeBean>, String>?)

    }
}

/*
 * Declares the model, view and presenter roles for uploading a dance entry: picking an image or
 * video, uploading it with a token, checking a race entry and committing its details. Model
 * methods report asynchronously through BaseCallBack, whose type parameters give the success and
 * failure types, and the view exposes one method per outcome.
 */
package com.lorlara.chat.data.mvp.dance_info.contact

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView

interface DanceInfoUploadContact {
    interface IModel : BaseModel {
        fun openCameraDialog(context: AppCompatActivity, callback: BaseCallBack<Any, String>?)
        fun openVideoSelect(context: AppCompatActivity, callback: BaseCallBack<Any, String>?)
        fun picUpload(token: String?, path: Any?, callback: BaseCallBack<Any, String>?)
        /**
         * One upload uses two callbacks: progressCallback receives Float progress values, and
         * resultCallBack receives the final outcome.
         */
        fun videoUpload(token: String?, path: String?, progressCallback: BaseCallBack<Float, String>?,resultCallBack: BaseCallBack<Any, String>?)
        /**
         * The two commitInfo overloads differ only in whether danceRaceVideoId, danceTeamId and
         * danceTeamName are sent; width and height may be null.
         */
        fun commitInfo(raceNo:String,danceRaceId:String,coverUrl:String,videoTitle:String,videoUrl:String,videoWidth:Int?,videoHeight:Int?,callback: BaseCallBack<Any, String>?)
        fun commitInfo(raceNo: String, danceRaceId: String, coverUrl: String, danceRaceVideoId: String, danceTeamId: String, danceTeamName: String, videoTitle: String, videoUrl: String, videoWidth: Int?, videoHeight: Int?, callback: BaseCallBack<Any, String>?)
        /**
         * Success carries no payload (Void), and failures carry a String.
         */
        fun hasItBeenUploaded(fields: Map<String, Any?>, callback: BaseCallBack<Void, String>?)
        fun cancelEncodeVideo()
    }

    /**
     * Each upload or commit outcome has its own success or failure method here, and getHttpContext
     * supplies the network response receiver.
     */
    interface IView : BaseView<IPresent> {
        fun getHttpContext(): BaseNetInterface.Response
        fun picSelected(path: String?)
        fun videoSelected(path: String?)
        fun picUploadOver(imgUri: String?)
        fun picUploadFail(error: String?)
        fun videoUpdateOver(path: String?)
        fun videoUpdate(progress: Float)
        fun videoUpdateFail(error: String?)
        fun shouldFinish(videoId: String?)
        fun commitFail(error: String?)
        fun hasItBeenUploaded()
    }

    interface IPresent : BasePresenter {
        fun openCameraDialog(content: AppCompatActivity)
        fun showPic(context: Context, imgUri: String?, res: Int)
        fun openVideoSelect(context: AppCompatActivity)
        fun qiNiuTokenConfig()
        fun picUpload(path: Any?)
        fun videoUpload(path: String?)
        fun commitInfo(raceNo:String,danceRaceId:String,coverUrl:String,danceRaceVideoId:String,danceTeamId:String,danceTeamName:String,videoTitle:String,videoUrl:String,videoWidth:Int?,videoHeight:Int?)
        fun commitInfo(raceNo:String,danceRaceId:String,coverUrl:String,videoTitle:String,videoUrl:String,videoWidth:Int?,videoHeight:Int?)
        fun hasItBeenUploaded(danceRaceId:String)
        fun cancelEncodeVideo()
    }
}

/*
 * Presenter for a dance-entry upload screen: it forwards view requests to the model, relays model
 * results back to the view, and uploads pictures and videos using a Qiniu token fetched before
 * each upload. An upload call first checks the token field. When it is empty, it asks
 * PictureUploadTask for a token, stores it, and calls the same upload method again so that call
 * reaches the model. The presenter is itself the callback for video token requests, so onSuccess
 * resumes the upload from videoPath. Several view callbacks first check isAlive against the bound
 * Lifecycle.
 */
package com.lorlara.chat.data.mvp.dance_info.present

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnOriginProgressListener

import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.video.video_list.race_video.BaseIDBean
import com.lorlara.chat.data.mvp.dance_info.contact.DanceInfoUploadContact
import com.lorlara.chat.data.mvp.dance_info.model.DanceInfoModelImpl
import com.lorlara.chat.view.activity.picture.task.PictureUploadTask

class DanceInfoPresentImpl(val iView: DanceInfoUploadContact.IView?) : DanceInfoUploadContact
.IPresent, BaseCallBack<Any, String> {

    private var lifecycle: Lifecycle? = null
    private var token: String? = null  //七牛云token
    private var iModel: DanceInfoUploadContact.IModel? = DanceInfoModelImpl() //声明并创建
    private var lifeController: LifeController = LifeController()
    // Last path given to videoUpload, kept so onSuccess can restart the upload once a token
    // arrives; it stays set after the upload.
    private var videoPath: String? = null

    init {
        iView?.setPresenter(this)
    }

    // The presenter is the callback here, so a successful fetch runs onSuccess, which calls
    // videoUpload with whatever videoPath holds, null if videoUpload was never called.
    override fun qiNiuTokenConfig() {
        PictureUploadTask.qiNiuConfig(null, this)
    }

    // A successful check carries no data and only triggers the view hook; a failure shows the
    // error text as a long toast, and both are skipped once the lifecycle is destroyed.
    override fun hasItBeenUploaded(danceRaceId: String) {
        iModel?.hasItBeenUploaded(mapOf("danceRaceId" to danceRaceId),
                object : BaseCallBack<Void, String> {
                    override fun onSuccess(data: Void?) {
                        if (isAlive()) {
                            iView?.hasItBeenUploaded()
                        }
                    }

                    override fun onFail(error: String) {
                        if (isAlive()) {
                            iView?.let { ToastUtils.showLongToast(error) }
                        }
                    }
                })
    }

    override fun commitInfo(raceNo: String, danceRaceId: String, coverUrl: String, videoTitle: String, videoUrl: String, videoWidth: Int?, videoHeight: Int?) {
        // Liveness is checked only here, so the callbacks below reach the view even if the screen
        // is destroyed while the request runs. Success finishes the screen only when the result is
        // a BaseIDBean, passing its id; any other result is ignored.
        if (!isAlive()) return
        iModel?.commitInfo(raceNo, danceRaceId, coverUrl, videoTitle, videoUrl, videoWidth, videoHeight, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data is BaseIDBean) {
                    iView?.shouldFinish(data.id)
                }
            }

            override fun onFail(error: String) {
                iView?.let { iView.commitFail(error) }
            }

        })
    }

    // Same flow as the shorter overload, additionally sending the race video and team fields to
    // the model.
    override fun commitInfo(raceNo: String, danceRaceId: String, coverUrl: String, danceRaceVideoId: String, danceTeamId: String, danceTeamName: String, videoTitle: String, videoUrl: String, videoWidth: Int?, videoHeight: Int?) {
        if (!isAlive()) return
        iModel?.commitInfo(raceNo, danceRaceId, coverUrl, danceRaceVideoId, danceTeamId, danceTeamName, videoTitle, videoUrl, videoWidth, videoHeight, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data is BaseIDBean) {
                    iView?.shouldFinish(data.id)
                }
            }

            override fun onFail(error: String) {
                iView?.let { iView.commitFail(error) }
            }

        })
    }

    // The model reports the chosen picture as a String path; failures are dropped without
    // informing the view.
    override fun openCameraDialog(content: AppCompatActivity) {
        iModel?.openCameraDialog(content, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                iView?.picSelected(data as String)
            }

            override fun onFail(error: String) {
            }

        })
    }

    // Null results are skipped, so the view only hears about an actual selection; failures are not
    // reported.
    override fun openVideoSelect(context: AppCompatActivity) {
        iModel?.openVideoSelect(context, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data != null) {
                    iView?.videoSelected(data as String)
                }
            }

            override fun onFail(error: String) {
            }

        })
    }

    // Example: with no token, videoUpload("a.mp4") stores the path and requests a token; onSuccess
    // then sets it and calls videoUpload("a.mp4") again, which now reaches the model.
    override fun videoUpload(path: String?) {
        videoPath = path
        if (token.isNullOrEmpty()) {
            PictureUploadTask.qiNiuConfig(null, this)
        } else {
            // The first callback receives upload progress as a Float and the second the finished
            // result as a String; errors from either go to videoUpdateFail, and every view call
            // here waits on isAlive.
            iModel?.videoUpload(token, path, object : BaseCallBack<Float, String> {
                override fun onSuccess(data: Float?) {
                    if (data != null && isAlive()) {
                        iView?.videoUpdate(data)
                    }
                }

                override fun onFail(error: String) {
                    if (isAlive()) {
                        iView?.videoUpdateFail(error)
                    }
                }
            }, object : BaseCallBack<Any, String> {
                override fun onSuccess(data: Any?) {
                    if (data != null && isAlive()) {
                        iView?.videoUpdateOver(data as String)
                    }
                }

                override fun onFail(error: String) {
                    if (isAlive()) {
                        iView?.videoUpdateFail(error)
                    }
                }
            })
        }
    }

    override fun picUpload(path: Any?) {
        // Unlike the video path, this fetch passes the view's HTTP context and its own callback,
        // so picture token requests neither run onSuccess below nor touch videoPath.
        if (token.isNullOrEmpty()) {
            PictureUploadTask.qiNiuConfig(iView?.getHttpContext(), object : BaseCallBack<Any, String> {
                override fun onSuccess(data: Any?) {
                    if (data is QiniuBean) {
                        // A missing token becomes the literal placeholder text, so the retry takes
                        // the upload branch instead of requesting another token.
                        this@DanceInfoPresentImpl.token = data.token ?: "token null"
                        picUpload(path)
                        token = null
                    }
                }

                override fun onFail(error: String) {
                    // A token failure reports the localized server error, while a failed upload
                    // uses the fixed message below.
                    iView?.picUploadFail(ChatApp.context.getString(R.string.server_exception))
                }
            })
        } else {
            iModel?.picUpload(token, path, object : BaseCallBack<Any, String> {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        iView?.picUploadOver(data as String)
                    }
                }

                override fun onFail(error: String) {
                    iView?.picUploadFail("上传失败！")
                }
            })
        }
    }

    override fun cancelEncodeVideo() {
        iModel?.cancelEncodeVideo()
    }

    override fun getLifeObserver(): LifeController {
        return lifeController
    }

    // Stored only for isAlive; the presenter does not add an observer to it.
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    //生命周期感知
    inner class LifeController : LifecycleObserver {
        /**
         * Runs on ON_DESTROY once the object from getLifeObserver is added to a lifecycle; isAlive
         * reads the bound Lifecycle's state directly and does not depend on this handler.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {

        }
    }

    override fun showPic(context: Context, imgUri: String?, res: Int) {
        // Nothing opens for a null or empty URI.
        if (imgUri.isNullOrEmpty()) return
        // Opens a single-image preview at index 0 that loads by network policy, hides the download
        // button, allows drag-to-close and shows res when loading fails.
        ImagePreview
                .getInstance()
                .setContext(context)
                .setIndex(0)
                .setImage(imgUri)
                .setShowDownButton(false)
                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                .setFolderName("chat")
                .setShowErrorToast(false)
                .setEnableDragClose(true)
                .setShowCloseButton(true)
                .setErrorPlaceHolder(res)
                .setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT, object : OnOriginProgressListener {
                    override fun progress(parentView: View, progress: Int) {
                        // Progress 42 sets the bar to 42 and the label to "42%".
                        parentView.findViewById<ProgressBar>(R.id.sh_progress_view).progress = progress
                        parentView.findViewById<TextView>(R.id.sh_progress_text).text = "$progress%"
                    }

                    override fun finish(parentView: View) {
                    }
                })
                .start()
    }


    private fun isAlive(): Boolean {
        // Before bindLifeCycle the lifecycle is null, and null differs from DESTROYED, so this
        // returns true and view calls go through.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    // Token callback for qiNiuTokenConfig and videoUpload. The token is set only for the nested
    // videoUpload call and is cleared right after it, so every later video upload fetches a fresh
    // token.
    override fun onSuccess(data: Any?) {
        if (data is QiniuBean) {
            this@DanceInfoPresentImpl.token = data.token ?: "token null"
            videoUpload(videoPath)
            token = null
        }
    }

    // Any token failure on the video path reaches the view as the localized server error through
    // the video failure hook, whatever the error text was.
    override fun onFail(error: String) {
        iView?.videoUpdateFail(ChatApp.context.getString(R.string.server_exception))
    }
}

/*
 * Handles the media side of a race-video submission: picking a cover image or a video, transcoding
 * the video to MP4, uploading video and images, and posting the resulting URLs with race and team
 * fields to the server. Every result goes back through a BaseCallBack, and server errors become
 * user-facing strings. A video goes through encodeVideo, then through readUploadVideo once
 * transcoding succeeds. Both stages share one Handler, so results reach the caller's thread, and
 * they share one progress scale: transcoding counts 0 to 100 and upload continues from 100. The
 * transcoder and uploader are kept in fields so cancelEncodeVideo can stop whichever one is
 * running.
 */
package com.lorlara.chat.data.mvp.dance_info.model

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.v3.BottomMenu
import com.lzy.okgo.model.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener
import com.qiniu.pili.droid.shortvideo.PLUploadSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.common.utils.glide.GlideEngine
import com.lorlara.chat.common.utils.global.videoFile
import com.lorlara.chat.data.bean.video.video_list.race_video.BaseIDBean
import com.lorlara.chat.data.mvp.dance_info.contact.DanceInfoUploadContact
import com.lorlara.chat.view.activity.picture.task.PictureUploadTask
import org.json.JSONObject
import java.io.File

/**
 * Apart from the two SDK objects and the receiver stored by setNetStatus, it keeps no state
 * between calls. Each public method starts its own request, picker or pipeline and reports only
 * through the callback it is given.
 */
class DanceInfoModelImpl : DanceInfoUploadContact.IModel {

    /**
     * Set by setNetStatus; each call replaces the earlier receiver.
     */
    private var context: BaseNetInterface.Response? = null

    //短视频转码、uploadManager
    private var shortVideoTranscoder: PLShortVideoTranscoder? = null
    /**
     * Replaced by a new uploader on every readUploadVideo call, so it always refers to the most
     * recent upload.
     */
    var videoUploadManager: PLShortVideoUploader? = null

    /**
     * 判断是否视频是否已经上传过
     * @param fields Map<String, Any?>
     * @param callback BaseCallBack<Void, String>?
     */
    override fun hasItBeenUploaded(fields: Map<String, Any?>, callback: BaseCallBack<Void, String>?) {
        // The request carries no data back. Any success response becomes onSuccess(null), so the
        // caller learns the outcome only from which callback fires.
        OkGoClient.post(
            "https://api.dance-demo.example/app/new/dance/race/video/upload/exist",
            fields,
            object : HttpCallBack<BaseResponse<Void>>() {
                override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                    super.onSuccess(response)
                    callback?.onSuccess(null)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    val message = response?.exception?.message
                    // An exception message is passed through only when it is non-empty and
                    // isContainLetter() is false. A null, empty or letter-containing message is
                    // replaced by the socks_error string.
                    when {
                        //有可读的错误信息时直接提示，否则提示网络错误
                        (!message.isNullOrEmpty() && !message.isContainLetter()) ->
                            callback?.onFail(message)
                        else -> callback?.onFail(ChatApp.context.getString(R.string.socks_error))
                    }
                }
            })
    }

    /**
     * 打开拍照或相册选择窗口
     */
    override fun openCameraDialog(
        context: AppCompatActivity,
        callback: BaseCallBack<Any, String>?
    ) {
        openCameraDialogs(context, callback)
    }


    /**
     * 表演上传参数
     * @param raceNo            赛次id
     * @param danceRaceId       表演信息id
     * @param coverUrl          封面图片的地址
     * @param videoTitle        自定视频名
     * @param videoUrl          视频的url地址
     */
    override fun commitInfo(
        raceNo: String,
        danceRaceId: String,
        coverUrl: String,
        videoTitle: String,
        videoUrl: String,
        videoWidth: Int?,
        videoHeight: Int?,
        callback: BaseCallBack<Any, String>?
    ) {

        // Sent with the loading action. Null videoWidth or videoHeight values go into the map as
        // nulls rather than being left out.
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.dance-demo.example/app/dance/race/video/update",
            mapOf(
                "raceNo" to raceNo,
                "danceRaceId" to danceRaceId,
                "coverUrl" to coverUrl,
                "videoTitle" to videoTitle,
                "videoUrl" to videoUrl,
                "videoWidth" to videoWidth,
                "videoHeight" to videoHeight
            ), object : HttpCallBack<BaseResponse<BaseIDBean>>() {
                override fun onSuccess(response: Response<BaseResponse<BaseIDBean>>?) {
                    super.onSuccess(response)
                    // onSuccess fires only when the body carries non-null data. A success response
                    // with no data reaches neither callback.
                    response?.body()?.data?.let { callback?.onSuccess(it) }
                }

                override fun onError(response: Response<BaseResponse<BaseIDBean>>?) {
                    super.onError(response)
                    val message = response?.message()
                    // An empty message, or one where isContainLetter() is true, becomes the
                    // something_error string. Any other non-null message is passed through, and a
                    // null message reaches onFail as null. For example, an empty message gives
                    // something_error, while a message the check finds no letters in is shown as
                    // it is.
                    val errorMsg = when {
                        (message != null && (message.isContainLetter() || message.isEmpty())) ->
                            ChatApp.context.getString(R.string.something_error)
                        else -> message
                    }
                    callback?.onFail(errorMsg)
                }
            }
        )
    }

    /**
     * 比赛上传参数
     * @param raceNo String    赛事ID
     * @param danceRaceId String 表演id
     * @param coverUrl String  图片的url地址
     * @param danceRaceVideoId String  已经存在的视频id
     * @param danceTeamId String   表演队伍id
     * @param danceTeamName String 表演队伍名字
     * @param videoTitle String    视频名字
     * @param videoUrl String  视频的url地址
     * @param callback BaseCallBack<Any, String>?
     */
    override fun commitInfo(
        raceNo: String,
        danceRaceId: String,
        coverUrl: String,
        danceRaceVideoId: String,
        danceTeamId: String,
        danceTeamName: String,
        videoTitle: String,
        videoUrl: String,
        videoWidth: Int?,
        videoHeight: Int?,
        callback: BaseCallBack<Any, String>?
    ) {

        // Differs from the other overload only in its endpoint and the extra danceRaceVideoId,
        // danceTeamId and danceTeamName fields. Success and error handling are the same.
        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.dance-demo.example/app/new/dance/race/video/upload",
            mapOf(
                "raceNo" to raceNo,
                "danceRaceId" to danceRaceId,
                "coverUrl" to coverUrl,
                "danceRaceVideoId" to danceRaceVideoId,
                "danceTeamId" to danceTeamId,
                "danceTeamName" to danceTeamName,
                "videoTitle" to videoTitle,
                "videoUrl" to videoUrl,
                "videoWidth" to videoWidth,
                "videoHeight" to videoHeight
            ), object : HttpCallBack<BaseResponse<BaseIDBean>>() {
                override fun onSuccess(response: Response<BaseResponse<BaseIDBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let { callback?.onSuccess(it) }
                }

                override fun onError(response: Response<BaseResponse<BaseIDBean>>?) {
                    super.onError(response)
                    val message = response?.message()
                    val errorMsg = when {
                        (message != null && (message.isContainLetter() || message.isEmpty())) ->
                            ChatApp.context.getString(R.string.something_error)
                        else -> message
                    }
                    callback?.onFail(errorMsg)
                }
            }
        )
    }

    /**
     * 选择需要上传的视频
     */
    override fun openVideoSelect(
        context: AppCompatActivity,
        callback: BaseCallBack<Any, String>?
    ) {
        // The picker opens only after the permission callback reports a grant. This method sends
        // no callback of its own when permission is refused.
        PermissionReqUtils
            .cameraOrStoragePermission(
                context,
                object : PermissionReqUtils.OnPermissionCallBack() {

                    override fun onGranted() {
                        PictureSelector.create(context)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine())
                            .isWeChatStyle(true)
                            .setPictureWindowAnimationStyle(PictureWindowAnimationStyle().apply {
                                ofAllAnimation(
                                    R.anim.picture_anim_up_in,
                                    R.anim.picture_anim_down_out
                                )
                            }) //窗口动画
                            .selectionMode(PictureConfig.SINGLE)
                            .previewVideo(true)
                            .isCamera(false)// 是否显示拍照按钮
                            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                // A single video is picked with the camera button hidden, and its
                                // realPath is returned. An empty result or a null realPath reaches
                                // neither callback.
                                override fun onResult(result: MutableList<LocalMedia?>) {
                                    //判断是否选择了
                                    if (result.isNotEmpty()) {
                                        result[0]?.let {
                                            val path = it.realPath
                                            if (path != null) {
                                                callback?.onSuccess(path)
                                            }
                                        }
                                    }
                                }

                                override fun onCancel() {
                                    // Cancelling the picker is reported as a failure with fixed
                                    // text.
                                    callback?.onFail("操作取消")
                                }
                            })
                    }
                }
            )
    }

    /**
     * 视频上传
     * @param token String? 交给视频和图片上传器判断
     * @param path String?  视频路径
     * @param progressCallback BaseCallBack<Float, String>? 上传进度
     * @param resultCallBack BaseCallBack<Any, String>? 上传成功后的视频url
     */
    override fun videoUpload(
        token: String?,
        path: String?,
        progressCallback: BaseCallBack<Float, String>?,
        resultCallBack: BaseCallBack<Any, String>?
    ) {
        // Delegates to encodeVideo, which takes the two callbacks in the opposite order, so the
        // transcode-then-upload pipeline starts here.
        encodeVideo(token, path, resultCallBack, progressCallback)
    }

    /**
     * 图片上传
     * @param token String?
     * @param path Any?  图片路径或图片字节
     * @param callback BaseCallBack<Any, String>?
     */
    override fun picUpload(token: String?, path: Any?, callback: BaseCallBack<Any, String>?) {

        //根据传入的类型选择上传方式
        if (path is String) {
            // A String is treated as a file path.
            PictureUploadTask.upload(path, token, callback)
        } else if (path is ByteArray) {
            // A ByteArray is uploaded as image bytes through the overload of the same name.
            PictureUploadTask.upload(path, token, callback)
        } else {
            // Null, or any other type, fails right away without a network call.
            callback?.onFail("图片路径错误、请重新选择图片！")
        }
    }

    //*********************************************************************************************

    //将视频转为mp4格式

    /**
     * 进行视频的转码
     * @param token String?          七牛云token
     * @param path String?          视频路径
     * @param resultCallBack BaseCallBack<Any, String>?         监听转换结果
     * @param progressCallback BaseCallBack<Float, String>?     上传进度的监听
     */
    private fun encodeVideo(
        token: String?, path: String?,
        resultCallBack: BaseCallBack<Any, String>?,
        progressCallback: BaseCallBack<Float, String>?
    ) {

        // The output path is fixed, so every run writes to the same transcoded.mp4.
        // readUploadVideo deletes that file once the upload succeeds or fails.
        val encodePath = videoFile.toString() + "/transcoded.mp4"

        // Stored in the field so cancelEncodeVideo can stop it while it runs.
        shortVideoTranscoder = PLShortVideoTranscoder(
            ChatApp.context, path, encodePath
        )

        // The source is opened only to read its size, frame rate and bitrate. The transcode keeps
        // the original width and height.
        val mediaFile = PLMediaFile(path)
        val width = mediaFile.videoWidth
        val height = mediaFile.videoHeight
        val frameRate = mediaFile.videoFrameRate
        // Anything faster than 30 fps is capped at 30. Sources at or below 30 fps keep their rate.
        if (frameRate > 30) {
            shortVideoTranscoder?.setMaxFrameRate(30)
        }

        // The target bitrate is a third of the original when the source is wider than 720, taller
        // than 1280 and above 6000 after dividing by 1000; otherwise it is half. Example:
        // 1080x1920 at 9,000,000 gives 3,000,000. 720x1280 at 8,000,000 fails the width test, so
        // it gives 4,000,000.
        var mBitrate = mediaFile.videoBitrate
        val originBitrate = mBitrate
        // Released after every value has been read; the values above are plain copies and stay
        // usable.
        mediaFile.release()
        //视频比特率
        if (width > 720
            && height > 1280
            && originBitrate / 1000 > 6000
        ) {
            mBitrate /= 3
        } else {
            mBitrate /= 2
        }

        // A no-argument Handler binds to the calling thread's Looper. encodeVideo must therefore
        // run on a Looper thread, and every posted result is delivered there. The same Handler is
        // passed on to the upload stage.
        val handler = Handler()
        // transcode returns a nullable Boolean. Only an explicit false triggers the "转码启动失败"
        // failure below; a null transcoder leads to no callback.
        val transcode = shortVideoTranscoder?.transcode(
            width, height, mBitrate,
            object : PLVideoSaveListener {
                // Called with the output path the SDK reports. The upload is started directly on
                // the listener's thread; only its final results are posted through the handler.
                override fun onSaveVideoSuccess(path: String) {
                    //判断是否转码成功，执行上传
                    readUploadVideo(handler, token, path, resultCallBack, progressCallback)
                }

                override fun onSaveVideoFailed(errorCode: Int) {
                    handler.post {
                        resultCallBack?.onFail(
                            when (errorCode) {
                                // Error code 17 maps to the video_transcoding_failure_prompt
                                // string. Any other code is shown after "转码失败" as a number.
                                17 ->
                                    ChatApp.context.getString(R.string.video_transcoding_failure_prompt)
                                else -> "转码失败 $errorCode"
                            }
                        )
                    }
                }

                // A cancelled transcode sends no callback, so after cancelEncodeVideo the caller
                // hears nothing further from this stage.
                override fun onSaveVideoCanceled() {
                }

                override fun onProgressUpdate(percentage: Float) {
                    // The SDK percentage is multiplied by 100, so 0.42 is reported as 42 and
                    // transcoding fills 0 to 100 of the shared scale.
                    handler.post { progressCallback?.onSuccess(percentage * 100) }
                }
            })

        //判断是否启动转码
        if (transcode == false) resultCallBack?.onFail("转码启动失败！")
    }

    /**
     * 读取并上传
     * @param handler Handler
     * @param token String?
     * @param path String  转码后的mp4格式路径
     * @param resultCallBack BaseCallBack<Any, String>?         监听转换结果
     * @param progressCallback BaseCallBack<Float, String>?     上传进度的监听
     */
    private fun readUploadVideo(
        handler: Handler, token: String?, path: String,
        resultCallBack: BaseCallBack<Any, String>?,
        progressCallback: BaseCallBack<Float, String>?
    ) {
        //HTTPS 是否开启上传
        videoUploadManager = PLShortVideoUploader(
            ChatApp.context,
            PLUploadSetting().setHttpsEnabled(true)
        )

        //视频上传进度，接在转码进度之后（100 起）
        videoUploadManager?.setUploadProgressListener { _, percent ->
            progressCallback?.onSuccess(100f + percent.toFloat() * 100f)
        }

        //上传结果
        videoUploadManager?.setUploadResultListener(object : PLUploadResultListener {
            // The transcoded file is deleted before the URL is reported. A failed delete is only
            // printed and does not stop the success callback.
            override fun onUploadVideoSuccess(response: JSONObject?) {
                try {
                    val videoFile = File(path)
                    if (videoFile.exists()) videoFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    handler.post {
                        // The result URL is the media host followed by the "key" field of the
                        // upload response. For example, key "abc.mp4" yields the host plus
                        // "abc.mp4".
                        val video = "http://media.dance-demo.example/" + response?.getString("key")
                        resultCallBack?.onSuccess(video)
                    }
                } catch (e: Exception) {
                }
            }

            // Failure also removes the transcoded file, then reports the HTTP status code inside
            // the message through the handler.
            override fun onUploadVideoFailed(statusCode: Int, responseBody: String?) {
                try {
                    val videoFile = File(path)
                    if (videoFile.exists()) videoFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                handler.post {
                    resultCallBack?.onFail("上传失败了、请检查网络 $statusCode")
                }
            }
        })
        // The uploader created above has HTTPS enabled. Its progress listener adds 100 to percent
        // times 100, so 0.5 is reported as 150, continuing after transcoding's 0 to 100. That
        // listener calls progressCallback directly, not through the handler.
        videoUploadManager?.startUpload(path, token)
    }

    //******************************************************************************
    //检查网络
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        // Only stores the receiver; nothing else happens here.
        this.context = context
    }

    //选择相机或者相册的窗口
    private fun openCameraDialogs(
        context: AppCompatActivity,
        callback: BaseCallBack<Any, String>?
    ) {
        // Menu position 0 opens the camera and position 1 opens the gallery. Any other position
        // does nothing. Both routes crop to a 690:300 ratio, compress, and return the compressed
        // path.
        BottomMenu.build(context)
            .setStyle(DialogSettings.STYLE.STYLE_MIUI)
            .setMenuTextList(
                listOf(
                    context.getString(R.string.photograph),
                    context.getString(R.string.choose_from_phone_album)
                )
            )
            .setOnMenuItemClickListener { _, position ->
                when (position) {

                    // Needs only camera permission. It also sets the crop output to 690x300, which
                    // the gallery branch does not.
                    0 -> PermissionReqUtils
                        //输入相机权限
                        .cameraPermission(
                            context,
                            object : PermissionReqUtils.OnPermissionCallBack() {
                                override fun onGranted() {

                                    PictureSelector.create(context)
                                        .openCamera(PictureMimeType.ofImage())
                                        .imageEngine(GlideEngine())
                                        .isWeChatStyle(true)
                                        .setPictureStyle(PictureParameterStyle.ofNewStyle())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .isPreviewImage(true)
                                        .isCamera(true)
                                        .setPictureWindowAnimationStyle(null)//窗口动画
                                        .isEnableCrop(true)
                                        .isCompress(true)
                                        .withAspectRatio(690, 300)
                                        .cropImageWideHigh(690, 300)
                                        .rotateEnabled(true)
                                        .scaleEnabled(true)
                                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                            override fun onResult(result: MutableList<LocalMedia?>) {
                                                //判断是否选择了
                                                if (result.isNotEmpty()) {
                                                    // The compressed path is returned, not the original.
                                                    // If it is null, neither callback fires.
                                                    val path = result[0]?.compressPath
                                                    if (path != null) {
                                                        callback?.onSuccess(path)
                                                    }

                                                }
                                            }

                                            override fun onCancel() {
                                                // Cancelling the camera is reported as a failure
                                                // with the same fixed text as the other pickers.
                                                callback?.onFail("操作取消")
                                            }
                                        })
                                }
                            }
                        )
                    // Asks for camera-or-storage permission before opening the image gallery. Its
                    // picker also shows a camera button.
                    1 -> PermissionReqUtils
                        .cameraOrStoragePermission(
                            context,
                            object : PermissionReqUtils.OnPermissionCallBack() {
                                override fun onGranted() {

                                    PictureSelector.create(context)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(GlideEngine())
                                        .setPictureStyle(PictureParameterStyle.ofNewStyle())
                                        .setPictureWindowAnimationStyle(PictureWindowAnimationStyle().apply {
                                            ofAllAnimation(
                                                R.anim.picture_anim_up_in,
                                                R.anim.picture_anim_down_out
                                            )
                                        }) //窗口动画
                                        .isWeChatStyle(true)
                                        .selectionMode(PictureConfig.SINGLE)
                                        .isPreviewImage(true)
                                        .isCamera(true)
                                        .isEnableCrop(true)
                                        .isCompress(true)
                                        .withAspectRatio(690, 300)
                                        .rotateEnabled(true)
                                        .scaleEnabled(true)
                                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                                            override fun onResult(result: MutableList<LocalMedia?>) {
                                                //判断是否选择了
                                                if (result.isNotEmpty()) {
                                                    // Same rule as the camera branch: only a non-null
                                                    // compressPath reaches onSuccess.
                                                    val path = result[0]?.compressPath
                                                    if (path != null) {
                                                        callback?.onSuccess(path)
                                                    }

                                                }
                                            }

                                            override fun onCancel() {
                                                // Cancelling the gallery is reported through onFail.
                                                callback?.onFail("操作取消")
                                            }
                                        })
                                }
                            }
                        )
                }
            }
            .show()
    }

    //***************************************************************************
    /**
     * 取消转码和上传
     */
    override fun cancelEncodeVideo() {
        // Each field holds the latest instance, and a null one is skipped. Cancelling the
        // transcoder sends no callback, because onSaveVideoCanceled is empty.
        shortVideoTranscoder?.cancelTranscode()
        videoUploadManager?.cancelUpload()
    }
}

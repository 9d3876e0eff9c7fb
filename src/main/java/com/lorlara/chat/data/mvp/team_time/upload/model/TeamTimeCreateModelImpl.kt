/*
 * Creates a team-time post: it fetches a Qiniu upload token and the square type list, opens the
 * gallery or camera through PictureSelector, uploads media to Qiniu, and then submits the form.
 * Videos take two stages: videoUpload passes remote URLs straight through, encodeVideo checks
 * duration and compresses with PLShortVideoTranscoder, and readUploadVideo uploads the transcoded
 * file. Progress runs 0–100 while transcoding and 100–200 while uploading. Images go through
 * differentTypePicUpload, which sends a byte array as one put, or uploads a list one path at a
 * time, recursively, using the shared uploadNum counter and pictureList accumulator. Each
 * HttpCallBack captures responses when its request starts, so setNetStatus only affects requests
 * made after it.
 */
package com.lorlara.chat.data.mvp.team_time.upload.model

import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.GsonUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener
import com.qiniu.pili.droid.shortvideo.PLUploadSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.PictureSelectorUtils
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.common.utils.glide.GlideEngine
import com.lorlara.chat.common.utils.global.videoFile
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.data.bean.team_time.TeamTimeSaveBean
import com.lorlara.chat.data.mvp.team_time.upload.contact.TeamTimeCreateContact
import org.json.JSONObject
import java.io.File

class  TeamTimeCreateModelImpl:TeamTimeCreateContact.IModel{

    /**
     * Network status receiver passed to every HttpCallBack; it is null until setNetStatus runs.
     */
    private  var  responses:BaseNetInterface.Response ?= null

    //七牛上传工具
    private var shortVideoTranscoder: PLShortVideoTranscoder? =null             //视频转码/压缩工具
    /**
     * Rebuilt in readUploadVideo for each upload and kept in a field so cancelEncodeVideo can
     * reach the current one.
     */
    var videoUploadManager: PLShortVideoUploader? = null            //视频上传工具
    /**
     * 65 seconds in milliseconds; a picked video's duration and the transcoder's durationMs must
     * both be below it, so a clip of exactly 65,000 ms is refused.
     */
    internal val TEAM_TIME_VIDEO_DURATION_MAX = 65 * 1000                                //视频时间限制
    private val TEAM_TIME_VIDEO_DURATION_MAX_SECOND = 65                                //视频时间限制
    /**
     * Byte ceiling for a picked video: its size must be strictly under 500,000,000.
     */
    internal val TEAM_TIME_VIDEO_SIZE_MAX = 500000000                                    //视频大小限制

    override fun  setNetStatus(context: BaseNetInterface.Response?) {
       this.responses  = context
    }


    //七牛上传策略
    val  singleImage = "单"
    /**
     * singleImage and multiImage prefix failure text, so a caller can tell a byte-array failure
     * from one inside a list upload.
     */
    val  multiImage = "组"
    /**
     * retryMax(2) lets the Qiniu UploadManager retry a failed put twice before reporting it.
     */
    private fun getConfig(): Configuration? {
        //重试次数
        return Configuration.Builder().retryMax(2).build()
    }
    /**
     * Collects URLs during a list upload; it is copied out on success and cleared on both success
     * and failure.
     */
    val  pictureList = mutableListOf<String>()
    /**
     * -1 means no list upload is running; otherwise it holds how many images are still to go.
     */
    private var  uploadNum = -1
    /**
     * Built once per model with getConfig and shared by byte-array and list uploads.
     */
    private val  uploadManager = UploadManager(  getConfig()  )                                     //上传工具配置 添加重试次



    /**
     * @Description: 获取七牛云上传凭证
     */
    override fun  qiNiuConfig(callback: BaseCallBack<QiniuBean, String>?) {
        // Posts with no parameters; on success the body's data, which may be null, goes straight
        // to the callback.
        OkGoClient.post("https://api.teamchat.example/app/user/qiniu/token", emptyMap<String,  Any>(), object :
                HttpCallBack<BaseResponse<QiniuBean>>(responses) {
            override fun  onSuccess(response: Response<BaseResponse<QiniuBean>>?) {
                super.onSuccess(response)
                callback?.onSuccess( response?.body()?.data )
            }

            override fun  onError(response: Response<BaseResponse<QiniuBean>>?) {
                super.onError(response)
                // An empty message, or one for which isContainLetter is true, is replaced by a
                // localized generic string, so only other messages reach the caller unchanged.
                var error = response?.exception?.message
                if(error.isNullOrEmpty() || isContainLetter(error)){
                    error = ChatApp.context.getString(R.string.something_error)
                }
                callback?.onFail(error)
            }

        })
    }

    /**
     * @Description: 获取广场类型列表
     */
    override fun  squareTypeList(callback: BaseCallBack<List<SquareTypeBean>, String>?) {
        // Same request and error handling as qiNiuConfig; the mutable list from the body is handed
        // on as a List.
        OkGoClient.post("https://api.teamchat.example/app/square/type/list", emptyMap<String,  Any>(),
            object :
                HttpCallBack<BaseResponse<MutableList<SquareTypeBean>>>(responses) {
                override fun onSuccess(response: Response<BaseResponse<MutableList<SquareTypeBean>>>?) {
                    super.onSuccess(response)
                    callback?.onSuccess( response?.body()?.data )
                }

                override fun  onError(response: Response<BaseResponse<MutableList<SquareTypeBean>>>?) {
                    super.onError(response)
                    var error = response?.exception?.message
                    if(error.isNullOrEmpty() || isContainLetter(error)){
                        error = ChatApp.context.getString(R.string.something_error)
                    }
                    callback?.onFail(error)
                }
            })
    }

    /**
     * @Description: 根据传来的路径类型选择上传方式
     */
    override fun  differentTypePicUpload(token: String?, path: Any?, callback: BaseCallBack<Any, String>?) {
        // Chooses by runtime type: a list is taken as paths or URLs uploaded in order, a byte
        // array as one JPEG, and anything else, null included, fails with a fixed message.
        when (path) {
            is MutableList<*> -> pictureList(path,token,callback)
            is ByteArray -> pictureByteArray(path,token, callback)
            else -> callback?.onFail("视频或图片路径错误，请重新选择！")
        }
    }


    /**
     * @Description: 选择视频
     */
    override fun  openVideoSelect(context:AppCompatActivity, callback: BaseCallBack<Any, String>?){
        // The gallery opens only after the permission helper reports a grant; a denial shows
        // nothing here.
        PermissionReqUtils.cameraOrStoragePermission(context,object : PermissionReqUtils.OnPermissionCallBack(){
            override fun  onGranted() {
                PictureSelector.create(context)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageEngine(GlideEngine())                                    //使用自定义图片加载引擎瀑布加载
                    .isWeChatStyle(true)
                    .setPictureWindowAnimationStyle(PictureWindowAnimationStyle().apply {
                        ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out)
                    })
                    .selectionMode(PictureConfig.SINGLE)
                    .previewVideo(true)
                    .isCamera(false)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun  onResult(result: MutableList<LocalMedia>) {
                            if (result.isNotEmpty()){
                                // Example: a 64,000 ms, 200 MB clip passes; a 65,000 ms clip or a
                                // 600 MB one fails with the size/time prompt.
                                if (result[0]?.size!= null && result[0]?.duration != null) {
                                    if (result[0]?.size!!< TEAM_TIME_VIDEO_SIZE_MAX && result[0]?.duration!! < TEAM_TIME_VIDEO_DURATION_MAX) {
                                        // If realPath is null, onResult returns and neither
                                        // callback is called.
                                        callback?.onSuccess(result[0]?.realPath?:return)
                                    }else{
                                        callback?.onFail(ChatApp.context.getString(R.string.time_limit_upload_video_size))
                                    }
                                }else{
                                    callback?.onFail("当前视频异常，请重新选择其他视频！")
                                }
                            }
                        }
                        // Cancelling the picker reports nothing to the caller.
                        override fun  onCancel() {
                        }
                    })
            }
        })
    }

    /**
     * Only success from the album helper is forwarded; its failures are dropped here.
     */
    override fun openPhotoSelect(
        context: AppCompatActivity,
        maxSelectNum: Int,
        callback: BaseCallBack<List<LocalMedia>, String>
    ){
        PictureSelectorUtils.openPhotoAlbum(context ,object:BaseCallBack<MutableList<LocalMedia>, String>{
            override fun  onSuccess(data: MutableList<LocalMedia>?) {
                callback?.onSuccess(data)
            }
            override fun  onFail(error: String?) {
            }
        },maxSelectNum)
    }


    /**
     * @Description: 拍摄图片或视频
     */
    override fun  openShootPicture(context:AppCompatActivity, mimeType: Int, callback: BaseCallBack<List<LocalMedia>, String>?) {
        // mimeType decides photo or video capture; recording stops at
        // TEAM_TIME_VIDEO_DURATION_MAX_SECOND, and cancelling reports nothing.
        PictureSelector.create(context)
            .openCamera(mimeType)//显示视频和照片
            .imageEngine(GlideEngine())
            .isUseCustomCamera(true)//自定义拍照或录像（支持系统相机拍照和录像）
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .isPreviewImage(true)// 是否预览视频或者图片
            .isPreviewVideo(true)// 是否预览视频或者图片
            .isAndroidQTransform(true)// 已废弃 使用closeAndroidQChangeWH 与 closeAndroidQChangeVideoWH 替代
            .compressQuality(60)// 图片压缩后输出质量 0~100
            .cutOutQuality(90)// 裁剪输出质量 默认100
            .minimumCompressSize(100)
            .recordVideoSecond(TEAM_TIME_VIDEO_DURATION_MAX_SECOND)
            .videoQuality(1)// 视频录制质量 高质量 视频比特率更高
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun  onResult(result: MutableList<LocalMedia>?) {
                    callback?.onSuccess(result)
                }
                override fun  onCancel() {
                }
            })
    }


    /**
     * @Description: 开始解析、转码、上传视频
     */
    override fun videoUpload(token: String?, path: String?, progressCallback: BaseCallBack<Float, String>?, resultCallBack: BaseCallBack<Any, String>?) {
        // Paths beginning with "http" are already remote, so they come back as the result with no
        // transcoding; null or shorter paths go on to encodeVideo.
        if (path != null && path.length>=4 && path.substring(0, 4) == "http") {
            resultCallBack?.onSuccess(path)
            return
        }
        encodeVideo(token,path,progressCallback,resultCallBack)
    }

    /**
     * @Description: 视频解析转码
     */
    private fun  encodeVideo(token: String?, path: String?, progressCallback: BaseCallBack<Float, String>?, resultCallBack: BaseCallBack<Any, String>?){
        // The output always goes to the same transcoded.mp4 under videoFile, so each run
        // overwrites the previous one.
        shortVideoTranscoder = PLShortVideoTranscoder(ChatApp.context, path, "$videoFile/transcoded.mp4")
        //视频宽高码率
        val plMediaFile = PLMediaFile(path)
        val width = plMediaFile.videoWidth
        val height = plMediaFile.videoHeight
        //视频帧率
        if(plMediaFile.videoFrameRate>30){
            // Frame rates above 30 are capped at 30; 30 or less is left unchanged.
            shortVideoTranscoder?.setMaxFrameRate(30)
        }
        //视频时长
        val durationMs = plMediaFile.durationMs
        // At or over the limit the media file is released before failing, so the early return does
        // not skip release.
        if (durationMs>= TEAM_TIME_VIDEO_DURATION_MAX){
            plMediaFile.release()
            resultCallBack?.onFail(ChatApp.context.getString(R.string.time_limit_upload_video_size))
            return
        }
        //视频比特率
        var bitrate = plMediaFile.videoBitrate
        // Metadata is read before release. Example: a 1080x1920 video at 8,000,000 bps has
        // width>720, height>1280 and 8000>6000, so the bitrate is divided by 3 to 2,666,666. A
        // 720x1280 video is always halved, because every comparison is strict.
        plMediaFile.release()
        //新比特率 超过 720*1280 且码率过高时压缩为三分之一，否则为二分之一
        bitrate /= if (width>720 && height>1280 && bitrate/1000>6000) 3 else 2
         // 转换匹配
        val handler = Handler()
        val startSuccess = shortVideoTranscoder?.transcode(width, height, bitrate, object : PLVideoSaveListener {
            // s is the transcoded file's path; the upload starts from inside this listener and
            // receives the same handler.
            override fun onSaveVideoSuccess(s: String) {
                //读取文件，并以线流上传
                readUploadVideo(handler,token,s,resultCallBack,progressCallback)
            }
            override fun onSaveVideoFailed(errorCode: Int) {
                handler.post(Runnable {
                    // Error code 17 gets a localized prompt, and every other code is shown with
                    // its number.
                    resultCallBack?.onFail(if (errorCode == 17) ChatApp.context.getString(R.string.video_transcoding_failure_prompt)  else "转码失败 $errorCode")
                    return@Runnable
                })

            }
            // A cancelled transcode reports nothing, so cancelEncodeVideo leaves the caller to
            // reset its own state.
            override fun onSaveVideoCanceled() {
            }
            //进度 0~1之间
            override fun onProgressUpdate(percentage: Float) {
                // percentage runs 0–1 and is scaled to 0–100, so 0.42 is reported as 42.
                handler.post( Runnable { progressCallback?.onSuccess(percentage*100) })
            }})
        // transcode returns a nullable Boolean; only an explicit false is reported as a start
        // failure.
        if (startSuccess==false){
            resultCallBack?.onFail("转码启动失败！")
        }
    }


    /**
     * @Description: 上传转码后已存好的本地视频文件
     */
    private fun  readUploadVideo(handler:Handler,token: String?, path: String?,
                                 resultCallBack: BaseCallBack<Any, String>?,  progressCallback: BaseCallBack<Float, String>?) {
        // A fresh uploader with HTTPS enabled is made for each file, replacing any earlier one in
        // the field.
        videoUploadManager =  PLShortVideoUploader(ChatApp.context, PLUploadSetting().setHttpsEnabled(true))
        //设置上传进度监听
        videoUploadManager?.setUploadProgressListener(object : PLUploadProgressListener {
            override fun  onProgressUpdate(uploadKey: String?, percent: Double) {
                // Offsets upload progress by 100 so one bar can follow transcoding: 0.5 becomes
                // 150. This is not posted through the handler, so it runs on whatever thread the
                // uploader uses.
                progressCallback?.onSuccess(100 + percent.toFloat() * 100)
            }
        })

        // 设置上传结果监听
        videoUploadManager?.setUploadResultListener(object : PLUploadResultListener {
            // The transcoded file is deleted on success and on failure, so any retry has to
            // transcode again.
            override fun  onUploadVideoSuccess(videoInfo: JSONObject?) {
                try {
                    if(path!=null){
                        val  file = File(path)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    handler.post(Runnable {
                        // The result URL is the fixed media host joined with the "key" field of
                        // the upload response.
                        val url = "http://media.teamchat.example/"+videoInfo?.getString("key")
                        Log.e("aaaaaaaaaaaa",url)
                        resultCallBack?.onSuccess(url)
                        return@Runnable
                    })
                }catch (e:Exception){
                }
            }
            // After deleting the file, the failure and its error code are posted back through the
            // handler.
            override fun  onUploadVideoFailed(errorCode: Int, resson: String?) {
                try {
                    if(path!=null){
                        val  file = File(path)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                handler.post(Runnable {
                    resultCallBack?.onFail("上传失败了、请检查网络 $errorCode")
                    return@Runnable
                })
            }
        })
        // Uploads the transcoded path with the token given to videoUpload.
        videoUploadManager?.startUpload(path, token)
    }


    /**
     * @Description: 取消解析 转码 上传视频
     */
    override fun  cancelEncodeVideo() {
        // Each tool is null until its stage first runs, so cancelling early does nothing to that
        // stage.
        shortVideoTranscoder?.cancelTranscode()
        videoUploadManager?.cancelUpload()
    }


    /**
     * @Description: 七牛 byte[]
     */
    private fun  pictureByteArray(path: ByteArray, token: String?, callback: BaseCallBack<Any, String>?) {
        // Puts the bytes with no key and a JPEG mime type; only this byte-array path logs the
        // built URL.
        uploadManager.put(path, null, token, { key, info, response ->
            Logger.d("uploadclientqiniu response = $response")
            // A null response fails at once; otherwise an OK result or the error "file exists"
            // counts as uploaded, and the URL is built from the response's "key".
            if (response == null) callback?.onFail("$singleImage$info")
            response?.let{
            if (info.isOK || info.error=="file exists") {
                val url = "http://media.teamchat.example/"+it.getString("key")
                Log.e("aaaaaaaaaaaa",url)
                callback?.onSuccess(url)
            }else{
                callback?.onFail("$singleImage$info")
            }}
        } ,UploadOptions(null, PictureMimeType.ofJPEG(), false, null, null))
    }



    /**
     * @Description: 七牛 多张图片上传
     */
    private fun  pictureList(path: MutableList<*>, token: String?, callback: BaseCallBack<Any, String>?) {
        // Only the first call of a run sets the counter; each recursive call keeps counting down
        // from it.
        if(uploadNum==-1){
            uploadNum = path.size
        }
        if (uploadNum>=1){
            // The index is |uploadNum - size|. For three paths, uploadNum 3, 2 and 1 pick indexes
            // 0, 1 and 2. An empty list calls neither callback.
            picUpload(path[Math.abs(uploadNum-path.size)] as String?, token, object :BaseCallBack<Any, String>{
                override fun  onSuccess(data: Any?) {
                    uploadNum -= 1 //剩余待上传数
                    // picUpload passes only Strings to onSuccess, so the cast holds for its
                    // results.
                    pictureList.add(data as String)
                    if (uploadNum>=1){
                        pictureList(path,token,callback)
                    }else{
                        Log.e("aaaaaaaaaaaa", GsonUtils.toJson(pictureList))
                        // A copy is handed over so the clear on the next line does not empty the
                        // caller's list.
                        callback?.onSuccess(pictureList.toMutableList())
                        pictureList.clear()
                        uploadNum = -1
                    }
                }
                override fun  onFail(error: String?) {
                    // Any single failure stops the rest, discards URLs already gathered and resets
                    // the counter so the next call starts fresh.
                    pictureList.clear()
                    uploadNum = -1
                    callback?.onFail(error)
                }
            })
        }
    }


    /**
     * @Description: 七牛 单张图片上传
     */
    private fun  picUpload(path: String?, token: String?, callback: BaseCallBack<Any, String>?) {
        // Entries that are already remote URLs are returned as they are, so a mixed list uploads
        // only its local files.
        if (path != null && path.length>=4 && path.substring(0, 4) == "http") {
              callback?.onSuccess(path)
            return
        }
        uploadManager.put(path, null, token, { key, info, response ->
            Logger.d("uploadclientqiniu response = $response")
            if (response == null) callback?.onFail("$multiImage$info")
            response?.let{
                if (info.isOK || info.error=="file exists") {
                    val url = "http://media.teamchat.example/"+it.getString("key")
                    callback?.onSuccess(url)
                }else{
                    callback?.onFail("$multiImage$info")
                }}
        } ,UploadOptions(null, PictureMimeType.ofJPEG(), false, null, null))
    }



    /**
     * @Description: 最后-提交所有选择的信息
     */
    override fun  commitInfo(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeSaveBean, String>) {
        // Only non-null data reaches onSuccess, so a response without data calls neither callback;
        // on error the fallback text is socks_error rather than something_error.
        OkGoClient.post("https://api.teamchat.example/app/album/team/save",fields,object :HttpCallBack<BaseResponse<TeamTimeSaveBean>>(responses){
            override fun onSuccess(response: Response<BaseResponse<TeamTimeSaveBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.run {
                    callBack.onSuccess(this)
                }
            }

            override fun  onError(response: Response<BaseResponse<TeamTimeSaveBean>>?) {
                super.onError(response)
                var error = response?.exception?.message
                if(error.isNullOrEmpty() || isContainLetter(error)){
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                }else
                callBack.onFail(error)
            }

        })
    }

}

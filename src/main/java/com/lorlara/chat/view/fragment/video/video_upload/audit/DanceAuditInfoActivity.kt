/*
 * Shows the review result of an uploaded dance competition video. initDate reads the video id and
 * a status code from the launching intent, shows a provisional title, and starts a
 * DanceAuditInfoTask request with this activity as the callback. onSuccess caches the returned
 * bean and fills in the status text and color, the metadata, the cover images and the optional
 * review notes. onClick uses that cached bean to decide whether a tap on the video opens the
 * player and whether a tap on the thumbnail opens a preview. onDestroy posts true on the event bus
 * when the intent carries the upload flag.
 */
package com.lorlara.chat.view.fragment.video.video_upload.audit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnOriginProgressListener
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.square_dance.DanceAuditInfoBean
import com.lorlara.chat.view.activity.video.dance_video.DancePlayVideoActivity

class DanceAuditInfoActivity : BaseHttpActivity(), BaseCallBack<DanceAuditInfoBean, String>,
    View.OnClickListener {
    companion object {
        /**
         * Intent extra keys: the video id, a flag that makes onDestroy post an event, and the
         * initial review status code.
         */
        const val DANCE_RACE_VIDEO_ID: String = "danceRaceVideoId"
        const val IS_DANCE_INFO_UPLOAD: String = "is_dance_info_upload"

        const val DANCE_RACE_REVIEW_STATUS = "status"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dance_audit_info
    }

    /**
     * Read from the intent in initDate; it stays null if the extra is missing and is passed to the
     * task as it is.
     */
    private var videoId: String? = null

    /**
     * The request is started in initDate with this activity as the BaseCallBack, so results arrive
     * in onSuccess or onFail.
     */
    private val task = DanceAuditInfoTask()

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ivVideo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVideoThumb).setOnClickListener(this)
    }

    override fun initDate() {
        videoId = intent.getStringExtra(DANCE_RACE_VIDEO_ID)
        // Sets a title from the status extra before the request returns: 10 is in review, 20 is
        // approved and 30 is rejected. Any other value, including a missing extra that defaults to
        // 0, gives an empty title. onSuccess later overwrites it with the status from the server.
        findViewById<TextView>(R.id.tvTitle).text = when (intent.getIntExtra(DANCE_RACE_REVIEW_STATUS,0)) {
            10 -> {
                "审核中"
            }
            20 -> {
                "审核通过"
            }
            30 -> {
                "审核未通过"
            }
            else -> {
                ""
            }
        }
        task.danceCountryCompetitionUploadInfo(this, videoId)
    }


    override fun onClick(v: View?) {
        // v is matched by equality against views looked up again here, so each branch runs only
        // for the view with that id.
        when (v) {
            findViewById<ImageView>(R.id.ivVideo) -> {
                // Taps are ignored until onSuccess has stored data, and also when the video URL is
                // null.
                if (data?.videoUrl == null) return
                // Only status 20 opens the player; 10 and 30 show a toast, and other codes do
                // nothing.
                when (data?.checkStatus) {
                    10 -> {
                        ToastUtils.showToast("视频审核中")
                    }
                    20 -> {
                        playVideo(data?.videoUrl!!)
                    }
                    30 -> {
                        ToastUtils.showToast("视频审核未通过")
                    }
                }
            }
            findViewById<ImageView>(R.id.ivVideoThumb) -> {
                // Opens a full-screen preview of the cover, with picture_icon_data_error shown if
                // loading fails.
                if (data?.coverUrl == null) return
                showPic(this, data?.coverUrl!!, R.drawable.picture_icon_data_error)
            }
        }
    }

    /**
     * Set only by onSuccess, and only with a non-null bean; onClick reads it.
     */
    private var data: DanceAuditInfoBean? = null

    override fun onSuccess(data: DanceAuditInfoBean?) {
        // Null results are dropped, so the screen and the cached data stay as they were.
        if (data == null) return
        this.data = data
        // A status other than 10, 20 or 30 skips this block, so tvTitle keeps the text from
        // initDate and tvCheckFail keeps its layout visibility.
        when (data?.checkStatus) {
            //审核中
            10 -> {
                findViewById<TextView>(R.id.tvCheckFail).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = "审核中"
                findViewById<TextView>(R.id.tvTaskStatus).text = "视频已上传，平台审核中"
                findViewById<TextView>(R.id.tvTaskStatus).setTextColor(resources.getColor(R.color.F7B424))
            }
            //审核通过
            20 -> {
                findViewById<TextView>(R.id.tvCheckFail).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = "审核通过"
                findViewById<TextView>(R.id.tvTaskStatus).text = "恭喜您，视频已审核通过！"
                findViewById<TextView>(R.id.tvTaskStatus).setTextColor(resources.getColor(R.color._64AE50))
            }
            //审核未通过
            30 -> {
                findViewById<TextView>(R.id.tvCheckFail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).text = "审核未通过"
                findViewById<TextView>(R.id.tvTaskStatus).text = "很遗憾，视频审核未通过，\n您可重新拍摄上传！"
                findViewById<TextView>(R.id.tvTaskStatus).setTextColor(resources.getColor(R.color.E95540))
                // Only rejected videos show the failure reason.
                findViewById<TextView>(R.id.tvCheckFail).text = data?.failReason
            }
        }

        // createTime is read as epoch milliseconds and formatted with the year-month-day
        // hour:minute pattern shown.
        findViewById<TextView>(R.id.tvCreateTime).text = "${TimeUtils.millis2String(data.createTime,"yyyy-MM-dd HH:mm")}"
        findViewById<TextView>(R.id.tvTaskMainTheme).text = data?.raceName
        findViewById<TextView>(R.id.tvTaskTitle).text = data?.videoTitle
        findViewById<TextView>(R.id.tvTeam).text = data?.danceTeamName
        findViewById<TextView>(R.id.tvEntryNumber).text = data?.raceNo

        // The same cover URL fills both the video tile and the thumbnail, each with corners
        // rounded by 5dp converted to pixels for the screen density.
        Glide.with(this).load(data?.coverUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(5f))))
            .into(findViewById<ImageView>(R.id.ivVideo))
        Glide.with(this).load(data?.coverUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(5f))))
            .into(findViewById<ImageView>(R.id.ivVideoThumb))

        // Calls goneHide on the review notes box when auditDetail is null or empty; otherwise
        // shows the box and puts the text in tvVerifyDes.
        if (data?.auditDetail.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.clDesInfo)?.goneHide()
        } else {
            findViewById<ConstraintLayout>(R.id.clDesInfo)?.show()
            findViewById<TextView>(R.id.tvVerifyDes)?.text = data?.auditDetail
        }
    }

    /**
     * The error text from the request is shown unchanged as a toast.
     */
    override fun onFail(error: String) {
        ToastUtils.showToast(error)
    }

    private fun systemPlayVideo(videoUri: String) {
        try {
            val extension = MimeTypeMap.getFileExtensionFromUrl(videoUri)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(videoUri), mimeType)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun playVideo(videoUrl: String) {
        // The player screen is opened by id, not by URL: danceRaceVideoId goes in under the key
        // dance_video_id_intent.
        var intent = Intent(this, DancePlayVideoActivity::class.java)
        intent.putExtra("dance_video_id_intent",data?.danceRaceVideoId)
        startActivity(intent)
    }

    /**
     * Configures the ImagePreview builder for a single image at index 0 and starts it; the
     * listener copies the download progress of the original image into the circle-text progress
     * layout.
     */
    private fun showPic(context: Context, imgUri: String, res: Int) {
        ImagePreview
            .getInstance()
            // 上下文
            .setContext(context)
            // 设置从第几张开始看（索引从0开始）
            .setIndex(0)
            // 只有一张图片，直接传入这张图片的url
            .setImage(imgUri)
            // 设置是否开启下载功能
            .setShowDownButton(false)
            // 预览图片加载策略
            .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
            // 预览图片下载时候的文件夹名称
            .setFolderName("chat")
            // 设置原图下载是否成功的toast提示信息
            .setShowErrorToast(false)
            // 开启拖动关闭
            .setEnableDragClose(true)
            // 开启查看大图的关闭按钮
            .setShowCloseButton(true)
            // 开启查看大图的下载按钮
            .setShowDownButton(true)
            // 设置查看大图失败时候的占位图
            .setErrorPlaceHolder(res)
            // 开启原图的进度监听，自定义进度条等交互
            .setProgressLayoutId(
                ImagePreview.PROGRESS_THEME_CIRCLE_TEXT,
                object : OnOriginProgressListener {
                    override fun finish(parentView: View) {}

                    @SuppressLint("SetTextI18n")
                    override fun progress(parentView: View, progress: Int) {
                        parentView.findViewById<ProgressBar>(R.id.sh_progress_view)
                            .progress = progress
                        parentView.findViewById<TextView>(R.id.sh_progress_text).text =
                            "$progress%"
                    }
                })
            // 开始预览
            .start()
    }

    override fun onDestroy() {
        // Only screens opened with IS_DANCE_INFO_UPLOAD set to true post true on the event bus,
        // and the post happens before the base class's onDestroy runs.
        if(intent.getBooleanExtra(IS_DANCE_INFO_UPLOAD,false)){
            eventBus.post(true)
        }
        super.onDestroy()
    }

    override fun needBackIcon() = true
    override fun setTitle(): String {
        return ""
    }
}

/*
 * Shows one video full screen with its goods panel, like, assist and share actions. initView
 * either draws a VideoInfoBean passed in the intent or asks VideoPlayerTask to fetch the video by
 * id. The task's results come back to this activity through onSuccess, which branches on the
 * result's type and then calls initVideoStatus to set up the player and views. isActive, set in
 * onResume and onPause, and isPrepared, set in onPrepared, decide together who starts playback,
 * since preparation can finish before or after the activity resumes.
 */
package com.lorlara.chat.view.activity.video

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog
import com.dorvavel.player.listener.VideoListener
import com.lzj.douyin.redheart.library.RedHeartLayout
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleAnimalListener
import com.lorlara.chat.common.utils.CoverTaskUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.SVGAHelper
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.video.video_list.AssistCount
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.data.bean.video.video_list.VideoInfoEvent
import com.lorlara.chat.data.bean.video.video_list.VideoUrl
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.fragment.video.video_play.task.VideoPlayerTask
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_video_recommend.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoPlayerActivity : BaseHttpActivity(), VideoListener, View.OnClickListener, BaseCallBack<Any, String>,
    RedHeartLayout.HeartTouchListener {

    /**
     * Read from the intent; when it is not empty it forces a fetch by id, even if a bean was also
     * passed.
     */
    private var videoId: String? = null
    /**
     * Becomes true once the player has prepared; onResume restarts playback only when it is set.
     */
    private var isPrepared = false
    /**
     * True between onResume and onPause; onPrepared checks it so a video that finishes preparing
     * while the activity is paused does not start.
     */
    private var isActive = false

    private val task = VideoPlayerTask()
    private val coverTask = CoverTaskUtils()
    private val svgaHelper = SVGAHelper()
    private var videoInfoBean: VideoInfoBean? = null

    /**
     * The pending single-tap play/pause toggle from onDoubleBefore, cancelled by a double tap and
     * by onPause.
     */
    private var job: Job? = null
    /**
     * Runs on the main dispatcher so the delayed toggle can touch views; it is not tied to the
     * lifecycle, so onPause cancels the job by hand.
     */
    private var coroutineScope= CoroutineScope(Dispatchers.Main)

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.transparent)
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .init()
    }


    override fun setTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_recommend
    }


    override fun initView() {
        // The nullable cast gives null when the extra is absent.
        videoInfoBean = intent.getSerializableExtra("intent_bean") as VideoInfoBean?
        videoId = intent.getStringExtra(INTENT_VIDEO_ID)
        // Bean and no id: draw from the bean now and upload its cover. Bean and id: the id wins
        // and the fetched bean replaces it in onSuccess. No bean: fetch by id, which may itself be
        // null.
        if (videoInfoBean != null) {
            if (videoId.isNullOrEmpty()) {
                initVideoStatus()
                val coverUrl = videoInfoBean?.coverUrl
                if (!coverUrl.isNullOrEmpty()) {
                    coverTask.uploadCoverNim(this, coverUrl)
                }
            }else{
                task.viewInfoById(this, videoId, this)
            }
        } else {
            task.viewInfoById(this, videoId, this)
        }
        // Runs before any fetch returns, so it sees the intent bean or null; onSuccess calls it
        // again with the fetched bean.
        initAssistView()
        addAppBarTopMargin(findViewById(R.id.ivVideoBack))
    }

    /**
     * Shows the assist count only when a bean exists and the count is not 0. Each call sets a new
     * click listener that replaces the old one.
     */
    private fun initAssistView() {
        if (videoInfoBean != null) {
            if (videoInfoBean?.assistCount != 0) {
                tvAssist.visibility = View.VISIBLE
                tvAssist.text = videoInfoBean?.assistCount.toString()
            } else {
                tvAssist.visibility = View.GONE
            }
        } else {
            tvAssist.visibility = View.GONE
        }
        ivAssist.setOnClickListener {
            val td = CommonDialogTD(this)
            td.setTitle("喜欢这个视频吗？\n助力一个乐豆呗！")
            td.setCancelTvColor(ContextCompat.getColor(td.context, R.color.FB7511))
            // Confirming calls videoAssist; success arrives in onSuccess as AssistCount, and an
            // insufficient balance arrives in onFail as code "5316002".
            td.addOnConfirmListener {
                task.videoAssist(videoInfoBean?.videoId, this@VideoPlayerActivity)
            }
            td.show()
            td.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            td.findViewById<Button>(R.id.btnCancel).text = "下次再说"
            td.findViewById<Button>(R.id.btnSubmit).text = "立即助力"
        }

    }

    /**
     * Called from initView, from onSuccess with a fetched bean, and again after a URL fetch. The
     * player is loaded only when the bean has a URL.
     */
    private fun initVideoStatus() {
        video.setVideoListener(this)
        video.setEnableMediaCodec(true)
        video.setVideoFit(true)
        if (!videoInfoBean?.videoUrl.isNullOrEmpty()) {

            video.setPath(videoInfoBean?.videoUrl)
            video.load()

        }
        // The goods panel and the title bar are exclusive: with a goodsId the title and bottom bar
        // are hidden.
        if (videoInfoBean?.goodsId.isNullOrEmpty()) {
            lnGoods?.visibility = View.GONE
            if (videoInfoBean?.videoTitle.isNullOrEmpty()) {
                viewBom.visibility = View.GONE
            } else {
                viewBom.visibility = View.VISIBLE
                videoTitle.text = videoInfoBean?.videoTitle
            }

        } else {
            lnGoods.visibility = View.VISIBLE
            tvGoodsTitle.text = videoInfoBean?.goodsName

            // Prefers currencyPrice when it is neither null nor 0, and then also shows
            // tvBeanPrice. For example, currencyPrice 0 hides tvBeanPrice and the price text comes
            // from goodsAmount instead.
            val money = if (videoInfoBean?.currencyPrice != 0 && videoInfoBean?.currencyPrice != null) {
                tvBeanPrice.visibility = View.VISIBLE
                "￥${videoInfoBean?.currencyPrice?.fenToYuanByString()}"
            } else {
                tvBeanPrice.visibility = View.GONE

                "￥${videoInfoBean?.goodsAmount?.fenToYuanByString()}"
            }
            tvMoney.text = money
            videoTitle.visibility = View.GONE
            viewBom.visibility = View.GONE
        }
        // ivLike.tag holds the liked state as a Boolean; onSuccess flips it after a like call, and
        // onDoubleListener reads it.
        if (videoInfoBean?.isLike == 1) {
            ivLike.tag = true
            ivLike.setImageResource(R.drawable.ic_red_heart)
        } else {
            ivLike.tag = false
            ivLike.setImageResource(R.drawable.ic_gray_heart)
        }

        if (!videoInfoBean?.coverUrl.isNullOrEmpty()) {
            // The cover is centre-cropped only when the video is taller than half the screen: on a
            // 2000 px high screen, a 1200 px video is cropped and an 800 px one is loaded as is.
            if (videoInfoBean?.video_h!! > ScreenUtils.getScreenHeight() / 2) {
                Glide.with(this)
                    .load(videoInfoBean?.coverUrl)
                    .centerCrop()
                    .into(ivVideoThumb)
            } else {
                Glide.with(this)
                    .load(videoInfoBean?.coverUrl)
                    .into(ivVideoThumb)
            }

        }
        Logger.d(videoInfoBean)
    }

    override fun initDate() {
        tvPlayRetry.setOnClickListener(this)
        ivPlayer.setOnClickListener(this)
        ivLike.setOnClickListener(this)
        ivShared.setOnClickListener(this)
        lnGoods.setOnClickListener(this)
        ivVideoBack.setOnClickListener(this)
        ivHeart.setHeartTouchListener(this)
    }

    /**
     * Resumes only a prepared, stopped video, and hides the thumbnail and play button so the
     * picture shows.
     */
    override fun onResume() {
        super.onResume()
        isActive = true
        if (!video.isPlaying && isPrepared) {
            video.start()
            ivVideoThumb.visibility = View.GONE
            ivPlayer.visibility = View.GONE
        }
    }

    /**
     * Cancelling the job first stops a pending tap toggle from restarting the video after the
     * pause.
     */
    override fun onPause() {
        super.onPause()
        isActive = false
        job?.cancel()
        svgaHelper.stop()
        ivPlayer.visibility = View.VISIBLE
        video.pause()
    }

    /**
     * Stops and releases the player and clears the cover and animation helpers.
     */
    override fun onDestroy() {
        super.onDestroy()
        video.stop()
        video.release()
        coverTask.clear()
        svgaHelper.clear()
    }

    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Hides the thumbnail once the playing player reports info code 3.
        if (player != null && player.isPlaying && what == 3 && ivVideoThumb.visibility != View.GONE) {
            ivVideoThumb.visibility = View.GONE
        }
        return false
    }

    /**
     * Also dismisses the wait dialog shown by the retry button; playback starts only when the
     * activity is active.
     */
    override fun onPrepared(player: IMediaPlayer?) {
        WaitDialog.dismiss()
        if (player != null && !player.isPlaying && isActive) {
            player.start()
        }
        isPrepared = true
        videoPlayFail.visibility = View.GONE
    }

    override fun onCompletion(player: IMediaPlayer?) {
        // Restarting on completion makes the video loop.
        player?.start()
    }

    override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
    }

    override fun onSeekComplete(player: IMediaPlayer?) {
    }

    override fun onVideoSizeChanged(
        player: IMediaPlayer?,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int
    ) {
    }

    /**
     * Shows the failure view that holds the retry button and dismisses any wait dialog.
     */
    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        WaitDialog.dismiss()
        videoPlayFail.visibility = View.VISIBLE
        return false
    }

    override fun onClick(v: View?) {
        if (v == ivVideoBack) {
            finish()
        } else if (v == tvPlayRetry) {
            // Retry resets the player and reloads the same URL; the wait dialog closes in
            // onPrepared or onError.
            WaitDialog.show(this, R.string.video_loading)
            videoPlayFail.visibility = View.GONE
            video.reset()
            video.setPath(videoInfoBean?.videoUrl)
            video.load()
        } else if (v == ivPlayer) {
            video.start()
            ivVideoThumb.visibility = View.GONE
            ivPlayer.visibility = View.GONE
        } else if (v == ivLike) {
            // The like request's result is handled in onSuccess's final branch, which flips the
            // heart.
            task.changeVideoLike(
                null,
                videoInfoBean?.goodsId,
                videoInfoBean?.videoId,
                videoInfoBean?.videoType,
                this
            )
        } else if (v == ivShared) {//分享
            // With no cover, a toast is shown, but the share screen still opens with an empty
            // cover.
            if (coverTask.cover.isEmpty()) {
                ToastUtils.showToast(getString(R.string.cover_not_found))
            }
            startActivity(
                Intent(this, SharedChatListActivity::class.java).putExtra(
                    "intent_video_shared",
                    VideoShareBean(
                        videoInfoBean?.videoId,
                        videoInfoBean?.videoTitle,
                        videoInfoBean?.videoUrl, coverTask.cover, 10
                    ) as Serializable
                )
            )

        } else if (v == lnGoods) {

            startActivity(
                Intent(
                    this,
                    CommodityInfoActivity::class.java
                ).putExtra("goodsId", videoInfoBean?.goodsId)
            )
        }

    }

    /**
     * Dispatches on the result type: AssistCount, VideoInfoBean, VideoUrl, and anything else as a
     * successful like toggle.
     */
    override fun onSuccess(data: Any?) {
        when (data) {
            is AssistCount -> {
                // The assist button stays disabled while the animation plays; the new count and
                // the enabled state return in onFinished.
                ivAssist.isEnabled = false
                svgaHelper.playAnimator(svgaView,object :SimpleAnimalListener(){
                    override fun onFinished() {
                        super.onFinished()
                        tvAssist.visibility = View.VISIBLE
                        tvAssist.text = data.assistCount.toString()
                        ivAssist?.isEnabled = true
                    }

                })

            }
            is VideoInfoBean -> {
                // Replaces any bean from the intent, so later actions use the fetched data.
                videoInfoBean = data
                val coverUrl = videoInfoBean?.coverUrl
                if (!coverUrl.isNullOrEmpty()) {
                    coverTask.uploadCoverNim(this, coverUrl)
                }
                // With no URL, getVideoUrl is called, and its result comes back here as a
                // VideoUrl.
                if (videoInfoBean?.videoUrl.isNullOrEmpty()) {
                    task.getVideoUrl(this, videoInfoBean?.videoId, this)
                } else {
                    initVideoStatus()
                }
                initAssistView()
            }
            is VideoUrl -> {
                // If no bean exists, the safe call skips the assignment, but initVideoStatus still
                // runs.
                videoInfoBean?.videoUrl = data.uri
                initVideoStatus()
            }
            else -> {
                // Posts VideoInfoEvent(true) and flips the heart image and tag between the liked
                // and unliked states.
                getEventBus().post(VideoInfoEvent(true))
                if (ivLike.tag == true) {
                    ivLike.setImageResource(R.drawable.ic_gray_heart)
                    ivLike.tag = false
                } else {
                    ivLike.setImageResource(R.drawable.ic_red_heart)
                    ivLike.tag = true
                }
            }
        }
    }

    /**
     * Errors are compared as code strings: "5316002" opens a recharge prompt, "5316001" shows a
     * toast, and anything else shows the raw message.
     */
    override fun onFail(error: String?) {
        if (error == "5316002") {
            val td = CommonDialogTD(this)
            td.setTitle("乐豆余额不足\n  是否立即充值？")
            td.setCancelTvColor(ContextCompat.getColor(td.context, R.color.FB7511))
            td.addOnConfirmListener {
                startActivity(Intent(td.context, FunBeanRechargeActivity::class.java))
            }
            td.show()
            td.findViewById<Button>(R.id.btnCancel).text = "暂不充值"
            td.findViewById<Button>(R.id.btnSubmit).text = "立即充值"
            td.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else if (error == "5316001") {
            ToastUtils.showToast("视频资源不存在")
        } else {
            ToastUtils.showToast(error)
        }

    }


    override fun onDoubleBefore() {
        // Delay the single-tap toggle so a following double tap can cancel it
        job = coroutineScope.launch {
            // After 300 ms a playing video pauses and shows the play button; a stopped one starts
            // only when the play button is visible.
            delay(300)
            if (video.isPlaying) {
                video.pause()
                ivPlayer.visibility = View.VISIBLE
            } else {
                if (ivPlayer != null && ivPlayer.visibility == View.VISIBLE) {
                    ivPlayer?.visibility = View.GONE
                    video?.start()
                }
            }
        }
    }


    override fun onDoubleAfter() {
    }

    /**
     * Cancels the pending toggle so a double tap does not also pause or play. It sends a like only
     * when the tag is false, so a double tap never unlikes, and a null tag sends nothing.
     */
    override fun onDoubleListener() {
        job?.cancel()
        if (ivLike.tag == false) {
            task.changeVideoLike(
                null,
                videoInfoBean?.goodsId,
                videoInfoBean?.videoId,
                videoInfoBean?.videoType,
                this
            )
        }

    }

    companion object {
        /**
         * Intent key read in initView; a non-empty value makes the screen fetch the video by id.
         */
        const val INTENT_VIDEO_ID="intent_video_id"
    }
}

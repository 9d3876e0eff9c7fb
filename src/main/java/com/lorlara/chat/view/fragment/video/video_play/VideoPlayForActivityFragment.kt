/*
 * Plays one video of a paged list inside a fragment, with its goods card, title, like, assist and
 * share controls laid over it. The constructor data sets up the views in viewCreated and initDate.
 * On resume, the fragment either loads the stored URL into the player or asks VideoPlayerTask for
 * one. Task results come back through onSuccess and onFail, which branch on the result type or the
 * error code. Player callbacks hide the cover and record a start time once playback shows, and
 * onPause pairs that start with an end time for a report. Bus events carrying the current list
 * index release the player when this page is more than four positions away.
 */
package com.lorlara.chat.view.fragment.video.video_play

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.v3.WaitDialog
import com.dorvavel.player.listener.VideoListener
import com.dorvavel.player.player.VideoPlayer
import com.lzj.douyin.redheart.library.RedHeartLayout
import com.opensource.svgaplayer.SVGAImageView
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleAnimalListener
import com.lorlara.chat.common.utils.CoverTaskUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.SVGAHelper
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.video.video_list.AssistCount
import com.lorlara.chat.data.bean.video.video_list.VideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.data.bean.video.video_list.VideoUrl
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.fragment.video.video_play.task.VideoPlayerTask
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * videoInfoBean is read and also changed: its videoUrl is cleared on release and filled from a
 * fetched URL. position is this page's index and is compared with the indexes carried by bus
 * events.
 */
class VideoPlayForActivityFragment(
    val videoInfoBean: VideoInfoBean?,
    var position: Int
) : BaseHttpFragment(), VideoListener, View.OnClickListener, BaseCallBack<Any, String>,
    RedHeartLayout.HeartTouchListener {
    @JvmName("position") fun setPosition(value: Int) { position = value }

    /**
     * Becomes true after a far-away index event has stopped and released the player, and
     * onPrepared sets it back to false.
     */
    private var isRelease = false
    /**
     * Cached only for onDestroy; the other methods look the player up again through the view.
     */
    private var videoPlayer: VideoPlayer? = null
    var status = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_recommend
    }

    override fun viewCreated(view: View) {
        Logger.d(videoInfoBean)
        videoPlayer = this.view?.findViewById<VideoPlayer>(R.id.video)?.apply {
            setVideoListener(this@VideoPlayForActivityFragment)
            setEnableMediaCodec(true)
            setVideoFit(true)
        }
        // With no goods id, the goods card is hidden and the bottom title bar shows only when a
        // title exists. With a goods id, the card appears after a 300 ms delay and the plain title
        // views are hidden.
        if (videoInfoBean?.goodsId.isNullOrEmpty()) {
            this.view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.GONE
            if (videoInfoBean?.videoTitle.isNullOrEmpty()) {
                this.view?.findViewById<View>(R.id.viewBom)!!.visibility = View.GONE
            } else {
                this.view?.findViewById<View>(R.id.viewBom)!!.visibility = View.VISIBLE
                this.view?.findViewById<TextView>(R.id.videoTitle)!!.text = videoInfoBean?.videoTitle
            }
        } else {
            this.view?.findViewById<LinearLayout>(R.id.lnGoods)?.postDelayed({
                this.view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.VISIBLE
            }, 300L)
            this.view?.findViewById<TextView>(R.id.tvGoodsTitle)?.text = videoInfoBean?.goodsName
            // The price prefers currencyPrice and falls back to goodsAmount, both converted by
            // fenToYuanByString; the bean-price label is visible only when currencyPrice is set.
            val money = if (videoInfoBean?.currencyPrice == null) {
                this.view?.findViewById<TextView>(R.id.tvBeanPrice)!!.visibility = View.GONE
                "￥"+videoInfoBean?.goodsAmount?.fenToYuanByString()
            } else {
                this.view?.findViewById<TextView>(R.id.tvBeanPrice)!!.visibility = View.VISIBLE
                "￥${videoInfoBean?.currencyPrice?.fenToYuanByString()}"
            }
            this.view?.findViewById<TextView>(R.id.tvMoney)?.apply {
                val ss = SpannableString(money)
                // Resizes only the last two characters to 44 px; for a six-character string the
                // span covers indices 4 and 5.
                ss.setSpan(AbsoluteSizeSpan(44), money.length - 2, money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = ss
            }
            this.view?.findViewById<TextView>(R.id.videoTitle)!!.visibility = View.GONE
            this.view?.findViewById<View>(R.id.viewBom)!!.visibility = View.GONE
        }
        if (!videoInfoBean?.coverUrl.isNullOrEmpty()) {
            // video_h must be non-null here. Covers taller than half the screen height are
            // center-cropped, and shorter ones keep Glide's default fit.
            if (videoInfoBean?.video_h!! > ScreenUtils.getScreenHeight() / 2) {
                Glide.with(this).load(videoInfoBean?.coverUrl).centerCrop().into(this.view?.findViewById<ImageView>(R.id.ivVideoThumb)!!)
            } else {
                Glide.with(this).load(videoInfoBean?.coverUrl).into(this.view?.findViewById<ImageView>(R.id.ivVideoThumb)!!)
            }
            // The first page hides its cover and shows it again after 300 ms.
            if (position == 0) {
                this.view?.findViewById<ImageView>(R.id.ivVideoThumb)?.visibility = View.GONE
                this.view?.findViewById<ImageView>(R.id.ivVideoThumb)?.postDelayed({
                    this.view?.findViewById<ImageView>(R.id.ivVideoThumb)?.visibility = View.VISIBLE
                }, 300)
            }
            // Starts cover handling through CoverTaskUtils, and its result is read back with
            // getCover when sharing.
            coverTask.uploadCoverNim(requireContext(), videoInfoBean?.coverUrl!!)
        }
        initAssistView()
    }

    override fun initDate() {
        view?.findViewById<TextView>(R.id.tvPlayRetry)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivPlayer)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivLike)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivShared)!!.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.lnGoods)!!.setOnClickListener(this)
        // The like state lives in the ivLike view tag as a Boolean. onSuccess flips it and
        // onDoubleListener reads it, so it must be set here before either can run.
        val isLike = videoInfoBean?.isLike == 1
        if (isLike) {
            view?.findViewById<ImageView>(R.id.ivLike)!!.tag = true
            view?.findViewById<ImageView>(R.id.ivLike)!!.setImageResource(R.drawable.ic_red_heart)
        } else {
            view?.findViewById<ImageView>(R.id.ivLike)!!.tag = false
            view?.findViewById<ImageView>(R.id.ivLike)!!.setImageResource(R.drawable.ic_gray_heart)
        }
        view?.findViewById<RedHeartLayout>(R.id.ivHeart)!!.setHeartTouchListener(this)
    }

    private fun initAssistView() {
        val assistCount = videoInfoBean?.assistCount
        // A null or zero count hides the counter.
        if (assistCount == null || assistCount == 0) {
            view?.findViewById<TextView>(R.id.tvAssist)!!.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.tvAssist)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvAssist)!!.text = assistCount.toString()
        }
        // Tapping assist opens a confirm dialog. Confirming calls videoAssist with this fragment
        // as the callback, so the result arrives in onSuccess as AssistCount or in onFail.
        view?.findViewById<ImageView>(R.id.ivAssist)!!.setOnClickListener {
            if (null == activity) return@setOnClickListener
            val dialog = CommonDialogTD(requireActivity())
            dialog.setTitle("喜欢这个视频吗？\n助力一个乐豆呗！")
            dialog.setCancelTvColor(ContextCompat.getColor(dialog.context, R.color.FB7511))
            dialog.addOnConfirmListener {
                task.videoAssist(videoInfoBean?.videoId, this@VideoPlayForActivityFragment)
            }
            dialog.show()
            dialog.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            dialog.findViewById<Button>(R.id.btnCancel).text = "下次再说"
            dialog.findViewById<Button>(R.id.btnSubmit).text = "立即助力"
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks that the page has resumed at least once; a release clears the Glide cover only
        // after this is set.
        isAlreadyResumed = true
        // A missing URL, whether never fetched or cleared by a release, is requested from the
        // task, and playback continues from onSuccess.
        if (videoInfoBean?.videoUrl.isNullOrEmpty()) {
            task.getVideoUrl(null, videoInfoBean?.videoId, this)
        } else {
            // If the player is prepared but not playing, a released player is reset and reloaded
            // from the stored URL; otherwise it resumes at once and the resume time becomes the
            // play start. If it is not yet prepared, the path is set and loading begins, and
            // onPrepared starts playback.
            if (!view?.findViewById<VideoPlayer>(R.id.video)!!.isPlaying && isPrepared) {
                if (isRelease) {
                    view?.findViewById<VideoPlayer>(R.id.video)!!.reset()
                    view?.findViewById<VideoPlayer>(R.id.video)!!.apply {
                        setPath(videoInfoBean?.videoUrl)
                    }
                    view?.findViewById<VideoPlayer>(R.id.video)!!.load()
                } else {
                    view?.findViewById<VideoPlayer>(R.id.video)!!.start()
                    view?.findViewById<ImageView>(R.id.ivVideoThumb)!!.visibility = View.GONE
                    startPlayTime = System.currentTimeMillis()
                }
                view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
            } else if (!view?.findViewById<VideoPlayer>(R.id.video)!!.isPlaying && !isPrepared) {
                view?.findViewById<VideoPlayer>(R.id.video)!!.apply {
                    setPath(videoInfoBean?.videoUrl)
                }.load()
                view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
            }
        }
    }

    private var isAlreadyResumed = false
    private var isPrepared = false
    private var nowPosition = -1
    /**
     * Receives bus events on the main thread. A VideoIndexEvent may release this page's player,
     * and a VideoTimeEvent records the current list index used by the time report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    public override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is VideoIndexEvent) {
            // Releases only when the distance is more than four and the player is not already
            // released. For example, position 2 with event 7 gives 5 and releases, while event 6
            // gives 4 and keeps the player. The work is posted to the player view's queue.
            if (Math.abs(position - event.position) > 4 && !isRelease) {
                view?.findViewById<VideoPlayer>(R.id.video)?.post {
                    view?.findViewById<VideoPlayer>(R.id.video)?.stop()
                    view?.findViewById<VideoPlayer>(R.id.video)?.release()
                    if (isAlreadyResumed) {
                        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.let { imageView ->
                            Glide.with(this).clear(imageView)
                        }
                    }
                    // Clearing the URL makes the next onResume fetch a new one instead of loading
                    // the old path. The play times are reset so that no report spans the release.
                    videoInfoBean?.videoUrl = null
                    isRelease = true
                    reSetPlayTime()
                }
            }
        } else if (event is VideoTimeEvent) {
            nowPosition = event.nowPosition
        }
    }

    /**
     * Millisecond timestamps, with -1 meaning not set. The start is taken when playback begins and
     * the end in onPause.
     */
    private var startPlayTime = -1L
    private var endPlayTime = -1L
    private fun videoTimeReport() {
        // Reports only when the current index is exactly one past this page; position 3 reports
        // when nowPosition is 4, but not when it is 5 or 2.
        if (nowPosition > position && nowPosition - position == 1) {
            task.videoTimeReport(startPlayTime, endPlayTime, videoInfoBean?.videoId, videoInfoBean?.videoType)
        }
    }

    private fun reSetPlayTime() {
        startPlayTime = -1L
        endPlayTime = -1L
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending single-tap toggle and stops the assist animation before pausing, then
        // shows the play button and the cover again.
        job?.cancel()
        svgaHelper.stop()
        view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.VISIBLE
        view?.findViewById<VideoPlayer>(R.id.video)!!.pause()
        view?.findViewById<ImageView>(R.id.ivVideoThumb)!!.visibility = View.VISIBLE
        // Only a page that recorded a start time gets an end time and a report attempt.
        if (startPlayTime != -1L) {
            endPlayTime = System.currentTimeMillis()
            videoTimeReport()
        }
        Logger.d("onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the player reference cached in viewCreated, then frees the cover, Glide and SVGA
        // resources.
        videoPlayer?.stop()
        videoPlayer?.release()
        coverTask.clear()
        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.let {
            Glide.with(it).clear(it)
        }
        svgaHelper.clear()
        Logger.d("onDestroy")
    }

    /**
     * Runs when the media is ready. It dismisses any retry wait dialog, marks the player prepared
     * and not released, and starts playback only if the fragment is resumed, so a page that is not
     * resumed stays paused.
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        WaitDialog.dismiss()
        isPrepared = true
        isRelease = false
        if (mp != null) {
            if (!mp.isPlaying && isResumed) {
                mp.start()
            }
        }
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.GONE
    }

    /**
     * Shows the failure view, whose retry button is handled in onClick.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        WaitDialog.dismiss()
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.VISIBLE
        return false
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        if (mp != null && mp.isPlaying) {
            // For info code 3 while playing, the first such event hides the cover and the play
            // button and records the play start. The visibility check keeps later events from
            // moving the start time.
            if (what == 3) {
                if (view?.findViewById<ImageView>(R.id.ivVideoThumb)!!.visibility != View.GONE) {
                    view?.findViewById<ImageView>(R.id.ivVideoThumb)!!.visibility = View.GONE
                    view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
                    startPlayTime = System.currentTimeMillis()
                }
            }
        }
        return false
    }

    override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
    }

    /**
     * Restarts the same media when it ends while the fragment is resumed, so playback loops.
     */
    override fun onCompletion(mp: IMediaPlayer?) {
        Logger.d("onCompletion ${mp?.isPlaying}")
        if (isResumed) {
            mp?.start()
        }
    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
    }

    override fun onSeekComplete(mp: IMediaPlayer?) {
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the view found by its id.
        when (v) {
            // Retry shows a wait dialog, then either fetches the URL again or resets and reloads
            // the known path. onPrepared, onError or onFail dismisses the dialog.
            view?.findViewById<TextView>(R.id.tvPlayRetry) -> {
                WaitDialog.show(activity as AppCompatActivity, R.string.video_loading)
                if (videoInfoBean?.videoUrl.isNullOrEmpty()) {
                    task.getVideoUrl(null, videoInfoBean?.videoId, this)
                } else {
                    view?.findViewById<View>(R.id.videoPlayFail)!!.visibility = View.GONE
                    view?.findViewById<VideoPlayer>(R.id.video)!!.reset()
                    view?.findViewById<VideoPlayer>(R.id.video)!!.apply {
                        setPath(videoInfoBean?.videoUrl)
                    }
                    view?.findViewById<VideoPlayer>(R.id.video)!!.load()
                }
            }
            view?.findViewById<ImageView>(R.id.ivPlayer) -> {
                view?.findViewById<VideoPlayer>(R.id.video)!!.start()
                view?.findViewById<ImageView>(R.id.ivVideoThumb)!!.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
            }
            view?.findViewById<ImageView>(R.id.ivLike) -> {
                // The like request's result arrives in onSuccess under the fallback branch, which
                // flips the heart.
                task.changeVideoLike(null, videoInfoBean?.goodsId, videoInfoBean?.videoId, videoInfoBean?.videoType, this)
            }
            view?.findViewById<ImageView>(R.id.ivShared) -> {
                // A missing cover only shows a toast; the share screen still opens with whatever
                // getCover returns.
                if (coverTask.getCover().isEmpty()) {
                    ToastUtils.showToast(getString(R.string.cover_not_found))
                }
                startActivity(Intent(context, SharedChatListActivity::class.java)
                    .putExtra("intent_video_shared", VideoShareBean(
                        videoInfoBean?.videoId,
                        videoInfoBean?.videoTitle,
                        videoInfoBean?.videoUrl,
                        coverTask.getCover(),
                        10
                    ))
                )
            }
            view?.findViewById<LinearLayout>(R.id.lnGoods) -> {
                startActivity(
                    Intent(context, CommodityInfoActivity::class.java).putExtra("goodsId", videoInfoBean?.goodsId)
                )
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // Results that arrive after the fragment is no longer usable are dropped.
        if (!isFragmentEnable) return
        // Branches on the result type. AssistCount disables the button and plays the SVGA
        // animation, then shows the new count and re-enables the button. VideoUrl stores the URI
        // and loads it. Any other result is taken as a finished like change.
        if (data is AssistCount) {
            view?.findViewById<ImageView>(R.id.ivAssist)!!.isEnabled = false
            svgaHelper.playAnimator(view?.findViewById<SVGAImageView>(R.id.svgaView)!!, object : SimpleAnimalListener() {
                override fun onFinished() {
                    super.onFinished()
                    view?.findViewById<TextView>(R.id.tvAssist)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvAssist)!!.text = data.assistCount.toString()
                    view?.findViewById<ImageView>(R.id.ivAssist)!!.isEnabled = true
                }
            })
        } else if (data is VideoUrl) {
            // Storing the URI on the bean lets later onResume and retry calls reuse it without
            // another request.
            videoInfoBean?.videoUrl = data.uri
            view?.findViewById<VideoPlayer>(R.id.video)?.apply {
                setPath(videoInfoBean?.videoUrl)
            }?.run {
                try {
                    load()
                } catch (e: java.lang.Exception) {
                    // load errors show the failure view
                    WaitDialog.dismiss()
                    view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.VISIBLE
                }
            }
        } else {
            // Flips the heart icon and the tag together, so the next tap or double tap sees the
            // new state.
            if (view?.findViewById<ImageView>(R.id.ivLike)?.tag == true) {
                view?.findViewById<ImageView>(R.id.ivLike)?.setImageResource(R.drawable.ic_gray_heart)
                view?.findViewById<ImageView>(R.id.ivLike)?.tag = false
            } else {
                view?.findViewById<ImageView>(R.id.ivLike)?.setImageResource(R.drawable.ic_red_heart)
                view?.findViewById<ImageView>(R.id.ivLike)?.tag = true
            }
        }
    }

    override fun onFail(error: String?) {
        WaitDialog.dismiss()
        // Error codes are compared as strings. The first code opens a dialog whose confirm leads
        // to FunBeanRechargeActivity, the second shows a fixed toast, and any other error is shown
        // as a toast exactly as received.
        if (error == "5316002") {
            if (activity != null) {
                val dialog = CommonDialogTD(requireActivity())
                dialog.setTitle("乐豆余额不足\n  是否立即充值？")
                dialog.setCancelTvColor(ContextCompat.getColor(dialog.context, R.color.FB7511))
                dialog.addOnConfirmListener {
                    startActivity(Intent(dialog.context, FunBeanRechargeActivity::class.java))
                }
                dialog.show()
                dialog.findViewById<Button>(R.id.btnCancel).text = "暂不充值"
                dialog.findViewById<Button>(R.id.btnSubmit).text = "立即充值"
                dialog.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            }
        } else if (error == "5316001") {
            ToastUtils.showToast("视频资源不存在")
        } else {
            ToastUtils.showToast(error)
        }
    }

    /**
     * There is one task and one helper per fragment. The scope runs on the main thread, so the
     * delayed toggle can touch views directly.
     */
    private val task = VideoPlayerTask()
    private val coverTask = CoverTaskUtils()
    private val svgaHelper = SVGAHelper()
    private var job: Job? = null
    private var coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * A tap schedules a play/pause toggle for 300 ms later. If onDoubleListener runs first, it
     * cancels job, so a double tap likes the video without toggling playback.
     */
    override fun onDoubleBefore() {
        job = coroutineScope.launch {
            delay(300L)
            if (view?.findViewById<VideoPlayer>(R.id.video)?.isPlaying == true) {
                view?.findViewById<VideoPlayer>(R.id.video)?.pause()
                view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility = View.VISIBLE
            } else if (view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility == View.VISIBLE) {
                view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility = View.GONE
                view?.findViewById<VideoPlayer>(R.id.video)?.start()
            }
        }
    }

    override fun onDoubleAfter() {
    }

    override fun onDoubleListener() {
        job?.cancel()
        // Sends a like only when the video is not yet liked, so a double tap never removes a like.
        if (view?.findViewById<ImageView>(R.id.ivLike)!!.tag == false) {
            task.changeVideoLike(
                null,
                videoInfoBean?.goodsId,
                videoInfoBean?.videoId,
                videoInfoBean?.videoType,
                this
            )
        }
    }

    override fun setLabel(): String {
        return "看看-》收藏-》视频播放界面"
    }

    override fun setTitle(): String {
        return ""
    }

}

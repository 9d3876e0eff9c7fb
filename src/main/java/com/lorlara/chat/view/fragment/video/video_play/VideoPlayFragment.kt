/*
 * Plays one video per pager page, shows its goods or title strip, and runs the like, assist, share
 * and bean-reward task features. The host pager drives playback through fragmentLifeStatus (17
 * starts or resumes it, 18 pauses it) and through VideoIndexEvent, which preloads nearby pages and
 * releases far ones. VideoPlayerTask requests come back through onSuccess or onFail, dispatched on
 * the result type. The flags isPrepared, isRelease and status decide whether the player callbacks
 * (onPrepared, onCompletion, onError) start playback. FunBeanTaskHelper counts down while the
 * video plays and calls back readyPlay and onTimeOver to show the reward layouts.
 */
package com.lorlara.chat.view.fragment.video.video_play

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleAnimalListener
import com.lorlara.chat.common.net.exception.OkGoErrorDes
import com.lorlara.chat.common.utils.CoverTaskUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.SVGAHelper
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.net.NetListener
import com.lorlara.chat.common.utils.net.NetWorkMonitorUtils
import com.lorlara.chat.data.bean.TakeBean
import com.lorlara.chat.data.bean.chat.BeanRedPointEvent
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.video.video_list.AssistCount
import com.lorlara.chat.data.bean.video.video_list.VideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.data.bean.video.video_list.VideoUrl
import com.lorlara.chat.view.activity.bean_task.BeanTakeInfoActivity
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.fragment.video.video_play.task.VideoPlayerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.IOException
import java.io.Serializable
import kotlin.math.abs

/**
 * Serves as the player's listener, the click handler, the callback for every VideoPlayerTask
 * request, the heart-tap listener, the reward timer's listener and the network listener, so all of
 * that state meets in the fields below.
 */
class VideoPlayFragment: BaseHttpFragment, VideoListener, View.OnClickListener,
    BaseCallBack<Any, String>, RedHeartLayout.HeartTouchListener, FunBeanTaskHelper.CountDownListener,
    FunBeanTaskHelper.PlayStatusListener, NetListener {
    /**
     * Supplied by the second constructor and partly updated later: videoUrl after a URL fetch, and
     * isLook or isRebate after a reward is taken.
     */
    private var videoInfoBean: VideoInfoBean? = null
    /**
     * Set in onResume and never cleared; it only gates the Glide clear done when the page is
     * released.
     */
    private var isAlreadyResumed = false
    /**
     * True between onPrepared and an error or a release; it decides whether a resume calls start()
     * or must load() the source first.
     */
    private var isPrepared = false
    /**
     * Set when the page is far enough from the current index to free the player, so the next
     * resume must reset and reload the source.
     */
    private var isRelease = false
    /**
     * job holds the delayed single-tap toggle, so a second tap can cancel it; taskJob hides the
     * take-reward layout after showTime.
     */
    private var job: Job? = null
    private var taskJob: Job? = null
    private var videoPlayer: VideoPlayer? = null
    /**
     * position is this page's index in the pager; nowPosition is the index last broadcast by
     * VideoTimeEvent, or -1 until one arrives.
     */
    private var position = 0
    private var nowPosition = -1
    /**
     * Wall-clock bounds of one viewing session, -1 when none is open; curPlayPosition keeps the
     * player offset lost in onError so onPrepared can seek back.
     */
    private var startPlayTime = -1L
    private var endPlayTime = -1L
    private var curPlayPosition = -1L
    /**
     * Holds the last value given to fragmentLifeStatus; onPrepared and onCompletion only start the
     * player while it equals 17.
     */
    var status = -1
    private val task = VideoPlayerTask()
    private val coverTask = CoverTaskUtils()
    private val taskBeanTimer = FunBeanTaskHelper()
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private val taskCoroutineScope = CoroutineScope(Dispatchers.Main)
    private val svgaHelper = SVGAHelper()

    /**
     * Leaves videoInfoBean null and position 0.
     */
    constructor()

    constructor(videoInfoBean: VideoInfoBean?, position: Int) {
        this.videoInfoBean = videoInfoBean
        this.position = position
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_recommend

    override fun setLabel(): String {
        return "看看-》推荐、视频播放界面"
    }

    override fun setTitle(): String {
        return ""
    }

    override fun viewCreated(view: View) {
        Logger.d(videoInfoBean)

        // Only the player is cached in a field; the other views are looked up again on each use.
        videoPlayer = this.view?.findViewById<VideoPlayer>(R.id.video)
        videoPlayer?.apply {
            setVideoListener(this@VideoPlayFragment)
            setEnableMediaCodec(true)
            setVideoFit(true)
        }

        // With no goods, the bottom strip shows only when there is a title; with goods, the goods
        // card replaces both the title and the strip.
        if(videoInfoBean?.goodsId.isNullOrEmpty()){
            this.view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.GONE
            if(videoInfoBean?.videoTitle.isNullOrEmpty()){
                this.view?.findViewById<View>(R.id.viewBom)!!.visibility = View.GONE
            }else{
                this.view?.findViewById<View>(R.id.viewBom)!!.visibility = View.VISIBLE
                this.view?.findViewById<TextView>(R.id.videoTitle)!!.text = videoInfoBean?.videoTitle
            }
        }else{
            this.view?.findViewById<TextView>(R.id.tvGoodsTitle)?.text = videoInfoBean?.goodsName
            // The bean price label shows only when currencyPrice is present, and that price then
            // takes the place of goodsAmount in the money text.
            val strMoney: String = if (videoInfoBean?.currencyPrice == null) {
                this.view?.findViewById<TextView>(R.id.tvBeanPrice)!!.visibility =
                    View.GONE
                "￥${videoInfoBean?.goodsAmount?.let { fenToYuanByString(it) }}"
            } else {
                this.view?.findViewById<TextView>(R.id.tvBeanPrice)!!.visibility =
                    View.VISIBLE
                "￥${videoInfoBean?.currencyPrice?.let { fenToYuanByString(it) }}"
            }
            this.view?.findViewById<TextView>(R.id.tvMoney)?.apply {
                val spStrDouble = SpannableString(strMoney)
                // Sets the last two characters to 44 px; for a six-character string such as
                // "￥12.50" the span covers indices 4 to 6.
                spStrDouble.setSpan(AbsoluteSizeSpan(44), strMoney.length - 2, strMoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spStrDouble
            }
            this.view?.findViewById<TextView>(R.id.videoTitle)!!.visibility = View.GONE
            this.view?.findViewById<View>(R.id.viewBom)!!.visibility = View.GONE
        }

        if(videoInfoBean?.coverUrl.isNullOrEmpty().not()){
            // Covers taller than half the screen are center-cropped; for example, on a 2400 px
            // screen a video_h of 1920 crops and 720 does not.
            if(videoInfoBean?.video_h!! > ScreenUtils.getScreenHeight() / 2){
                Glide.with(this).load(videoInfoBean!!.coverUrl).centerCrop().into(this.view?.findViewById<ImageView>(R.id.ivVideoThumb)!!)
            }else{
                Glide.with(this).load(videoInfoBean!!.coverUrl).into(this.view?.findViewById<ImageView>(R.id.ivVideoThumb)!!)
            }
            // The cover URL passed here is what coverTask.getCover() returns when the share button
            // is pressed.
            coverTask.uploadCoverNim(requireContext(), videoInfoBean?.coverUrl!!)
        }

        initAssistView()
    }

    /**
     * Wires the click targets and sets the like icon's tag to a Boolean; that tag is the only like
     * state the click and double-tap handlers read later.
     */
    override fun initDate() {
        view?.findViewById<TextView>(R.id.tvPlayRetry)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivPlayer)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivLike)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.ivShared)!!.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.lnGoods)!!.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tvTake)!!.setOnClickListener(this)
        //收藏
        if(videoInfoBean?.isLike == 1){
            view?.findViewById<ImageView>(R.id.ivLike)!!.tag = true
            view?.findViewById<ImageView>(R.id.ivLike)!!.setImageResource(R.drawable.ic_red_heart)
        }else{
            view?.findViewById<ImageView>(R.id.ivLike)!!.tag = false
            view?.findViewById<ImageView>(R.id.ivLike)!!.setImageResource(R.drawable.ic_gray_heart)
        }

        view?.findViewById<RedHeartLayout>(R.id.ivHeart)!!.setHeartTouchListener(this)
    }

    private fun initAssistView() {
        //助力
        if(videoInfoBean == null || videoInfoBean?.assistCount == 0){
            view?.findViewById<TextView>(R.id.tvAssist)!!.visibility = View.GONE
        }else{
            view?.findViewById<TextView>(R.id.tvAssist)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvAssist)!!.text = videoInfoBean?.assistCount.toString()
        }

        view?.findViewById<ImageView>(R.id.ivAssist)!!.setOnClickListener {
            activity?.let { act ->
                CommonDialogTD(act).apply {
                    setTitle("喜欢这个视频吗？\n助力一个乐豆呗！")
                    setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                    // The result arrives in onSuccess as AssistCount, which plays the SVGA
                    // animation and then shows the new count.
                    addOnConfirmListener { task.videoAssist(videoInfoBean?.videoId, this@VideoPlayFragment) }
                    show()
                    findViewById<TextView>(R.id.tvContent)!!.visibility = View.GONE
                    findViewById<Button>(R.id.btnCancel)!!.text = "下次再说"
                    findViewById<Button>(R.id.btnSubmit)!!.text = "立即助力"
                }
            }
        }
    }

    // 17: page resumed, 18: page paused
    fun fragmentLifeStatus(status: Int) {
        // Any status other than 17 is logged as a pause, but only 17 and 18 change anything below.
        Logger.d("fragmentLifeStatus ${if (status == 17) "STATE_RESUME" else "STATE_PAUSE"}")
        this.status = status
        if (status == 17) {
            // The listener is set on every resume, but the monitor is started here only for pages
            // after the first; the first page starts it only from onError.
            NetWorkMonitorUtils.setMonitorNetListener(this)
            if(position != 0){
                NetWorkMonitorUtils.startNetMonitor()
            }

            // Runs before playback so the reward timer is bound and its countdown set before
            // start() or reStart() is called on it.
            reSetViewStatus()

            // With no URL, playback waits for the VideoUrl result in onSuccess, which loads the
            // source if it is not yet prepared.
            if(videoInfoBean == null || videoInfoBean?.videoUrl.isNullOrEmpty()){
                task.getVideoUrl(null, videoInfoBean?.videoId, this)
            }else{
                val video = view?.findViewById<VideoPlayer>(R.id.video)!!
                if (!video.isPlaying && isPrepared) {
                    // A released player has lost its source, so it is reset and reloaded;
                    // onPrepared then starts it because status is already 17.
                    if (isRelease) {
                        video.reset()
                        video.setPath(videoInfoBean?.videoUrl)
                        video.load()
                    } else {
                        video.start()
                        // reStart rather than start resumes the reward countdown paused by the
                        // last 18; isPrepared is already true inside this branch.
                        if(isPrepared) taskBeanTimer.reStart()
                        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.visibility = View.GONE
                        // Opens a viewing session at once, because no rendering-start info arrives
                        // when a paused player is simply resumed.
                        startPlayTime = System.currentTimeMillis()
                    }
                    view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
                } else if (!video.isPlaying && !isPrepared) {
                    video.setPath(videoInfoBean?.videoUrl)
                    video.load()
                    view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
                }
            }
        } else if (status == 18) {
            // Pausing cancels the pending tap toggle and the take-layout timer and hides both
            // reward layouts; reSetViewStatus and onTimeOver show them again.
            job?.cancel()
            taskJob?.cancel()
            svgaHelper.stop()
            view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.VISIBLE
            view?.findViewById<VideoPlayer>(R.id.video)!!.pause()
            taskBeanTimer.pause()
            view?.findViewById<ConstraintLayout>(R.id.videoTaskLayout)!!.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.videoTaskTakeLayout)!!.visibility = View.GONE

            // Closes the session only if one was opened, then clears it so a second 18 does not
            // report twice.
            if(startPlayTime != -1L){
                endPlayTime = System.currentTimeMillis()
                videoTimeReport()
                reSetPlayTime()
            }
        }
    }

    override fun netAvailable() {
        //网络可用还原播放
        try {
            // Posted to the view's queue because the network callback may run off the main thread;
            // any exception is dropped.
            view?.findViewById<View>(R.id.videoPlayFail)?.post {
                // Retries through the same click path as the retry button, shown or not, whenever
                // the fail overlay is up or the player is not playing.
                if (view?.findViewById<View>(R.id.videoPlayFail)?.visibility == View.VISIBLE || view?.findViewById<VideoPlayer>(R.id.video)?.isPlaying == false) {
                    view?.findViewById<TextView>(R.id.tvPlayRetry)?.performClick()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun netUnAvailable() {

    }

    /**
     * A rebate video not yet viewed hides the goods card and arms the reward timer; otherwise the
     * goods card shows exactly when goodsId is set.
     */
    private fun reSetViewStatus() {
        if(videoInfoBean?.isRebate == 1){
            if(videoInfoBean?.isLook == 0){
                view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility =
                    View.GONE
                taskBeanTimer.bindProgressBar(view?.findViewById<ProgressBar>(R.id.progressBar)!!)
                taskBeanTimer.bindTimerTv(view?.findViewById<TextView>(R.id.tvTime)!!)
                taskBeanTimer.setCountDownTime(videoInfoBean?.timeOut)
                taskBeanTimer.setListener(this)
                taskBeanTimer.setPlayStatusListener(this)
                // Before preparation the timer is only configured; onPrepared or a play click
                // starts it later.
                if(isPrepared) taskBeanTimer.start()
            }else{
                view?.findViewById<ConstraintLayout>(R.id.videoTaskLayout)!!.visibility = View.GONE
                if(videoInfoBean?.goodsId.isNullOrEmpty()){
                    view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.GONE
                }else{
                    view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.VISIBLE
                }
            }
        }else{
            if(videoInfoBean?.goodsId.isNullOrEmpty()){
                view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.GONE
            }else{
                view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is VideoIndexEvent) {
            // Worked example for page 10: index 15 (distance 5) releases the player, 13 (distance
            // 3) returns, and 12 (distance 2) preloads.
            if (abs(position - event.position) > 4) {
                if (!isRelease) {
                    // The release is posted to the player view's queue, and the flags are cleared
                    // there together with it.
                    view?.findViewById<VideoPlayer>(R.id.video)?.post {
                        view?.findViewById<VideoPlayer>(R.id.video)?.stop()
                        view?.findViewById<VideoPlayer>(R.id.video)?.release()
                        // The cover is cleared only after onResume has run for this page at least
                        // once.
                        if(isAlreadyResumed) view?.findViewById<ImageView>(R.id.ivVideoThumb)?.let { Glide.with(this).clear(it) }
                        isRelease = true
                        isPrepared = false
                        reSetPlayTime()
                    }
                }
            } else {
                // Pages three or four away keep whatever state they have; only the page itself and
                // its two neighbours each way fetch or load.
                if(abs(position - event.position) > 2) return
                if(videoInfoBean?.videoUrl.isNullOrEmpty()){
                    task.getVideoUrl(null, videoInfoBean?.videoId, this)
                }else{
                    // A prepared player is not loaded again, so moving back and forth inside the
                    // window keeps the buffered video.
                    if (!isPrepared) {
                        view?.findViewById<VideoPlayer>(R.id.video)?.apply {
                            setPath(videoInfoBean?.videoUrl)
                            load()
                        }
                    }
                }
            }
        } else if (event is VideoTimeEvent) {
            // nowPosition is the index the videoTimeReport check compares against.
            nowPosition = event.nowPosition
        }
    }

    private fun videoTimeReport() {
        // Reports only when the current index is exactly one past this page: for page 3, a
        // nowPosition of 4 reports, while 5 or 2 does not.
        if(nowPosition > position){
            if(nowPosition - position == 1){
                task.videoTimeReport(startPlayTime, endPlayTime, videoInfoBean?.videoId, videoInfoBean?.videoType)
            }
        }
    }

    private fun reSetPlayTime() {
        startPlayTime = -1
        endPlayTime = -1
    }

    /**
     * Only marks that the page has been resumed once; playback itself is driven by
     * fragmentLifeStatus.
     */
    override fun onResume() {
        super.onResume()
        Logger.d("onResume")
        isAlreadyResumed = true
    }

    override fun onPause() {
        super.onPause()
        Logger.d("onPause")
        // Shows the cover again so it hides the video surface until rendering restarts.
        view?.findViewById<ImageView>(R.id.ivVideoThumb)!!.visibility = View.VISIBLE
    }

    /**
     * Frees the player, the cover state, the Glide request, the reward timer and the SVGA helper,
     * and turns off the shared network monitor.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer?.stop()
        videoPlayer?.release()
        coverTask.clear()
        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.let { Glide.with(it).clear(it) }
        taskBeanTimer.release()
        svgaHelper.clear()
        NetWorkMonitorUtils.offMonitor()
        Logger.d("onDestroy")
    }

    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Hides the cover and opens a viewing session only when the first frame renders while
        // playing; returning false leaves the info to other handling.
        if (player?.isPlaying == true && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if(view?.findViewById<ImageView>(R.id.ivVideoThumb)?.visibility != View.GONE){
                view?.findViewById<ImageView>(R.id.ivVideoThumb)?.visibility = View.GONE
            }
            startPlayTime = System.currentTimeMillis()
        }
        return false
    }

    override fun onBufferingUpdate(player: IMediaPlayer?, what: Int) {

    }

    /**
     * Runs after every load(), so it also clears the retry dialog, the released flag and the fail
     * overlay.
     */
    override fun onPrepared(player: IMediaPlayer?) {
        WaitDialog.dismiss()
        isPrepared = true
        isRelease = false
        // Starts on its own only for the resumed page; preloaded neighbours stay prepared but
        // paused until their own 17.
        if (player != null && !player.isPlaying && status == 17) {
            view?.findViewById<ImageView>(R.id.ivPlayer)?.goneHide()
            player.start()
            // Resumes after an error at the offset kept in onError, then drops it so later loads
            // start from the beginning.
            if(curPlayPosition != -1L) {
                player.seekTo(curPlayPosition)
            }

            curPlayPosition = -1L
            taskBeanTimer.start()
        }
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.GONE
    }

    override fun onSeekComplete(player: IMediaPlayer?) {

    }

    /**
     * Restarting on completion loops the video, but only while the page is resumed.
     */
    override fun onCompletion(player: IMediaPlayer?) {
        Logger.d("onCompletion ${player?.isPlaying}")
        if (status == 17 && player != null) {
            player.start()
        }
    }

    override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        WaitDialog.dismiss()
        // Keeps the failed offset so the retry's onPrepared can seek back to it, or -1 if there is
        // no player.
        curPlayPosition = player?.currentPosition ?: -1L
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.VISIBLE
        taskBeanTimer.pause()
        isPrepared = false
        // Watches the network only when the failure is on the page now showing, so netAvailable
        // can retry it.
        if(position == nowPosition) NetWorkMonitorUtils.startNetMonitor()
        return false
    }

    override fun onVideoSizeChanged(
        player: IMediaPlayer?,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int
    ) {

    }

    override fun onClick(v: View?) {
        // Matches by identity against the views looked up now; each branch handles one of the
        // clicks wired in initDate.
        when(v){
            view?.findViewById<TextView>(R.id.tvPlayRetry) ->{
                // The loading dialog is closed by onPrepared, onError or onFail, or by the back
                // key through this listener.
                WaitDialog.show(activity as AppCompatActivity, R.string.video_loading).setOnBackClickListener {
                        WaitDialog.dismiss()
                        true
                    }

                if(videoInfoBean?.videoUrl.isNullOrEmpty()){
                    task.getVideoUrl(null, videoInfoBean?.videoId, this)
                }else{
                    view?.findViewById<View>(R.id.videoPlayFail)!!.visibility = View.GONE
                    // reset() clears the failed source before the same URL is loaded again.
                    view?.findViewById<VideoPlayer>(R.id.video)!!.reset()
                    view?.findViewById<VideoPlayer>(R.id.video)!!.setPath(videoInfoBean?.videoUrl)
                    view?.findViewById<VideoPlayer>(R.id.video)!!.load()
                }
            }

            view?.findViewById<ImageView>(R.id.ivPlayer) ->{
                view?.findViewById<VideoPlayer>(R.id.video)!!.start()
                // start() on an unprepared player does not start the reward timer; onPrepared
                // starts it once the source is ready.
                if(isPrepared) taskBeanTimer.start()
                view?.findViewById<ImageView>(R.id.ivVideoThumb)?.visibility = View.GONE
                view?.findViewById<ImageView>(R.id.ivPlayer)!!.visibility = View.GONE
            }

            view?.findViewById<ImageView>(R.id.ivLike) ->{
                // Sent on every click; the result goes to onSuccess's fallback branch, which flips
                // the heart icon and its tag.
                task.changeVideoLike(null, videoInfoBean?.goodsId, videoInfoBean?.videoId, videoInfoBean?.videoType, this)
            }

            view?.findViewById<ImageView>(R.id.ivShared) ->{
                // The share screen is opened with the VideoShareBean even when no cover is stored
                // yet, after the toast.
                if (coverTask.getCover().isEmpty()) {
                    ToastUtils.showToast(getString(R.string.cover_not_found))
                }

                startActivity(Intent(getContext(), SharedChatListActivity::class.java).putExtra(
                    "intent_video_shared", VideoShareBean(videoInfoBean?.videoId, videoInfoBean?.videoTitle, videoInfoBean?.videoUrl, coverTask.getCover(), 10) as Serializable))
            }

            view?.findViewById<LinearLayout>(R.id.lnGoods) ->{
                startActivity(Intent(getContext(), CommodityInfoActivity::class.java).putExtra("goodsId", videoInfoBean?.goodsId))
            }

            view?.findViewById<TextView>(R.id.tvTake) ->{
                // Requests the reward for this video; a TakeBean result is handled in onSuccess
                // and a failure code in onFail.
                videoInfoBean?.let { task.funBeanTake(this as BaseNetInterface.Response, it.videoId!!, this) }
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // Drops late results once the fragment can no longer update its views.
        if (!isFragmentEnable()) {
            return;
        }

        if(data is AssistCount){
            // The assist button stays disabled until the animation ends, when the count is shown
            // and the button is enabled again.
            view?.findViewById<ImageView>(R.id.ivAssist)?.isEnabled = false
            val svgaView = view?.findViewById<SVGAImageView>(R.id.svgaView)!!
            svgaHelper.playAnimator(svgaView, object : SimpleAnimalListener() {
                override fun onFinished() {
                    super.onFinished()
                    view?.findViewById<TextView>(R.id.tvAssist)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tvAssist)?.text = data.assistCount.toString()
                    view?.findViewById<ImageView>(R.id.ivAssist)?.isEnabled = true
                }
            })
        }else if(data is VideoUrl){
            //视频URL
            videoInfoBean?.videoUrl = data.uri
            // If the URL arrives after preparation, only the stored URL is updated and the player
            // is not reloaded.
            if(isPrepared.not()) {
                view?.findViewById<VideoPlayer>(R.id.video)?.apply {
                    setPath(videoInfoBean?.videoUrl)
                    load()
                }
            }
        }else if(data is TakeBean){
            GlobalUser.setRedPointBeanShow(true)
            getEventBus().post(BeanRedPointEvent())
            // Once the reward is taken the timer is released, and the info request refreshes
            // isLook and isRebate so the next reSetViewStatus shows the goods card instead of the
            // timer.
            taskBeanTimer.release()
            task.viewInfoById(null, videoInfoBean?.videoId, this)
            // A failure to open the result screen is dropped, so the steps above still take
            // effect.
            try {
                startActivity(Intent(activity,BeanTakeInfoActivity::class.java)
                    .putExtra("intent_bean_num",data.currency)
                    .putExtra("intent_bean_total",data.currencyBalance))
            } catch (e: Exception) {
            }
        }else if(data is VideoInfoBean){
            // Copies only the two reward flags, leaving the rest of the stored bean, including its
            // fetched URL, untouched.
            videoInfoBean?.let { it.isLook = data.isLook;it.isRebate = data.isRebate }
        }else{
            // Every result type not matched above lands here and flips the like icon together with
            // its Boolean tag.
            view?.findViewById<ImageView>(R.id.ivLike)?.let { like ->
                if(like.tag == true){
                    like.setImageResource(R.drawable.ic_gray_heart)
                    like.tag = false
                }else{
                    like.setImageResource(R.drawable.ic_red_heart)
                    like.tag = true
                }
            }
        }
    }

    override fun onFail(error: String?) {
        // Closes the retry loading dialog for every failed request, whatever its code.
        WaitDialog.dismiss()
        try {
            // This code opens a dialog whose confirm button starts FunBeanRechargeActivity; other
            // codes only show toasts, and unknown ones show the raw error text.
            if(error == "5316002"){
                activity?.let { act ->
                    CommonDialogTD(act).apply {
                        setTitle("乐豆余额不足\n  是否立即充值？")
                        setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                        addOnConfirmListener { this@VideoPlayFragment.startActivity(Intent(context, FunBeanRechargeActivity::class.java)) }
                        show()
                        findViewById<Button>(R.id.btnCancel)!!.text = "暂不充值"
                        findViewById<Button>(R.id.btnSubmit)!!.text = "立即充值"
                        findViewById<TextView>(R.id.tvContent)!!.visibility = View.GONE
                    }
                }
            }else if(error == "5316001"){
                //视频资源不存在
                ToastUtils.showToast("视频资源不存在")
            }else if(error == OkGoErrorDes.REQUEST.errorCode.toString()){
                //请求错误
                ToastUtils.showToast("请求错误")
            }else{
                ToastUtils.showToast(error)
            }
        } catch (e: Exception) {
        }
    }

    override fun onDoubleBefore() {
        // Waits 300 ms before toggling pause and play; if onDoubleListener cancels the job within
        // that time, the tap does not toggle.
        job = coroutineScope.launch {
            delay(300)
            if(view?.findViewById<VideoPlayer>(R.id.video)?.isPlaying == true){
                view?.findViewById<VideoPlayer>(R.id.video)?.pause()
                taskBeanTimer.pause()
                view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility = View.VISIBLE
            }else if(view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility == View.VISIBLE){
                view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility = View.GONE
                view?.findViewById<VideoPlayer>(R.id.video)?.start()
                if(isPrepared) taskBeanTimer.start()
            }
        }
    }

    override fun onDoubleAfter() {

    }

    /**
     * A double tap likes the video only while the tag is false; it never un-likes it.
     */
    override fun onDoubleListener() {
        job?.cancel()
        if(view?.findViewById<ImageView>(R.id.ivLike)!!.tag == false){
            task.changeVideoLike(null, videoInfoBean?.goodsId, videoInfoBean?.videoId, videoInfoBean?.videoType, this)
        }
    }

    override fun readyPlay() {
        // Called back by the reward timer to show the countdown layout.
        view?.findViewById<ConstraintLayout>(R.id.videoTaskLayout)!!.visibility = View.VISIBLE
    }

    override fun onTick(millisUntilFinished: Long) {

    }

    /**
     * When the countdown ends, the take-reward layout is shown in place of the timer, replacing
     * any earlier hide job.
     */
    override fun onTimeOver() {
        view?.findViewById<ConstraintLayout>(R.id.videoTaskLayout)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.videoTaskTakeLayout)?.visibility = View.VISIBLE
        taskJob?.cancel()
        taskJob = taskCoroutineScope.launch {
            // Falls back to 10000 ms when the bean or its showTime is null; after the delay, the
            // goods card shows only if goodsId is set.
            delay(videoInfoBean?.showTime ?: 10000L)
            view?.findViewById<ConstraintLayout>(R.id.videoTaskTakeLayout)?.visibility = View.GONE
            if(videoInfoBean?.goodsId.isNullOrEmpty()){
                view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.GONE
            }else{
                view?.findViewById<LinearLayout>(R.id.lnGoods)?.visibility = View.VISIBLE
            }
        }
    }
}

/*
 * Shows one dance-contest video as a page: a VideoPlayer with a cover image, title, rank, like
 * count and assist score, plus like, share, assist and tap controls. Playback follows the fragment
 * lifecycle: onResume loads or starts the player, onPause pauses it, and onPrepared and
 * onCompletion start or loop playback only while the fragment is resumed. EventBus index events
 * from the pager make each page preload its video when it is within two positions of the current
 * one, and release the player when it is more than four away. The isPrepared and isRelease flags
 * then decide whether onResume must reload. Likes, from the button or a double tap, and assists go
 * through DancingVideoTask; assist results return to this fragment's own onSuccess and onFail,
 * while likes use inline callbacks.
 */
package com.lorlara.chat.view.fragment.video.video_dance

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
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
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.SVGAHelper
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.video.video_list.DanceVideoIndexEvent
import com.lorlara.chat.data.bean.video.video_list.VideoTimeEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceVideoVo
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoScoreBean
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.fragment.video.video_dance.task.DancingVideoTask
import java.io.IOException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Acts as its own player listener, click listener, assist-request callback and heart-layout tap
 * listener. isPrepared becomes true in onPrepared and is never reset, even after release.
 * isRelease is set when the player is released, by a far index event or by onDestroyView, and the
 * next onPrepared clears it. isAlreadyResumed records that onResume ran at least once, and job
 * holds the pending single-tap action.
 */
class DancingVideoFragment : BaseHttpFragment, VideoListener, View.OnClickListener,
    BaseCallBack<Any, String>, RedHeartLayout.HeartTouchListener {
    // 播放器是否已准备好
    private var isPrepared = false

    // 当前播放位置
    private var nowPosition = -1

    // 双击延时
    private var job: Job? = null

    //是否已经释放播发器
    private var isRelease = false

    // 是否已经执行过onResume
    private var isAlreadyResumed = false

    /**
     * Uses the main dispatcher, so the delayed single-tap block can touch views directly; this
     * scope is not tied to the fragment lifecycle, so pending work is cancelled through job in
     * onPause and onDoubleListener.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Plays the assist SVGA animation; onPause stops it and onDestroy clears it.
     */
    private val svgaHelper = SVGAHelper()

    /**
     * Every read of this bean uses a safe call, so a null bean leaves the cover unloaded and
     * passes null ids and URLs on to the player and the tasks.
     */
    var danceRaceVideoVo: DanceRaceVideoVo? = null
    /**
     * Index of this page in the list, compared with DanceVideoIndexEvent.position to decide
     * between preloading and releasing.
     */
    var position: Int = 0

    constructor(danceRaceVideoVo: DanceRaceVideoVo?, position: Int) {
        this.danceRaceVideoVo = danceRaceVideoVo
        this.position = position
    }

    /**
     * Leaves danceRaceVideoVo null and position 0, so a fragment the framework re-creates through
     * this constructor carries no video data.
     */
    constructor(){
        //空构造
    }

    override fun getLayoutId(): Int = R.layout.fragment_dance_video

    override fun viewCreated(view: View) {
        // Registers this fragment for player callbacks before any load happens, then enables
        // MediaCodec decoding and fit mode.
        this.view?.findViewById<VideoPlayer>(R.id.video)?.run {
            setVideoListener(this@DancingVideoFragment)
            setEnableMediaCodec(true)
            setVideoFit(true)
        }

        // 设置视频封面图与标题信息
        if (!danceRaceVideoVo?.coverUrl.isNullOrEmpty()) {
            val videoWidth = danceRaceVideoVo?.videoWidth
            val videoHeight = danceRaceVideoVo?.videoHeight
            // Cover scaling: a non-zero landscape or square size, e.g. 1280x720, loads the cover
            // as it is, while a portrait size such as 720x1280, or a zero or missing size, uses
            // centerCrop to fill the thumbnail.
            if (videoWidth != null && videoWidth != 0 && videoHeight != null && videoHeight != 0 && videoHeight <= videoWidth) {
                Glide.with(this).load(danceRaceVideoVo?.coverUrl)
                    .into(requireView().findViewById<ImageView>(R.id.ivVideoThumb))
            } else {
                Glide.with(this).load(danceRaceVideoVo?.coverUrl).centerCrop()
                    .into(requireView().findViewById<ImageView>(R.id.ivVideoThumb))
            }
        }
        requireView().findViewById<TextView>(R.id.tvVideoTitle).text =
            danceRaceVideoVo?.videoTitle.toString()
        // Rank 0 means unranked and shows "No -", while rank 7 shows "No.7"; the like and assist
        // results use the same format.
        requireView().findViewById<TextView>(R.id.tvRank).text =
            if (danceRaceVideoVo?.ranking == 0) "No -" else "No.${danceRaceVideoVo?.ranking}"
        initAssistView()
    }

    override fun initDate() {
        // Retry and play go to the playback branches of onClick, and share and like go to its
        // other branches.
        requireView().findViewById<TextView>(R.id.tvPlayRetry).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPlayer).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivShared).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivLike).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvLikeNum).text = danceRaceVideoVo?.praiseCount?.let {
            unitW(it)
        }
        // The heart layout reports taps through the HeartTouchListener overrides at the end of
        // this class.
        requireView().findViewById<RedHeartLayout>(R.id.ivHeart).setHeartTouchListener(this)
    }

    /**
    初始化助力view
     */
    private fun initAssistView() {
        val score = danceRaceVideoVo?.score
        // A null or zero score shows "0" without changing visibility, so the layout's default
        // visibility applies; any other score, e.g. 12.5, is shown as "12.5" and made visible.
        if (score == null || score == 0.0) {
            requireView().findViewById<TextView>(R.id.tvAssist).text = "0"
        } else {
            requireView().findViewById<TextView>(R.id.tvAssist).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAssist).text = score.toString()
        }
        // Tapping the assist card asks for confirmation first; activity?.let skips the dialog when
        // the fragment has no activity.
        requireView().findViewById<CardView>(R.id.cvAssist).setOnClickListener {
            activity?.let {
                // 提示
                val commonDialogTD = CommonDialogTD(requireActivity())
                    commonDialogTD.apply {
                            setTitle("用乐豆帮好友队伍提升名次\n新人享有特权\n助力次数更多哦！")
                            setTitleSize(18f)
                            setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                            // 确认后助力
                            addOnConfirmListener {
                                // The fragment itself is the callback, so the result arrives in
                                // this class's onSuccess and onFail, including the
                                // insufficient-balance dialog.
                                DancingVideoTask.danceAssist(danceRaceVideoVo?.danceRaceVideoId, this@DancingVideoFragment)
                            }
                    }.apply {
                            // This second block sets the cancel text colour again, replacing the
                            // colour set in the first block.
                            setSubmitBg(R.drawable.corner_16_color_c35_bg)
                            setCancelBg(R.drawable.border_1_color_c35_corner_16)
                            setCancelTvColor(ContextCompat.getColor(context, R.color.C35472))
                    }.run {
                        // The button texts and the content visibility are changed only after
                        // show(), on the dialog's own views.
                        show()
                        // 隐藏内容文本
                        findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                        findViewById<Button>(R.id.btnCancel).text = "下次再说"
                        findViewById<Button>(R.id.btnSubmit).text = "立即助力"
                    }
            }
        }
    }


    /**
     * The player state picks one of three paths. A prepared but released player is reset and
     * reloaded, and onPrepared then starts it because the fragment is resumed. A prepared, intact
     * player just resumes and hides the cover. An unprepared one starts loading. A player that is
     * already playing is left alone.
     */
    override fun onResume() {
        super.onResume()
        isAlreadyResumed = true
        if (!requireView().findViewById<VideoPlayer>(R.id.video).isPlaying && isPrepared) {
            // isPrepared stays true after a release, so only isRelease tells a released player
            // apart from a paused one.
            if (isRelease) {
                requireView().findViewById<VideoPlayer>(R.id.video).run {
                    reset()
                    setPath(danceRaceVideoVo?.videoUrl)
                    load()
                }
            } else {
                requireView().findViewById<VideoPlayer>(R.id.video).start()
                requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.GONE
            }
            requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
        } else if (!requireView().findViewById<VideoPlayer>(R.id.video).isPlaying && !isPrepared) {
            // 尚未准备好时加载视频
            requireView().findViewById<VideoPlayer>(R.id.video).run {
                setPath(danceRaceVideoVo?.videoUrl)
                load()
            }
            requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
        }
        Logger.d("onResume")
    }

    /**
     * job is cancelled first so a pending single-tap action cannot restart playback after this
     * pause. The cover and play button are shown again so the page looks paused when it is
     * scrolled back into view.
     */
    override fun onPause() {
        super.onPause()
        job?.cancel()
        svgaHelper.stop()
        requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.VISIBLE
        requireView().findViewById<VideoPlayer>(R.id.video).pause()
        requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.VISIBLE
        Logger.d("onPause")
    }

    /**
     * Receives pager events on the main thread. Example with position 10: event 15 gives distance
     * 5 and releases the player; events 13 or 14 (distance 3 or 4) return without any action;
     * events 8 to 12 (distance 0 to 2) preload an unprepared video, which stays paused until
     * onPrepared sees the fragment resumed.
     */
    @Throws(IOException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceVideoIndexEvent) {
            val distance = abs(position - event.position)
            // The !isRelease check stops repeated far events from releasing the player twice.
            if (distance > 4 && !isRelease) {
                // 距离超过4时释放播放器
                view?.findViewById<VideoPlayer>(R.id.video)?.post {
                    view?.findViewById<VideoPlayer>(R.id.video)?.stop()
                    view?.findViewById<VideoPlayer>(R.id.video)?.release()
                    // 已执行过onResume时清除封面图
                    if (isAlreadyResumed) {
                        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.also {
                            Glide.with(this).clear(it)
                        }
                    }
                    isRelease = true
                }
            } else if (distance <= 4) {
                if (distance > 2) {
                    return
                }
                // Only an unprepared player is loaded here; a prepared player, even a released
                // one, is reloaded by onResume instead.
                if (!isPrepared) {
                    view?.findViewById<VideoPlayer>(R.id.video)?.run {
                        setPath(danceRaceVideoVo?.videoUrl)
                        load()
                    }
                }
            }
        } else if (event is VideoTimeEvent) {
            // Stores the reported playback position, which is -1 until the first such event
            // arrives.
            nowPosition = event.nowPosition
        }
    }

    override fun onDestroyView() {
        // Runs before the view is torn down, so the player is still reachable here.
        view?.findViewById<VideoPlayer>(R.id.video)?.stop()
        view?.findViewById<VideoPlayer>(R.id.video)?.release()
        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.also {
            Glide.with(it).clear(it)
        }
        // If the view is created again, isPrepared is still true, so this flag makes onResume
        // reset and reload the new player instead of just starting it.
        isRelease = true
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final cleanup of the SVGA helper, since onPause only stops it.
        svgaHelper.clear()
        Logger.d("onDestroy")
    }

    override fun onBufferingUpdate(mediaPlayer: IMediaPlayer?, percent: Int) {
    }

    override fun onCompletion(mediaPlayer: IMediaPlayer?) {
        Logger.d("onCompletion ${mediaPlayer?.isPlaying}")
        // Loops the video only while the fragment is resumed, so a page that finishes in the
        // background stays stopped.
        if (isResumed) mediaPlayer?.start()
    }

    override fun onSeekComplete(mediaPlayer: IMediaPlayer?) {
    }

    override fun onInfo(mediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // 3: 视频开始渲染
        if (mediaPlayer?.isPlaying == true && what == 3) {
            val ivVideoThumb = requireView().findViewById<ImageView>(R.id.ivVideoThumb)
            // The visibility check hides the cover and play button once; later rendering events
            // skip this.
            if (ivVideoThumb.visibility != View.GONE) {
                ivVideoThumb.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE

            }
        }
        return false
    }

    override fun onVideoSizeChanged(
        mediaPlayer: IMediaPlayer?,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int
    ) {
    }

    /**
     * Dismisses the wait dialog that a retry shows and reveals the failure layer, from which
     * tvPlayRetry reloads the video.
     */
    override fun onError(mediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
        WaitDialog.dismiss()
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.VISIBLE
        return false
    }

    /**
     * Clears isRelease because a fresh prepare makes the player usable again. Playback starts only
     * if the fragment is resumed, so pages preloaded by index events wait for onResume.
     */
    override fun onPrepared(mediaPlayer: IMediaPlayer?) {
        WaitDialog.dismiss()
        isPrepared = true
        isRelease = false
        if (mediaPlayer?.isPlaying == false && isResumed) {
            mediaPlayer?.start()
        }
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.GONE
    }

    /**
     * Picks a branch by comparing the clicked view with each view looked up by id.
     */
    override fun onClick(v: View?) {
        when (v) {
            view?.findViewById<View>(R.id.tvPlayRetry) -> {
                // The wait dialog is dismissed again by onPrepared or onError.
                WaitDialog.show(activity as AppCompatActivity, R.string.video_loading)
                requireView().findViewById<View>(R.id.videoPlayFail).visibility = View.GONE
                requireView().findViewById<VideoPlayer>(R.id.video).run {
                    reset()
                    setPath(danceRaceVideoVo?.videoUrl)
                    load()
                }
            }
            view?.findViewById<View>(R.id.ivPlayer) -> {
                requireView().findViewById<VideoPlayer>(R.id.video).start()
                requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            }
            view?.findViewById<View>(R.id.ivLike) -> {
                val zoomAnimation: Animation =
                    AnimationUtils.loadAnimation(context, R.anim.scale_like_bt)
                requireView().findViewById<ImageView>(R.id.ivLike).startAnimation(zoomAnimation)

                // Sends the like request. If the response has isConsumed 1, a share prompt is
                // shown instead. Otherwise the score and like count are redrawn from
                // danceRaceVideoVo, not from the response, while the rank comes from the response,
                // and tag true marks the like icon as set.
                DancingVideoTask.danceStart(danceRaceVideoVo?.danceRaceVideoId, object :
                    BaseCallBack<Any, String> {
                    override fun onSuccess(data: Any) {
                        // Skips all UI work if the fragment is no longer usable when the response
                        // arrives.
                        if (!isFragmentEnable())
                            return
                        if (data is DanceVideoScoreBean) {
                            if (data.isConsumed == 1) {
                                // 提示
                                val string = getString(R.string.dance_video_like_title)
                                showTipDialog(string)
                            } else {
                                view?.findViewById<TextView>(R.id.tvAssist)?.visibility = View.VISIBLE
                                view?.findViewById<TextView>(R.id.tvAssist)?.text =
                                    danceRaceVideoVo?.score?.toString()
                                requireView().findViewById<TextView>(R.id.tvLikeNum).text =
                                    danceRaceVideoVo?.praiseCount?.let {
                                        unitW(it)
                                    }
                                view?.findViewById<ImageView>(R.id.ivLike)?.tag = true
                                view?.findViewById<ImageView>(R.id.ivLike)?.setImageResource(R.drawable.ic_like_red_new)
                                view?.findViewById<TextView>(R.id.tvRank)?.text =
                                    if (data.ranking == 0) "No -" else "No.${data.ranking}"
                            }
                        }
                    }

                    override fun onFail(error: String) {
                        ToastUtils.showToast(error)
                    }
                })
            }
            view?.findViewById<View>(R.id.ivShared) -> {
                // Opens the share list with the video's id, title, URL and cover under the
                // "intent_video_shared" key.
                startActivity(
                    Intent(context, SharedChatListActivity::class.java)
                        .putExtra(
                            "intent_video_shared",
                            VideoShareBean(
                                danceRaceVideoVo?.danceRaceVideoId,
                                danceRaceVideoVo?.videoTitle,
                                danceRaceVideoVo?.videoUrl,
                                danceRaceVideoVo?.coverUrl,
                                20
                            )
                        )
                )
            }
            else -> {}
        }
    }

    /*
     * 显示提示分享dialog
     * @param textStr string
     */
    private fun showTipDialog(textStr: String) {
        // Any exception while building or showing the dialog is swallowed, e.g. requireActivity
        // throwing IllegalStateException after the fragment has detached, so a late response shows
        // nothing.
        try {
            // 提示
                val commonDialogTD = CommonDialogTD(requireActivity())
                commonDialogTD.apply {
                    setTitle(textStr)
                    setTitleSize(18f)
                    setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                    // Confirming opens the same share screen as the share button.
                    addOnConfirmListener {
                        startActivity(
                            Intent(context, SharedChatListActivity::class.java)
                                .putExtra(
                                    "intent_video_shared",
                                    VideoShareBean(
                                        danceRaceVideoVo?.danceRaceVideoId,
                                        danceRaceVideoVo?.videoTitle,
                                        danceRaceVideoVo?.videoUrl,
                                        danceRaceVideoVo?.coverUrl,
                                        20
                                    )
                                )
                        )
                    }
                }.apply {
                    setSubmitBg(R.drawable.corner_16_color_c35_bg)
                    setCancelBg(R.drawable.border_1_color_c35_corner_16)
                    setCancelTvColor(ContextCompat.getColor(context, R.color.C35472))
                }.run {
                    show()
                    // 隐藏内容文本
                    findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                    findViewById<Button>(R.id.btnCancel).text = "下次再说"
                    findViewById<Button>(R.id.btnSubmit).text = "立即邀请"
                }
        }catch (e: Exception){

        }
    }

    override fun setTitle(): String = ""

    override fun setLabel(): String = "齐舞月赛（单个视频）"

    /**
     * Handles the result of danceAssist from the assist card. isConsumed 1 shows the invite
     * prompt. Otherwise the rank is updated and the card is disabled while the SVGA animation
     * plays; the score is then shown and the card enabled again, so a second assist cannot start
     * mid-animation.
     */
    override fun onSuccess(data: Any) {
        Log.d("xxxxxxxxxxx", " isFragmentEnable ${isFragmentEnable()}")
        if (!isFragmentEnable())
            return
        if (data is DanceVideoScoreBean) {
            if (data.isConsumed == 1) {
                // 提示
                val string = getString(R.string.dance_video_assist_title)
                showTipDialog(string)
            } else {
                view?.findViewById<TextView>(R.id.tvRank)?.text =
                    if (data.ranking == 0) "No -" else "No.${data.ranking}"
                view?.findViewById<CardView>(R.id.cvAssist)?.isEnabled = false
                svgaHelper.playAnimator(requireView().findViewById<SVGAImageView>(R.id.svgaView),
                    object : SimpleAnimalListener() {
                        override fun onFinished() {
                            super.onFinished()
                            view?.findViewById<TextView>(R.id.tvAssist)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tvAssist)?.text =
                                danceRaceVideoVo?.score?.toString()
                            view?.findViewById<CardView>(R.id.cvAssist)?.isEnabled = true
                        }
                    })
            }
        }
    }

    // error 5316001 视频资源不存在
    // error 5316002 乐豆不足
    override fun onFail(error: String) {
        // Error codes are compared as strings: 5316002 offers a recharge dialog, 5316001 shows a
        // fixed toast, and any other text is toasted as received.
        when (error) {
            "5316002" -> {
                // Skipped when the fragment has no activity.
                activity?.let {
                    // 提示
                    val commonDialogTD = CommonDialogTD(requireActivity())
                    commonDialogTD.apply {
                        setTitle("乐豆余额不足\n  是否立即充值？")
                        setCancelTvColor(ContextCompat.getColor(context, R.color.FB7511))
                        addOnConfirmListener {
                            startActivity(Intent(context, FunBeanRechargeActivity::class.java))
                        }
                    }.apply {
                        setSubmitBg(R.drawable.corner_16_color_c35_bg)
                        setCancelBg(R.drawable.border_1_color_c35_corner_16)
                        setCancelTvColor(ContextCompat.getColor(context, R.color.C35472))
                    }.run {
                        show()
                        // Unlike the other dialogs, these lookups use safe calls, so a missing
                        // view is skipped instead of throwing.
                        findViewById<Button>(R.id.btnCancel)?.text = "暂不充值"
                        findViewById<Button>(R.id.btnSubmit)?.text = "立即充值"
                        findViewById<TextView>(R.id.tvContent)?.visibility = View.GONE
                    }
                }
            }
            "5316001" -> {
                ToastUtils.showToast("视频资源不存在")
            }
            else -> {
                ToastUtils.showToast(error)
            }
        }
    }

    /**
     * 双击事件
     */

    override fun onDoubleBefore() {
        // Handles a single tap by waiting 450 ms, so a second tap can cancel it in
        // onDoubleListener. After the wait, a playing video is paused and the play button shown,
        // and a stopped video with a visible play button is started. If nothing plays and the play
        // button is hidden, as while loading, nothing happens.
        job = coroutineScope.launch {
            delay(450)
            if (view?.findViewById<VideoPlayer>(R.id.video)?.isPlaying == true) {
                view?.findViewById<VideoPlayer>(R.id.video)?.pause()
                view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility = View.VISIBLE
            } else if (view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility == View.VISIBLE) {
                view?.findViewById<ImageView>(R.id.ivPlayer)?.visibility = View.GONE
                view?.findViewById<VideoPlayer>(R.id.video)?.start()
            }
        }
    }

    /**
     * On a double tap, cancels the pending single-tap toggle, then sends the same like request as
     * the like button, without the icon animation.
     */
    override fun onDoubleListener() {
        job?.cancel()
        DancingVideoTask.danceStart(danceRaceVideoVo?.danceRaceVideoId, object :
            BaseCallBack<Any, String> {
            override fun onSuccess(data: Any) {
                if (!isFragmentEnable())
                    return
                if (data is DanceVideoScoreBean) {
                    if (data.isConsumed == 1) {
                        // 提示
                        val string = getString(R.string.dance_video_like_title)
                        showTipDialog(string)
                    } else {
                        view?.findViewById<TextView>(R.id.tvAssist)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tvAssist)?.text =
                            danceRaceVideoVo?.score?.toString()
                        view?.findViewById<TextView>(R.id.tvLikeNum)?.text =
                            danceRaceVideoVo?.praiseCount?.let {
                                unitW(it)
                            }
                        view?.findViewById<ImageView>(R.id.ivLike)?.tag = true
                        view?.findViewById<ImageView>(R.id.ivLike)?.setImageResource(R.drawable.ic_like_red_new)
                        view?.findViewById<TextView>(R.id.tvRank)?.text =
                            if (data.ranking == 0) "No -" else "No.${data.ranking}"
                    }
                }
            }

            override fun onFail(error: String) {
                ToastUtils.showToast(error)
            }
        })
    }

    override fun onDoubleAfter() {
    }
}

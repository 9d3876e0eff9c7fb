/*
 * Plays one dance race video and builds the page around it. The page also offers comments, voting,
 * assisting, scoring, guessing, sharing and full-screen viewing. initDate wires the clicks and
 * requests the video details. The reply reaches onSuccess, which stores danceBean and reruns
 * initView to show or hide controls by danceRaceState. The player callbacks and the lifecycle
 * methods share isPrepared, isRelease and curPlayPosition to decide whether to load, resume or
 * seek. The comment panel lives in the shared DiscussPopWindow object, and vote or score changes
 * are posted as DanceVideoListEvent so the opening list can update the row at videoListPos.
 */
package com.lorlara.chat.view.fragment.video.video_dance

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.kongzue.dialog.v3.WaitDialog
import com.dorvavel.player.listener.VideoListener
import com.dorvavel.player.player.VideoPlayer
import com.netease.nim.uikit.common.ui.widget.NoPaddingTextView
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.noober.background.drawable.DrawableCreator
import com.opensource.svgaplayer.SVGAImageView
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.DiscussPopWindow
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.AnimatorUtils
import com.lorlara.chat.common.utils.animator.SVGAHelper
import com.lorlara.chat.common.utils.expand.autoConvertInt
import com.lorlara.chat.common.utils.expand.dp2Px
import com.lorlara.chat.common.utils.expand.getColors
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.startPager
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.net.NetListener
import com.lorlara.chat.common.utils.net.NetWorkMonitorUtils
import com.lorlara.chat.data.bean.share.VideoShareBean
import com.lorlara.chat.data.bean.video.video_list.VideoPlayEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceVideoInfo
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoInfoEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoListEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.DiscussBean
import com.lorlara.chat.data.bean.video.video_list.race_video.VideoVoteBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.shared.SharedChatListActivity
import com.lorlara.chat.view.activity.square_dance.style.DanceCountryTeamOrPersonalStyleActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.activity.video.HorizontalVideoActivity
import com.lorlara.chat.view.activity.video.dance_video.video_judges.CompetitionEntriesActivity
import com.lorlara.chat.view.activity.video.dance_video.video_judges.DancePlayVideoJudgesActivity
import com.lorlara.chat.view.activity.video.dance_video.video_score.DanceVideoScoreDetailsActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.DanceCountryMatchCaptainVotingDialog
import com.lorlara.chat.view.dialog.DanceCountryMatchVoteDialog
import com.lorlara.chat.view.fragment.video.video_dance.adapter.DanceVideoCommentAdapter
import com.lorlara.chat.view.fragment.video.video_dance.task.DancingVideoDiscussTask
import com.lorlara.chat.view.fragment.video.video_dance.task.DancingVideoTask
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.IOException

/**
 * @description 视频播发页
 */
@SuppressLint("ValidFragment")
class DancePlayVideoFragment : BaseHttpFragment, VideoListener, View.OnClickListener, BaseCallBack<Any, String>, NetListener,
    DanceVideoCommentAdapter.OnItemClickListener {

    //视频id
    val danceRaceVideoId: String? get() = arguments?.getString("danceRaceVideoId")
    /**
     * -1 unless given to the second constructor. It is sent back in DanceVideoListEvent so the list
     * can find the row.
     */
    private val videoListPos get() = arguments?.getInt("videoListPos", -1) ?: -1

    /**
     * Set true only in onPrepared and never cleared in this class. After the first successful
     * prepare, onResume resumes the stream instead of loading it again, and initView no longer
     * reloads it.
     */
    private var isPrepared = false
    /**
     * Cleared in onPrepared. While it is true, onResume rebuilds the player from videoUrl instead
     * of seeking and calling start.
     */
    private var isRelease = false
    /**
     * Assigned in viewCreated and used only to stop and release the player in onDestroy. Every
     * other method looks up R.id.video again.
     */
    private var videoPlayer: VideoPlayer? = null
    /**
     * Playback position in milliseconds that is waiting to be restored, with -1 meaning none.
     * onError and VideoPlayEvent set it. onPrepared or onResume seeks to it once and then resets
     * it to -1.
     */
    private var curPlayPosition = -1L
    override fun setTitle(): String {
        return ""
    }



    /**
     * No-argument constructor for when the framework recreates the fragment. The id and list
     * position are kept in arguments, so a recreated instance reads them back.
     */
    constructor()

    /**
     * Used by the list that opens this page. videoListPos must match the row index so that
     * DanceVideoListEvent updates the right row.
     */
    @SuppressLint("ValidFragment")
    constructor(data: String?, videoListPos: Int) : super() {
        // A null data leaves danceRaceVideoId null. The vote paths then fall back to danceBean's
        // own danceRaceVideoId.
        arguments = bundleOf("danceRaceVideoId" to data, "videoListPos" to videoListPos)
    }

    /**
     * Null until danceVideoInfo succeeds, and replaced on every later refetch. initView reads it
     * with safe calls, so with null it shows placeholder texts such as "评论" and "0".
     */
    var danceBean: DanceRaceVideoInfo? = null

    /**
     * 逻辑层-视频控制
     */
    override fun viewCreated(view: View) {
        // The fragment registers itself as the listener, so prepare, info, completion and error
        // events reach the callbacks below.
        videoPlayer = getView()?.findViewById<VideoPlayer>(R.id.video)
        videoPlayer?.run {
            setVideoListener(this@DancePlayVideoFragment)
            setEnableMediaCodec(true)
            setVideoFit(true)
        }
        // Unless danceBean was set from outside, it is still null here, so this pass shows
        // defaults. The filled page comes from the initView call in onSuccess.
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {

        // The cover only loads when coverUrl is non-empty. Otherwise the thumbnail keeps whatever
        // it showed before.
        danceBean?.coverUrl?.apply {
            if (isNotEmpty()) {
                // Landscape or square clips get the full-screen button and an uncropped cover,
                // while the rest are center-cropped. For example, 1920x1080 passes (1080 <= 1920),
                // but 720x1280 fails. A null or 0 dimension also takes the else branch.
                if (danceBean?.videoWidth != null && danceBean?.videoWidth != 0
                    && danceBean?.videoHeight != null && danceBean?.videoHeight != 0
                    && danceBean?.videoHeight!! <= danceBean?.videoWidth!!
                ) {
                    requireView().findViewById<View>(R.id.tvFullScreen).show()
                    Glide.with(this@DancePlayVideoFragment).load(this)
                        .into(requireView().findViewById<ImageView>(R.id.ivVideoThumb))
                } else {
                    requireView().findViewById<View>(R.id.tvFullScreen).goneHide()
                    Glide.with(this@DancePlayVideoFragment).load(this)
                        .centerCrop().into(requireView().findViewById<ImageView>(R.id.ivVideoThumb))
                }


            }
        }

        // The player loads only if it is neither playing nor prepared. This keeps a refetch after
        // voting, which reruns initView, from restarting a running stream.
        requireView().findViewById<VideoPlayer>(R.id.video)?.run {
            if (!isPlaying && !isPrepared) {
                apply {
                    setPath(danceBean?.videoUrl)
                    load()
                }
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tvDanceBackTitle).text = danceBean?.raceName
        // Titles get an "@" prefix only when resumeTeamId is non-zero. This matches onClick, where
        // tapping the title opens the team page only in that case.
        requireView().findViewById<TextView>(R.id.tvVideoTitle).text =
            if (danceBean?.videoTitle.isNullOrEmpty()) "" else if (danceBean?.resumeTeamId == 0) "${danceBean?.videoTitle}" else "@${danceBean?.videoTitle}"
        //评论数
        requireView().findViewById<NoSpaceTextView>(R.id.tvDiscussNum).text =
            if (danceBean == null || danceBean?.commentCount == 0) "评论" else "${danceBean?.commentCount}"

        // The score is passed to autoConvertInt with 100. tvPublicScore and tvRSTotal below format
        // the same value but show an empty string when score is null.
        requireView().findViewById<NoPaddingTextView>(R.id.tvScoreTotal).text =
            "${danceBean?.score?.let { autoConvertInt(it, 100) }}"

        requireView().findViewById<NoPaddingTextView>(R.id.tvPublicScore).text =
            if (danceBean?.score == null) "" else "当前总分：${danceBean?.score?.let {
                autoConvertInt(
                    it,
                    100
                )
            }}分"

        // unitW formats the ranking. An empty text is shown only when there is no bean at all.
        requireView().findViewById<NoPaddingTextView>(R.id.tvRank).text =
            if (danceBean == null) "" else danceBean?.ranking?.unitW()

        requireView().findViewById<NoPaddingTextView>(R.id.tvRSTotal).text =
            if (danceBean?.score == null) "" else "${danceBean?.score?.let { autoConvertInt(it, 100) }}"

        // When guessCurrency is missing, the text shows "0".
        requireView().findViewById<TextView>(R.id.tvGuessNum).text =
            "竞猜：${danceBean?.guessCurrency?.unitW() ?: "0"}"

        //打分乐豆
        if (danceBean?.isScore == 1) {
            // userScore is written only when isScore is 1. Otherwise the view keeps its earlier
            // text until onMessageEvent reports a score.
            requireView().findViewById<NoPaddingTextView>(R.id.tvRechargeScore).text =
                if (danceBean == null) "" else "${danceBean?.userScore}"
        }

        requireView().findViewById<NoPaddingTextView>(R.id.tvTicketNum).text =
            if (danceBean == null) "0" else "${danceBean?.assistTicket}"

        requireView().findViewById<NoPaddingTextView>(R.id.tvTopRanking).text =
            "当前排名：${danceBean?.ranking?.unitW()}名"

        // Every state-dependent panel is hidden before the state switch. This stops a rerun of
        // initView from leaving panels from an earlier state visible. rlPRScore, clAssist and
        // svgaGuess are not in this reset, so they keep whatever the branches or the layout last
        // set.
        requireView().findViewById<View>(R.id.clPublicRank).goneHide()
        requireView().findViewById<View>(R.id.rlLeaderScore).goneHide()
        requireView().findViewById<View>(R.id.rlRechargeScore).goneHide()
        requireView().findViewById<View>(R.id.rlRankScore).goneHide()
        requireView().findViewById<View>(R.id.clBom).goneHide()
        requireView().findViewById<View>(R.id.lnGuess).goneHide()
        requireView().findViewById<View>(R.id.tvPublicScore).goneHide()

        //按比赛状态切换控件显示
        when (danceBean?.danceRaceState) {
            // States 10 and 20 hide the assist panel and the guess animation and show nothing
            // extra. A null or unknown state keeps only the reset above.
            10, 20 -> {
                requireView().findViewById<View>(R.id.clAssist).goneHide()
                requireView().findViewById<View>(R.id.svgaGuess).goneHide()
            }
            // In state 30 the guess animation plays. The userType then picks one action button: 20
            // gets the score button, 10 gets the vote button, and any other userType gets neither.
            30 -> {
                requireView().findViewById<View>(R.id.svgaGuess).show()
                svgaHelper.playAnimatorBySvga(requireView().findViewById(R.id.svgaGuess),
                    "dancing_video_guess.svga", null)
                when (danceBean?.userType) {
                    20 -> {
                        requireView().findViewById<View>(R.id.rlRechargeScore).show()
                        setRechargeViewStatus()
                    }
                    10 -> {
                        requireView().findViewById<View>(R.id.rlLeaderScore).show()
                        setVideoVoteStatus()
                    }
                }
            }
            // State 40 is the only state that shows the public rank, assist, bottom bar and total
            // score text together.
            40 -> {
                requireView().findViewById<View>(R.id.svgaGuess).goneHide()
                requireView().findViewById<View>(R.id.clPublicRank).show()
                requireView().findViewById<View>(R.id.clAssist).show()
                requireView().findViewById<View>(R.id.clBom).show()
                requireView().findViewById<View>(R.id.lnGuess).show()
                requireView().findViewById<View>(R.id.tvPublicScore).show()
            }
            // State 50 shows the guess entry and the rank/score panel. Both open detail pages when
            // tapped.
            50 -> {
                requireView().findViewById<View>(R.id.clAssist).goneHide()
                requireView().findViewById<View>(R.id.lnGuess).show()
                requireView().findViewById<View>(R.id.rlRankScore).show()
            }
            // State 60 shows the guess entry and swaps the rank panel for rlPRScore. Either panel
            // opens the same details page in onClick.
            60 -> {
                requireView().findViewById<View>(R.id.lnGuess).show()
                requireView().findViewById<View>(R.id.rlPRScore).show()
                requireView().findViewById<View>(R.id.rlRankScore).goneHide()
                requireView().findViewById<View>(R.id.clAssist).goneHide()
            }
        }

        // This replaces the assist click listener each time initView runs, so the dialog always
        // reads the current danceBean.
        initAssistView()

    }


    /**
     * Stopped in onPause and cleared in onDestroy. Only the state-30 branch of initView starts its
     * animation again.
     */
    val svgaHelper = SVGAHelper()


    /**
     * Every view listed here sends its click to onClick. svgaGuess has its own lambda that opens
     * the same guess page as lnGuess.
     */
    override fun initDate() {
        requireView().findViewById<TextView>(R.id.tvPlayRetry).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPlayer).setOnClickListener(this)
        requireView().findViewById<View>(R.id.lnShared).setOnClickListener(this)

        requireView().findViewById<View>(R.id.lnBack).setOnClickListener(this)
        requireView().findViewById<View>(R.id.lnGuess).setOnClickListener(this)

        requireView().findViewById<VideoPlayer>(R.id.video).setOnClickListener(this)
        requireView().findViewById<View>(R.id.lnDiscuss).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.rlRechargeScore).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvVideoTitle).setOnClickListener(this)

        requireView().findViewById<View>(R.id.rlRankScore).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlPRScore).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clAssistTicket).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tvFullScreen).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlLeaderScore).setOnClickListener(this) //点赞
        requireView().findViewById<SVGAImageView>(R.id.svgaGuess).setOnClickListener {
            //进入 竞猜页
            startActivity(
                Intent(
                    activity,
                    CompetitionEntriesActivity::class.java
                ).putExtra("judges_id_intent", danceRaceVideoId)
            )
        }
        // Registers this fragment for network callbacks. The monitor itself is started in onResume
        // and onError and turned off in onDestroy.
        NetWorkMonitorUtils.setMonitorNetListener(this)
        addAppBarTopMargin(requireView().findViewById(R.id.ln_title))
        // The details request reports back to onSuccess with a DanceRaceVideoInfo, or to onFail
        // with an error string.
        DancingVideoTask.danceVideoInfo(this, danceRaceVideoId, this)
    }


    /**
     * Builds a confirm dialog for each assist tap. A confirmed assist costs one bean on the server
     * side, and a low balance comes back through onFail.
     */
    private fun initAssistView() {
        requireView().findViewById<ConstraintLayout>(R.id.clAssist).setOnClickListener {
            if (activity == null) return@setOnClickListener
            val td = CommonDialogTD(requireActivity())
            // New users (isNewUser == 1) see the string resource, while everyone else sees the
            // inline prompt.
            td.setTitle("${
                if (danceBean?.isNewUser == 1)
                    getString(R.string.dance_play_video_n_p_dialog)
                else
                    "要帮好友队伍提升名次吗？\n助力一个乐豆呗。"
            }")
            td.setTitleSize(18f)
            td.setCancelTvColor(ContextCompat.getColor(td.context,
                R.color.FB7511))
            // Only the confirm button sends danceAssist. Cancel just closes the dialog.
            td.addOnConfirmListener {
                //请求助力接口
                DancingVideoTask.danceAssist(danceBean?.danceRaceVideoId,
                    object : BaseCallBack<Any, String> {
                        override fun onSuccess(data: Any?) {
                            // When the fragment is no longer enabled, success returns early, so
                            // the dialog is not dismissed and no animation runs.
                            if (!isFragmentEnable) return
                            td.dismiss()
                            assistTicketAnim()
                        }

                        // Failures are forwarded to the fragment's onFail. There, the error
                        // 5316002 replaces this dialog with a recharge prompt.
                        override fun onFail(error: String) {
                            td.dismiss()
                            this@DancePlayVideoFragment.onFail(error)
                        }
                    })
            }
            //自定义按钮圆角阴影
            td.setSubmitBg(R.drawable.corner_16_color_c35_bg)
            // The cancel text color is set again here. This second value (C35472) overrides the
            // FB7511 set before.
            td.setCancelBg(R.drawable.border_1_color_c35_corner_16)
            td.setCancelTvColor(ContextCompat.getColor(td.context,
                R.color.C35472))
            td.show()

            // These edits run after show(). They hide the content line and rename the two buttons
            // on the displayed dialog.
            td.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            td.findViewById<Button>(R.id.btnCancel).text = "下次再说"
            td.findViewById<Button>(R.id.btnSubmit).text = "立即助力"
        }
    }


    /**
     * Plays the "+ticket" feedback after a successful assist. Clearing first makes a repeated
     * assist restart the animation instead of stacking it.
     */
    internal fun assistTicketAnim() {
        view?.findViewById<TextView>(R.id.tvTicketAddNum)?.clearAnimation()
        AnimatorUtils.startASAnimate(view?.findViewById(R.id.tvTicketAddNum),
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // When the first animation ends, the text waits 500 ms and then fades out.
                // fillAfter keeps it invisible after the fade, until the next assist starts over.
                override fun onAnimationEnd(animation: Animation?) {
                    val fadeOut = AnimationUtils.loadAnimation(view?.context,
                        R.anim.alpha_gone_anim)
                    fadeOut.fillAfter = true
                    view?.findViewById<TextView>(R.id.tvTicketAddNum)?.run {
                        clearAnimation()
                        postDelayed({ startAnimation(fadeOut) }, 500L)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
    }

    private var isAlreadyResumed = false
    /**
     * Picks one of three paths by player state. Prepared but stopped resumes (or rebuilds if
     * isRelease). Never prepared loads from videoUrl. Already playing is left alone.
     */
    override fun onResume() {
        super.onResume()
        isAlreadyResumed = true
        requireView().findViewById<VideoPlayer>(R.id.video)?.run {
            // Example: onError stored 42000 and the stream is still prepared. Resuming seeks to
            // 42000, clears the stored value and starts, so a later resume does not seek again.
            if (!isPlaying && isPrepared) {
                if (isRelease) {
                    requireView().findViewById<VideoPlayer>(R.id.video)?.reset()
                    requireView().findViewById<VideoPlayer>(R.id.video)?.setPath(danceBean?.videoUrl)
                    requireView().findViewById<VideoPlayer>(R.id.video)?.load()
                } else {
                    if (curPlayPosition != -1L) {
                        requireView().findViewById<VideoPlayer>(R.id.video)
                            ?.seekTo(curPlayPosition)
                        curPlayPosition = -1L
                    }
                    requireView().findViewById<VideoPlayer>(R.id.video)?.start()
                    requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.GONE
                }

                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            } else if (!isPlaying && !isPrepared) {
                apply {
                    setPath(danceBean?.videoUrl)
                    load()
                }
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            }
        }
        // The monitor starts on every resume, so a network return can trigger netAvailable's auto
        // retry.
        NetWorkMonitorUtils.startNetMonitor()
        Logger.d("onResume")
    }


    /**
     * Pauses playback and shows the cover over the frozen surface. The cover is hidden again by
     * onResume, onInfo or the play button.
     */
    override fun onPause() {
        super.onPause()
        svgaHelper.stop()
        requireView().findViewById<VideoPlayer>(R.id.video)?.pause()
        requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.VISIBLE
        Logger.d("onPause")
    }


    /**
     * Shared comment state in DiscussPopWindow and DancingVideoDiscussTask lives on those objects
     * rather than in this fragment, so it is cleared here when the page is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer?.stop()
        videoPlayer?.release()
        view?.findViewById<ImageView>(R.id.ivVideoThumb)?.apply {
            Glide.with(this).clear(this)
        }
        svgaHelper.clear()
        DiscussPopWindow.clear()

        DancingVideoDiscussTask.reSet()
        NetWorkMonitorUtils.offMonitor()
        Logger.d("onDestroy")
    }

    @SuppressLint("SetTextI18n")
    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // The cover and play icon are hidden only when the first frame actually renders. This
        // prevents a black surface from showing while loading or seeking.
        if (mp?.isPlaying == true && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility != View.GONE) {
                requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            }
        }
        return false
    }


    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
    }


    override fun onSeekComplete(mp: IMediaPlayer?) {
    }


    override fun onVideoSizeChanged(
        mp: IMediaPlayer?,
        width: Int,
        height: Int,
        sar_num: Int,
        sar_den: Int,
    ) {
    }

    /**
     * The retry WaitDialog is always dismissed, whether or not playback starts here.
     */
    override fun onPrepared(mp: IMediaPlayer?) {
        WaitDialog.dismiss()
        isPrepared = true
        isRelease = false
        // Playback starts automatically only while resumed. A prepare that finishes in the
        // background waits for onResume, which sees isPrepared and starts it there. Seeking
        // happens after start to the position saved by onError or VideoPlayEvent.
        if (mp != null && !mp.isPlaying && isResumed) {
            mp.start()
            if (curPlayPosition != -1L) {
                mp.seekTo(curPlayPosition)
            }
            curPlayPosition = -1L
        }
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.GONE
    }

    /**
     * Loops the clip by restarting it when it ends, but only while the fragment is resumed.
     */
    override fun onCompletion(mp: IMediaPlayer?) {
        Logger.d("onCompletion ${mp?.isPlaying}")
        if (isResumed) {
            mp?.start()
        }
    }

    /**
     * Saves the failure position (or -1 without a player), so the next prepare after a retry
     * continues from there. It also starts the network monitor, so netAvailable can click retry
     * automatically.
     */
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        curPlayPosition = mp?.currentPosition ?: -1L
        WaitDialog.dismiss()
        view?.findViewById<View>(R.id.videoPlayFail)?.visibility = View.VISIBLE
        NetWorkMonitorUtils.startNetMonitor()
        return false
    }

    /**
     * Null means the next send posts a top-level comment. itemClick sets it to another user's
     * comment to post a reply. Sending, tapping your own comment or dismissing the panel clears
     * it.
     */
    private var replyData: DiscussBean? = null
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when {
            // All three panels open the same details page. The pager extra is 20 when the user has
            // scored (isScore == 1) and 21 otherwise.
            v == requireView().findViewById<View>(R.id.rlPRScore)
                    || v == requireView().findViewById<View>(R.id.rlRankScore)
                    || v == requireView().findViewById<View>(R.id.clAssistTicket)
            -> {
                //进入 排名、得分、助力票 明细
                startActivity(
                    Intent(
                        activity,
                        DanceVideoScoreDetailsActivity::class.java
                    ).putExtra("judges_id_intent",
                        danceRaceVideoId)
                        .putExtra("intent_type_int", danceBean?.userType)
                        .putExtra("judges_pager_intent",
                            if (danceBean?.isScore != null && danceBean?.isScore == 1) 20 else 21)
                )
            }
            v == requireView().findViewById<View>(R.id.lnGuess) -> {
                //进入 竞猜页
                startActivity(
                    Intent(
                        activity,
                        CompetitionEntriesActivity::class.java
                    ).putExtra("judges_id_intent", danceRaceVideoId)
                )
            }
            // Does nothing without details or when resumeTeamId is 0, which matches the missing
            // "@" prefix set in initView.
            v == requireView().findViewById<View>(R.id.tvVideoTitle) -> {
                if (danceBean == null || danceBean?.resumeTeamId == 0) return
                startActivity(Intent(requireContext(),
                    DanceCountryTeamOrPersonalStyleActivity::class.java)
                    .putExtra("STYLE_TYPE", 1)
                    .putExtra("intent_id", danceBean?.resumeTeamId)
                )
            }
            v == requireView().findViewById<View>(R.id.tvFullScreen) -> {

                // Passes the current playback position so the landscape page can continue from it.
                // This page pauses through onPause once that page covers it.
                requireContext().startPager(
                    Intent()
                        .putExtra("intent_video_uri", danceBean?.videoUrl ?: "")
                        .putExtra("intent_video_cur_pos",
                            requireView().findViewById<VideoPlayer>(R.id.video).currentPosition),
                    HorizontalVideoActivity::class.java
                )
            }

            v == requireView().findViewById<View>(R.id.rlRechargeScore) -> {
                // Opens the judging page with pager 20 when the user has already scored and 17
                // otherwise, along with the title and userType.
                val pager = if (danceBean?.isScore == 1) 20 else 17
                //进入 打分页
                startActivity(
                    Intent(
                        activity,
                        DancePlayVideoJudgesActivity::class.java
                    ).putExtra("judges_id_intent", danceRaceVideoId)
                        .putExtra("judges_pager_intent", pager)
                        .putExtra("title", danceBean?.videoTitle)
                        .putExtra("intent_type_int", danceBean?.userType)
                )

            }

            v == requireView().findViewById<View>(R.id.lnDiscuss) -> {
                // The first tap builds the popup and adapter, wires the listeners and loads the
                // first page. Later taps only re-show the same window, so the list is not fetched
                // again until a comment is sent or more are loaded.
                if (popWindow == null) {
                    popWindow = DiscussPopWindow.showDiscussPopWindow(requireActivity() as AppCompatActivity,
                        requireView().findViewById(R.id.lnDiscuss),
                        R.layout.discuss_pop_layout,
                        object : DiscussPopWindow.PopWindowListener {
                            override fun onSendClick() {
                                //回复
                                commitDiscuss()
                            }

                            // Dismissing the panel drops any pending reply target, so the next
                            // send is top-level.
                            override fun onDismiss() {
                                replyData = null
                                DiscussPopWindow.discussEdt?.setHint("")
                            }
                        })

                    commonDiscussAdapter = DanceVideoCommentAdapter(requireContext())
                    commonDiscussAdapter?.setItemClickListener(this)
                    DiscussPopWindow.rvView?.layoutManager = LinearLayoutManager(requireContext())
                    DiscussPopWindow.rvView?.adapter = commonDiscussAdapter
                    // Keyboard action id 4 sends the comment just like the send button and
                    // consumes the event. Every other action returns false and keeps its default
                    // handling.
                    DiscussPopWindow.discussEdt?.setOnEditorActionListener { textView, actionId, keyEvent ->
                        if (actionId == 4) {
                            commitDiscuss()
                            return@setOnEditorActionListener true
                        } else {
                            return@setOnEditorActionListener false
                        }
                    }
                    // Load-more fetches the next batch through pullCommitList, which appends it to
                    // the adapter.
                    DiscussPopWindow.smartRefreshLayout?.run {
                        setOnLoadMoreListener {
                            pullCommitList()
                        }
                    }
                    pullCommitList()
                } else
                    popWindow?.showAtLocation(requireView().findViewById<View>(R.id.lnDiscuss),
                        Gravity.BOTTOM,
                        0,
                        0)
            }

            v == requireView().findViewById<View>(R.id.lnBack) -> activity?.finish()

            v == requireView().findViewById<View>(R.id.tvPlayRetry) -> {
                // Shows a loading dialog, which onPrepared or onError dismisses. The player is
                // then reset and reloaded from videoUrl, and on success the stream seeks to the
                // position onError saved.
                WaitDialog.show((activity as AppCompatActivity?)!!, R.string.video_loading)
                requireView().findViewById<View>(R.id.videoPlayFail).visibility = View.GONE
                requireView().findViewById<VideoPlayer>(R.id.video).reset()
                requireView().findViewById<VideoPlayer>(R.id.video).setPath(danceBean?.videoUrl)
                requireView().findViewById<VideoPlayer>(R.id.video).load()
            }

            v == requireView().findViewById<View>(R.id.video) -> {
                requireView().findViewById<VideoPlayer>(R.id.video).apply {
                    // A tap pauses a playing video and shows the play icon. When paused, it
                    // resumes only if the play icon is visible, so taps during loading, when the
                    // icon is hidden, do nothing.
                    if (isPlaying) {
                        pause()
                        requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.VISIBLE
                    } else if (requireView().findViewById<ImageView>(R.id.ivPlayer).visibility == View.VISIBLE) {
                        requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
                        start()
                    }
                }
            }

            // Starts playback and hides both the cover and the icon. onPause shows the cover
            // again.
            v == requireView().findViewById<View>(R.id.ivPlayer) -> {
                requireView().findViewById<VideoPlayer>(R.id.video).start()
                requireView().findViewById<ImageView>(R.id.ivVideoThumb).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            }

            // The share page gets the id, title, video URL and cover from danceBean, plus a fixed
            // 20 as the last constructor argument.
            v == requireView().findViewById<View>(R.id.lnShared) -> {
                startActivity(
                    Intent(getContext(),
                        SharedChatListActivity::class.java).putExtra("intent_video_shared",
                        VideoShareBean(danceBean?.danceRaceVideoId,
                            danceBean?.videoTitle,
                            danceBean?.videoUrl,
                            danceBean?.coverUrl,
                            20))
                )
            }

            // The dialog depends on voteState. At 0 it shows a dialog with only the remaining
            // count. At 1 it shows the dialog without a refetch. At -1 the captain dialog sends
            // the vote on confirm. Any other value does nothing.
            v == requireView().findViewById<View>(R.id.rlLeaderScore) -> {
                //弹出点赞弹窗
                when (voteState) {
                    0 -> DanceCountryMatchVoteDialog(requireContext()).run {
                        setResidue(danceBean?.availableVoteCount ?: 0)
                        show()
                    }
                    1 -> videoVoteSuccessDialog()
                    -1 -> {
                        DanceCountryMatchCaptainVotingDialog(requireContext()).apply {
                            addConfirmListener {
                                // Prefers the id from the arguments and falls back to the fetched
                                // bean's id. The vote reply arrives in onSuccess as a
                                // VideoVoteBean.
                                val voteId = danceRaceVideoId ?: danceBean?.danceRaceVideoId
                                //请求点赞
                                DancingVideoTask.danceVideoVote(this@DancePlayVideoFragment,
                                    voteId,
                                    this@DancePlayVideoFragment)
                            }
                            setSum(danceBean?.voteCount ?: 0)
                            setResidue(danceBean?.availableVoteCount ?: 0)
                        }.show()
                    }
                }
            }

        }
    }

    /**
     * Null until the comment panel is first opened. Later taps on lnDiscuss reuse it.
     */
    var popWindow: PopupWindow? = null
    /**
     * Jumps to the first item when scrollTop is true and to the last otherwise, e.g. position 14
     * for 15 comments. The try ignores a missing list, a missing adapter or a layout manager of
     * another type.
     */
    private fun scrollRV(scrollTop: Boolean = false) {
        try {
            (DiscussPopWindow.rvView?.layoutManager as LinearLayoutManager).apply {
                scrollToPositionWithOffset(if (scrollTop) 0 else commonDiscussAdapter!!.itemCount - 1,
                    Int.MIN_VALUE)
            }
        } catch (ex: Exception) {
        }
    }


    /**
     * 获取讨论区列表
     */
    private fun pullCommitList(scrollBottom: Boolean = false) {
        // Each success appends the returned list to the adapter. The scrolling, count and
        // empty-view updates follow even when the data is not a list.
        DancingVideoDiscussTask.commitList(null,
            danceRaceVideoId,
            object : BaseCallBack<Any, String> {
                override fun onSuccess(data: Any?) {
                    if (!isFragmentEnable) return
                    DiscussPopWindow.smartRefreshLayout?.finishLoadMore()
                    if (data is List<*>) {
                        val listByPage = data as MutableList<DiscussBean>
                        commonDiscussAdapter?.addData(listByPage)
                    }
                    // After a comment is posted, it is called with true, so the list then jumps to
                    // the newest item at the bottom.
                    if (scrollBottom) {
                        scrollRV()
                    }
                    // Called without an argument, so the count comes from
                    // DancingVideoDiscussTask.totalDiscussNum.
                    updatePopDiscussNum()
                    // The empty placeholder is shown only when the adapter holds no comments at
                    // all after this batch.
                    if (commonDiscussAdapter?.data?.isEmpty() == true) {
                        DiscussPopWindow.lnEmpty?.show()
                    } else {
                        DiscussPopWindow.lnEmpty?.goneHide()
                    }
                }

                override fun onFail(error: String) {
                    ToastUtils.showToast(error)
                }

            })
    }

    /**
     * 讨论区发送评论
     */
    private fun commitDiscuss() {
        // The sender's display name comes from the local record for GlobalUser.account, and can be
        // null if no record exists.
        val nName = getLocalUser(GlobalUser.account)?.name
        //一级评论
        if (replyData == null) {
            // A top-level comment sends empty strings for the reply nickname and user id. The
            // reply branch below fills them from replyData.
            DancingVideoTask.commitDiscuss(null,
                danceRaceVideoId,
                "${DiscussPopWindow.discussEdt?.text}",
                nName,
                "",
                "",
                GlobalUser.account,
                object : BaseCallBack<Any, String> {
                    override fun onSuccess(data: Any?) {
                        if (!isFragmentEnable) return
                        try {
                            DiscussPopWindow.discussEdt?.setText("")
                            DiscussPopWindow.discussEdt?.setHint("")
                            KeyboardUtils.hideSoftInput(DiscussPopWindow.discussTv!!)
                            //讨论区数量增加1可不接口
                            addDiscussNum()
                            replyData = null
                            // Reloads with scroll-to-bottom so the newly posted comment comes into
                            // view.
                            pullCommitList(true)
                        } catch (ex: Exception) {
                        }
                    }

                    override fun onFail(error: String) {
                        ToastUtils.showToast(error)
                    }
                })
        } else {
            DancingVideoTask.commitDiscuss(null,
                danceRaceVideoId,
                "${DiscussPopWindow.discussEdt?.text}",
                nName,
                replyData?.nickname,
                replyData?.userId,
                GlobalUser.account,
                object : BaseCallBack<Any, String> {
                    override fun onSuccess(data: Any?) {
                        if (!isFragmentEnable) return
                        try {
                            DiscussPopWindow.discussEdt?.setText("")
                            DiscussPopWindow.discussEdt?.setHint("")
                            KeyboardUtils.hideSoftInput(DiscussPopWindow.discussTv!!)
                            //讨论区数量增加1可不接口
                            addDiscussNum()
                            replyData = null
                            // Same success steps as the top-level branch. Clearing replyData makes
                            // the next send top-level again.
                            pullCommitList(true)
                        } catch (ex: Exception) {
                        }
                    }

                    override fun onFail(error: String) {
                        ToastUtils.showToast(error)
                    }
                })
        }


    }

    /**
     * 刷新页面上的评论数
     */
    private fun addDiscussNum() {
        // Writes danceBean's commentCount, formatted by unitW, into tvDiscussNum. It reads the
        // count as stored and does not change it.
        danceBean?.commentCount
        requireView().findViewById<NoSpaceTextView>(R.id.tvDiscussNum).text =
            danceBean?.commentCount?.unitW()
    }

    /**
     * 评论区列表条目点击
     */
    override fun itemClick(data: DiscussBean?, position: Int) {
        // Tapping your own comment resets the composer to a top-level comment. Tapping anyone
        // else's sets it to reply to that user, with their nickname in the hint.
        if (GlobalUser.account == data?.userId) {
            replyData = null
            DiscussPopWindow.discussEdt?.setHint("评论")
        } else {
            DiscussPopWindow.discussEdt?.setHint("回复${data?.nickname}")
            replyData = data
        }
        DiscussPopWindow.discussEdt?.let { KeyboardUtils.showSoftInput(it) }
    }


    /**
     * 评论区列表条目长点击
     * 1.判断是否为自己删除
     */

    override fun itemLongClick(item: DiscussBean?, position: Int) {
        // Only the user's own comments can be deleted. commentType 0 is ignored, and only
        // commentType 10 opens the delete dialog, so other types do nothing.
        if (item == null || item.userId != GlobalUser.account || item.commentType == 0) return
        if (item.commentType == 10) {
            val td = CommonDialogTD(requireActivity())
            td.setTitle("确定删除该条评论？")
            td.addOnConfirmListener {
                //请求删除接口
                DancingVideoTask.commitDelete(null,
                    item.danceRaceCommentId,
                    object : BaseCallBack<Any, String> {
                        override fun onSuccess(data: Any?) {
                            if (!isFragmentEnable) return
                            // Removes the item by value but animates the position captured at
                            // long-press time. The count then comes from
                            // DancingVideoDiscussTask.totalDiscussNum.
                            commonDiscussAdapter?.data?.remove(item)
                            commonDiscussAdapter?.notifyItemRemoved(position)
                            updatePopDiscussNum()
                        }

                        override fun onFail(error: String) {
                            ToastUtils.showToast(error)
                        }
                    })
            }
            td.show()
        }
    }

    var commonDiscussAdapter: DanceVideoCommentAdapter? = null

    /**
     * An explicit totalCount overrides the shared total. Example: a total of 12 gives "12条评论" in
     * the panel and "12" on the page, while 0 gives "0条评论" and "评论".
     */
    fun updatePopDiscussNum(totalCount: Int? = null) {
        //获取评论条数/全部评论/回复评论更新讨论区显示状态
        //一级评论-评论数量（总）
        var comment = if (DancingVideoDiscussTask.totalDiscussNum > 0)
            "${DancingVideoDiscussTask.totalDiscussNum}" else ""
        if (totalCount != null)
            comment = "$totalCount"
        DiscussPopWindow.discussTv?.text = if (comment.isEmpty()) "0条评论" else "${comment}条评论"
        requireView().findViewById<NoSpaceTextView>(R.id.tvDiscussNum).text =
            if (comment.isEmpty()) "评论" else "$comment"
    }

    /**
     * The callback is posted to the fail overlay so it runs on that view's thread. It retries only
     * when the fail overlay is visible and the player is not playing, by clicking tvPlayRetry to
     * follow the same reset-and-load path.
     */
    override fun netAvailable() {
        try {
            view?.findViewById<View>(R.id.videoPlayFail)?.post {
                if (view?.findViewById<View>(R.id.videoPlayFail)?.visibility == View.VISIBLE &&
                    view?.findViewById<VideoPlayer>(R.id.video)?.isPlaying == false
                ) {
                    view?.findViewById<View>(R.id.tvPlayRetry)?.performClick()
                }
            }
        } catch (ex: Exception) {
        }
    }


    override fun netUnAvailable() {

    }


    /**
     * One handler serves both the details request and the vote request, and tells them apart by
     * the result type.
     */
    override fun onSuccess(data: Any?) {
        if (!isFragmentEnable) return
        if (data is DanceRaceVideoInfo) {
            danceBean = data
            // A missing voteState becomes -1, which makes the vote button open the captain voting
            // dialog.
            voteState = danceBean?.voteState ?: -1
            initView()
        }

        if (data is VideoVoteBean) {
            // voteType 0 means votes are still left and 1 means all votes are in. The value is
            // posted to the list below. Example: value 2 shows "还剩2票未投" with voteType 0, while
            // value 0 shows the success dialog with voteType 1.
            var voteType = 1
            if (data.value >= 1) {
                voteType = 0
                with(DanceCountryMatchVoteDialog(requireContext())) {
                    hideResidue()
                    setTitle("投票成功！还剩${data.value}票未投。\n全部投完后投票生效！")
                    addConfirmListener {
                        val voteId = danceRaceVideoId ?: danceBean?.danceRaceVideoId
                        DancingVideoTask.danceVideoInfo(this@DancePlayVideoFragment,
                            voteId,
                            this@DancePlayVideoFragment)
                    }
                    show()
                }
            } else
                videoVoteSuccessDialog(true)

            //通知视频列表
            val type = activity?.intent?.getIntExtra("dance_video_page_type", 0)
            // The page type comes from the host activity's intent (default 0). videoListPos and
            // the bean's isScore and isGuess let the list update its row.
            eventBus.post(DanceVideoListEvent(type,
                videoListPos,
                danceBean?.isScore,
                danceBean?.isGuess,
                danceRaceVideoId,
                voteType))
        }
    }

    /**
     * 投票已生效弹窗
     * @param refreshUI true -需要刷新UI
     */
    private fun videoVoteSuccessDialog(refreshUI: Boolean = false) {
        // Only the vote reply passes refreshUI = true, so confirming refetches the details and
        // redraws the vote button. The state-1 button path just shows the message.
        with(DanceCountryMatchVoteDialog(requireContext())) {
            if (refreshUI) {
                addConfirmListener {
                    val voteId = danceRaceVideoId ?: danceBean?.danceRaceVideoId
                    DancingVideoTask.danceVideoInfo(this@DancePlayVideoFragment,
                        voteId,
                        this@DancePlayVideoFragment)
                }
            }
            hideResidue()
            setTitle("恭喜您的投票已生效，\n将计入投票舞队的比赛得分！")
            show()
        }
    }

    override fun onFail(error: String?) {
        // Errors arrive as plain strings. 5316002 opens the recharge prompt, 5316001 shows a fixed
        // toast, and anything else is shown as given. Assist failures are forwarded here too.
        if (error == "5316002") {
            if (activity == null) return
            val td = CommonDialogTD(requireActivity())
            td.setTitle("乐豆余额不足\n  是否立即充值？")
            td.setCancelTvColor(ContextCompat.getColor(td.context,
                R.color.FB7511))
            td.addOnConfirmListener {
                //请求充值乐豆
                startActivity(Intent(td.context,
                    FunBeanRechargeActivity::class.java))
            }
            //自定义按钮圆角阴影
            td.setSubmitBg(R.drawable.corner_16_color_c35_bg)
            td.setCancelBg(R.drawable.border_1_color_c35_corner_16)
            td.setCancelTvColor(ContextCompat.getColor(td.context,
                R.color.C35472))
            td.show()
            td.findViewById<Button>(R.id.btnCancel)?.text = "暂不充值"
            td.findViewById<Button>(R.id.btnSubmit)?.text = "立即充值"
            td.findViewById<TextView>(R.id.tvContent)?.visibility = View.GONE

        } else if (error == "5316001") {
            ToastUtils.showToast("视频资源不存在")
        } else {
            ToastUtils.showToast(error)
        }
    }


    /**
     * 更新打分按钮乐豆数据
     */
    private fun setRechargeViewStatus() {
        //打分乐豆
        if (danceBean?.isScore == 1) {
            // When the user has scored, it shows the score and tip and paints a gradient
            // background. Otherwise it shows the judging tip, and the background stays as the
            // layout set it.
            requireView().findViewById<View>(R.id.tvJudgesTip).goneHide()
            requireView().findViewById<View>(R.id.tvRechargeScore).show()
            requireView().findViewById<View>(R.id.tvRechargeScoreTip).show()
            requireView().findViewById<ConstraintLayout>(R.id.rlRechargeScore).background =
                DrawableCreator.Builder().setGradientAngle(0)
                    .setGradientColor(
                        requireActivity().getColors(R.color.F4DE9E),
                        requireActivity().getColors(R.color.F5C45C))
                    .setCornersRadius(10f.dp2Px())
                    .build()
        } else {
            requireView().findViewById<View>(R.id.tvJudgesTip).show()
            requireView().findViewById<View>(R.id.tvRechargeScore).goneHide()
            requireView().findViewById<View>(R.id.tvRechargeScoreTip).goneHide()
        }
    }

    /**
     * Mirrors danceBean.voteState after each details load (-1 when missing). It picks the dialog
     * in onClick and the label in setVideoVoteStatus.
     */
    private var voteState = -1
    /**
     * 更新点赞按钮文案
     */
    private fun setVideoVoteStatus() {
        // States 0 and 1 get fixed labels. Otherwise, one or more votes left shows "全部投出后生效", and
        // none left hides the vote button. Example: voteState -1 with 3 votes left shows that
        // label.
        danceBean?.run {
            if (voteState == 0 || voteState == 1) {
                requireView().findViewById<NoPaddingTextView>(R.id.tvVoteStatus).text =
                    when (voteState) {
                        0 -> "已投票未生效"
                        1 -> "投票已生效"
                        else -> ""
                    }
            } else if (availableVoteCount >= 1) {
                requireView().findViewById<NoPaddingTextView>(R.id.tvVoteStatus).text =
                    "全部投出后生效"
            } else {
                //点赞状态 = 已禁用
                requireView().findViewById<View>(R.id.rlLeaderScore).goneHide()
            }
        }
    }


    /**
     * Handles updates posted from other pages. A score or guess change on this video updates
     * danceBean and the button, then is passed on to the list. A VideoPlayEvent only records a
     * position for the next prepare or resume.
     */
    @Throws(IOException::class)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceVideoInfoEvent) {
            // The score button is updated only when the event reports isScore 1. A null score
            // clears the displayed number.
            if (event.isScore != null && event.isScore == 1) {
                danceBean?.isScore = event.isScore
                setRechargeViewStatus()
                requireView().findViewById<NoPaddingTextView>(R.id.tvRechargeScore).text =
                    if (event.score == null) "" else "${event.score}"
            }
            if (event.isGuess != null)
                danceBean?.isGuess = event.isGuess

            //通知视频列表
            val type = activity?.intent?.getIntExtra("dance_video_page_type", 0)
            // The list event here carries no voteType, unlike the one sent after voting.
            eventBus.post(DanceVideoListEvent(type,
                videoListPos,
                event.isScore,
                event.isGuess,
                danceRaceVideoId))
        } else if (event is VideoPlayEvent) {
            //记录当前播放位置
            curPlayPosition = event.playCurPos
        }
    }

    override fun setLabel(): String = "齐舞月赛视频"
    override fun getLayoutId(): Int = R.layout.fragment_dance_play_video

}

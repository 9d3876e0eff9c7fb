/*
 * Shows the score breakdown for one dance-race video. It reads the video id and two paging values
 * from its launch intent, then requests the details through DanceVideoScoreDetailsTask with itself
 * as the callback. The views are filled once a ScoreDetailsBean arrives: initView does nothing
 * until onSuccess stores the bean in scoreBean and calls it again. Clicks either close the screen,
 * open a rule dialog, or forward scoreBean fields and the stored intent values to the judges or
 * ticket-rank screens.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_score

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.ui.widget.NoPaddingTextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.startPager
import com.lorlara.chat.common.utils.expand.autoConvertInt
import com.lorlara.chat.common.utils.expand.autoConvertDecimals
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.common.utils.expand.rangeChangeTvSize
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.data.bean.video.video_list.race_video.ScoreDetailsBean
import com.lorlara.chat.view.activity.video.dance_video.video_judges.DancePlayVideoJudgesActivity
import com.lorlara.chat.view.activity.video.dance_video.video_score.rank.TicketRankListActivity
import com.lorlara.chat.view.activity.video.dance_video.video_score.task.DanceVideoScoreDetailsTask
import com.lorlara.chat.view.dialog.RuleDialog

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 视频评分详情页
 */
class DanceVideoScoreDetailsActivity : BaseHttpActivity(), BaseCallBack<Any, String>,
    View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_dance_video_score
    private val task = DanceVideoScoreDetailsTask()

    /**
     * Null until onSuccess stores a result, so the click handlers read it with ?. and pass null
     * extras if tapped before it loads.
     */
    private var scoreBean: ScoreDetailsBean? = null
    private var danceRaceVideoId: String? = null
    private var judgesType: Int = 0
    private var userType = 0

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        danceRaceVideoId = intent.getStringExtra("judges_id_intent")
        // 17 and 30 are the fallbacks when the caller omits these extras; both values are only
        // passed on again in onClick.
        judgesType = intent.getIntExtra("judges_pager_intent", 17)
        userType = intent.getIntExtra("intent_type_int", 30)
    }

    override fun initView() {
        // Runs only once scoreBean is set, so a call before the request returns leaves the layout
        // untouched.
        scoreBean?.let { model ->
            findViewById<TextView>(R.id.tvTitle).text = model.videoTitle

            "${autoConvertInt(model.score, 100)}分".let { score ->
                findViewById<NoPaddingTextView>(R.id.tvTotalScore).text =
                    score.rangeChangeTvSize(score.length - 1, score.length, 15f)
            }

            // This code only shows the recharge link, for userType 20; other values keep the
            // layout's initial visibility.
            if (model.userType == 20) {
                findViewById<TextView>(R.id.tvRechargePager).show()
            }

            findViewById<NoPaddingTextView>(R.id.tvChairmanNp).text = unitW(model.presidentNumber)
            findViewById<NoPaddingTextView>(R.id.tvChairmanTS).text =
                autoConvertInt(model.presidentTotalScore, 100).toString()
            findViewById<NoPaddingTextView>(R.id.tvChairmanAvg).text =
                autoConvertInt(model.presidentAvgScore, 100).toString()

            //分组评委状态展示
            findViewById<TextView>(R.id.tvTeamJudgesStatus).text = when (model.voteState) {
                -1 -> "未投票"
                0 -> "已投票、未生效"
                1 -> "已投票、已生效"
                else -> ""
            }

            // The status text is set for every user, but it is only shown here when userType is
            // 10.
            if (model.userType == 10) {
                findViewById<TextView>(R.id.tvTeamJudgesStatus).show()
            }
            findViewById<NoPaddingTextView>(R.id.tvTRNumber).text = unitW(model.voteNumber)
            findViewById<NoPaddingTextView>(R.id.tvTRScore).text =
                model.voteScore.autoConvertDecimals().toString()
            findViewById<NoPaddingTextView>(R.id.tvGetTicketNum).text =
                unitW(model.assistTicket)
            findViewById<NoPaddingTextView>(R.id.tvGetTickerRk).text = unitW(model.assistRank)
            //抢票排行榜得分
            findViewById<NoPaddingTextView>(R.id.tvRankScore).text =
                autoConvertInt(model.assistRankScore, 100).toString()

            if (model.raceStatus != 40) {
                findViewById<NoPaddingTextView>(R.id.tvTipCon).goneHide()
            } else {
                findViewById<NoPaddingTextView>(R.id.tvTipCon).show()
            }

            //发布排名状态显示该视频的总分和排名
            if (model.raceStatus != 60) {
                // The ranking and the 总分 label are filled only in the raceStatus 60 branch; for
                // any other status the whole gpRk group is gone.
                findViewById<Group>(R.id.gpRk).goneHide()
            } else {
                findViewById<Group>(R.id.gpRk).show()
                findViewById<NoPaddingTextView>(R.id.tvRK).text = unitW(model.ranking)
                findViewById<NoPaddingTextView>(R.id.tv_total_score).text = "总分"
            }
        }


    }

    override fun initDate() {
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<ScrollView>(R.id.scrollView))
        addAppBarTopMargin(*arrayOf(findViewById<LinearLayout>(R.id.lnBacks)))

        findViewById<LinearLayout>(R.id.lnBacks).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRechargePager).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTicketPager).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRule).setOnClickListener(this)
        // Sent after the listeners are attached; danceRaceVideoId is null if the launch intent
        // lacked judges_id_intent.
        task.scoreDetail(this, danceRaceVideoId, this)
    }

    override fun setTitle(): String = ""

    override fun onSuccess(data: Any) {
        if (data is ScoreDetailsBean) {
            scoreBean = data
            initView()
        }
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    override fun onClick(view: View) {
        // Each branch compares the clicked view with a fresh findViewById lookup of the same id.
        when (view) {
            findViewById<TextView>(R.id.tvRule) -> {
                RuleDialog(this).show()
            }
            findViewById<LinearLayout>(R.id.lnBacks) -> {
                finish()
            }
            findViewById<TextView>(R.id.tvRechargePager) -> {
                // The extras are added to this activity's own launch intent, so the forwarded
                // intent still carries judges_id_intent and any other extras this screen received.
                startPager(
                    this,
                    intent.putExtra("judges_pager_intent", judgesType)
                        .putExtra("title", scoreBean?.videoTitle)
                        .putExtra("intent_type_int", userType),
                    DancePlayVideoJudgesActivity::class.java
                )
            }
            // danceRaceId is sent as intent_id, which TicketRankListActivity reads as its race id;
            // it is null if the details have not loaded.
            findViewById<TextView>(R.id.tvTicketPager) -> {
                startPager(
                    this,
                    intent.putExtra("intent_id", scoreBean?.danceRaceId),
                    TicketRankListActivity::class.java
                )
            }
        }
    }
}

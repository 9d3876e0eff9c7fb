/*
 * Shows a judge's score sheet for one dance video, with five star bars, in one of three modes
 * chosen by an intent extra: editable scoring, read-only details, or an empty state. setViewBefore
 * reads the extras. initView lays out the views for the mode and fills the bars from bean when it
 * is present. initDate requests the saved grade in details mode and wires up the bars and the
 * submit button. Bar ratings are kept in half-point units, so every read and write goes through
 * stepScore, and both server replies arrive in onSuccess.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_judges

import android.text.InputFilter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.EmojiCharacterUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoInfoEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.JudgesCommitParams
import com.lorlara.chat.data.bean.video.video_list.race_video.JudgesInfoBean
import com.lorlara.chat.view.activity.video.dance_video.video_judges.task.DancePlayVideoJudgesTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar

/**
 * Implements BaseCallBack itself, so the same onSuccess and onFail receive both the grade-detail
 * reply and the submit reply.
 */
class DancePlayVideoJudgesActivity:BaseHttpActivity(), BaseCallBack<Any, String> {
    companion object{
        const val JUDGES_TYPE_FIRST = 0x11  //评分
        const val JUDGES_TYPE_INFO = 0x14 //评分详情
        /**
         * These values are matched against the "judges_pager_intent" extra, and only in initView,
         * initDate and onSuccess.
         */
        const val JUDGES_TYPE_NOTHING = 0x15 //无任何提示

    }
    /**
     * Only onSuccess sets this, when a JudgesInfoBean arrives, and only details mode requests one,
     * so in scoring mode the bars start empty.
     */
    private var bean: JudgesInfoBean? = null
    private var danceRaceVideoId:String? = null
    private var danceVideoTitle:String? = null
    private val requestTask = DancePlayVideoJudgesTask()
    private var judgesType = JUDGES_TYPE_FIRST
    /**
     * One bar unit is worth 0.5 points: a content score of 3.5 is shown as rating 7, and a rating
     * of 7 is submitted as 3.5.
     */
    private var stepScore = 0.5f
    override fun getLayoutId(): Int {
        return R.layout.activity_dance_play_video_judges
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // Without the extra the screen opens in editable scoring mode.
        judgesType = intent.getIntExtra("judges_pager_intent",JUDGES_TYPE_FIRST)
        danceRaceVideoId = intent.getStringExtra("judges_id_intent")
        danceVideoTitle = intent.getStringExtra("title")
    }
    override fun setTitle(): String {
        return ""
    }

    override fun initView() {
        // initView runs again after details load, so each branch must be safe to apply twice. An
        // unmatched type skips all mode layout but still sets the title and badge.
        when(judgesType){
            //评分界面
            JUDGES_TYPE_FIRST->{
                findViewById<Group>(R.id.gpRuleDes).show()
                findViewById<TextView>(R.id.tvUpdateStatus).show()
                findViewById<TextView>(R.id.tvAllScoreNum).setTextColor(getColor(this, R.color._333333))
                findViewById<TextView>(R.id.tvUpdateStatus).text = "提交"
                findViewById<TextView>(R.id.tvTitle).text = "评委打分"
                setRatingStartEnable(true)
            }
            //评分详情
            JUDGES_TYPE_INFO->{
                findViewById<TextView>(R.id.tvAllScoreNum).setTextColor(getColor(this, R.color.EB0000))
                findViewById<Group>(R.id.gpRuleDes).goneHide()
                findViewById<TextView>(R.id.tvUpdateStatus).goneHide()
                findViewById<TextView>(R.id.tvTitle).text = "评委打分"
                setRatingStartEnable(false)
            }
            //评委未打分
            JUDGES_TYPE_NOTHING->{
                findViewById<TextView>(R.id.tvTitle).text = "评委打分"
                findViewById<LinearLayout>(R.id.lnEmpty).show()
                findViewById<TextView>(R.id.tvAllScoreNum).goneHide()
                findViewById<Group>(R.id.gpRuleDes).goneHide()
                findViewById<ConstraintLayout>(R.id.clRatingGroup).goneHide()
                findViewById<TextView>(R.id.tvUpdateStatus).goneHide()
            }
        }
        //总分为0也显示0
        bean?.let {
            findViewById<TextView>(R.id.tvAllScoreNum).text =  "总分：${it.totalScore}分"
            findViewById<ScaleRatingBar>(R.id.srbContentTake).rating = it.contentScore?.div(stepScore)?:0f
            findViewById<ScaleRatingBar>(R.id.srbClothes).rating = it.propScore?.div(stepScore)?:0f
            findViewById<ScaleRatingBar>(R.id.srbLayOut).rating = it.ideaScore?.div(stepScore)?:0f
            findViewById<ScaleRatingBar>(R.id.srbPerformanceStatus).rating = it.actScore?.div(stepScore)?:0f
            findViewById<ScaleRatingBar>(R.id.srbArt).rating = it.artScore?.div(stepScore)?:0f
            // The time label is hidden as soon as saved grade data is displayed.
            findViewById<NoSpaceTextView>(R.id.tvTime).goneHide()
        }
        findViewById<TextView>(R.id.tvTeamName).text = danceVideoTitle?:""


        try {
            // Spaces are removed first, so the badge starts at the first visible character.
            val chatClear = (danceVideoTitle ?: "").replace(" ", "")
            if (!chatClear.isBlank()) {
                val char: Char = chatClear[0]
                // Because TextView applies its filters on setText, the badge shows one character
                // when the first one is an emoji and two otherwise; "Dance Crew" becomes
                // "DanceCrew" and the badge shows "Da".
                if (EmojiCharacterUtils.isEmojiCharacter(char)){
                    findViewById<TextView>(R.id.tvDancingTeamBg).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
                }else{
                    findViewById<TextView>(R.id.tvDancingTeamBg).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
                }
                findViewById<TextView>(R.id.tvDancingTeamBg).text = chatClear
            }
        }catch (e:Exception){

        }

    }

    override fun initDate() {
        when(judgesType){
            JUDGES_TYPE_INFO->{
                // Only details mode fetches saved grades. The reply reaches onSuccess, which
                // stores bean and redraws.
                requestTask.gradeInfo(this@DancePlayVideoJudgesActivity,danceRaceVideoId,this)
            }
        }

        // One listener is shared by all five bars. The submit button state is rechecked on every
        // change, including values set from bean. The total text is recomputed only for user
        // drags, because loaded totals come from bean.totalScore.
        val changeListener = BaseRatingBar.OnRatingChangeListener { _, _, fromUser ->
            setCommitBtnStatus()
            if (fromUser){
                setTotalNum()
            }
        }
        findViewById<ScaleRatingBar>(R.id.srbContentTake).setOnRatingChangeListener(changeListener)
        findViewById<ScaleRatingBar>(R.id.srbClothes).setOnRatingChangeListener(changeListener)
        findViewById<ScaleRatingBar>(R.id.srbLayOut).setOnRatingChangeListener(changeListener)
        findViewById<ScaleRatingBar>(R.id.srbPerformanceStatus).setOnRatingChangeListener(changeListener)
        findViewById<ScaleRatingBar>(R.id.srbArt).setOnRatingChangeListener(changeListener)
        findViewById<TextView>(R.id.tvUpdateStatus).setOnClickListener{
            // The dialog cannot be dismissed by tapping outside it, so the grade is sent only when
            // the user presses confirm.
            val td = CommonDialogTD(this)
            td.setContent("确定提交对该舞队的评分？\n提交后不可修改。")
            td.setCancelable(false)
            td.setSubmitBg(R.drawable.corner_16_color_c35_bg)
            td.setCancelBg(R.drawable.border_1_color_c35_corner_16)
            td.setCancelTvColor(ContextCompat.getColor(td.context, R.color.C35472))
            td.addOnConfirmListener {
                requestTask.gradeCommit(this@DancePlayVideoJudgesActivity,getCommitParams(),this)
            }
            td.show()
        }
    }

    /**
     * Submit is enabled only when every one of the five bars is above zero. A single empty
     * category leaves the button disabled at half opacity.
     */
    private fun setCommitBtnStatus(){
        if(
            (findViewById<ScaleRatingBar>(R.id.srbContentTake).rating != 0f) &&
            (findViewById<ScaleRatingBar>(R.id.srbClothes).rating != 0f) &&
            (findViewById<ScaleRatingBar>(R.id.srbLayOut).rating != 0f) &&
            (findViewById<ScaleRatingBar>(R.id.srbPerformanceStatus).rating != 0f) &&
            (findViewById<ScaleRatingBar>(R.id.srbArt).rating != 0f)
        ){
            findViewById<TextView>(R.id.tvUpdateStatus).alpha = 1f
            findViewById<TextView>(R.id.tvUpdateStatus).isEnabled = true
        }else{
            findViewById<TextView>(R.id.tvUpdateStatus).alpha = 0.5f
            findViewById<TextView>(R.id.tvUpdateStatus).isEnabled = false
        }
    }
    private fun setTotalNum(){
        findViewById<TextView>(R.id.tvAllScoreNum).text = "总分：${getTotalScore()}分"
    }
    /**
     * Turning off both dragging and tapping makes the bars read-only in details mode. Empty mode
     * hides the bar group instead of calling this.
     */
    private fun setRatingStartEnable(isEnable:Boolean){
        findViewById<ScaleRatingBar>(R.id.srbContentTake).let {
            it.setScrollable(isEnable)
            it.isClickable = isEnable
        }
        findViewById<ScaleRatingBar>(R.id.srbClothes).let {
            it.setScrollable(isEnable)
            it.isClickable = isEnable
        }
        findViewById<ScaleRatingBar>(R.id.srbLayOut).let {
            it.setScrollable(isEnable)
            it.isClickable = isEnable
        }
        findViewById<ScaleRatingBar>(R.id.srbPerformanceStatus).let {
            it.setScrollable(isEnable)
            it.isClickable = isEnable
        }
        findViewById<ScaleRatingBar>(R.id.srbArt).let {
            it.setScrollable(isEnable)
            it.isClickable = isEnable
        }
    }
    /**
     * Converts each rating back to points with stepScore. The video id comes from bean when one
     * has loaded, and from the intent extra otherwise.
     */
    private fun getCommitParams():JudgesCommitParams{
        return JudgesCommitParams(
            contentScore = findViewById<ScaleRatingBar>(R.id.srbContentTake).rating*stepScore,
            propScore = findViewById<ScaleRatingBar>(R.id.srbClothes).rating*stepScore,
            ideaScore = findViewById<ScaleRatingBar>(R.id.srbLayOut).rating*stepScore,
            actScore = findViewById<ScaleRatingBar>(R.id.srbPerformanceStatus).rating*stepScore,
            artScore = findViewById<ScaleRatingBar>(R.id.srbArt).rating*stepScore,
            danceRaceVideoId = bean?.danceRaceVideoId?:danceRaceVideoId,
            totalScore = getTotalScore()
        )
    }

    /**
     * The five ratings are summed before scaling: ratings 7, 8, 6, 9 and 10 sum to 40, giving a
     * total of 20.0.
     */
    private fun getTotalScore():Float{
        return (
                findViewById<ScaleRatingBar>(R.id.srbContentTake).rating +
                        findViewById<ScaleRatingBar>(R.id.srbClothes).rating +
                        findViewById<ScaleRatingBar>(R.id.srbLayOut).rating +
                        findViewById<ScaleRatingBar>(R.id.srbPerformanceStatus).rating +
                        findViewById<ScaleRatingBar>(R.id.srbArt).rating
                ) * stepScore
    }
    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    /**
     * Returns without touching views when isActivityEnable is false, since the reply can arrive
     * after the screen is gone.
     */
    override fun onSuccess(data: Any?) {
        if (!isActivityEnable) {
            return
        }
        // A JudgesInfoBean means the detail fetch answered. Any other payload is treated as the
        // submit reply.
        if (data is JudgesInfoBean) {
            bean = data
            initView()
        }else{
            if(judgesType == JUDGES_TYPE_FIRST){
                // A nonzero Number is shown as a reward count in a long toast. Null, zero or
                // non-numeric data gets a plain success toast.
                if(data is Number && data.toInt()!=0){
                    ToastUtils.showLongToast("评分成功！\n星河奖励您${data.toInt()}个乐豆！")
                }else{
                    ToastUtils.showToast("评分成功！")
                }
                // The posted event carries the total computed from the current bars, not a value
                // returned by the server.
                eventBus.post(DanceVideoInfoEvent(1).apply {
                    score = getTotalScore()
                })
            }
            // Every non-detail reply closes the screen, in any mode.
            finish()
        }
    }

    override fun onFail(error: String?) {
        // A failure only shows the message. The activity stays open, so the user can submit again.
        ToastUtils.showToast(error)
    }
}

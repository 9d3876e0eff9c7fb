/*
 * Shows one dance team's guessing status and the user's own guesses, and lets the user place a
 * guess. setViewBefore reads the video id from the intent, and initDate sends the info request
 * with that id and wires up the clicks and the list. Both the info and the join requests report
 * back to this activity's onSuccess/onFail. An info response is stored in bean, refills the
 * adapter and repaints the screen through initView. A successful join posts an event, then
 * requests the info again after 500 ms.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_judges

import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.EmojiCharacterUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.hide
import com.lorlara.chat.common.utils.expand.setTouchDelegate
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.video.video_list.race_video.CompetitionInfoBean
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoInfoEvent
import com.lorlara.chat.data.bean.video.video_list.race_video.MyGuess
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.activity.video.dance_video.video_judges.task.CompetitionEntriesTask
import com.lorlara.chat.view.dialog.CommonDialogTD

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 参赛页面
 */
class CompetitionEntriesActivity : BaseHttpActivity(), View.OnClickListener, BaseCallBack<Any, String> {

    /**
     * Stays null until the first info response arrives; until then initView only toggles the list
     * container.
     */
    private var bean: CompetitionInfoBean? = null
    /**
     * Read from the "judges_id_intent" extra and passed unchanged to both requests; it is null if
     * the extra is absent.
     */
    private var danceRaceVideoId: String? = null

    /**
     * One task instance serves both the info and join requests, each with this activity as its
     * callback.
     */
    private val requestTask = CompetitionEntriesTask()
    /**
     * Holds the user's own guesses, one adapter_guess_item row each; it is filled only from
     * onSuccess.
     */
    val adapter = SimpleAdapter(R.layout.adapter_guess_item)
    override fun getLayoutId(): Int {
        return R.layout.activity_competition_entries_art
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .init()
        danceRaceVideoId = intent.getStringExtra("judges_id_intent")
    }

    /**
     * Called again after every info response, so each branch sets visibility explicitly. For
     * example, isGuess = 1 and guessNum = 0 shows clGuess and hides gpJoinStatus. isGuess = 0 with
     * a published, non-empty guess list swaps to clGuessResult.
     */
    override fun initView() {
        // Driven by adapter contents rather than bean, so it works even before any response.
        if (adapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.lnBomList).goneHide()
        } else {
            findViewById<LinearLayout>(R.id.lnBomList).show()
        }
        bean?.let {
            findViewById<NoSpaceTextView>(R.id.tvGuessNum).text = "本舞队我还可以竞猜${it.guessNum}次"
            findViewById<NoSpaceTextView>(R.id.tvTeamName).text = it.videoTitle
            findViewById<NoSpaceTextView>(R.id.tvJoinNum).text = it.joinCountNum?.unitW()
            findViewById<NoSpaceTextView>(R.id.tvPutInBean).text = it.currencyCountNum?.unitW()
            findViewById<NoSpaceTextView>(R.id.tvGuessPutIn).text = it.currencyNum?.unitW()
            findViewById<NoSpaceTextView>(R.id.tvGuessReward).text = it.guessCurrency?.unitW()
            findViewById<TextView>(R.id.tvRuleDes).text = it.guessRule
            findViewById<NoSpaceTextView>(R.id.tvPutInBeanSelf).text = it.currencyNum?.unitW()
            findViewById<NoSpaceTextView>(R.id.tvPutInBeanSelfFail).text = it.currencyNum?.unitW()
            findViewById<NoSpaceTextView>(R.id.tvReward).text = it.guessCurrency?.unitW()
            // Only the value 1 opens the guessing panel; null or any other value falls to the
            // closed/published branch.
            if (it.isGuess != null && it.isGuess == 1) {

                findViewById<ConstraintLayout>(R.id.clGuess).show()
                findViewById<ConstraintLayout>(R.id.clGuessResult).goneHide()
                // A remaining guess count of exactly 0 hides the join controls; null or any
                // positive count shows them.
                if (it.guessNum != null && it.guessNum == 0) {//队伍已参加竞猜
                    findViewById<Group>(R.id.gpJoinStatus).goneHide()
                } else {//队伍未参加竞猜
                    findViewById<Group>(R.id.gpJoinStatus).show()
                }
            } else {//竞猜结束|公示
                // The result panel needs both a non-empty guess list and isPublish == 1. Otherwise
                // clGuess and clGuessResult keep whatever visibility they already had.
                if (!it.myGuessList.isNullOrEmpty() && it.isPublish != null && it.isPublish == 1) {//公示
                    findViewById<ConstraintLayout>(R.id.clGuess).goneHide()
                    findViewById<ConstraintLayout>(R.id.clGuessResult).show()
                    // Only 1 counts as success, so null or 2 shows the failure layout.
                    if (it.isGuessd != null && it.isGuessd == 1) {//竞猜成功
                        findViewById<Group>(R.id.gpPutInBeanSelfSuc).show()
                        findViewById<Group>(R.id.gpPutInBeanSelfFail).goneHide()
                        findViewById<ImageView>(R.id.ivGuessStatus).setImageResource(R.drawable.dance_video_guess_success)
                        findViewById<NoSpaceTextView>(R.id.tvGuessStatus).text = "恭喜您猜中啦！\n真是运气实力爆发！"
                    } else {//竞猜失败
                        findViewById<Group>(R.id.gpPutInBeanSelfFail).show()
                        findViewById<Group>(R.id.gpPutInBeanSelfSuc).goneHide()
                        // Only the failure path hides the reward group; the success path leaves it
                        // at its current visibility.
                        findViewById<Group>(R.id.gpGuessResultReward).goneHide()
                        findViewById<ImageView>(R.id.ivGuessStatus).setImageResource(R.drawable.dance_video_guess_fail)
                        findViewById<NoSpaceTextView>(R.id.tvGuessStatus).text = "好遗憾! \n差一点点就猜中啦！"
                    }
                }
                // Runs in every closed case, published or not, so joining is never offered once
                // isGuess is not 1.
                findViewById<Group>(R.id.gpJoinStatus).goneHide()
            }
        }


    }

    /**
     * Overwrites the bean's flags; isGuessd = 2 would send initView to the failure branch. Nothing
     * happens while bean is null, and the screen is not redrawn here.
     */
    private fun test1() {
        bean?.isGuess = 1
        bean?.isPublish = 1
        bean?.isGuessd = 2
        bean?.guessRule = "1、xxxxxxxxxxxxxxxx;\n2、xxxxxxxxxxxxx"
    }

    override fun initDate() {
        // The request goes out before the views below are wired, but its result is handled in
        // onSuccess, which repaints through initView.
        requestTask.raceGuessInfo(this, danceRaceVideoId, this)

        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        OverScrollDecoratorHelper.setUpOverScroll(scrollView)

        // Extends the back icon's touch area by 30 dp converted to pixels.
        findViewById<ImageView>(R.id.ivBacks).setTouchDelegate(ConvertUtils.dp2px(30f))
        findViewById<ImageView>(R.id.ivBacks).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJoin).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rvGuessList).adapter = adapter
        findViewById<RecyclerView>(R.id.rvGuessList).layoutManager = LinearLayoutManager(this)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivBacks)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tvJoin)) {
            val td = CommonDialogTD(this)
            td.setTitle("确定花费20乐豆竞猜\n该舞队出线吗？")
            // The join request fires only on confirm; its non-bean result is handled by the else
            // branch of onSuccess.
            td.addOnConfirmListener {
                requestTask.raceGuessJoin(this, danceRaceVideoId, this)
            }
            td.show()
        }
    }

    override fun onSuccess(`object`: Any?) {
        // Drops responses that arrive after the activity is no longer usable.
        if (!isActivityEnable()) {
            return
        }
        if (`object` is CompetitionInfoBean) {
            this.bean = `object`
            // A null or empty list skips the clear, so the previously shown guesses stay in the
            // adapter.
            if (!`object`.myGuessList.isNullOrEmpty()) {
                adapter.data.clear()
                adapter.addData(`object`.myGuessList.toMutableList())
            }
            initView()
        } else {
            // Any result that is not a CompetitionInfoBean is treated as a successful join.
            eventBus.post(DanceVideoInfoEvent(null, 1))
            ToastUtils.showToast("参与竞猜成功！")

            // Uses the RecyclerView's handler to refresh after 500 ms. The refreshed info then
            // flows back through the CompetitionInfoBean branch.
            findViewById<RecyclerView>(R.id.rvGuessList).postDelayed({
                requestTask.raceGuessInfo(this, danceRaceVideoId, this)
            }, 500)
        }
    }

    override fun onFail(info: String) {
        // Failure code 5316002 gets a recharge prompt; every other failure shows its info text as
        // a toast.
        if (info == "5316002") {
            // The activity check covers only the dialog path, since the toast needs no activity
            // window.
            if (!isActivityEnable()) {
                return
            }
            val td = CommonDialogTD(this)
            td.setTitle("乐豆余额不足\n  是否立即充值？")
            td.setCancelTvColor(ContextCompat.getColor(td.context, R.color.FB7511))
            // Confirming opens the recharge screen; cancelling just closes the dialog.
            td.addOnConfirmListener { startActivity(Intent(td.context, FunBeanRechargeActivity::class.java)) }
            td.setSubmitBg(R.drawable.corner_16_color_c35_bg)
            td.setCancelBg(R.drawable.border_1_color_c35_corner_16)
            td.setCancelTvColor(ContextCompat.getColor(td.context, R.color.C35472))
            td.show()
            // The button texts and the hidden content are applied after show() on views found
            // inside the dialog; ?. skips any view that is not found.
            td.findViewById<Button>(R.id.btnCancel)?.text = "暂不充值"
            td.findViewById<Button>(R.id.btnSubmit)?.text = "立即充值"
            td.findViewById<TextView>(R.id.tvContent)?.visibility = View.GONE
            return
        }
        ToastUtils.showToast(info)
    }

    class SimpleAdapter(layoutId: Int) : BaseQuickAdapter<MyGuess, BaseViewHolder>(layoutId) {
        override fun convert(helper: BaseViewHolder, item: MyGuess) {
            val tvTeamGuessName = helper.getView<TextView>(R.id.tvTeamGuessName)
            val tvPutIn = helper.getView<TextView>(R.id.tvPutIn)
            val tvResult = helper.getView<TextView>(R.id.tvResult)
            val tvTeamNameBg = helper.getView<TextView>(R.id.tvTeamNameBg)
            val viewLine = helper.getView<View>(R.id.viewLine)

            // The last row hides its divider and every other row shows it; both cases are set
            // because rows are recycled.
            if (data.size-1 == getItemPosition(item)) {
                viewLine.hide()
            }else{
                viewLine.show()
            }
            // Builds the short badge text from the title with spaces removed. A leading emoji
            // limits it to 1 character, anything else to 2. For example, "Star Crew" becomes
            // "StarCrew" and the badge shows "St". Blank titles skip this and leave the badge
            // unchanged.
            if (!item.videoTitle.isNullOrBlank()) {
                val question = item.videoTitle.replace(" ", "")
                if (!EmojiCharacterUtils.isEmojiCharacter(question[0])) {
                    tvTeamNameBg.filters = arrayOf(InputFilter.LengthFilter(2))
                } else {
                    tvTeamNameBg.filters = arrayOf(InputFilter.LengthFilter(1))
                }
                tvTeamNameBg.text = question
            }
            tvTeamGuessName.text = item.videoTitle
            tvPutIn.text = "${item.currencyNum}乐豆"
            // Unpublished rows show grey "待公布". Published rows show "已猜中" when isGuessd is 1 and
            // "未猜中" otherwise, including null.
            if (item.isPublish != null && item.isPublish == 1) {
                if (item.isGuessd != null && item.isGuessd == 1) {//已猜中
                    tvResult.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.F8AA53))
                    tvResult.text = "已猜中"
                } else {
                    tvResult.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.D95D4C))
                    tvResult.text = "未猜中"
                }
            } else {
                tvResult.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.A9A9A9))
                tvResult.text = "待公布"
            }
        }

    }
}

/*
 * Shows one game's challenge ranking for a chosen day, with the top three entries on a podium, the
 * full list below it with paging, and a draggable floating label for the user's own rank. initDate
 * chooses the starting day and asks GameChallengeRankingTask for page 1. onSuccess and onFail
 * receive each reply, and `page` tracks which page the reply belongs to: resume, next and back are
 * the only methods that change it. Picking a date, pulling to refresh and loading more all send
 * the same request with a different page or time. The floating label is created hidden and is only
 * shown when the reply holds a positive owner rank.
 */
package com.lorlara.chat.view.activity.game_lobby.ranking

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.clearByUri
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.game.GameChallengeRankingBean
import com.lorlara.chat.data.bean.game.GameChallengeRankingData
import com.lorlara.chat.data.task.GameChallengeRankingTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader

import kotlinx.android.synthetic.main.activity_game_challenge_ranking.*

import java.util.Calendar
import java.util.Date

/**
 * Handles the ranking reply through BaseCallBack and uses itself as the click listener, which only
 * reacts to the date label.
 */
class GameChallengeRankingActivity : BaseHttpActivity(), BaseCallBack<GameChallengeRankingBean, String>,
    View.OnClickListener {

    val task = GameChallengeRankingTask
    private var gameChallengeRankingAdapter: GameChallengeRankingAdapter? = null
    /**
     * Page number of the request in flight. It is set to 1 before every fresh query and counts up
     * by one for each load more.
     */
    private var page: Int = 1
    /**
     * Epoch millis of the selected day. This value is sent with every request, so refresh and load
     * more keep asking for the same day.
     */
    private var currentSelectTime = 0L
    private lateinit var pvTime: TimePickerView
    /**
     * lateinit: it is assigned in initDate, and reading it before then throws.
     */
    private lateinit var gameId: String

    //显示时间（定义一天的毫秒值）
    private var millisecondValueOfADay: Long = 86400000
    /**
     * Read from the GAME_ARENA_END_TIME extra. It stays 0 when the extra is missing, and then
     * today is selected.
     */
    private var ringMatchEndTime = 0L
    /**
     * Assigned inside initEasyFloat's layout block. Before that runs it is null, so every use goes
     * through ?.
     */
    var tvEFRanking: TextView? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_game_challenge_ranking
    }

    override fun setTitle(): String {
        return getString(R.string.challenge_ranking)
    }

    /**
     * The adapter must be created before clickListListener runs, because that method reaches the
     * adapter through ?. and would quietly attach nothing to null.
     */
    override fun initView() {
        val layoutManager = LinearLayoutManager(this)
        tvTime.setOnClickListener(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        rvRanking.layoutManager = layoutManager
        gameChallengeRankingAdapter = GameChallengeRankingAdapter(this)
        rvRanking.adapter = gameChallengeRankingAdapter
        clickListListener()
        initRefresh()
        timeSelected()
        initEasyFloat()
    }

    private fun initEasyFloat() {
        // The float is tagged with localClassName so that later show and hide calls can find it.
        // It is shown and then hidden straight away, which builds the view and sets tvEFRanking
        // without it appearing until onSuccess finds a rank.
        EasyFloat.with(this)
            .setLayout(R.layout.game_challenge_ranking_layout) {
                //设置布局内容的事件监听
                tvEFRanking = it.findViewById(R.id.tvRanking)
            }
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setDragEnable(true)
            .hasEditText(false)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setGravity(Gravity.RIGHT, 0, ConvertUtils.dp2px(500f))
            .setTag(localClassName)
            .setAnimator(animator = DefaultAnimator())
            .registerCallback {
                // After a drag, an x under 100 px counts as docked at the left edge and gets the
                // right-rounded background. Any other position counts as the right edge and gets
                // the left-rounded one.
                dragEnd { view ->
                    if (view.x < 100) {
                        tvEFRanking?.setBackgroundResource(R.drawable.color_fdb95b_to_ff7628_right_corner_18)
                    } else {
                        tvEFRanking?.setBackgroundResource(R.drawable.color_fdb95b_to_ff7628_left_corner_18)
                    }

                }
            }.show()
        EasyFloat.hide(this, localClassName)

    }

    override fun initDate() {
        gameId = intent.getStringExtra(GAME_CHALLENGE_RANKING_GAME_ID) ?: ""
        ringMatchEndTime = intent.getLongExtra(GAME_ARENA_END_TIME, 0L)
        val current = System.currentTimeMillis()
        // While the arena has not ended yet, the previous day is selected, since today's ranking
        // is not final. Example: now = 1,000,000,000 and end = 2,000,000,000 gives 1,000,000,000 −
        // 86,400,000 = 913,600,000.
        currentSelectTime = if (current < ringMatchEndTime) {
            current - millisecondValueOfADay
        } else {
            current
        }
        tvTime.text = TimeUtils.millis2String(currentSelectTime, "MM/dd")
        // resume() resets page to 1 before the request, so the reply is handled as a first page.
        task.gameRanking(gameId, resume(), currentSelectTime, this)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun onSuccess(data: GameChallengeRankingBean?) {
        // A missing rank, or one of 0 or below, hides the float. Example: ownerRank 5 shows
        // "我的排名：5".
        if (data?.ownerRank != null && data.ownerRank!! > 0) {
            EasyFloat.show(this, localClassName)
            tvEFRanking?.text = "我的排名：${data.ownerRank}"
        } else {
            EasyFloat.hide(this, localClassName)
        }
        if (data != null && data.list != null && !data.list!!.isNullOrEmpty()) {
            val list = data.list!!
            if (rlContent.visibility == View.INVISIBLE) {
                rlContent.visibility = View.VISIBLE
            }
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            // On a first page, the avatars and the old list are cleared before new data goes in,
            // so a previous day's images and rows do not remain.
            if (page == 1) {
                ivChampion.clearByUri(this)
                ivRunnerUp.clearByUri(this)
                ivThirdPlace.clearByUri(this)
                val adapterData = gameChallengeRankingAdapter?.data
                if (adapterData != null) {
                    if (adapterData.size > 0) {
                        gameChallengeRankingAdapter?.data?.clear()
                        gameChallengeRankingAdapter?.notifyDataSetChanged()
                    }
                }
                // list[0] is safe to read here because the surrounding branch requires a non-empty
                // list. Podium slots two and three are made INVISIBLE, not GONE, when the list is
                // shorter, so the layout keeps its place.
                val cover1 = list[0].headerUrl
                if (!cover1.isNullOrBlank()) {
                    ivChampion.setBackGroundByUri(cover1, R.drawable.ic_user_portrait)
                }
                tvChampionName.text = list[0].nickname
                tvChampionScore.text = setTenThousand(list[0].score)
                if (list.size > 1) {
                    clRunnerUp.visibility = View.VISIBLE
                    val cover2 = list[1].headerUrl
                    if (!cover2.isNullOrBlank()) {
                        ivRunnerUp.setBackGroundByUri(cover2, R.drawable.ic_user_portrait)
                    }
                    tvRunnerUpName.text = list[1].nickname
                    tvRunnerUpScore.text = setTenThousand(list[1].score)
                } else {
                    clRunnerUp.visibility = View.INVISIBLE
                }

                if (list.size > 2) {
                    clThirdPlace.visibility = View.VISIBLE
                    val cover3 = list[2].headerUrl
                    if (!cover3.isNullOrBlank()) {
                        ivThirdPlace.setBackGroundByUri(cover3, R.drawable.ic_user_portrait)
                    }
                    tvThirdPlaceName.text = list[2].nickname
                    tvThirdPlaceScore.text = setTenThousand(list[2].score)
                } else {
                    clThirdPlace.visibility = View.INVISIBLE
                }


                // The whole page, top three included, goes into the adapter. The list then jumps
                // back to its top so that a new day does not open mid-scroll.
                gameChallengeRankingAdapter?.data = data.list!!.toMutableList()
                rvRanking.stopScroll()
                val layoutManager1: LinearLayoutManager = rvRanking.layoutManager as LinearLayoutManager
                layoutManager1.scrollToPositionWithOffset(0, 0)
            }

            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
            }

            // Only a load more appends rows. The page-1 branch above has already replaced the
            // list, so a first page is not added twice.
            if (refreshView.isLoading) {
                gameChallengeRankingAdapter?.data?.addAll(data.list!!.toMutableList())
                gameChallengeRankingAdapter?.notifyDataSetChanged()
                refreshView.finishLoadMore()
            }
        } else {
            // An empty first page shows the no-data view. An empty later page rolls page back by
            // one, so the next load more asks for that same page again.
            if (page == 1) {
                // 显示无数据图
                gameChallengeRankingAdapter?.data?.clear()
                gameChallengeRankingAdapter?.notifyDataSetChanged()
                rlContent.visibility = View.INVISIBLE
                llNoData.visibility = View.VISIBLE
            } else {
                back()
            }
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
            }
            if (refreshView.isLoading) {
                refreshView.finishLoadMore()
            }
        }
    }

    /**
     * Only adds the 分 suffix. For example, 1234 gives "1234分".
     */
    private fun setTenThousand(score: Int): String {
        return "${score}分"
    }

    private fun timeSelected() {
        //时间选择器
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so this sets 1 November 2021 as the earliest day the picker
        // allows.
        startDate[2021, 10] = 1
        val endDate = Calendar.getInstance()
        // Sets today's date but keeps the current time of day from getInstance. The picker's end
        // date and starting value is therefore now.
        endDate.set(endDate[Calendar.YEAR], endDate[Calendar.MONTH], endDate[Calendar.DAY_OF_MONTH])

        pvTime = TimePickerBuilder(
            this, OnTimeSelectListener { date: Date, v: View? ->
                //选中事件回调
                tvTime.text = TimeUtils.millis2String(date.time, "MM/dd")
                // A new date always restarts at page 1 for that day.
                currentSelectTime = date.time
                task.gameRanking(gameId, resume(), currentSelectTime, this)
            })
            .setDate(endDate)
            .setRangDate(startDate, endDate)//设定时间间隔
            .setSubCalSize(18)//确定取消按钮大小
            .setTitleSize(18)//标题文字大小
            .setContentTextSize(18)//滚轮文字大小
            .setDividerColor(resources.getColor(R.color.gray_400))
            .setTextColorCenter(Color.BLACK) //设置选中项的颜色
            .setLineSpacingMultiplier(2.0f)
            .setCancelColor(resources.getColor(R.color.gray_700))
            .setSubmitColor(resources.getColor(R.color.F15A24))
            .build()
    }


    override fun onFail(error: String) {
        // The float is only hidden when a first page fails. A failed load more leaves the rank
        // shown for the day already loaded.
        if (page == 1) {
            EasyFloat.hide(this, localClassName)
        }
        getListFailure(error)
    }

    private fun clickListListener() {
        gameChallengeRankingAdapter?.setItemClickListener(object : GameChallengeRankingAdapter.OnItemClickListener {
            override fun advisoryClick(data: GameChallengeRankingData, position: Int) {
            }
        })
    }

    companion object {
        const val GAME_CHALLENGE_RANKING_GAME_ID = "game_challenge_ranking_game_id"
        const val GAME_ARENA_END_TIME = "game_arena_end_time"
    }

    override fun onClick(v: View?) {
        if (v == tvTime) {
            pvTime.show()
        }
    }

    private fun initRefresh() {
        refreshView.setEnableRefresh(false) // 关闭下拉刷新
        refreshView.setEnableLoadMore(true) // 开启上拉加载
        refreshView.setRefreshHeader(MaterialHeader(this)) // 依次添加自定义Header和Footer
        refreshView.setRefreshFooter(ClassicsFooter(this))
        // With this off, load more does not start when the rows do not fill the screen.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        // Both finish calls are made while nothing is refreshing or loading yet.
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        // 设置刷新监听器
        refreshView.setOnRefreshListener {
            val gameDetailTask = GameChallengeRankingTask
            // Pull-to-refresh is switched off above. If it were enabled, it would reload page 1 of
            // the same day.
            gameDetailTask.gameRanking(gameId, resume(), currentSelectTime, this)
        }
        // 设置加载更多监听器
        refreshView.setOnLoadMoreListener {
            val gameDetailTask = GameChallengeRankingTask
            // next() raises page before the request, so onSuccess sees page > 1 and appends the
            // rows.
            gameDetailTask.gameRanking(gameId, next(), currentSelectTime, this)
        }
    }

    // 显示失败提示信息
    private fun getListFailure(error: String) {
        ToastUtils.showToast(error)
        // A failed later page rolls the counter back, so a retry asks for the same page again.
        if (page > 1) {
            back()
        }
        // 关闭刷新加载
        closeRefreshLoad()
    }

    // 关闭刷新加载
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    /**
     * Resets the counter. The fixed 1 it returns equals the new page.
     */
    private fun resume(): Int {
        page = 1
        return 1;
    }

    private fun back(): Int {
        // Pre-decrement, which returns the lowered value. Example: page 3 becomes 2.
        return --page
    }

    private fun next(): Int {
        // Pre-increment, which returns the raised value. Example: page 2 becomes 3.
        return ++page
    }

    override fun statusBarColor(): Int {
        return R.color._FED4A0
    }

}

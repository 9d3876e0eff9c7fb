/*
 * Displays a monthly dance contest page for one race and city. The race id, city name and city
 * code come from the launching intent, and a vertical list is bound to the contest adapter. The
 * presenter first loads the theme info, and its status decides one of three outcomes: an
 * empty-page message, a locked page with a status message, or paging enabled with the first list
 * page fetched. List results replace the adapter data on refresh and are appended on load-more,
 * and then the empty view follows whether the adapter holds any items. Returning from search, or
 * receiving a vote event, triggers a full auto-refresh.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestInfoBean
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestListBean
import com.lorlara.chat.data.bean.square_dance.DanceVideoListBean
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoListEvent
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.contact.DanceCountryMatchContestInfoContract
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.present.DanceCountryMatchContestInfoPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.video.dance_video.DancePlayVideoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.Serializable

class DanceCountryMatchContestInfoActivity : BaseHttpActivity(), View.OnClickListener,
    DanceCountryMatchContestInfoContract.IView {

    private var presenter: DanceCountryMatchContestInfoContract.IPresenter? = null
    override fun setPresenter(presenter: DanceCountryMatchContestInfoContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * Holds the race id sent to every presenter call; it is an empty string when the intent extra
     * is missing.
     */
    private var danceRaceId = ""
    private var cityName = ""
    private var cityCode = ""
    /**
     * Holds the last theme info received. It is null before the first response or after a null
     * one, and in that case the search screen gets null race status and race id.
     */
    private var dataInfo: DanceCountryMatchContestInfoBean? = null
    /**
     * Set when search is tapped and consumed once in onResume, so the page reloads only after
     * coming back from search.
     */
    private var isClickSearch = false
    private lateinit var danceCountryMatchContestInfoAdapter: DanceCountryMatchContestInfoAdapter
    private var isAnnouncementDialog = false

    companion object {
        const val DANCE_RACE_ID = "danceRaceId"
        const val CITY_NAME = "city_name"
        const val CITY_CODE = "city_code"
    }

    override fun getLayoutId(): Int? = R.layout.activity_dance_country_match_contest_info

    override fun setTitle(): String {
        return getString(R.string.qi_dance_moon_tournament)
    }

    override fun setViewBefore() {
        super.setViewBefore()
        danceRaceId = intent.getStringExtra(DANCE_RACE_ID) ?: ""
        cityName = intent.getStringExtra(CITY_NAME) ?: ""
        cityCode = intent.getStringExtra(CITY_CODE) ?: ""
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        initRV()
        initRefresh()

    }

    private fun initRV() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvLeaderRanking).layoutManager = layoutManager
        // The lateinit adapter must be assigned here, before clickListener and any presenter
        // callback touches it.
        danceCountryMatchContestInfoAdapter = DanceCountryMatchContestInfoAdapter(this)
        findViewById<RecyclerView>(R.id.rvLeaderRanking).adapter = danceCountryMatchContestInfoAdapter
        clickListener()
    }

    override fun onResume() {
        super.onResume()
        if (isClickSearch) {
            isClickSearch = false
            // A failure to cast or scroll is ignored so that the auto-refresh below still runs.
            try {
                val layoutManager = findViewById<RecyclerView>(R.id.rvLeaderRanking).layoutManager
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            } catch (e: Exception) {}
            // autoRefresh fires the refresh listener, which reloads the theme info and through it
            // the list.
            findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
        }
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(2000)
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore(2000)
        // Load-more stays off while the list is shorter than the screen.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            // Pull-to-refresh reloads the theme info instead of the list. The list is refetched
            // only if setDanceCompetitionThemeInfo finds a status other than 10 or 20.
            presenter?.getDanceCompetitionThemeInfo(danceRaceId)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            // false tells the presenter to fetch the next page to append rather than page one.
            getDanceCompetitionList(false)
        }
    }

    private fun getDanceCompetitionList(isRefresh: Boolean = true) {
        presenter?.getDanceCompetitionList(isRefresh, danceRaceId)
    }

    override fun initDate() {
        // The presenter registers itself with this view through setPresenter
        DanceCountryMatchContestInfoPresenterImpl(this)
        // The !! calls need setPresenter to have run from the presenter constructor above and the
        // presenter to expose a non-null lifeObserver; otherwise they throw.
        presenter?.bindLifeCycle(lifecycle.also {
            it.addObserver(presenter!!.lifeObserver!!)
        })
        presenter?.getDanceCompetitionThemeInfo(danceRaceId)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tvSearch) -> {
                isClickSearch = true
                val intent = Intent(this, MonthlyContestSearchActivity::class.java)
                    .putExtra(CITY_CODE, cityCode)
                    .putExtra("race_status", dataInfo?.raceStatus as Serializable?)
                    .putExtra("dance_race_id", dataInfo?.danceRaceId)
                startActivity(intent)
            }
        }
    }

    private fun clickListener() {
        danceCountryMatchContestInfoAdapter.setItemClickListener(object :
            DanceCountryMatchContestInfoAdapter.OnItemClickListener {
            override fun itemClick(data: DanceVideoListBean, position: Int) {
                // Opens the player with page type 1, the clicked video id, and the adapter
                // position minus two as the list index, so position 4 sends 2.
                startActivity(
                    Intent(
                        this@DanceCountryMatchContestInfoActivity,
                        DancePlayVideoActivity::class.java
                    ).putExtra(
                        "dance_video_page_type",
                        1
                    )
                        .putExtra("video_list_pos_intent", position - 2)
                        .putExtra(
                            "dance_video_id_intent",
                            data?.danceRaceVideoId
                        )
                )
            }
        })
    }

    override fun setDanceCompetitionThemeInfo(data: DanceCountryMatchContestInfoBean?) {
        // Message dialogs are queued before dataInfo is stored. messageCount persists, so a
        // refresh does not show messages again that were already seen.
        setDanceMatchRewardsDialog(data)
        dataInfo = data
        if (data == null) {
            closeRefreshLoad()
            // The null-data branch removes the list rows, clears the adapter and keeps the city
            // name for the empty state.
            findViewById<RecyclerView>(R.id.rvLeaderRanking).removeAllViews()
            danceCountryMatchContestInfoAdapter.cleanData()
            danceCountryMatchContestInfoAdapter.setCityName(cityName)
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoData).text = "很抱歉，您当前所在区域的”齐舞月赛“\n赛事尚未启动，敬请期待!"
        } else {
            danceCountryMatchContestInfoAdapter.setTopViewData(data, cityCode, cityName)
            // Statuses 10 and 20 disable both refresh and load-more, and each shows its own text.
            // Any other status enables paging and requests page one.
            when (data.raceStatus) {
                10, 20 -> {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
                    closeRefreshLoad()
                    findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvNoData).text = when (data.raceStatus) {
                        10 -> "赛事通道尚未开启，敬请期待!"
                        else -> "视频上传并通过审核后，将于\n评审期统一公布展示!"
                    }
                }
                else -> {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(true)
                    findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
                    // Restores the default empty-state text, which emptyDataDisplay shows if the
                    // list comes back empty.
                    findViewById<TextView>(R.id.tvNoData).text = getString(R.string.noting_at_all)
                    getDanceCompetitionList()
                }
            }
        }
    }

    override fun setDanceCompetitionList(
        isRefresh: Boolean,
        data: DanceCountryMatchContestListBean?
    ) {
        // A refresh replaces the adapter contents. Null data returns early, which keeps the old
        // list and skips the empty-view update.
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            if (data == null) return
            if (danceCountryMatchContestInfoAdapter.data.isNotEmpty())
                danceCountryMatchContestInfoAdapter.cleanData()
            danceCountryMatchContestInfoAdapter.addData(data.list?.toMutableList() ?: mutableListOf())
        }

        // Checked separately from isRefresh: if load-more is in progress, the page is appended
        // instead of replacing the list.
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
            if (data == null) return
            danceCountryMatchContestInfoAdapter.addData(data.list?.toMutableList() ?: mutableListOf())
        }

        emptyDataDisplay()

    }

    /**
     * On failure, any spinner is stopped and the empty view reflects whatever data the adapter
     * still holds.
     */
    override fun getListFailure() {
        closeRefreshLoad()
        emptyDataDisplay()
    }


    private fun emptyDataDisplay() {
        if (danceCountryMatchContestInfoAdapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoData).show()
        } else {
            findViewById<LinearLayout>(R.id.llNoData).goneHide()
        }
    }


    /**
     * Index into danceRaceMessageVos, shared across calls and never reset. With three messages,
     * the first call shows index 0, each confirm shows the next one, and once the count reaches 3
     * nothing more appears.
     */
    private var messageCount = 0

    // Shows the race messages one after another, the next one on confirm
    private fun setDanceMatchRewardsDialog(data: DanceCountryMatchContestInfoBean?) {
        if (data == null) return
        val voList = data.danceRaceMessageVos
        if (!voList.isNullOrEmpty() && messageCount < voList.size) {
            DanceMatchRewardsDialog(this).apply {
                setType(voList[messageCount].title)
                setContent(voList[messageCount].content)

                // Incremented before show, so the confirm callback's recursive call moves to the
                // next message.
                messageCount++
                addOnConfirmListener {
                    setDanceMatchRewardsDialog(data)
                }
                show()
            }
        }

    }


    /**
     * Finishes only the indicators that are active, so it can be called whatever the current
     * state.
     */
    private fun closeRefreshLoad() {
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
    }


    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceVideoListEvent) {
            // voteState 1 reloads the whole page. Any other vote state updates the matching item
            // in place, but only for event type 1, and other types are ignored.
            when (event.voteState) {
                1 -> {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
                }
                else -> {
                    when (event.type) {
                        1 -> {
                            danceCountryMatchContestInfoAdapter.updateData(event)
                        }
                    }
                }
            }
        }

    }

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color._FBF6F4
}

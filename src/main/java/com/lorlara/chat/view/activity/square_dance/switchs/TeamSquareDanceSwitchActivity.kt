/*
 * Shows a list of dance teams the user can pick from. Picking one posts the chosen DanceTeamData
 * on the event bus and closes the screen. A "title" intent extra picks the mode: without it, the
 * list loads page by page through the presenter with pull-to-refresh and load-more; with it, one
 * unpaged country team list is shown and both gestures are off. The presenter returns results
 * through setTeamList, setCountryTeamList or getTeamListFail. The page counter moves before each
 * request and steps back when a later page brings nothing or fails.
 */
package com.lorlara.chat.view.activity.square_dance.switchs

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.square_dance.CreateTeamProcessionEvent
import com.lorlara.chat.data.bean.square_dance.DanceTeamBean
import com.lorlara.chat.data.bean.square_dance.DanceTeamData
import com.lorlara.chat.data.mvp.square_dance.switchs.contact.TeamSquareDanceSwitchContract
import com.lorlara.chat.data.mvp.square_dance.switchs.present.TeamSquareDanceSwitchPresenterImpl
import com.lorlara.chat.view.activity.square_dance.create.TeamSquareDanceCreateActivity
import kotlinx.android.synthetic.main.activity_team_square_dance_switch.*

class TeamSquareDanceSwitchActivity : BaseHttpActivity(), TeamSquareDanceSwitchContract.IView, View.OnClickListener {

    private var presenter: TeamSquareDanceSwitchContract.IPresenter? = null
    private var teamSquareDanceSwitchAdapter: TeamSquareDanceSwitchAdapter? = null
    var titleName: String? = null

    override fun setPresenter(presenter: TeamSquareDanceSwitchContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? = R.layout.activity_team_square_dance_switch

    override fun setTitle(): String = titleName ?: getString(R.string.switch_contingent)

    override fun initView() {
        btGoDayDance.setOnClickListener(this)
        // Read before initRV and initRefresh, because both branch on whether a title was given;
        // initDate branches on it too.
        titleName = intent.getStringExtra("title")
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.F7F7F7))
        initRV()
        initRefresh()
        clickListener()
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // A CreateTeamProcessionEvent refetches only the country list; the paged list is not
        // reloaded here.
        if (event is CreateTeamProcessionEvent) {
            presenter?.getCountryTeamListData()
        }

    }

    private fun initRV() {
        rvTeam.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        teamSquareDanceSwitchAdapter = TeamSquareDanceSwitchAdapter(this, titleName)
        rvTeam.adapter = teamSquareDanceSwitchAdapter
    }

    private fun initRefresh() {
        // Only the paged mode gets refresh and load-more. Refresh resets page to 1 through resume,
        // and load-more advances it through next, before the request is made.
        if (titleName == null) {
            refreshView.finishRefresh(2000)
            refreshView.finishLoadMore(2000)
            refreshView.setEnableLoadMoreWhenContentNotFull(false)
            refreshView.setOnRefreshListener {
                presenter?.getTeamListData(resume())
            }
            refreshView.setOnLoadMoreListener {
                presenter?.getTeamListData(next())
            }
        } else {
            refreshView.setEnableRefresh(false)
            refreshView.setEnableLoadMore(false)
        }
    }

    override fun initDate() {
        // The presenter hands itself to this view through setPresenter
        TeamSquareDanceSwitchPresenterImpl(this)
        presenter?.apply {
            bindLifeCycle(lifecycle.apply {
                // Registers the presenter's lifeObserver on this activity's Lifecycle, which is
                // also handed to bindLifeCycle.
                addObserver(this@TeamSquareDanceSwitchActivity.presenter?.lifeObserver!!)
            })
        }
        if (titleName == null) {
            presenter?.getTeamListData(page)
        } else {
            presenter?.getCountryTeamListData()
        }
    }

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    private fun clickListener() {
        teamSquareDanceSwitchAdapter?.setItemClickListener(object : TeamSquareDanceSwitchAdapter.OnItemClickListener {
            override fun itemClick(data: DanceTeamData?, position: Int) {
                // The selection reaches whoever listens for DanceTeamData on the event bus; the
                // screen then closes without a result intent.
                eventBus.post(data)
                finish()
            }
        })
    }

    // Page number of the last paged request; it starts at 1 and changes only through resume, next
    // and back.
    private var page = 1
    override fun setTeamList(data: DanceTeamBean?) {
        closeRefreshLoad()
        // An empty first page clears the list and shows the empty view. An empty later page undoes
        // the increment from next: if page 3 returns nothing, page goes back to 2, so the next
        // load-more asks for 3 again.
        if (data?.list.isNullOrEmpty()) {
            if (page == 1) {
                teamSquareDanceSwitchAdapter?.cleanData()
                llNoData.visibility = View.VISIBLE
            } else {
                back()
            }
        } else {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            // Page 1 replaces the adapter contents, and later pages append to them.
            if (page == 1) {
                teamSquareDanceSwitchAdapter?.setData(data?.list!!.toMutableList())
            } else {
                teamSquareDanceSwitchAdapter?.addAllData(data!!.list!!.toMutableList())
            }
        }
    }

    override fun setCountryTeamList(data: List<DanceTeamData>?) {
        if (data.isNullOrEmpty()) {
            teamSquareDanceSwitchAdapter?.cleanData()
            llNoData.visibility = View.VISIBLE
            tvNoData.text = "您还没有队伍"
            // The create-team button is shown only to a user whose level equals 20; anyone else
            // sees just the empty message.
            if (GlobalUser.userInfo?.level == 20) {
                btGoDayDance.show()
            } else {
                btGoDayDance.goneHide()
            }
        } else {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            teamSquareDanceSwitchAdapter?.setData(data.toMutableList())
        }
    }

    override fun getTeamListFail() {
        // A failed later page is rolled back like an empty one; a failed refresh leaves page at 1.
        if (page > 1) back()
        closeRefreshLoad()
    }

    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    // Returns 1 and sets page to it, so a refresh always restarts from the first page.
    private fun resume() = 1.apply {
        page = this

    }

    // Both change page before returning its new value, which is the page that gets requested.
    private fun back() = --page
    private fun next() = ++page

    override fun onClick(v: View?) {
        if (v == btGoDayDance) {
            startActivity(Intent(this, TeamSquareDanceCreateActivity::class.java))
        }
    }
}

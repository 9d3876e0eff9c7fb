/*
 * Shows one monthly dance contest as a vertical list whose row 0 is a placeholder header (race
 * name, state badge, rule link), followed by paged competition entries. A sticky
 * DanceMatchInfoListEvent from EventBus supplies the race; it is stored, toggles the upload
 * buttons and makes the presenter fetch page 1. The presenter answers through
 * setDanceCompetitionList or getListFailure. The shared page counter is changed by resume, next
 * and back before or after each request, and the callbacks read it to choose between replacing and
 * appending. Refresh and load-more do nothing until an event has arrived.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionData
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.square_dance.match.monthly_info.contact.DanceMonthlyContestInfoContract
import com.lorlara.chat.data.mvp.square_dance.match.monthly_info.present.DanceMonthlyContestInfoPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.rule.DanceMonthlyRuleActivity
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.square_dance.match.switch_match.DanceSwitchMatchActivity
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity
import com.lorlara.chat.view.dialog.SingleButtonDialog
import com.lorlara.chat.view.fragment.video.video_upload.DanceInfoUploadActivity
import com.lorlara.chat.view.fragment.video.video_upload.history.DanceAuditListActivity

import kotlinx.android.synthetic.main.activity_dance_monthly_contest_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One click listener serves four views, and onClick tells them apart by reference identity.
 */
class DanceMonthlyContestInfoActivity : BaseHttpActivity(), DanceMonthlyContestInfoContract.IView,
    View.OnClickListener {
    /**
     * Null until the presenter built in initDate calls setPresenter; every call goes through ?. so
     * calls made earlier are skipped.
     */
    private var presenter: DanceMonthlyContestInfoContract.IPresenter? = null
    private lateinit var danceMonthlyContestInfoAdapter: DanceMonthlyContestInfoAdapter
    /**
     * Latest race event. While it is null, refresh, load-more and header binding all do nothing.
     */
    private var danceMatchInfoListData: DanceMatchInfoListEvent? = null
    private var auditDetail: String? = null
    /**
     * One-based number of the most recently requested page; only resume, next and back change it.
     */
    private var page = 1

    override fun setPresenter(presenter: DanceMonthlyContestInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dance_monthly_contest_info
    }

    override fun statusBarColor(): Int {
        return R.color._FBF6F4
    }

    override fun setUserInfoData(user: UserBean?) {
    }

    override fun setTitle(): String {
        return getString(R.string.qi_dance_moon_tournament)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun initView() {
        ivUpLoadVideo.setOnClickListener(this)
        tvSwitchMatch.setOnClickListener(this)
        ivUploadRecord.setOnClickListener(this)
        llSearchTeam.setOnClickListener(this)
        initRV()
        initRefresh()
    }

    private fun initRV() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvLeaderRanking.layoutManager = manager
        danceMonthlyContestInfoAdapter = DanceMonthlyContestInfoAdapter(this)
        rvLeaderRanking.adapter = danceMonthlyContestInfoAdapter
        clickListener()
    }

    override fun initDate() {
        // The presenter registers itself through setPresenter
        DanceMonthlyContestInfoPresenterImpl(this)
        presenter?.let { iPresenter ->
            lifecycle.addObserver(iPresenter.getLifeObserver()!!)
            iPresenter.bindLifeCycle(lifecycle)
        }
    }

    override fun onClick(v: View?) {
        if (v === ivUpLoadVideo) {
            // Upload opens only when isCanUpdate is exactly 1; any other value, or no event yet,
            // shows the prompt dialog instead, with null content in the latter case.
            val isUpload = danceMatchInfoListData?.isCanUpdate == 1
            if (isUpload) {
                startActivity(
                    Intent(this, DanceInfoUploadActivity::class.java)
                        .putExtra("intent_race_title", danceMatchInfoListData?.raceName)
                        .putExtra("intent_race_id", danceMatchInfoListData?.danceRaceId)
                        .putExtra("intent_audit_detail", auditDetail)
                )
            } else {
                val dialog = SingleButtonDialog(this)
                dialog.setContent(danceMatchInfoListData?.prompt)
                dialog.setSubmitBg(R.drawable.color_c35472_corner_16)
                dialog.show()
            }
        } else if (v === tvSwitchMatch) {
            startActivity(
                Intent(this, DanceSwitchMatchActivity::class.java)
            )
        } else if (v === ivUploadRecord) {
            startActivity(
                Intent(this, DanceAuditListActivity::class.java)
            )
        } else if (v === llSearchTeam) {
            startActivity(
                Intent(this, MonthlyContestSearchActivity::class.java)
                    .putExtra("dance_race_id", danceMatchInfoListData?.danceRaceId)
            )
        }
    }

    private fun initRefresh() {
        // These calls pass a 2000 ms delay to end any refresh or load-more already running when
        // the screen is set up.
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        // Pull-to-refresh resets page to 1 through resume() and refetches; without an event
        // nothing is requested here.
        refreshView.setOnRefreshListener {
            danceMatchInfoListData?.let {
                presenter?.getDanceCompetitionList(
                    it.danceRaceId, resume()
                )
            }
        }
        // Load-more raises page before the request, e.g. from 1 to 2; an empty or failed result
        // brings it back through back().
        refreshView.setOnLoadMoreListener {
            danceMatchInfoListData?.let {
                presenter?.getDanceCompetitionList(
                    it.danceRaceId, next()
                )
            }
        }
    }

    /**
     * Because the subscription is sticky, an event posted before this subscriber registered is
     * still delivered; removing it at once keeps it from being delivered again to later sticky
     * subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceMatchInfoListEvent) {
            EventBus.getDefault().removeStickyEvent(DanceMatchInfoListEvent::class.java)
            danceMatchInfoListData = event
            auditDetail = event.auditDetail
            //没权限隐藏上传按钮
            if (event.isPermissions == 1) {
                ivUploadRecord.visibility = View.VISIBLE
                ivUpLoadVideo.visibility = View.VISIBLE
            } else {
                ivUploadRecord.visibility = View.GONE
                ivUpLoadVideo.visibility = View.GONE
            }
            // Every new event restarts the list at page 1.
            presenter?.getDanceCompetitionList(event.danceRaceId, resume())
        }
    }

    override fun setDanceCompetitionList(data: DanceCompetitionListBean?) {
        val list = data?.list
        if (!list.isNullOrEmpty()) {
            if (llNoData.visibility == View.VISIBLE) llNoData.visibility = View.GONE
            // Page 1 replaces the adapter data with the header placeholder at index 0 followed by
            // the results, then rebinds the header listener.
            if (page == 1) {
                val topList = setTopListData(arrayListOf())
                topList.addAll(list)
                danceMonthlyContestInfoAdapter.setData(topList)
                setTopViewData()
            }
            if (refreshView.isRefreshing) refreshView.finishRefresh()
            // A load-more response is appended to the adapter's current data rather than replacing
            // it.
            if (refreshView.isLoading) {
                danceMonthlyContestInfoAdapter.data.addAll(list)
                danceMonthlyContestInfoAdapter.notifyDataSetChanged()
                refreshView.finishLoadMore()
            }
        } else {
            // An empty page 1 still shows the header row plus the no-data view; an empty later
            // page undoes the next() increment, e.g. 3 back to 2, so the next load-more asks for
            // page 3 again.
            if (page == 1) {
                danceMonthlyContestInfoAdapter.setData(setTopListData(arrayListOf()))
                setTopViewData()
                llNoData.visibility = View.VISIBLE
            } else {
                back()
            }
            if (refreshView.isRefreshing) refreshView.finishRefresh()
            if (refreshView.isLoading) refreshView.finishLoadMore()
        }
    }

    /**
     * On a first-page failure the list is reset to just the header item; on a later page the page
     * counter is stepped back.
     */
    override fun getListFailure() {
        // Captured before back(), because stepping back from page 2 makes page equal 1, and the
        // later check would then wipe a list that is already loaded.
        val firstPage = page == 1
        if (!firstPage) back()
        closeRefreshLoad()
        if (firstPage) {
            danceMonthlyContestInfoAdapter.setData(setTopListData(arrayListOf()))
            setTopViewData()
        }
    }

    private fun clickListener() {
        danceMonthlyContestInfoAdapter.setItemClickListener(object :
            DanceMonthlyContestInfoAdapter.OnItemClickListener {
            // Opens the video list for the tapped entry; a null entry passes a null video id.
            override fun itemClick(data: DanceCompetitionData?, position: Int) {
                startActivity(
                    Intent(this@DanceMonthlyContestInfoActivity, DanceVideoListActivity::class.java)
                        .putExtra("intent_dance_video_id", data?.danceRaceVideoId)
                )
            }
        })
    }

    private fun setTopViewData() {
        // The callback reads danceMatchInfoListData when the adapter binds the header, so it shows
        // the latest event rather than the one present when the listener was set.
        danceMonthlyContestInfoAdapter.setTopViewDataListener(object :
            DanceMonthlyContestInfoAdapter.TopViewListener {
            override fun topViewData(topView: DanceMonthlyContestInfoAdapter.TopHolder) {
                if (danceMatchInfoListData == null) return
                danceMatchInfoListData?.let { event ->
                    topView.tvMatchName.text = event.raceName
                    // States 10, 20 and 30 show "not started", "in progress" and "ended" with
                    // their own colours; any other value leaves the badge's earlier text and style
                    // unchanged.
                    when (event.state) {
                        10 -> {
                            topView.tvState.text = "未开始"
                            topView.tvState.setTextColor(resources.getColor(R.color._646464))
                            topView.tvState.setBackgroundResource(R.drawable.border_1_color_646464_corner_10)
                        }
                        20 -> {
                            topView.tvState.text = "进行中"
                            topView.tvState.setTextColor(resources.getColor(R.color.C35472))
                            topView.tvState.setBackgroundResource(R.drawable.border_1_color_c35472_corner_10)
                        }
                        30 -> {
                            topView.tvState.text = "已结束"
                            topView.tvState.setTextColor(resources.getColor(R.color.white))
                            topView.tvState.setBackgroundResource(R.drawable.color_aaaaaa_corner_10)
                        }
                    }
                    // The click listener is replaced on every bind and passes the event's raceRule
                    // to the rule screen.
                    topView.tvActivityDetails.setOnClickListener {
                        startActivity(
                            Intent(
                                this@DanceMonthlyContestInfoActivity,
                                DanceMonthlyRuleActivity::class.java
                            )
                                .putExtra("dance_monthly_rule", event.raceRule)
                        )
                    }
                }
            }
        })
    }

    /**
     * Finishes only the indicators that are currently active, so it is harmless when neither is
     * running.
     */
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) refreshView.finishRefresh()
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    // Inserts the placeholder item used as the list header
    private fun setTopListData(mutableList: MutableList<DanceCompetitionData>): MutableList<DanceCompetitionData> {
        // Inserting at index 0 rather than appending keeps the header first even if the list
        // passed in is not empty; the same list is mutated and returned.
        mutableList.add(
            0,
            DanceCompetitionData(
                0, "", 0, 0, "", 0L, "", "", "", 0, "", 0, "", "", 0, 0, "", "", 0, "", "", 0, true
            )
        )
        return mutableList
    }

    /**
     * Sets page to 1 and returns it, for requests that start the list over.
     */
    private fun resume(): Int {
        page = 1
        return page
    }

    /**
     * Pre-decrement returns the new value; it is called only when page is not 1, so it never drops
     * below 1.
     */
    private fun back(): Int {
        return --page
    }

    /**
     * Pre-increment, e.g. page 2 becomes 3 and 3 is requested.
     */
    private fun next(): Int {
        return ++page
    }
}

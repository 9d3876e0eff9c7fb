/*
 * Shows a paged list of dance competition entries for one race inside DanceMonthlyRankingActivity,
 * with pull-to-refresh, load-more and an upload button. Race data comes from the host activity's
 * getEventData. It is read in initDate and again whenever a DanceMatchInfoListOrRankingEvent
 * arrives, and each read resets to page 1 and asks the presenter for the list. The presenter
 * answers through setDanceCompetitionList or getListFailure, which use the shared page counter to
 * decide whether to replace rows, append them or roll the page back.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking.style

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.utils.expand.isSlideToTop
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpListBean
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityListBean
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionData
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListOrRankingEvent
import com.lorlara.chat.data.mvp.square_dance.ranking.contact.DanceMonthlyRankingContract
import com.lorlara.chat.data.mvp.square_dance.ranking.present.DanceMonthlyRankingPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceMonthlyContestInfoAdapter
import com.lorlara.chat.view.activity.square_dance.match.ranking.DanceMonthlyRankingActivity
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity
import com.lorlara.chat.view.dialog.SingleButtonDialog
import com.lorlara.chat.view.fragment.video.video_upload.DanceInfoUploadActivity

import java.io.IOException

import kotlinx.android.synthetic.main.fragment_dance_team_style.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DanceTeamStyleFragment : BaseHttpFragment(), DanceMonthlyRankingContract.IView {
    private var presenter: DanceMonthlyRankingContract.IPresenter? = null
    /**
     * Race info read from the host activity. It is null until initDate runs, and while it is null
     * the refresh and load-more listeners send no request.
     */
    private var danceMatchInfoListData: DanceMatchInfoListEvent? = null
    private var danceMonthlyContestInfoAdapter: DanceMonthlyContestInfoAdapter? = null
    override fun setPresenter(presenter: DanceMonthlyRankingContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dance_team_style
    }

    override fun viewCreated(view: View) {
        ivUpLoadVideo.setOnClickListener {
            // Only isCanUpdate == 1 opens the upload screen, passing the race name, id and audit
            // detail as extras. Any other value, or null data, falls through to the prompt dialog.
            if (danceMatchInfoListData?.isCanUpdate == 1) {
                startActivity(
                    Intent(
                        context,
                        DanceInfoUploadActivity::class.java
                    ).putExtra(
                        "intent_race_title",
                        danceMatchInfoListData?.raceName
                    )
                        .putExtra("intent_race_id", danceMatchInfoListData?.danceRaceId)
                        .putExtra("intent_audit_detail", danceMatchInfoListData?.auditDetail)
                )
            } else {
                // Upload not allowed: show the server-provided prompt instead
                context?.let {
                    SingleButtonDialog(it).apply {
                        setContent(danceMatchInfoListData?.prompt)
                        setSubmitBg(R.drawable.color_c35472_corner_16)
                        show()
                    }
                }
            }
        }
        initRV()
        initRefresh()
    }

    private fun initRV() {
        context?.let {
            rvContent.layoutManager = LinearLayoutManager(it).apply {
                orientation = RecyclerView.VERTICAL
            }
            danceMonthlyContestInfoAdapter = DanceMonthlyContestInfoAdapter(it)
            rvContent.adapter = danceMonthlyContestInfoAdapter
            clickListener()
        }

    }

    override fun initDate() {
        // The presenter field is filled only through setPresenter, so the apply block and the
        // request below are skipped if it is still null at this point.
        DanceMonthlyRankingPresenterImpl(this)
        presenter?.apply {
            lifecycle.addObserver(lifeObserver!!)
            bindLifeCycle(lifecycle)
        }
        // The cast requires the host to be DanceMonthlyRankingActivity; any other host throws
        // ClassCastException here.
        danceMatchInfoListData =
            (activity as DanceMonthlyRankingActivity).getEventData()
        // The upload button is shown only when isPermissions equals 1; null data hides it.
        if (danceMatchInfoListData?.isPermissions == 1) {
            ivUpLoadVideo.visibility = View.VISIBLE
        } else {
            ivUpLoadVideo.visibility = View.GONE
        }
        // The first load always starts at page 1, because resume() resets the counter.
        presenter?.getDanceCompetitionList(
            danceMatchInfoListData?.danceRaceId,
            resume()
        )


    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "舞队风采"

    }

    /**
     * Left empty: this screen only consumes the competition list from the shared contract.
     */
    override fun setDanceTeamVitalityList(data: DanceTeamVitalityListBean?) {
    }

    override fun setPullNewHelpList(data: DancePullNewHelpListBean?) {
    }

    override fun setDanceCompetitionList(data: DanceCompetitionListBean?) {
        // A null response and a null or empty list are handled the same way.
        if (data == null || data.list.isNullOrEmpty()) {
            // On page 1, an empty result means there are no entries at all, so old rows are
            // cleared and the no-data view is shown. On later pages it means the end was passed,
            // so back() undoes the increment. For example, an empty page 4 returns the counter to
            // 3, and the next load-more asks for 4 again.
            if (page == 1) {
                danceMonthlyContestInfoAdapter?.data?.clear()
                danceMonthlyContestInfoAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            } else {
                back()
            }
            closeRefreshLoad()
            return
        } else {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            // Page 1 replaces the contents. If the list is not already at the top, it is scrolled
            // to the first row so a refresh doesn't leave the user mid-list.
            if (page == 1) {
                danceMonthlyContestInfoAdapter?.apply {
                    if (this.data.size > 0) {
                        this.data.clear()
                        notifyDataSetChanged()
                    }
                    setData(data.list.toMutableList())
                    if (this.data.size > 0)
                        if (!rvContent.isSlideToTop()) {
                            rvContent.stopScroll()
                            (rvContent.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                0,
                                0
                            )

                        }
                }
            }
            if (refreshView.isRefreshing)
                refreshView.finishRefresh()
            // Load-more results are appended to the existing rows rather than replacing them.
            if (refreshView.isLoading){
                danceMonthlyContestInfoAdapter?.data?.addAll(data.list.toMutableList())
                danceMonthlyContestInfoAdapter?.notifyDataSetChanged()
                refreshView.finishLoadMore()
            }
        }
    }

    /**
     * A failed load-more also steps page back, so that page number is requested again on the next
     * load-more.
     */
    override fun getListFailure() {
        if (page > 1) back()
        closeRefreshLoad()
    }

    private fun clickListener() {
        danceMonthlyContestInfoAdapter?.setItemClickListener(object :
            DanceMonthlyContestInfoAdapter.OnItemClickListener {
            override fun itemClick(
                data: DanceCompetitionData?,
                position: Int
            ) {
                // Opens the video list for the tapped entry, keyed by its danceRaceVideoId.
                startActivity(
                    Intent(
                        context,
                        DanceVideoListActivity::class.java
                    ).putExtra(
                        "intent_dance_video_id",
                        data?.danceRaceVideoId
                    )
                )
            }

        })
    }

    /**
     * The 1-based page number of the most recent request, shared by the request side and the
     * response handlers.
     */
    private var page = 1

    /**
     * Ends whichever of the refresh or load-more indicators is active, so neither keeps spinning
     * after an empty or failed response.
     */
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) refreshView.finishRefresh()
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    private fun initRefresh() {
        // Load-more stays disabled while the rows don't fill the view.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setOnLoadMoreListener {
            // next() runs only when race data exists, so a null race leaves page unchanged.
            danceMatchInfoListData?.let {
                presenter?.getDanceCompetitionList(
                    it.danceRaceId,
                    next()
                )
            }
        }
        refreshView.setOnRefreshListener {
            danceMatchInfoListData?.let {
                presenter?.getDanceCompetitionList(
                    it.danceRaceId,
                    resume()
                )
            }
        }
        // Closes any refresh or load-more indicator still running at setup, after a 2000 ms delay.
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
    }

    // Page counter helpers: reset, advance, and step back after an empty or failed load
    private fun resume(): Int {
        page = 1
        return page
    }

    private fun next(): Int {
        page += 1
        return page
    }

    private fun back(): Int {
        page -= 1
        return page
    }

    /**
     * The sticky subscription delivers the most recently posted event on the main thread, even if
     * that event was posted before this fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Throws(IOException::class)
    override fun onMessageEvent(obj: Any?) {
        super.onMessageEvent(obj)
        if (obj is DanceMatchInfoListOrRankingEvent) {
            // Re-reads the host's race data, updates the button visibility and reloads from page
            // 1, repeating the steps in initDate.
            danceMatchInfoListData =
                (activity as DanceMonthlyRankingActivity).getEventData()
            if (danceMatchInfoListData?.isPermissions == 1) {
                ivUpLoadVideo.visibility = View.VISIBLE
            } else {
                ivUpLoadVideo.visibility = View.GONE
            }
            presenter?.getDanceCompetitionList(
                danceMatchInfoListData?.danceRaceId,
                resume()
            )
        }
    }
}

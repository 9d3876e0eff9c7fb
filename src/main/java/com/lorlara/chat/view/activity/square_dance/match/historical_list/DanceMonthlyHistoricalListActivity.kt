/*
 * Shows a monthly contest's past entries: a horizontal strip of months on top and a vertical,
 * paged list of competition entries below. Tapping an entry opens its video list. Control starts
 * in initDate, which builds the presenter (it registers back through setPresenter), ties it to the
 * lifecycle and asks for the month list. setMonthList then selects the first month and requests
 * page 1 of that month's entries. Pull-to-refresh, load-more and month taps all request the
 * selected month's danceRaceId with a value from the shared page counter, and the list callbacks
 * read that counter to decide whether to replace, append or roll back.
 */
package com.lorlara.chat.view.activity.square_dance.match.historical_list

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionData
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMonthlyHistoricalMonthBean
import com.lorlara.chat.data.mvp.square_dance.match.historical_list.contact.DanceMonthlyHistoricalListContract
import com.lorlara.chat.data.mvp.square_dance.match.historical_list.present.DanceMonthlyHistoricalListPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity
import kotlinx.android.synthetic.main.activity_dance_monthly_historical_list.*

/**
 * 月赛 -- 历史赛事列表
 */
class DanceMonthlyHistoricalListActivity : BaseHttpActivity(), DanceMonthlyHistoricalListContract.IView {

    private var presenter: DanceMonthlyHistoricalListContract.IPresenter? = null
    private var danceMonthlyHistoricalListMonthAdapter: DanceMonthlyHistoricalListMonthAdapter? = null
    private var danceMonthlyHistoricalListAdapter: DanceMonthlyHistoricalListAdapter? = null
    // The month whose danceRaceId is sent with every list request. It stays null until
    // setMonthList gets data, and the refresh and load-more listeners do nothing while it is null.
    private var selectMonthData: DanceMonthlyHistoricalMonthBean? = null

    override fun setPresenter(presenter: DanceMonthlyHistoricalListContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? = R.layout.activity_dance_monthly_historical_list

    override fun setTitle(): String = getString(R.string.historical_list)
    override fun initView() {
        tvSearchTeam.setOnClickListener { startActivity(Intent(this, MonthlyContestSearchActivity::class.java)) }
        initRV()
    }

    private fun initRV() {
        rvMonth.layoutManager = LinearLayoutManager(this).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        danceMonthlyHistoricalListMonthAdapter = DanceMonthlyHistoricalListMonthAdapter(this)
        rvMonth.adapter = danceMonthlyHistoricalListMonthAdapter
        clickMonthListener()
        rvRanking.layoutManager = LinearLayoutManager(this).apply {  this.orientation = LinearLayoutManager.VERTICAL}
        danceMonthlyHistoricalListAdapter = DanceMonthlyHistoricalListAdapter(this)
        rvRanking.adapter = danceMonthlyHistoricalListAdapter
        clickListListener()
    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        DanceMonthlyHistoricalListPresenterImpl(this)
        // The lifecycle observer is added before binding. The !! throws if the presenter returns
        // no observer, and presenter must already have been set by the constructor call above.
        presenter?.bindLifeCycle(lifecycle.apply { this.addObserver(presenter?.getLifeObserver()!!) })
        initRefresh()
        presenter?.getMonthList()
    }

    private fun initRefresh() {
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        refreshView.apply {
            // Refresh resets page to 1, and load-more increments it before the request, so page
            // already holds the requested page when the response arrives.
            setOnRefreshListener { selectMonthData?.let { presenter?.getDanceMonthlyHistoricalList(it.danceRaceId, resume()) } }
            setOnLoadMoreListener { selectMonthData?.let { presenter?.getDanceMonthlyHistoricalList(it.danceRaceId, next()) } }
            // Both gestures stay disabled until setMonthList receives a non-empty month list.
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    override fun setMonthList(data: List<DanceMonthlyHistoricalMonthBean>?) {
        // A null or empty month list shows the no-data view and leaves refresh and load-more
        // disabled.
        if (data == null || data.size == 0) {
            llNoData.visibility = View.VISIBLE
        } else {
            // The first month is marked selected so that setMonthSelect later finds a selected
            // item to clear.
            data[0]?.isSelect = true
            selectMonthData = data[0]
            refreshView.setEnableRefresh(true)
            refreshView.setEnableLoadMore(true)
            danceMonthlyHistoricalListMonthAdapter?.setData(data)
            presenter?.getDanceMonthlyHistoricalList(selectMonthData?.danceRaceId, resume())
        }
    }

    override fun getMonthListFailure() {
        // Only the gestures are disabled here; the no-data view is not shown.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
    }

    override fun setDanceMonthlyHistoricalList(data: DanceCompetitionListBean?) {
        if (data != null && data.list != null && data.list.isNotEmpty()) {
            if (llNoData.visibility == View.VISIBLE) llNoData.visibility = View.GONE
            // On page 1 the adapter list is cleared and replaced. Later pages reach the adapter
            // only through the load-more branch below.
            if (page == 1) {
                if (danceMonthlyHistoricalListAdapter?.getData() != null && danceMonthlyHistoricalListAdapter?.getData()!!.size > 0) {
                    danceMonthlyHistoricalListAdapter?.getData()?.clear()
                    danceMonthlyHistoricalListAdapter?.notifyDataSetChanged()
                }
                danceMonthlyHistoricalListAdapter?.setData(data.list.toMutableList())
            }
            if (refreshView.isRefreshing) refreshView.finishRefresh()
            if (refreshView.isLoading) {
                danceMonthlyHistoricalListAdapter?.getData()?.addAll(data.list.toMutableList())
                danceMonthlyHistoricalListAdapter?.notifyDataSetChanged()
                refreshView.finishLoadMore()
            }
        } else {
            if (page == 1) {
                danceMonthlyHistoricalListAdapter?.getData()?.clear()
                danceMonthlyHistoricalListAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            } else {
                // An empty later page undoes the increment from next(). For example, if page 3
                // returns nothing, page goes back to 2, so the next load-more asks for 3 again.
                back()
            }
            if (refreshView.isRefreshing) refreshView.finishRefresh()
            if (refreshView.isLoading) refreshView.finishLoadMore()
        }
    }

    override fun getListFailure(error: String?) {
        // A failure on page 1 clears the list. A failure on a later page keeps the items already
        // shown and rolls page back, just as an empty result does.
        if (page == 1) danceMonthlyHistoricalListAdapter?.getData()?.clear()
        danceMonthlyHistoricalListAdapter?.notifyDataSetChanged()
        ToastUtils.showToast(error)
        if (page > 1) back()
        closeRefreshLoad()
    }

    private fun clickMonthListener() {
        danceMonthlyHistoricalListMonthAdapter?.setItemClickListener(object: DanceMonthlyHistoricalListMonthAdapter.OnItemClickListener {
            override fun itemClick(data: DanceMonthlyHistoricalMonthBean?, position: Int) {
                setMonthSelect(data, position)
                // This always requests page 1 of whatever selectMonthData holds after
                // setMonthSelect.
                presenter?.getDanceMonthlyHistoricalList(selectMonthData?.danceRaceId, resume())
            }
        })
    }

    private fun setMonthSelect(data: DanceMonthlyHistoricalMonthBean?, position: Int) {
        // The first selected month found is cleared, the tapped item is marked selected, written
        // at position and becomes the current month. If no item is selected, nothing changes, and
        // the request that follows still uses the previous month.
        val list = danceMonthlyHistoricalListMonthAdapter?.getData() ?: return
        for (i in 0 until list.size) {
            if (list[i] != null && list[i]!!.isSelect) {
                list[i]!!.isSelect = false
                data?.isSelect = true
                if (danceMonthlyHistoricalListMonthAdapter?.getData() != null) danceMonthlyHistoricalListMonthAdapter?.getData()!![position] = data
                danceMonthlyHistoricalListMonthAdapter?.notifyDataSetChanged()
                selectMonthData = data
                return
            }
        }
    }

    private fun clickListListener() {
        danceMonthlyHistoricalListAdapter?.setItemClickListener(object: DanceMonthlyHistoricalListAdapter.OnItemClickListener {
            override fun itemClick(data: DanceCompetitionData?, position: Int) {
                // The entry's danceRaceVideoId is passed under "intent_dance_video_id"; a null
                // item sends a null extra.
                startActivity(Intent(this@DanceMonthlyHistoricalListActivity, DanceVideoListActivity::class.java).putExtra("intent_dance_video_id", data?.danceRaceVideoId))
            }
        })
    }

    // This ends whichever of the refresh and load-more indicators is active, so neither keeps
    // spinning after a failure.
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) refreshView.finishRefresh()
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    // Shared page counter: resume sets it to 1, next adds one and back subtracts one. The list
    // callbacks compare it with 1 to choose between replacing and appending.
    private var page = 1
    private fun resume(): Int {
        page = 1
        return page
    }
    private fun back(): Int {
        // This is called only after a later page comes back empty or fails, so it brings page back
        // to the last page that loaded.
        page--
        return page
    }
    private fun next(): Int {
        page++
        return page
    }

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color._FBF6F4
}

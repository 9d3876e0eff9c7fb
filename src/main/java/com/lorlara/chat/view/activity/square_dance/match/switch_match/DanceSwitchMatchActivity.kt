/*
 * Shows a paged list of dance matches with pull-to-refresh and load-more, and lets the user pick
 * one. The presenter is created in initDate, fetches pages and reports back through
 * setDanceSwitchMatchList or getListFailure. The page counter is shared by all requests: resume
 * resets it to 1, next raises it before a load-more, and back lowers it when a later page comes
 * back empty or fails. Tapping a row posts a DanceMatchInfoListEvent with that match's fields on
 * the event bus and closes the screen.
 */
package com.lorlara.chat.view.activity.square_dance.match.switch_match

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.square_dance.DanceSwitchMatchListBean
import com.lorlara.chat.data.mvp.square_dance.match.switch_match.contact.DanceSwitchMatchContract
import com.lorlara.chat.data.mvp.square_dance.match.switch_match.present.DanceSwitchMatchPresenterImpl
import kotlinx.android.synthetic.main.activity_dance_switch_match.*

/**
 *
 *
 * des 赛事切换页面
 */
class DanceSwitchMatchActivity : BaseHttpActivity(), DanceSwitchMatchContract.IView {

    // 页码
    private var page = 1
    private var danceSwitchMatchAdapter : DanceSwitchMatchAdapter?= null
    private var presenter : DanceSwitchMatchContract.IPresenter ?= null

    // Every request goes through this field, so until the presenter sets it the presenter?.let
    // block and the presenter?. calls do nothing.
    override fun setPresenter(presenter: DanceSwitchMatchContract.IPresenter) {
        this@DanceSwitchMatchActivity.presenter = presenter
    }

    override fun setTitleBackGround() = R.color._FBF6F4

    override fun getLayoutId() = R.layout.activity_dance_switch_match

    override fun setTitle() = getString(R.string.qi_dance_moon_tournament)

    override fun needBackIcon() = true

    override fun statusBarColor() = R.color._FBF6F4

    override fun initView() {
        initRV()
    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        DanceSwitchMatchPresenterImpl(this)

        presenter?.let {
            // The !! throws if the presenter has no lifecycle observer to give.
            lifecycle.addObserver(it.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }
        initRefresh()
        // The first load always asks for page 1 through resume().
        presenter?.getDanceSwitchMatchList(resume())
    }

    private fun initRV() {
        rvMatches.layoutManager = LinearLayoutManager(this@DanceSwitchMatchActivity, LinearLayoutManager.VERTICAL, false)
        danceSwitchMatchAdapter = DanceSwitchMatchAdapter(this@DanceSwitchMatchActivity)
        rvMatches.adapter = danceSwitchMatchAdapter
    }

    private fun initRefresh(){
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        // 刷新
        refreshView.setOnRefreshListener {
            presenter?.getDanceSwitchMatchList(resume())
        }

        // 加载
        refreshView.setOnLoadMoreListener {
            // next() raises page before the request, so page already holds the requested number
            // when the result arrives; from page 1, load-more asks for 2.
            presenter?.getDanceSwitchMatchList(next())
        }

    }
    // A non-empty result on page 1 replaces the list, and a non-empty result that arrives during a
    // load-more is appended. For example, page 1 with 10 items and then page 2 with 5 gives 15
    // rows.
    override fun setDanceSwitchMatchList(data: DanceSwitchMatchListBean?) {
        if (data != null && !data.list.isNullOrEmpty()){
            if (llNoData.visibility == View.VISIBLE){
                llNoData.visibility = View.GONE
            }

            if (page == 1){
                if (danceSwitchMatchAdapter?.data != null && danceSwitchMatchAdapter?.data!!.size > 0){
                    danceSwitchMatchAdapter?.data?.clear()
                    danceSwitchMatchAdapter?.notifyDataSetChanged()
                }

                // The data setter stores a mutable copy and redraws every row.
                danceSwitchMatchAdapter?.data = data.list.toMutableList()
            }

            if (refreshView.isRefreshing){
                refreshView.finishRefresh()
            }

            // Items are appended only while a load-more is in progress, and the adapter is then
            // told to redraw.
            if (refreshView.isLoading){
                danceSwitchMatchAdapter?.data?.addAll(data.list)
                danceSwitchMatchAdapter?.notifyDataSetChanged()
                refreshView.finishLoadMore()
            }

            // Each non-empty result registers the listener again, replacing the one set before.
            clickListener()
        }else{
            // On page 1, an empty or null result clears the rows and shows the no-data view. On a
            // later page, back() undoes the increment, so page 3 coming back empty returns page to
            // 2 and the next load-more asks for 3 again.
            if (page == 1){
                danceSwitchMatchAdapter?.data?.clear()
                danceSwitchMatchAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            }else{
                back()
            }
            if (refreshView.isRefreshing){
                refreshView.finishRefresh()
            }

            if (refreshView.isLoading){
                refreshView.finishLoadMore()
            }
        }

    }

    // Only later pages roll back on failure, while page 1 stays at 1.
    override fun getListFailure() {
        if (page > 1){
            back()
        }
        closeRefreshLoad()
    }

    private fun clickListener() {
        danceSwitchMatchAdapter?.setItemClickListener(object : DanceSwitchMatchAdapter.OnItemClickListener{
            override fun itemClick(data: DanceSwitchMatchListBean.DanceSwitchMatchData?, position: Int) {
                if (data != null){
                    eventBus.post(DanceMatchInfoListEvent(data.raceStatus,data.raceRule,data.raceName,data.danceRaceId,data.isCanUpdate,data.isPermissions,data.prompt, data.auditDetail))
                    finish()
                }
            }
        })
    }

    private fun closeRefreshLoad(){
        if (refreshView.isRefreshing){
            refreshView.finishRefresh()
        }

        if (refreshView.isLoading){
            refreshView.finishLoadMore()
        }
    }
    // resume, back and next all change the shared page counter and return its new value.
    private fun resume() : Int{
        this@DanceSwitchMatchActivity.page = 1
        return page
    }

    private fun back() : Int{
        return --page
    }

    private fun next() : Int{
        return ++page
    }

}

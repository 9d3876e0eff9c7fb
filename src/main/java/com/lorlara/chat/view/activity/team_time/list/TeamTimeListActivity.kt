/*
 * Shows a team's time albums in a vertical RecyclerView, with pull-to-refresh and load-more
 * paging. initDate reads the team id, wires up the presenter, and requests page 1. The presenter
 * answers through setTeamTimeList or getListFailure, which update the adapter, the empty view and
 * the add icon. The page field is the shared paging state: resume sets it to 1, next raises it
 * before a load-more, and back lowers it when a later page fails or comes back empty. Tapping an
 * item opens a detail screen chosen by its subject code.
 */
package com.lorlara.chat.view.activity.team_time.list

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.data.mvp.team_time.list.contact.TeamTimeListContract
import com.lorlara.chat.data.mvp.team_time.list.present.TeamTimeListPresenterImpl
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.lorlara.chat.view.activity.team_time.upload.TeamTimeCreateActivity
import kotlinx.android.synthetic.main.activity_team_time_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 时光相册
 */
class TeamTimeListActivity : BaseHttpActivity(), TeamTimeListContract.IView {
    /**
     * Only setPresenter assigns this. initDate drops the object it constructs, so every
     * getTeamTimeList call is skipped while this is still null.
     */
    private var presenter: TeamTimeListContract.IPresenter? = null
    private var teamTimeListAdapter: TeamTimeListAdapter? = null
    private var teamId: String? = null
    private var data: TeamTimeListBean? = null
    /**
     * Page number of the most recent request. Only resume, next and back change it.
     */
    private var page: Int = 1

    override fun setPresenter(presenter: TeamTimeListContract.IPresenter) {
        this.presenter = presenter
    }

    override fun needRightIcon(): Boolean {
        Glide.with(this).load(R.drawable.ic_action_add).into(imgRight)
        // The extras come from the last loaded response. Before the first response arrives, the
        // type and name are null.
        imgRight.setOnClickListener {
            startActivity(
                Intent(this, TeamTimeCreateActivity::class.java)
                    .putExtra("team_time_info_team_id", teamId)
                    .putExtra("team_time_info_type", data?.albumTypeId)
                    .putExtra("team_time_info_name", data?.albumTypeName)
            )
        }
        return false
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_time_list
    }

    override fun setTitle(): String {
        return getString(R.string.team_time)
    }

    override fun initView() {
        initRV()
    }

    private fun initRV() {
        rvTime.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        teamTimeListAdapter = TeamTimeListAdapter(this)
        rvTime.adapter = teamTimeListAdapter
        clickListListener()
    }

    override fun initDate() {
        // This may be null. The first load passes it on unchanged, but the refresh and load-more
        // listeners assert it is non-null with !!.
        teamId = intent.getStringExtra("session")
        TeamTimeListPresenterImpl(this)
        presenter?.apply {
            // The !! throws if the presenter exposes no lifeObserver.
            lifecycle.addObserver(presenter?.lifeObserver!!)
            bindLifeCycle(lifecycle)
        }
        initRefresh()
        presenter?.getTeamTimeList(teamId, resume())
    }

    private fun initRefresh() {
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        refreshView.setOnRefreshListener {
            presenter?.getTeamTimeList(teamId!!, resume())
        }
        refreshView.setOnLoadMoreListener {
            presenter?.getTeamTimeList(teamId!!, next())
        }
        // Both gestures stay off until setTeamTimeList runs. A failed first load leaves them
        // disabled.
        refreshView.setEnableRefresh(false)//是否启用下拉刷新功能
        refreshView.setEnableLoadMore(false) //是否启用上拉加载功能
    }

    override fun setTeamTimeList(data: TeamTimeListBean?) {
        refreshView.setEnableRefresh(true)//是否启用下拉刷新功能
        refreshView.setEnableLoadMore(true) //是否启用上拉加载功能
        this.data = data
        if (data != null) {
            // The add icon shows only when isAuth is 1. A null response leaves its visibility
            // unchanged.
            if (data.isAuth == 1) {
                imgRight.visibility = View.VISIBLE
            } else {
                imgRight.visibility = View.GONE
            }
        }
        if (data != null && data.list?.isNotEmpty() == true) {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            // Page 1 replaces the adapter contents with a fresh copy of the list instead of
            // appending to it.
            if (page == 1) {
                if ((teamTimeListAdapter?.data?.size ?: 0) > 0) {
                    teamTimeListAdapter?.data?.clear()
                    teamTimeListAdapter?.notifyDataSetChanged()
                }
                teamTimeListAdapter?.data = data.list!!.toMutableList()
            }
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
            }
            // Later pages are appended only while a load-more is in progress, so the list grows in
            // request order.
            if (refreshView.isLoading) {
                teamTimeListAdapter?.data?.addAll(data.list?.toMutableList()!!)
                teamTimeListAdapter?.notifyDataSetChanged()
                refreshView.finishLoadMore()
            }
        } else {
            // An empty first page clears the list and shows the no-data view.
            if (page == 1) {
                teamTimeListAdapter?.data?.clear()
                teamTimeListAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            } else {
                // Rolls the counter back so the next load-more asks for the same page again. For
                // example, an empty page 3 sets page to 2, and the next pull requests 3 again.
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

    override fun getListFailure(error: String?) {
        ToastUtils.showToast(error)
        // A failed later page is rolled back the same way. A failed page 1 keeps page at 1.
        if (page > 1) back()
        closeRefreshLoad()
    }

    private fun clickListListener() {
        teamTimeListAdapter?.setItemClickListener(object : TeamTimeListAdapter.OnItemClickListener {
            override fun itemClick(data: TeamTimeListData?, position: Int) {
                // A null item, or any subject other than 10 or 20, does nothing.
                if (data != null && data.subject == 10) {//时光流影
                    startActivity(
                        Intent(
                            this@TeamTimeListActivity,
                            TeamTimeInfoActivity::class.java
                        ).putExtra("team_time_info_album_id", data.albumId)
                            .putExtra("team_time_info_type", data.subject)
                    )
                } else if (data != null && data.subject == 20) {//时光相册
                    startActivity(
                        Intent(
                            this@TeamTimeListActivity,
                            TeamPhotoAlbumInfoActivity::class.java
                        ).putExtra("team_time_info_album_id", data.albumId)
                            .putExtra("team_time_info_type", data.subject)
                    )
                }
            }
        })
    }

    //如果发表成功，就刷新下数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(any: Any?) {
        super.onMessageEvent(any)
        // Only a Boolean true reloads from page 1. Every other event is handled by super alone.
        if (any is Boolean) {
            if (any) {
                presenter?.getTeamTimeList(teamId, resume())
            }
        }
    }

    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    private fun resume(): Int {
        page = 1
        return page
    }

    private fun back(): Int {
        // Pre-decrement, so the lowered value is returned.
        return --page
    }

    private fun next(): Int {
        return ++page
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

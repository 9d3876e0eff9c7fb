/*
 * Lists a team's activities in a pull-to-refresh RecyclerView, loading pages through TeamTimeTask
 * and receiving the results itself as the callback. Whether the refresh header or the load-more
 * footer is active decides whether a result replaces the list or is appended to it. Tapping an
 * item publishes it as a sticky event and opens TeamPictureInfoActivity with the item's ids, its
 * title and its upload flag.
 */
package com.lorlara.chat.view.activity.team.team_time

import android.content.Intent
import android.graphics.Typeface
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.team_time.TeamTimeInfoBean
import com.lorlara.chat.view.activity.team.team_time.adapter.TeamTimeAdapter
import com.lorlara.chat.view.activity.team.team_time.task.TeamTimeTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_team_time.*

class TeamTimeActivity : BaseHttpActivity(),  BaseCallBack<Any, String>, BaseClickListener {
    private lateinit var adapter: TeamTimeAdapter
    private lateinit var task: TeamTimeTask
    private  var teamId: String? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_time
    }

    override fun setTitle(): String {
        return getString(R.string.team_time_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        teamId = intent.getStringExtra("session")

        rView.layoutManager = LinearLayoutManager(this)
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setRefreshHeader(ClassicsHeader(this))
        refreshView.setRefreshFooter(ClassicsFooter(this))
        // Refresh passes true to restart paging, and load-more passes false to continue. task is a
        // lateinit assigned in initDate, so these listeners must not fire before it has run.
        refreshView.setOnRefreshListener { task.teamTimeList(teamId, true, this) }
        refreshView.setOnLoadMoreListener { task.teamTimeList(teamId, false, this) }
    }

    override fun onResume() {
        super.onResume()
        // The list refreshes on every resume, so returning from the picture screen reloads it from
        // the first page.
        refreshView.autoRefresh()
    }

    override fun initDate() {
        adapter = TeamTimeAdapter()
        adapter.setListener(this)
        task = TeamTimeTask()
        rView.adapter = adapter
    }

    override fun onSuccess(dataInfo: Any?) {
        // Only list results are handled, and any other value leaves the refresh header and footer
        // as they are.
        if (dataInfo is MutableList<*>) {
            // A refresh replaces the current rows and a load-more appends to them. Both checks are
            // made, so if both states were active the data would be added twice.
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
                adapter.data.clear()
                adapter.addData(dataInfo as MutableList<TeamTimeInfoBean>)
                adapter.notifyDataSetChanged()
            }
            if (refreshView.isLoading){
                refreshView.finishLoadMore()
                adapter.addData(dataInfo as MutableList<TeamTimeInfoBean>)
                adapter.notifyDataSetChanged()
            }
            reSetEmptyViewStatus()
        }
    }

    override fun onFail(error: String?) {
        // Existing rows stay on failure; only the active indicator is stopped and the empty view
        // is rechecked.
        ToastUtils.showToast(error)
        if (refreshView.isRefreshing){
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading){
            refreshView.finishLoadMore()
        }
        reSetEmptyViewStatus()
    }

    override fun <T : Any?> onItemClick(position: Int, data: T) {
        if (data is TeamTimeInfoBean){
            // Removing the item first and then posting it sticky leaves it as the stored sticky
            // event, which a subscriber created later can read.
            eventBus.removeStickyEvent(data)
            eventBus.postSticky(data)
            startActivity(Intent(this, TeamPictureInfoActivity::class.java).apply {
                putExtra("intent_activity_Id", data.activityId)
                // The picture screen is always opened with the upload type "like_number".
                putExtra("intent_picture_upload_type", "like_number")
                putExtra("title", data.activityTitle)
                putExtra("intent_uploadFlag", data.isUploadFlag)
                putExtra("session", teamId)
            })
        }
    }

    private fun reSetEmptyViewStatus() {
        // The empty placeholder shows whenever the adapter holds no rows after a load or a
        // failure.
        if (adapter.data.isEmpty())
            viewEmpty.visibility = View.VISIBLE
        else
            viewEmpty.visibility = View.GONE

    }
}

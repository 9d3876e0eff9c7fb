/*
 * Shows a paged list of upload audit records and opens the detail screen for a tapped record. Data
 * comes from DanceAuditListTask.getDanceCountryAuditList, with this activity acting as the
 * callback. The page field holds the page being requested. Refresh resets it to 1, load-more
 * increments it before the request, and an empty or failed later page steps it back. onSuccess
 * replaces the adapter contents for page 1 and appends while loading more, then sets the item
 * click that starts DanceAuditInfoActivity.
 */
package com.lorlara.chat.view.fragment.video.video_upload.history

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.DanceAuditListBean
import com.lorlara.chat.data.bean.square_dance.DanceAuditListData
import com.lorlara.chat.view.fragment.video.video_upload.audit.DanceAuditInfoActivity
import com.lorlara.chat.view.fragment.video.video_upload.history.adapter.DanceAuditListAdapter
import kotlinx.android.synthetic.main.activity_audit_list.*

/**
 * 描述 ：审核历史列表
 */

class DanceAuditListActivity : BaseHttpActivity(), BaseCallBack<DanceAuditListBean, String> {

    private val task = DanceAuditListTask()
    private var danceAuditListAdapter: DanceAuditListAdapter? = null
    // Counting starts at 1. Only resume, next and back change it, and each returns the new value
    // so it can be passed straight into a request.
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_audit_list
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun setTitle(): String {
        return getString(R.string.upload_record)
    }

    override fun initView() {
        initRV()
    }

    override fun initDate() {
        initRefresh()
        // The first load always starts from page 1.
        task.getDanceCountryAuditList(this, resume())
    }

    private fun initRV() {
        rvList.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        danceAuditListAdapter = DanceAuditListAdapter(this)
        rvList.adapter = danceAuditListAdapter
    }

    private fun initRefresh() {
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        refreshView.setOnRefreshListener { task.getDanceCountryAuditList(this, resume()) }
        // Because next() increments before the request, an empty or failed result has to undo it
        // through back().
        refreshView.setOnLoadMoreListener { task.getDanceCountryAuditList(this, next()) }
    }

    override fun onSuccess(data: DanceAuditListBean?) {
        // A null bean, a null list and an empty list all land here.
        if (data?.list.isNullOrEmpty()) {
            if (page == 1) {
                danceAuditListAdapter?.data?.clear()
                danceAuditListAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            } else {
                // An empty later page means the previous one was the last. For example, if page 3
                // comes back empty, page returns to 2 and the next load-more asks for 3 again.
                back()
            }
            if (refreshView.isRefreshing) refreshView.finishRefresh()
            if (refreshView.isLoading) refreshView.finishLoadMore()

            return
        } else {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }

            if (page == 1) {
                if (danceAuditListAdapter?.data.isNullOrEmpty().not()) {
                    danceAuditListAdapter?.data?.clear()
                    danceAuditListAdapter?.notifyDataSetChanged()
                }

                // Page 1 is reached only through resume(), so this branch covers both the first
                // load and pull-to-refresh.
                danceAuditListAdapter?.setData(data?.list?.toMutableList()!!)
            }

            if (refreshView.isRefreshing) refreshView.finishRefresh()
            // Appending depends on the load-more state, not on the page number.
            if (refreshView.isLoading) {
                danceAuditListAdapter?.data?.addAll(data?.list?.toMutableList()!!)
                danceAuditListAdapter?.notifyDataSetChanged()

                refreshView.finishLoadMore()
            }
        }
        // The listener is set again after each non-empty response. The empty branch returns before
        // it gets here.
        clickListener()
    }

    override fun onFail(error: String?) {
        // never step back below the first page
        if (page > 1) back()
        closeRefreshLoad()
        ToastUtils.showToast(error)
    }

    private fun clickListener() {
        danceAuditListAdapter?.setItemClickListener(object : DanceAuditListAdapter.OnItemClickListener {
            override fun itemClick(data: DanceAuditListData?, position: Int) {
                // The detail screen receives the record's video id and check status under these
                // two keys.
                startActivity(Intent(this@DanceAuditListActivity, DanceAuditInfoActivity::class.java)
                        .putExtra("danceRaceVideoId", data?.danceRaceVideoId)
                        .putExtra("status", data?.checkStatus))
            }
        })
    }

    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) refreshView.finishRefresh()
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    private fun resume(): Int {
        page = 1
        return page
    }

    // The pre-decrement returns the already lowered value.
    private fun back(): Int {
        return --page
    }

    private fun next(): Int {
        return ++page
    }

}

/*
 * Shows the user's past service orders in a pull-to-refresh list backed by ServiceHistoryAdapter.
 * Refresh and load-more both ask ServiceOrderListTask for a page, and the activity receives the
 * result as the BaseCallBack. onSuccess ends the matching indicator, swaps or appends rows and
 * toggles the empty view. onFail ends the indicators and shows the error as a toast. initDate
 * starts the first load by triggering an auto refresh.
 */
package com.lorlara.chat.view.activity.service_order

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail
import com.lorlara.chat.view.activity.service_order.task.ServiceOrderListTask
import kotlinx.android.synthetic.main.activity_service_history.*

class ServiceHistoryActivity : BaseHttpActivity(),BaseCallBack<Any,String> {
    private val task = ServiceOrderListTask()
    private val adapter = ServiceHistoryAdapter(R.layout.adapter_service_history_item)
    override fun getLayoutId(): Int? = R.layout.activity_service_history

    override fun setTitle() = getString(R.string.service_history_title)

    override fun initView() {
        // Passing true marks a refresh, as opposed to the load-more call below, which omits it.
        refreshView.setOnRefreshListener {
            task.serviceOrderList(null, this, true)
        }
        refreshView.setOnLoadMoreListener {
            task.serviceOrderList(null, this)
        }

        rvList.setLayoutManager(LinearLayoutManager(this))
        rvList.adapter = adapter
    }

    override fun initDate() {
        // Starts the refresh animation, which fires the refresh listener set in initView, so that
        // listener must be set first.
        refreshView.autoRefresh()
    }

    override fun onSuccess(data: Any?) {
        // Callbacks can arrive after the screen is gone, so views are left alone unless the
        // activity is still usable.
        if (!isActivityEnable()) return
        if (data is List<*>) {
            // An empty page ends whichever indicator is running and marks that no more data
            // exists. On refresh the existing rows are kept, because clearing happens only in the
            // non-empty branch.
            if (data.isEmpty()) {
                if (refreshView.isLoading) {
                    refreshView.finishLoadMoreWithNoMoreData()
                }
                if (refreshView.isRefreshing) {
                    refreshView.finishRefreshWithNoMoreData()
                }
            } else {
                if (refreshView.isLoading) {
                    refreshView.finishLoadMore()

                }
                if (refreshView.isRefreshing) {
                    refreshView.finishRefresh()
                    // Cleared before addData so a refresh replaces the rows: with 20 old rows and
                    // 10 new, the list ends with 10, not 30.
                    adapter.data.clear()
                }
                adapter.addData(data as List<ServiceOrderDetail>)
            }
            // Checked after every list result, so the empty view reflects the rows actually held,
            // not just the latest page.
            if (adapter.data.isEmpty()) {
                lnEmpty.show()
            } else {
                lnEmpty.goneHide()
            }
        }
    }

    override fun onFail(error: String) {
        if (!isActivityEnable()) return
        // Hides the empty view and leaves the current rows in place, so a failed refresh keeps
        // showing the previous data.
        lnEmpty.goneHide()
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        ToastUtils.showToast(error)
    }

    override fun needBackIcon() =true

    override fun statusBarColor(): Int = R.color.main_bg
}

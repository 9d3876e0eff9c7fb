/*
 * Shows the user's daily tasks in a pull-to-refresh list that can load more pages, and its right
 * title text opens the task history screen. Both pull-to-refresh and load-more call
 * DailyListTask.taskInfo with this activity as the callback, and only the refresh call passes the
 * extra true argument. onSuccess and onFail read whether the layout is refreshing or loading to
 * choose whether to clear the adapter, append results, end the indicator or show the empty view. A
 * TaskStatusEvent changes the status of one item already in the adapter and rebinds only that row.
 */
package com.lorlara.chat.view.activity.daily_task

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.daily_task.DailyItemBean
import com.lorlara.chat.data.bean.daily_task.DailyTaskList
import com.lorlara.chat.data.bean.daily_task.TaskStatusEvent
import com.lorlara.chat.view.activity.daily_task.adapter.DailyTaskAdapter
import com.lorlara.chat.view.activity.daily_task.task.DailyListTask
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class DailyTaskActivity : BaseHttpActivity(), BaseCallBack<Any, String> {
    private val adapter = DailyTaskAdapter()
    private val task = DailyListTask()
    override fun rightTvContent(): String {
        return getString(R.string.daily_task_sub_title)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_daily_task
    }

    override fun setTitle(): String {
        return getString(R.string.daily_task_title)
    }


    override fun needBackIcon(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            task.taskInfo(null, 10, this, true)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            task.taskInfo(null, 10, this)
        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        findViewById<TextView>(R.id.tvRight).setTextColor(ContextCompat.getColor(this, R.color._333333))
    }

    override fun initDate() {
        // Starts a refresh at once, so the refresh listener set in initView fires and loads the
        // first page.
        findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            startActivity(Intent(this, DailyTaskHistoryActivity::class.java))
        }
    }

    override fun needRightTv(): Boolean {
        return true
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // event.position is used as an index into the adapter's list; a bad index or any other
        // failure is caught and the event is dropped.
        if (event is TaskStatusEvent) {
            try {
                val data = adapter.getData()[event.position]
                data.status = event.status
                adapter.notifyItemChanged(event.position)
            } catch (ex: Exception) {
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // Results that arrive after the activity is no longer usable are ignored, so no views are
        // touched.
        if (!isActivityEnable()) return
        // The empty view is hidden first and is shown again only when a refresh returns no tasks.
        findViewById<LinearLayout>(R.id.lnEmpty)?.goneHide()
        if (data is DailyTaskList) {
            val tasks = data.list?.toMutableList()
            // An empty load-more page ends paging with no more data, while a page with items only
            // stops the loading indicator.
            if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true && data.list.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMoreWithNoMoreData()
            } else if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true) {
                findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
            }
            // Clearing is checked before finishRefresh runs, so on a refresh the new tasks replace
            // the old list instead of being appended to it.
            if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) adapter.clear()
            if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true && tasks.isNullOrEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
                findViewById<LinearLayout>(R.id.lnEmpty)?.show()
            } else if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) {
                findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
            }
            // On refresh this fills the newly cleared adapter, and on load-more it appends the
            // page; tasks may be null when the response has no list.
            adapter.addData(tasks)
        }
    }

    /**
     * Ends any running indicator and shows the error, but keeps items already loaded; the empty
     * view appears only when the adapter holds nothing.
     */
    override fun onFail(error: String?) {
        reSetRefreshStatus()
        ToastUtils.showToast(error)
        if (adapter.itemCount == 0) {
            findViewById<LinearLayout>(R.id.lnEmpty)?.show()
        }
    }

    private fun reSetRefreshStatus() {
        // Each indicator is finished only if it is active, so this works whether the failed call
        // came from a refresh or a load-more.
        if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
        if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true) findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

/*
 * Shows the daily task history as a list that loads more pages and supports pull-to-refresh. Both
 * pull-down and load-more ask the task for 20 entries with a null first argument, and this
 * activity is the callback. onSuccess reads the refresh view's current loading or refreshing state
 * to decide whether to clear the list, stop paging or show the empty view. onFail only resets that
 * state.
 */
package com.lorlara.chat.view.activity.daily_task

import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.daily_task.DailyTaskList
import com.lorlara.chat.view.activity.daily_task.adapter.DailyTaskAdapter
import com.lorlara.chat.view.activity.daily_task.task.DailyListTask
import kotlinx.android.synthetic.main.activity_daily_task.*

class DailyTaskHistoryActivity : BaseHttpActivity(),BaseCallBack<Any,String>{

    private val adapter = DailyTaskAdapter()
    private val task = DailyListTask()

    override fun getLayoutId(): Int {
        return R.layout.activity_daily_task
    }

    override fun setTitle(): String {
        return getString(R.string.daily_task_sub_title)
    }

    override fun initView() {
        refreshView.setOnRefreshListener {
            task.taskInfo(null,20,this, isPullRefresh = true)
        }
        refreshView.setOnLoadMoreListener {
            task.taskInfo(null,20,this)
        }
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter
    }

    override fun initDate() {
        // Starts a refresh on open, so the first page comes in the same way as a pull-down.
        refreshView.autoRefresh()
    }

    override fun onSuccess(data: Any?) {
        // Results that arrive after the activity can no longer be used are dropped, so no views
        // are touched.
        if(!isActivityEnable()){
            return
        }
        // The empty view is hidden first and shown again below only when a refresh returns
        // nothing.
        lnEmpty?.goneHide()
        if(data is DailyTaskList){
            val list = data.list?.toMutableList()

            // An empty page during load-more means the history is exhausted, so further loading is
            // turned off.
            if(refreshView?.isLoading == true && data.list.isNullOrEmpty()){
                refreshView?.finishLoadMoreWithNoMoreData()
            }else if(refreshView?.isLoading == true){
                refreshView?.finishLoadMore()
            }
            // A refresh replaces the list, so old items are cleared before the new page is
            // appended.
            if(refreshView?.isRefreshing == true){
                adapter.clear()
            }
            if(refreshView?.isRefreshing == true && data.list.isNullOrEmpty()){
                refreshView?.finishRefresh()
                lnEmpty?.show()
            }else if(refreshView?.isRefreshing == true){
                refreshView?.finishRefresh()
            }

            adapter.addData(list)
        }
    }

    override fun onFail(error: String?) {
        reSetRefreshStatus()
        ToastUtils.showToast(error)
        // The empty view shows only when no earlier items remain, so a failed load-more keeps the
        // current list visible.
        if(adapter.itemCount == 0){
            lnEmpty?.show()
        }
    }

    /**
     * 加载、刷新失败时使刷新组件状态复位
     */
    private fun reSetRefreshStatus() {
        if(refreshView?.isRefreshing == true){
            refreshView?.finishRefresh()
        }
        if(refreshView?.isLoading == true){
            refreshView?.finishLoadMore()
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

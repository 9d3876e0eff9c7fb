/*
 * Lists history records with pull-to-refresh and load-more, using HistroyTask to fetch pages and
 * HistoryListAdapter to show them. Refresh requests pass true and load-more requests pass nothing.
 * Results come back to this activity through its BaseCallBack methods. onSuccess checks which
 * gesture is still active on refreshView to decide between replacing and appending rows, then
 * shows or hides the empty-state panel. onFail shows the error and offers a retry.
 */
package com.lorlara.chat.view.activity.square_dance.history

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.view.activity.square_dance.history.task.HistroyTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.lorlara.chat.data.bean.square_dance.DancingHistoryBean
import kotlinx.android.synthetic.main.activity_histroy_task.*

class HistoryTaskActivity : BaseHttpActivity(), BaseCallBack<Any, String> {

    private val task = HistroyTask()
    private val adapter = HistoryListAdapter()
    override fun getLayoutId(): Int = R.layout.activity_histroy_task

    override fun setTitle(): String = getString(R.string.history_task_title)

    override fun initView() {

        val context: Context = this
        refreshView.setRefreshHeader(MaterialHeader(context).apply {
            setProgressBackgroundColorSchemeColor(resources.getColor(R.color.white))
        })
        refreshView.setRefreshFooter(ClassicsFooter(context))
        // The activity itself is passed as the callback; true marks a refresh, which onSuccess
        // later turns into a list replace.
        refreshView.setOnRefreshListener {
            task.historyList(this, true)
        }
        refreshView.setOnLoadMoreListener {
            task.historyList(this)
        }

        rvTask.layoutManager = LinearLayoutManager(context)
        rvTask.adapter = adapter

    }

    override fun initDate() {
        // autoRefresh fires the refresh listener, so the first load and every retry go through the
        // same path as a manual pull.
        refreshView.autoRefresh()

        tvRetry.setOnClickListener {
            refreshView.autoRefresh()
        }
    }

    // Only list results are handled. Whether to replace or append is decided from refreshView's
    // state, so that state must still be active when the callback arrives.
    override fun onSuccess(data: Any) {
        if (data is List<*>){
            refreshView?.let {
                if (it.isRefreshing) {
                    it.finishRefresh()
                    adapter.addData(data as MutableList<DancingHistoryBean>,true)
                }
                if (it.isLoading) {
                    it.finishLoadMore()
                    adapter.addData(data as MutableList<DancingHistoryBean>)
                }
            }

            // This checks the adapter after merging. Because addData skips empty batches, an empty
            // refresh over existing rows keeps them and does not reach the no-data branch.
            if (adapter.itemCount == 0) {
                lnLoadError?.show()
                tvFailTip?.show()
                tvRetry?.goneHide()
                tvFailTip?.text = getString(R.string.history_task_no_data)
            } else {
                lnLoadError?.goneHide()
            }
        }
    }

    // closeHeaderOrFooter ends whichever gesture is running; the error panel then hides the
    // no-data tip and shows the retry button instead.
    override fun onFail(error: String) {
        ToastUtils.showToast(error)
        refreshView.closeHeaderOrFooter()
        lnLoadError?.show()
        tvFailTip?.goneHide()
        tvRetry?.show()
    }

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg
}

/*
 * Shows the comments for one album in a pull-to-refresh list and opens DiscussSendActivity to add
 * one. Refresh and load-more both call DiscussListTask with the album id. The activity is its own
 * callback, so every response comes back to onSuccess or onFail. Those methods check whether the
 * refresh view is refreshing or loading, which decides whether the new page replaces or extends
 * the adapter's rows. After each response the empty view is updated, and a successful list
 * response also posts a DiscussEvent.
 */
package com.lorlara.chat.view.activity.team.team_discuss

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.team_discuss.DiscussEvent
import com.lorlara.chat.data.bean.team.team_discuss.DiscussInfoBean
import com.lorlara.chat.view.activity.team.team_discuss.adapter.DiscussListAdapter
import com.lorlara.chat.view.activity.team.team_discuss.task.DiscussListTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_discuss_list.*

class DiscussListActivity : BaseHttpActivity() , BaseCallBack<Any,String> {
    // One task instance serves both refresh and load-more requests, so paging state, if any, lives
    // in the task rather than here.
    private val task = DiscussListTask()
    private lateinit var adapter: DiscussListAdapter
    // Read from the intent without a default, so it is null when the caller omits the extra; it is
    // passed unchanged to the task and to the send screen.
    private var albumId :String? = null
    private var likeNum : Int? = null
    companion object{
        const val INTENT_ALBUM_ID = "intent_album_id"
        const val INTENT_LIKE_NUM = "intent_like_num"
    }

    override fun getLayoutId(): Int {
      return R.layout.activity_discuss_list
    }

    override fun setTitle(): String {
        return getString(R.string.discuss_list_title)
    }

    override fun initView() {
        albumId = intent.getStringExtra(INTENT_ALBUM_ID)
        likeNum = intent.getIntExtra(INTENT_LIKE_NUM , 0)
        rView.layoutManager = LinearLayoutManager(this)
        // Stops a short first page that does not fill the screen from immediately firing
        // load-more.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setRefreshHeader(ClassicsHeader(this))
        refreshView.setRefreshFooter(ClassicsFooter(this))
        // Passing true marks the request as a refresh.
        refreshView.setOnRefreshListener { task.discussList(albumId, this, true) }
        // Load more relies on the task's default for the refresh flag
        refreshView.setOnLoadMoreListener { task.discussList(albumId, this) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including first display and returning from the send screen, so a
        // newly sent comment appears; it fires the refresh listener above.
        refreshView.autoRefresh()
    }

    override fun initDate() {
        // The adapter is lateinit and both callbacks read it, so it must exist before any response
        // arrives.
        adapter = DiscussListAdapter()
        rView.adapter = adapter
        btnDiscuss.setOnClickListener {
            startActivity(Intent(this, DiscussSendActivity::class.java).putExtra(INTENT_ALBUM_ID, albumId))
        }
    }

    override fun onSuccess(data: Any?) {
        // Responses that are not a list skip every update here but still reach the empty-view
        // check below.
        if (data is MutableList<*>) {
            // A refresh replaces the rows: a 10-item response leaves exactly 10 rows, whatever was
            // shown before.
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
                adapter.data.clear()
                adapter.data.addAll(data as MutableList<DiscussInfoBean>)
                adapter.notifyDataSetChanged()
            }
            // Load-more appends instead: 10 existing rows plus a 5-item page gives 15.
            if (refreshView.isLoading) {
                refreshView.finishLoadMore()
                adapter.data.addAll(data as MutableList<DiscussInfoBean>)
                adapter.notifyDataSetChanged()
            }
            // The title uses this response's size, and an empty response leaves the previous title
            // unchanged.
            if (!data.isEmpty()) {
                tvTitle.text = "评论 ${data.size}"
            }
            eventBus.post(DiscussEvent(data.size))
        }
        reSetEmptyViewStatus()
    }

    override fun onFail(error: String?) {
        // Whichever animation is running is stopped so the spinner does not hang after an error.
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
        ToastUtils.showToast(error)
        reSetEmptyViewStatus()
    }

    private fun reSetEmptyViewStatus() {
        // Empty shows the placeholder, for example after a failed first load when no rows were
        // ever added.
        if (adapter.data.isEmpty()) {
            viewEmpty.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    override fun statusBarColor(): Int = R.color.main_bg

    override fun needBackIcon(): Boolean = true
}

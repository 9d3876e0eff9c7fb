/*
 * Searches square team-time posts by keyword and lists them with pull-to-refresh and load-more.
 * Tapping search stores the query in searchCon, empties the list and calls
 * SquareTeamTimeTask.teamTimeList. Refresh and load-more repeat that call with the saved query.
 * Results return through onSuccess or onFail, which close the refresh state and toggle the empty
 * view. Like and comment events edit the matching item in place, and its row is redrawn on the
 * next onResume.
 */
package com.lorlara.chat.view.activity.main.square

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.team.team_square.TeamListParams
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.view.activity.main.square.adapter.SquareTimeNewAdapter
import com.lorlara.chat.view.activity.main.square.task.SquareTeamTimeTask
import kotlinx.android.synthetic.main.activity_square_search.*

class SquareSearchActivity : BaseHttpActivity(), TextWatcher, BaseCallBack<Any, String> {

    private val task = SquareTeamTimeTask()
    // Holds the latest like/comment event until the activity resumes; needUpdateAdapter is then
    // cleared so the row is redrawn once.
    private var updateEvent: SquareListEvent? = null
    private var needUpdateAdapter = false
    private var adapter: SquareTimeNewAdapter? = null
    private var searchCon: String? = null

    override fun getLayoutId() = R.layout.activity_square_search

    override fun setTitle(): String {
        return getString(R.string.square_search_title)
    }

    override fun statusBarColor() = R.color.FBF6F4

    override fun setTitleBgColor() = ContextCompat.getColor(this, R.color.FCF8F6)

    override fun needBackIcon() = true

    override fun onResume() {
        super.onResume()
        // 处理点赞单条刷新
        if (needUpdateAdapter) {
            updateEvent?.let {
                needUpdateAdapter = false
                try {
                    // Redraws only the row at the event's position; an out-of-range index is
                    // swallowed by the catch.
                    adapter?.notifyItemChanged(it.position)
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun initView() {
        etSearch.addTextChangedListener(this)
        tvSearch.setOnClickListener {
            KeyboardUtils.hideSoftInput(it)
            // Pull-to-refresh stays off until a first search, and a fresh search also resets the
            // no-more-data state left by an earlier query.
            refreshView.isEnabled = true
            refreshView.setNoMoreData(false)
            // Emptied before the request because onSuccess appends, so results of the previous
            // query would otherwise remain above the new ones.
            adapter?.clearData()
            searchCon = etSearch.text.toString()
            task.teamTimeList(this, TeamListParams(null, searchCon, 50, null, null), this, true)
        }

        // 下拉刷新
        refreshView.setOnRefreshListener {
            // Uses searchCon, the text saved at the last tap, so editing the field without tapping
            // search still refreshes the old query.
            task.teamTimeList(null, TeamListParams(null, searchCon, 50, null, null), this@SquareSearchActivity, true)
        }

        // 上拉加载
        refreshView.setOnLoadMoreListener {
            task.teamTimeList(null, TeamListParams(null, searchCon, 50, null, null), this@SquareSearchActivity)
        }

        refreshView.isEnabled = false

        // 设置列表的适配器
        adapter = SquareTimeNewAdapter()
        adapter?.setTopItemMargin(true)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        // 初始化输入框
        try {
            etSearch.requestFocus()
            KeyboardUtils.showSoftInput()
        } catch (e: java.lang.Exception) {

        }
    }

    override fun initDate() {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // 输入少于2个不允许点击搜索
        if (etSearch.text.toString().length >= 2) {
            tvSearch.isEnabled = true
            tvSearch.alpha = 1.0f
        } else {
            tvSearch.isEnabled = false
            tvSearch.alpha = 0.5f
            refreshView.isEnabled = false
            adapter?.clearData()
        }
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        try {
            when (event) {
                // 广场点赞/增加提问事件回调
                is SquareListEvent -> {
                    adapter?.data?.get(event.position)?.let {
                        // like follows the direction of the count change, only when the count
                        // changed. commentNumber is always overwritten.
                        if (event.likeNum != it.likeNumber) {
                            // For example, likeNum 5 against likeNumber 4 sets isLike to 1 and
                            // likeNumber to 5; equal counts leave isLike untouched.
                            it.isLike = if (event.likeNum > it.likeNumber) 1 else 0
                            it.likeNumber = event.likeNum
                        }
                        it.commentNumber = event.discussNum
                    }
                    // The row is not redrawn here; onResume applies the change when the user
                    // returns to this screen.
                    updateEvent = event
                    needUpdateAdapter = true
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onSuccess(data: Any?) {
        // During pull-to-refresh the old rows are dropped only once the response arrives, so the
        // new page replaces them.
        if (refreshView?.isRefreshing == true) {
            refreshView?.finishRefresh()
            adapter?.clearData()
        }

        if (data is TeamTimeListBean) {
            val list: List<TeamTimeListData>? = data.list
            if (refreshView?.isLoading == true) {
                // 这个list是空的则为最后一页
                if (list.isNullOrEmpty()) {
                    // Further load-more stays blocked until a new search calls
                    // setNoMoreData(false).
                    refreshView.finishLoadMoreWithNoMoreData()
                } else {
                    refreshView?.finishLoadMore()
                }
            }
            // Rows are always appended; after a refresh or a new search the list was already
            // emptied, so the result is just the new page.
            adapter?.addData(list?.toMutableList())
            initEmptyView()
        }
    }

    // On failure the existing rows are kept; only the spinners are closed, the error is shown and
    // the empty view is re-evaluated.
    override fun onFail(error: String?) {
        if (refreshView?.isRefreshing == true) {
            refreshView?.finishRefresh()
        }

        if (refreshView != null) {
            if (refreshView.isLoading) {
                refreshView?.finishLoadMore()
            }
        }

        ToastUtils.showToast(error)

        initEmptyView()
    }

    /**
     * 无数据的界面
     */
    private fun initEmptyView() {
        // The empty view shows when the adapter is null or has no rows, so a failed first search
        // shows it.
        if (adapter?.data.isNullOrEmpty()) {
            lnEmpty?.show()
        } else {
            lnEmpty?.goneHide()
        }
    }
}

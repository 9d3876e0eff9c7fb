/*
 * Shows one tab of the square's recommended list, using a refresh layout and a
 * SquareTimeNewAdapter. Pull-to-refresh and load-more both request pages through one
 * SquareTeamTimeTask, and this fragment, acting as the task's callback, replaces or appends rows
 * and closes whichever animation is running. Like and comment counts changed elsewhere arrive as
 * SquareListEvent messages: the matching row is patched at once, but it is redrawn only on the
 * next onResume.
 */
package com.lorlara.chat.view.activity.main.square.fragment

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.data.bean.team.team_square.TeamListParams
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.view.activity.main.square.adapter.SquareTimeNewAdapter
import com.lorlara.chat.view.activity.main.square.task.SquareTeamTimeTask
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SquareRecommendFragment : BaseHttpFragment,
    BaseCallBack<Any, String> {
    /**
     * One task per fragment, so its page counter is shared by refresh and load-more and carries
     * over between them.
     */
    private val task: SquareTeamTimeTask = SquareTeamTimeTask()
    private var adapter: SquareTimeNewAdapter? = null
    private var squareTypeBean: SquareTypeBean? = null
    /**
     * needUpdateAdapter and updateEvent hold a row change from an event until onResume redraws it;
     * a newer event replaces an older one, so only the latest position is redrawn.
     */
    private var needUpdateAdapter = false
    private var updateEvent: SquareListEvent? = null
    /**
     * Set only by the two-argument constructor; it is passed to the adapter and compared with each
     * event's tabPosition.
     */
    private var tabPosition: Int? = null

    constructor() {}
    constructor(squareTypeBean: SquareTypeBean?, tabPosition: Int) {
        this.squareTypeBean = squareTypeBean
        this.tabPosition = tabPosition
    }

    override fun viewCreated(view: View) {
        // Refresh passes isPullList true so the task restarts at page 1; load-more below keeps the
        // default false so the page keeps advancing. The !! calls throw if the layout lacks
        // refreshView or rvList.
        this.view?.findViewById<SmartRefreshLayout>(R.id.refreshView)!!.setOnRefreshListener {
            task.teamTimeList(
                null, TeamListParams(squareTypeBean?.albumTypeId, null, 40, 10, null), this, true
            )
        }
        this.view?.findViewById<SmartRefreshLayout>(R.id.refreshView)!!.setOnLoadMoreListener {
            task.teamTimeList(
                context = null,
                params = TeamListParams(squareTypeBean?.albumTypeId, null, 40, 10, null),
                callBack = this
            )
        }
        adapter = SquareTimeNewAdapter()
        adapter?.setTopItemMargin(true)

        tabPosition?.let {
            adapter?.setTabPosition(it)
        }
        this.view?.findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = LinearLayoutManager(context)
        this.view?.findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_square_recommend_list
    }

    override fun initDate() {
    }

    override fun onResume() {
        super.onResume()
        // An empty adapter, as on first display, starts a refresh animation whose listener sends
        // the first request.
        if (adapter?.data?.isEmpty() == true) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.autoRefresh()
        }

        // The row data was already changed in onMessageEvent, so this only redraws it. An
        // exception from notifyItemChanged is discarded, and the pending event is cleared anyway.
        if (needUpdateAdapter) {
            val updateEvent = updateEvent
            if (updateEvent != null) {
                needUpdateAdapter = false
                try {
                    adapter?.notifyItemChanged(updateEvent.position)
                } catch (e: Exception) {
                }
                this.updateEvent = null
            }
        }
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is SquareListEvent) {
            if (tabPosition == event.tabPosition) {
                try {
                    // get throws for a position outside the data; the catch then drops the event
                    // and schedules no redraw.
                    val adapterData = adapter?.data?.get(event.position)
                    if (adapterData != null) {
                        if (event.likeNum != adapterData.likeNumber) {
                            // isLike follows the direction of change: stored 5 with event 6 gives
                            // isLike 1 and likeNumber 6, and event 4 gives isLike 0 and likeNumber
                            // 4. Equal counts leave both fields unchanged.
                            adapterData.isLike = if (event.likeNum > adapterData.likeNumber) 1 else 0
                            adapterData.likeNumber = event.likeNum
                        }
                        adapterData.commentNumber = event.discussNum
                    }
                    updateEvent = event
                    needUpdateAdapter = true
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // This check runs before addData below, so a refresh result fills the emptied list and is
        // not appended to the old rows.
        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
            // a pull-to-refresh replaces the current list
            adapter?.clearData()
        }
        if (data is TeamTimeListBean) {
            val list = data.list
            if (view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true) {
                // An empty page marks the footer as having no more data instead of simply closing
                // it.
                if (list.isNullOrEmpty()) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshView)!!.finishLoadMoreWithNoMoreData()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
                }
            }
            adapter?.addData(list?.toMutableList())
            initEmptyView()
        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "时光广场-》推荐列表"
    }

    /**
     * Rows already loaded stay, so the empty placeholder appears only if nothing had been loaded.
     */
    override fun onFail(error: String?) {
        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
        }
        if (view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
        }
        ToastUtils.showToast(error)
        initEmptyView()
    }

    private fun initEmptyView() {
        // isNullOrEmpty is also true when adapter is null, because the safe call then yields null
        // data.
        if (adapter?.data.isNullOrEmpty()) {
            view?.findViewById<LinearLayout>(R.id.lnEmpty)?.show()
        } else {
            view?.findViewById<LinearLayout>(R.id.lnEmpty)?.goneHide()
        }
    }
}

/*
 * Shows an activity's album entries in a vertical list with pull-to-refresh and load-more, both of
 * which call TeamPictureInfoTask, which reports back through onSuccess or onFail. Each callback
 * first checks whether the refresh layout is refreshing or loading, then either replaces the
 * adapter's data or appends to it. After scrolling stops, the position in the list decides whether
 * the host TeamPictureInfoActivity shows or hides its button. Every result also updates the empty
 * view.
 */
package com.lorlara.chat.view.activity.team.team_time.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.team_time.TeamTimeInfoBean
import com.lorlara.chat.view.activity.team.team_time.TeamPictureInfoActivity
import com.lorlara.chat.view.activity.team.team_time.fragment.adapter.TeamPictureInfoAdapter
import com.lorlara.chat.view.activity.team.team_time.fragment.task.TeamPictureInfoTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_team_picture_info.*

class TeamPictureInfoFragment : BaseFragment(), BaseCallBack<Any, String> {

    private lateinit var task: TeamPictureInfoTask

    private lateinit var adapter: TeamPictureInfoAdapter

    private var activityId: String? = null
    private var orderType: Int? = null

    companion object {
        const val TYPE_SELF = 3
        /**
         * The id and order type are kept in fields and passed unchanged, possibly null, to every
         * pictureList call.
         */
        fun newInstance(activityId: String?, orderType: Int?): TeamPictureInfoFragment {
            val f = TeamPictureInfoFragment()
            f.activityId = activityId
            f.orderType = orderType
            return f
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_team_picture_info
    }

    override fun viewCreated(view: View) {
        task = TeamPictureInfoTask()
        rView.layoutManager = LinearLayoutManager(context)
        // If the loaded rows do not fill the screen, load-more is not offered.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setRefreshHeader(ClassicsHeader(context).apply { setEnableLastTime(false) })
        refreshView.setRefreshFooter(ClassicsFooter(context))
        // Only the refresh path passes true to pictureList, so onSuccess can tell the two requests
        // apart by the layout's refreshing or loading state.
        refreshView.setOnRefreshListener {
            task.pictureList(activityId, orderType, this, true)
        }
        refreshView.setOnLoadMoreListener {
            task.pictureList(activityId, orderType, this)
        }
    }

    // Each resume starts a refresh, which fires the refresh listener and reloads the list. The
    // host must be a TeamPictureInfoActivity, or the cast throws.
    override fun onResume() {
        super.onResume()
        val act = activity
        if (act != null) {
            refreshView?.autoRefresh()
            (act as TeamPictureInfoActivity).btnShow()
        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "活动相册列表"
    }

    override fun initDate() {
        adapter = TeamPictureInfoAdapter()
        rView.adapter = adapter
        rView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is idle. The button stays shown while the list can still scroll down or
                // holds exactly one row.
                if (newState == 0) {
                    // 停止滚动
                    // recyclerView.canScrollVertically(1)的值表示是否还能向下滚动，false表示已经滚动到底部
                    if ((recyclerView.canScrollVertically(1) || adapter.data.size == 1)) {
                        val act = activity
                        if (act != null) {
                            (act as TeamPictureInfoActivity).btnShow()
                        }
                    } else {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager //获取实际布局方式关系到能否得到最后一个可见位置
                        val lastVisItemPos = layoutManager.findLastVisibleItemPosition()
                        // With 5 rows, a last visible position of 4 means the end is on screen, so
                        // the button is hidden. The isNotEmpty check stops an empty list, where
                        // size minus 1 is -1, from matching.
                        if (lastVisItemPos == adapter.data.size - 1 && adapter.data.isNotEmpty()) {
                            val act = activity
                            if (act != null) {
                                (act as TeamPictureInfoActivity).btnHide()
                            }
                        } else {
                            val act = activity
                            if (act != null) {
                                (act as TeamPictureInfoActivity).btnShow()
                            }
                        }
                    }

                }
            }
        })
    }

    // Any result that is not a MutableList is ignored, including the empty-view update.
    override fun onSuccess(data: Any?) {
        if (data is MutableList<*>) {
            // A refresh clears the old rows before adding the new page. If the layout is neither
            // refreshing nor loading, the data is not added, but the empty view is still updated.
            if (refreshView != null && refreshView.isRefreshing) {
                refreshView?.finishRefresh()
                adapter.data.clear()
                adapter.addData(data as MutableList<TeamTimeInfoBean>)
                adapter.notifyDataSetChanged()
            }
            // Load-more appends to the existing rows without clearing them.
            if (refreshView != null && refreshView.isLoading) {
                refreshView?.finishLoadMore()
                adapter.addData(data as MutableList<TeamTimeInfoBean>)
                adapter.notifyDataSetChanged()
            }
            reSetEmptyViewStatus()
        }
    }

    // Whichever animation is running is stopped, so the layout never stays stuck in a refreshing
    // or loading state after an error. The rows already shown are kept.
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
        if (refreshView != null && refreshView.isRefreshing) {
            refreshView?.finishRefresh()
        }
        if (refreshView != null && refreshView.isLoading) {
            refreshView?.finishLoadMore()
        }
        reSetEmptyViewStatus()
    }

    // The empty placeholder is shown only when the adapter holds no rows after a success or a
    // failure.
    private fun reSetEmptyViewStatus() {
        if (adapter.data.isEmpty()) {
            viewEmpty?.visibility = View.VISIBLE

        } else {
            viewEmpty?.visibility = View.GONE
        }
    }
}

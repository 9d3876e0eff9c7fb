/*
 * Shows a pull-to-refresh, pageable list of tasks filtered by the fragment's activity type and the
 * hosting SelfTaskActivity's team id. Pull-to-refresh and load-more gestures both call
 * TaskJoin.taskListByType with the fragment itself as callback. onSuccess and onFail then use the
 * refresh layout's isRefreshing or isLoading state to decide whether to replace or append the rows
 * and which animation to finish. A TaskEvent with a matching joinType clears the list and reloads
 * it through a separate callback behind a wait dialog. The adapter is created in initDate, so
 * initDate must have run before any result arrives.
 */
package com.lorlara.chat.view.activity.team.team_task.fragment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.team_task.TaskEvent
import com.lorlara.chat.data.bean.team.team_task.TaskInfoBean
import com.lorlara.chat.view.activity.team.team_task.SelfTaskActivity
import com.lorlara.chat.view.activity.team.team_task.adapter.TaskListAdapter
import com.lorlara.chat.view.activity.team.team_task.task.TaskJoin
import com.lorlara.chat.view.widget.reycyle.TouchRecycleView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider
import java.io.IOException

/**
 * Implementing BaseCallBack lets this fragment serve as the result handler for its own refresh and
 * load-more requests.
 */
class SelfTaskFragment : BaseHttpFragment(), BaseCallBack<Any, String> {
    private lateinit var adapter: TaskListAdapter
    /**
     * This single TaskJoin instance serves refresh, load-more and the event-driven reload.
     */
    private val task = TaskJoin()
    /**
     * Set only through newInstance; while it is null, onMessageEvent ignores every TaskEvent.
     */
    private var myActivityType: Int? = null

    /**
     * Yields null unless the host is a SelfTaskActivity whose isActivityEnable returns true, in
     * which case requests go out with a null team id.
     */
    private fun getTeamId(): String? {
        if (activity is SelfTaskActivity && (activity as SelfTaskActivity).isActivityEnable()) {
            return (activity as SelfTaskActivity).teamId
        }
        return null
    }

    override fun viewCreated(view: View) {
        requireView().findViewById<TouchRecycleView>(R.id.rView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshHeader(ClassicsHeader(context).apply {
            setEnableLastTime(false)
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).apply {

            setOnRefreshListener {
                // Refresh passes true as the last argument and load-more omits it; both pass null
                // where the event reload passes the event's activityTitle.
                task.taskListByType(null, getTeamId(), myActivityType, this@SelfTaskFragment, true)
            }
            setOnLoadMoreListener {
                task.taskListByType(null, getTeamId(), myActivityType, this@SelfTaskFragment)
            }
            // autoRefresh fires the refresh listener above, so the first page arrives in onSuccess
            // while isRefreshing is true.
            autoRefresh()
        }
    }

    override fun initDate() {
        adapter = TaskListAdapter()
        requireView().findViewById<TouchRecycleView>(R.id.rView).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                if (view?.findViewById<TouchRecycleView>(R.id.rView) != null) {
                    // Pull-to-refresh is allowed only at the very top, when the vertical scroll
                    // offset is exactly 0.
                    return requireView().findViewById<TouchRecycleView>(R.id.rView).computeVerticalScrollOffset() == 0
                }
                return false
            }

            // Load more only when the list fills the view and is scrolled to its end
            override fun canLoadMore(content: View?): Boolean {
                if (view?.findViewById<TouchRecycleView>(R.id.rView) != null) {
                    val mHeight = requireView().findViewById<TouchRecycleView>(R.id.rView).height
                    val mRange = requireView().findViewById<TouchRecycleView>(R.id.rView).computeVerticalScrollRange()
                    val mOffset = requireView().findViewById<TouchRecycleView>(R.id.rView).computeVerticalScrollOffset()
                    val mExtent = requireView().findViewById<TouchRecycleView>(R.id.rView).computeVerticalScrollExtent()
                    // Example: height 800 and range 600 means the content is shorter than the
                    // view, so false; range 2000, offset 1200 and extent 800 give 2000 <= 2000, so
                    // true.
                    if (mHeight > mRange) {
                        return false
                    } else if (mRange <= mOffset + mExtent) {
                        return true
                    }
                }
                return false
            }
        })
    }

    @Throws(IOException::class)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is TaskEvent) {
            val type = event.joinType
            // Events carrying another joinType are ignored, so only the list for the matching type
            // reloads.
            if (myActivityType != null && type == myActivityType) {
                // The rows are cleared up front so that the reload replaces them instead of
                // appending to stale data.
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                WaitDialog.show(context as AppCompatActivity, R.string.loading)
                // A separate SimpleCallBack is used so the refresh layout's refresh and load-more
                // states are left untouched; the wait dialog is dismissed on both success and
                // failure.
                task.taskListByType(event.activityTitle, getTeamId(),myActivityType, object : SimpleCallBack<Any, String>() {
                    override fun onSuccess(data: Any?) {
                        super.onSuccess(data)
                        WaitDialog.dismiss()
                        if (data is List<*>){

                            // The adapter was already cleared, so an empty result only needs the
                            // empty view shown.
                            if (data.isEmpty()) {
                                reSetEmptyViewStatus()
                                return
                            }
                            adapter.addData(data as List<TaskInfoBean>)
                            adapter.notifyDataSetChanged()
                            reSetEmptyViewStatus()
                        }
                    }

                    override fun onFail(error1: String?) {
                        super.onFail(error1)
                        WaitDialog.dismiss()
                        ToastUtils.showToast(error1)
                    }
                },true)
            }
        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }
    override fun onSuccess(data: Any?) {
        // Results that arrive while the fragment is not enabled are dropped, leaving the list
        // unchanged.
        if (!isFragmentEnable()){
            return
        }
        if (data is List<*>){
            if(view?.findViewById<SmartRefreshLayout>(R.id.refreshView) !=null){
                // A refresh result replaces all rows with the new page.
                if ( requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh()
                    adapter.data.clear()
                    adapter.addData(data as List<TaskInfoBean>)
                    adapter.notifyDataSetChanged()
                }
            }
            if(view?.findViewById<SmartRefreshLayout>(R.id.refreshView) !=null){
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
                    // An empty page during load-more ends paging with no-more-data and returns
                    // before the empty view is re-evaluated.
                    if (data.isEmpty()){
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMoreWithNoMoreData()
                        return
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
                    // A non-empty load-more page is appended after the existing rows.
                    adapter.addData(data as List<TaskInfoBean>)
                    adapter.notifyDataSetChanged()
                }
            }
            reSetEmptyViewStatus()
        }
    }

    /**
     * Whichever animation is running is stopped, the error is shown as a toast, and the empty view
     * is updated for the rows still held.
     */
    override fun onFail(error: String?) {
        if(view?.findViewById<SmartRefreshLayout>(R.id.refreshView) !=null) {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }
        }
        if(view?.findViewById<SmartRefreshLayout>(R.id.refreshView) !=null) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
            }
        }
        ToastUtils.showToast(error)
        reSetEmptyViewStatus()
    }

    private fun reSetEmptyViewStatus() {
        // The empty placeholder is shown when the adapter holds no rows and hidden otherwise.
        if (adapter.data.isEmpty()) {
            view?.findViewById<View>(R.id.viewEmpty)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.viewEmpty)?.visibility = View.GONE
        }
    }

    override fun setLabel(): String {
        return "我的活动列表"
    }
    companion object {
        /**
         * The type is stored on the instance directly, so it is not kept in the fragment's
         * arguments.
         */
        fun newInstance(myActivityType: Int?): SelfTaskFragment {
            val fragment = SelfTaskFragment()
            fragment.myActivityType = myActivityType
            return fragment
        }
    }
}

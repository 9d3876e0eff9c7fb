/*
 * Shows a pull-to-refresh, load-more list of team-time items. Both gestures call the task's
 * teamTimeList with this fragment as callback, and onSuccess or onFail close the matching spinner
 * and toggle the empty view. Bus events only set state here: a SquareAttentionEvent marks the list
 * for reload, and a SquareListEvent patches one item's counts. onResume then acts on that state,
 * so changes made while the fragment was hidden are applied when it returns.
 */
package com.lorlara.chat.view.activity.main.square.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.team.team_square.TeamListParams
import com.lorlara.chat.data.bean.team.team_time.AttentionRedPointEvent
import com.lorlara.chat.data.bean.team.team_time.SquareAttentionEvent
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.view.activity.main.square.adapter.SquareTimeNewAdapter
import com.lorlara.chat.view.activity.main.square.task.SquareTeamTimeTask
import kotlinx.android.synthetic.main.fragment_attention_list.*

import java.io.IOException

class SquareAttentionFragment : BaseHttpFragment(), BaseCallBack<Any, String> {
    private val task = SquareTeamTimeTask()
    private var adapter: SquareTimeNewAdapter? = null
    /**
     * The latest SquareListEvent, kept so onResume knows which row to redraw.
     */
    private var updateEvent: SquareListEvent? = null
    /**
     * Set by SquareAttentionEvent and cleared in onResume after it starts a refresh.
     */
    private var needRefresh = false
    private var needUpdateAdapter = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_attention_list
    }

    override fun initDate() {

    }

    override fun viewCreated(view: View) {
        refreshView.setOnRefreshListener {
            // Refresh and load-more send identical params, and only refresh passes true as the
            // trailing argument.
            task.teamTimeList(null,TeamListParams(null, null, 40, 20, null), this,true)
        }
        refreshView.setOnLoadMoreListener {
            task.teamTimeList(null,TeamListParams(null, null, 40, 20, null), this)
        }
        adapter=SquareTimeNewAdapter().apply {
            setTopItemMargin(true)
        }
        rvList.layoutManager= LinearLayoutManager(context)
        rvList.adapter=adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloads on first show, while the adapter is still empty, or after a
        // SquareAttentionEvent. With a null adapter the first test is false.
        if (adapter?.data?.isEmpty()==true||needRefresh){
            needRefresh=false
            refreshView?.autoRefresh()
        }
        // Only the position of the most recent SquareListEvent is notified.
        if (needUpdateAdapter){
            updateEvent?.let {
                needUpdateAdapter=false
                // Errors from notifying a stale position are swallowed.
                try{
                   adapter?.notifyItemChanged(it.position)
                }catch (e:Exception){

                }

            }
        }
    }

    @Throws(IOException::class)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is SquareAttentionEvent){
            needRefresh=true
        }
        if (event is SquareListEvent){
            try{
                // An out-of-range position throws inside the try, so updateEvent and
                // needUpdateAdapter stay unchanged. Example: with likeNumber 4, a likeNum of 5
                // sets isLike 1 and the count to 5, and a likeNum of 3 sets isLike 0.
                adapter?.data?.get(event.position)?.let {
                    // The like flag follows the direction of the count change, and only when the
                    // count differs. The comment count is always copied.
                    if (event.likeNum!=it.likeNumber){
                        it.isLike=if (event.likeNum > it.likeNumber) 1 else 0
                        it.likeNumber=event.likeNum
                    }
                    it.commentNumber=event.discussNum
                }
                updateEvent=event
                needUpdateAdapter=true
            }catch (e:Exception){

            }

        }
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "时光广场-》关注列表"
    }

    override fun onSuccess(data: Any?) {
        // The old items are cleared only when this result ends a refresh, and the red-point event
        // is posted at that time. A load-more result is appended to what is already there.
        if (refreshView?.isRefreshing == true) {
            refreshView?.finishRefresh()
            adapter?.clearData()
            eventBus.post(AttentionRedPointEvent())
        }
        if (data is TeamTimeListBean) {
            val list = data.list
            if (refreshView?.isLoading == true) {
                // Load-more that returns a null or empty list ends in the no-more-data state.
                if (list.isNullOrEmpty())
                    refreshView.finishLoadMoreWithNoMoreData()
                else refreshView?.finishLoadMore()

            }
            adapter?.addData(list?.toMutableList())
            initEmptyView()
        }


    }

    /**
     * The active spinner is closed and any items already loaded are kept.
     */
    override fun onFail(error: String) {
        if(refreshView?.isRefreshing == true){
            refreshView?.finishRefresh()
        }
        if(refreshView?.isLoading == true){
            refreshView?.finishLoadMore()
        }
        ToastUtils.showToast(error)
        initEmptyView()
    }

    /**
     * The empty layout shows when the adapter is null or holds no items.
     */
    private fun initEmptyView() {
        val data=adapter?.data
        if (data.isNullOrEmpty()) lnEmpty?.show() else  lnEmpty?.goneHide()

    }

}

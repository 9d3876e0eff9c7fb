/*
 * Shows a team's pending join requests as a paged list, and approves a request when its row is
 * tapped. The team id comes from the "session" intent extra. The activity is itself the callback
 * for TeamVerifyTask.teamVerifyList, so one pair of onSuccess and onFail handlers serves both
 * pull-to-refresh and load-more. The page counter lives in the shared TeamVerifyTask object, so a
 * refresh must call initPage before fetching. After a successful approval, a TeamEvent is posted
 * and the row is updated in place, without reloading the list.
 */
package com.lorlara.chat.view.activity.team.team_verify

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean
import com.lorlara.chat.view.activity.team.team_verify.adapter.TeamVerifyAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_team_verify.*

class TeamVerifyListActivity : BaseHttpActivity(), BaseCallBack<List<TeamVerifyBean.TeamManageModel>, String>
{
    var adapter : TeamVerifyAdapter?= null
    private var teamId : String?= null

    override fun getLayoutId(): Int
    {
        return R.layout.activity_team_verify
    }

    override fun setTitle(): String
    {
        return getString(R.string.team_verify_title)
    }

    override fun setTitleFontStyle(): Typeface?
    {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun initView()
    {
        // This may be null. It is passed on unchanged, and teamPass then reports failure, which
        // shows the error toast.
        teamId = intent.getStringExtra("session")
        refreshView.setRefreshHeader(ClassicsHeader(this))
        refreshView.setRefreshFooter(ClassicsFooter(this))
        // Load-more stays disabled until the list is longer than the screen.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setOnRefreshListener {
            // Resetting first makes a refresh request page 1; otherwise it would fetch whatever
            // page the last load-more left behind.
            TeamVerifyTask.initPage()
            TeamVerifyTask.teamVerifyList(teamId, this)
        }
        refreshView.setOnLoadMoreListener {
            // This relies on the task having advanced its page counter after the previous
            // successful fetch.
            TeamVerifyTask.teamVerifyList(teamId, this)
        }
        rcView.layoutManager = LinearLayoutManager(this)
    }

    override fun initDate()
    {
        adapter = TeamVerifyAdapter()
        rcView.adapter = adapter
        // Any tap on a row starts an approval. The generic data is type-checked because the
        // listener is not typed to this model.
        adapter?.setClickListener(object : BaseClickListener
        {
            override fun <T> onItemClick(position: Int, data: T)
            {
                if (data is TeamVerifyBean.TeamManageModel)
                {
                    TeamVerifyTask.teamPass(data.teamInviteId, teamId, data.targetUserId, object:SimpleCallBack<Any, String>()
                    {
                        override fun onSuccess(date: Any?)
                        {
                           super.onSuccess(date)
                           // Posting refreshAll lets any EventBus subscribers reload their team
                           // data after a member is admitted.
                           eventBus.post(
                               TeamEvent().apply {
                                   refreshAll = true
                               }
                           )
                            // Mark the request as approved
                            adapter?.data!![position].approvalStatus = 2
                            adapter?.notifyItemChanged(position)
                        }

                        override fun onFail(error: String?)
                        {
                            super.onFail(error)
                            ToastUtils.showToast(getString(R.string.team_verify_error))
                        }

                    })
                }
            }
        })
        // autoRefresh fires the refresh listener, so the first page loads through the same path as
        // pull-to-refresh, and only after the adapter exists.
        refreshView.autoRefresh()
    }

    override fun onSuccess(date: List<TeamVerifyBean.TeamManageModel>?)
    {
        // isRefreshing is read before finishRefresh below, so it still tells which gesture started
        // this fetch.
        adapter?.addDate(refreshView.isRefreshing, date)
        if (refreshView.isRefreshing)
        {
            // The empty-list toast appears only on a refresh, never on an empty load-more page.
            if (adapter?.data!!.size == 0)
                ToastUtils.showToast(getString(R.string.team_list_empty))

            refreshView.finishRefresh()
        }
        // Both indicators are checked because this callback does not know which gesture made the
        // request.
        if (refreshView.isLoading)
            refreshView.finishLoadMore()
    }

    override fun onFail(error: String?)
    {
        // Closing whichever indicator is active keeps a failed request from leaving the spinner
        // running.
        ToastUtils.showToast(getString(R.string.team_verify_error))
        if (refreshView.isRefreshing)
            refreshView.finishRefresh()
        if (refreshView.isLoading)
            refreshView.finishLoadMore()
    }

    override fun needBackIcon(): Boolean
    {
        return true
    }

    override fun statusBarColor(): Int
    {
        return R.color.main_bg
    }
}

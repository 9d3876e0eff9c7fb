/*
 * Shows the user's NIM teams and opens a team chat on click. initView reads hotTeamIds from the
 * stored account JSON and builds the adapter with them. initDate binds the presenter to the
 * lifecycle and then requests the list, which arrives in setTeamList. TeamEvent or
 * FriendChangedEvent clears the list and requests it again.
 */
package com.lorlara.chat.view.activity.team

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.friends.FriendChangedEvent
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.mvp.team.contact.TeamListContract
import com.lorlara.chat.data.mvp.team.present.TeamListPresenterImpl
import com.lorlara.chat.view.activity.chat.ChatActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的圈子列表（NIM 群列表），点击进入群聊
 */
class TeamListActivity : BaseHttpActivity(), TeamListContract.IView {

    private var presenter: TeamListContract.IPresenter? = null
    private var adapter: TeamListAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_team_list

    override fun setTitle(): String = getString(R.string.my_team)

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        // Null when qqlAccount is null or has no hotTeamIds; the adapter receives whatever
        // results.
        val hotTeamIds = GlobalUser.qqlAccount?.toJsonObject(StartDataBean::class.java)?.hotTeamIds
        adapter = TeamListAdapter(this, hotTeamIds)
        findViewById<RecyclerView>(R.id.rvTeam).apply {
            layoutManager = LinearLayoutManager(this@TeamListActivity)
            adapter = this@TeamListActivity.adapter
        }
        adapter?.setItemClickListener(object : TeamListAdapter.OnItemClickListener {
            override fun itemClick(data: Team, position: Int) {
                startActivity(
                    Intent(this@TeamListActivity, ChatActivity::class.java)
                        .putExtra("session", data.id)
                        .putExtra("session_type", "session_type_teams")
                )
            }
        })
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        TeamListPresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(it.getLifeObserver())
            it.bindLifeCycle(lifecycle)
        }
        // Requested only after the presenter is bound, so the result can be checked against the
        // lifecycle.
        presenter?.getTeamListData()
    }

    override fun setPresenter(presenter: TeamListContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setTeamList(data: List<out Team>?) {
        // A null list becomes empty, which clears the adapter.
        adapter?.setData(data?.toMutableList() ?: mutableListOf())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // 退群、解散、建群后刷新
        if (event is TeamEvent || event is FriendChangedEvent) {
            // The list stays empty until the fresh setTeamList arrives.
            adapter?.cleanData()
            presenter?.getTeamListData()
        }
    }
}

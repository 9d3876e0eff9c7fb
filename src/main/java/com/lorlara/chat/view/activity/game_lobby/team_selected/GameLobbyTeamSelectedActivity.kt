/*
 * Lists teams for single selection and starts the game page for the chosen one. initDate creates
 * the presenter, then binds it to the lifecycle and requests the list. setTeamList builds a new
 * adapter on each call and records the tapped team. createRoom checks the team, game URL and
 * account, then sends the encoded create-room query to GameActivity.
 */
package com.lorlara.chat.view.activity.game_lobby.team_selected

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.game.GameUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.mvp.game_lobby.contact.GameLobbyTeamSelectedContract
import com.lorlara.chat.data.mvp.game_lobby.present.GameLobbyTeamSelectedPresenterImpl
import com.lorlara.chat.view.activity.game.GameActivity
import com.lorlara.chat.view.activity.game_lobby.match.GameLobbyMatchActivity
import com.lorlara.chat.view.activity.square_dance.create.TeamListSelectionAdapter
import java.net.URLEncoder

/**
 * 团队游戏：先选一个圈子，再以该圈子开房（与群聊里创建房间相同的参数）
 */
class GameLobbyTeamSelectedActivity : BaseHttpActivity(), GameLobbyTeamSelectedContract.IView {

    private var presenter: GameLobbyTeamSelectedContract.IPresenter? = null
    private var team: SelectionTeam? = null

    override fun getLayoutId(): Int = R.layout.activity_game_lobby_team_selected

    /**
     * A missing title extra gives an empty title.
     */
    override fun setTitle(): String = intent.getStringExtra("title") ?: ""

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvTeamList).layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.btnCreate).setOnClickListener { createRoom() }
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        GameLobbyTeamSelectedPresenterImpl(this)
        // presenter is set only through setPresenter; if that never happens, the observer binding
        // and the list request are both skipped.
        presenter?.let {
            lifecycle.addObserver(it.getLifeObserver())
            it.bindLifeCycle(lifecycle)
        }
        presenter?.getTeamListData()
    }

    override fun setPresenter(presenter: GameLobbyTeamSelectedContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setTeamList(data: List<SelectionTeam>?) {
        // A null or empty list shows the no-data view and hides the create button, so createRoom
        // cannot be tapped without teams.
        val empty = data.isNullOrEmpty()
        findViewById<View>(R.id.llNoData).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btnCreate).visibility = if (empty) View.GONE else View.VISIBLE
        val adapter = TeamListSelectionAdapter(this, data.orEmpty().toMutableList())
        findViewById<RecyclerView>(R.id.rvTeamList).adapter = adapter
        adapter.setItemClickListener(object : TeamListSelectionAdapter.OnItemClickListener {
            override fun itemClick(team: SelectionTeam, position: Int) {
                // 单选
                adapter.getData()?.forEachIndexed { i, t ->
                    if (t.isSelect) {
                        // Clearing every selected item before marking the tapped one keeps at most
                        // one item selected.
                        t.isSelect = false
                        adapter.notifyItemChanged(i)
                    }
                }
                team.isSelect = true
                adapter.notifyItemChanged(position)
                // createRoom reads this field.
                this@GameLobbyTeamSelectedActivity.team = team
            }
        })
    }

    private fun createRoom() {
        val teamId = team?.id
        val userId = GlobalUser.getAccount()
        val url = GameUtils.get(intent.getStringExtra("intent_game_id") ?: "")?.url
        // The team check runs first, so with no selection the toast appears even when the URL or
        // account is also missing.
        if (teamId.isNullOrEmpty()) {
            ToastUtils.showToast("请选择一个圈子")
            return
        }
        // A missing URL or account returns silently, with no toast.
        if (url.isNullOrBlank() || userId.isNullOrEmpty()) return
        // The query is encoded as a whole, so userId=a&teamId=b&action=CREATE_ROOM becomes
        // userId%3Da%26teamId%3Db%26action%3DCREATE_ROOM and travels as one value.
        val parameter = URLEncoder.encode(
            String.format("userId=%s&teamId=%s&action=%s", userId, teamId, "CREATE_ROOM"), "UTF-8"
        )
        // The start-page flag is copied from this page's intent and is false when absent.
        startActivity(
            Intent(this, GameActivity::class.java)
                .putExtra("url", url)
                .putExtra("url_parameter", parameter)
                .putExtra("userId", userId)
                .putExtra("teamId", teamId)
                .putExtra(
                    GameLobbyMatchActivity.KEY_GAME_HALL_START_PAGE,
                    intent.getBooleanExtra(GameLobbyMatchActivity.KEY_GAME_HALL_START_PAGE, false)
                )
        )
        // Calling finish removes the selection page, so going back from the game does not return
        // here.
        finish()
    }
}

/*
 * Lets the user pick one of their teams and ask the presenter to create a procession for it. On
 * start, initDate builds the presenter, ties it to the activity lifecycle and requests the team
 * list. setTeamList then shows either an empty state or the list with a hint and the create
 * button. Tapping a row makes it the only selected team and stores it in team. The create button
 * sends that team's id and the current account to the presenter, and on the result the activity
 * posts a CreateTeamProcessionEvent with the result id and closes.
 */
package com.lorlara.chat.view.activity.square_dance.create

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.square_dance.CreateTeamProcessionEvent
import com.lorlara.chat.data.bean.square_dance.TeamCreateActiveBean
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.mvp.square_dance.create.contact.TeamSquareDanceCreateContract
import com.lorlara.chat.data.mvp.square_dance.create.present.TeamSquareDanceCreatePresenterImpl

class TeamSquareDanceCreateActivity : BaseHttpActivity(), TeamSquareDanceCreateContract.IView,
    View.OnClickListener {

    /**
     * Null until setPresenter runs; every use goes through ?., so calls made before that are
     * skipped without error.
     */
    private var presenter: TeamSquareDanceCreateContract.IPresenter? = null
    override fun setPresenter(presenter: TeamSquareDanceCreateContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int = R.layout.activity_team_square_dance_create

    override fun needBackIcon(): Boolean = true

    override fun setTitle(): String {
        return getString(R.string.create_contingent)
    }

    override fun initView() {
        initRV()
    }

    private fun initRV() {
        findViewById<Button>(R.id.btnCreate).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rvTeamList).layoutManager =
            LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        TeamSquareDanceCreatePresenterImpl(this)
        // The lifecycle gets lifeObserver added before it is handed to bindLifeCycle; the !!
        // throws if the presenter exposes no observer.
        presenter?.bindLifeCycle(lifecycle.apply {
            addObserver(presenter?.lifeObserver!!)
        })
        presenter?.getTeamListData()
    }

    override fun statusBarColor(): Int = R.color.main_bg

    override fun onClick(v: View?) {
        // The button is looked up again by id for the comparison; initRV registers this listener
        // only on btnCreate.
        if (v == findViewById<Button>(R.id.btnCreate)) {
            val teamId = team?.id
            val accId = GlobalUser.account

            // Nothing happens if no row has been tapped yet or GlobalUser.account is null.
            if (teamId != null && accId != null) {
                presenter?.createTeamProcession(teamId, accId)
            }
        }
    }

    /**
     * The selected team, written by setIsSelect and read when btnCreate is tapped; null until the
     * first row tap.
     */
    var team: SelectionTeam? = null

    override fun setTeamList(data: List<SelectionTeam>?) {
        // Null or empty data hides the hint and the create button and shows llNoData. The branch
        // below reverses all three, so repeated calls always leave the views consistent.
        if (data.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvHint).visibility = View.GONE
            findViewById<Button>(R.id.btnCreate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
            return
        }
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnCreate).visibility = View.VISIBLE
        // The adapter wraps data directly, so isSelect flags set later live on these same
        // SelectionTeam objects.
        val teamListSelectionAdapter = TeamListSelectionAdapter(this, data)
        findViewById<RecyclerView>(R.id.rvTeamList).adapter = teamListSelectionAdapter
        teamListSelectionAdapter.setItemClickListener(
            object : TeamListSelectionAdapter.OnItemClickListener {
                override fun itemClick(team: SelectionTeam, position: Int) {
                    setIsSelect(teamListSelectionAdapter, team, position)
                }
            })
    }

    private fun setIsSelect(
        teamListSelectionAdapter: TeamListSelectionAdapter,
        team: SelectionTeam,
        position: Int,
    ) {
        // Clears every selected row before marking the tapped one, which keeps at most one team
        // selected. For example, with row 2 checked and row 5 tapped, row 2 is unset and redrawn,
        // then row 5 is set and redrawn.
        var last = teamListSelectionAdapter.getData() ?: return
        for (i in last.indices) {
            if (last[i]?.isSelect == true) {
                last[i]?.isSelect = false
                teamListSelectionAdapter.notifyItemChanged(i)
            }
        }
        team.isSelect = true
        teamListSelectionAdapter.apply {
            notifyItemChanged(position)
            this@TeamSquareDanceCreateActivity.team = team
        }
    }

    override fun createTeamProcession(data: TeamCreateActiveBean?) {
        // data?.id is null when the presenter passes null data; the event is posted in either case
        // before the activity finishes.
        eventBus.post(CreateTeamProcessionEvent(data?.id))
        finish()
    }
}

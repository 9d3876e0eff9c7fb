package com.lorlara.chat.view.activity.team.team_manager

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.common.ui.recyclerview.manager.WrapContentLinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.bean.team.team_update.TeamUpdateBean
import com.lorlara.chat.data.chat.teamMaximumNumber
import com.lorlara.chat.view.activity.team.TeamSelectedHeadAdapter
import com.lorlara.chat.view.activity.team.team_manager.adapter.MemberUpdateAdapter
import com.lorlara.chat.view.activity.team.team_manager.task.update.TeamUpdateTask
import com.lorlara.chat.view.dialog.CommonDialog

class TeamMemberUpdateActivity : BaseHttpActivity(), View.OnClickListener, TextWatcher,
    BaseClickListener {

    /**
     * Account IDs read once from the "team_account_list" extra in initView and handed unchanged to
     * TeamUpdateTask.teamMemberList; if the extra is missing the list stays empty.
     */
    private var accountList: MutableList<String> = mutableListOf()
    private lateinit var adapter: MemberUpdateAdapter
    private lateinit var teamSelectedHeadAdapter: TeamSelectedHeadAdapter
    var teamId: String? = null
    private var isOpenInvite = false
    /**
     * Selects the mode for the whole screen: 17 drives the invite title, the friend list and
     * addTeamMember, and 18 drives removeTeamMember. It is nullable, but initView always sets it,
     * because getIntExtra falls back to 17.
     */
    var type: Int? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_update
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    /**
     * Only 17 gets the invite title. 18 and any other value fall through to the remove title.
     */
    override fun setTitle(): String {
        return getString(
            if (type == 17) {
                R.string.team_update_invite_title
            } else {
                R.string.team_update_remove_title
            }
        )
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        // Inside apply, plain names resolve to the Intent, so the activity's fields must be
        // reached through this@TeamMemberUpdateActivity. Otherwise they would not be written.
        intent.apply {
            this@TeamMemberUpdateActivity.teamId = getStringExtra("session")
            this@TeamMemberUpdateActivity.type = getIntExtra("team_invite_status", 17)
            this@TeamMemberUpdateActivity.isOpenInvite = getBooleanExtra("team_verify_status", false)
            getStringArrayListExtra("team_account_list")?.also {
                accountList.addAll(it)
            }
        }
        findViewById<RecyclerView>(R.id.rcCheckList).layoutManager =
            WrapContentLinearLayoutManager(this@TeamMemberUpdateActivity)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(this)
        initRv()
    }

    private fun initRv() {
        LinearLayoutManager(this@TeamMemberUpdateActivity).apply {
            orientation = RecyclerView.HORIZONTAL
            findViewById<RecyclerView>(R.id.rvSelectedHead).layoutManager = this
        }
        teamSelectedHeadAdapter = TeamSelectedHeadAdapter(this@TeamMemberUpdateActivity)
        findViewById<RecyclerView>(R.id.rvSelectedHead).adapter = teamSelectedHeadAdapter
    }

    /**
     * Reads type and accountList, which initView sets, so it must run after initView. If type is
     * neither 17 nor 18, nothing is added and the empty-list toast appears.
     */
    override fun initDate() {
        adapter = MemberUpdateAdapter()
        findViewById<RecyclerView>(R.id.rcCheckList).adapter = adapter
        adapter.setClickListener(this)
        type?.also { flag ->
            when (flag) {
                17 -> {
                    adapter.addData(TeamUpdateTask.teamMemberList(flag, accountList))
                }
                18 -> {
                    adapter.addData(TeamUpdateTask.teamMemberList(flag, accountList))
                }
            }
        }
        // Shows the toast whenever the source produced no rows, for either mode, even though the
        // text speaks of friends.
        if (adapter.data.size == 0) {
            ToastUtils.showToast("没有更多好友了！")
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            // The button label holds the selection state. onItemClick sets it to the bare label
            // when nothing is selected and appends the count otherwise. A bare label that matches
            // team_update_confirm therefore means nothing was picked, and the dialog is not
            // opened.
            findViewById<Button>(R.id.btnSubmit) -> {
                if (findViewById<Button>(R.id.btnSubmit).text.toString() ==
                    getString(R.string.team_update_confirm)
                ) {
                    ToastUtils.showToast(
                        "请至少选择一位" + if (type == 17) {
                            "好友"
                        } else {
                            "圈子成员"
                        }
                    )
                    return
                }
                showDialog()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        adapter.filter.filter(text)
    }

    /**
     * The dialog title reuses whatever text the tvTitle view currently shows, prefixed with the
     * confirm word.
     */
    private fun showDialog() {
        val title = findViewById<TextView>(R.id.tvTitle).text.toString()
        CommonDialog(this@TeamMemberUpdateActivity).apply {
            setTitle("确认$title")
            setOnLeftListener({
                dismiss()
            }, getString(R.string.dialog_cancel))
            // The request is only started here. dismiss() at the end closes the dialog at once,
            // without waiting for the callback. The activity finishes only on success, and on
            // failure it stays open with the selection kept, so the user can submit again.
            setOnRightListener({
                when (type) {
                    17 -> {
                        // Sends adapter.selectData as it stands at the moment of confirmation.
                        // Later taps cannot change it, because the dialog is modal
                        // (isCancelable(false)).
                        TeamUpdateTask.addTeamMember(
                            this@TeamMemberUpdateActivity,
                            teamId,
                            adapter.selectData,
                            null,
                            object : BaseCallBack<TeamInviteBean, String> {
                                override fun onSuccess(data: TeamInviteBean?) {
                                    // Posts a TeamEvent with teamMemberChange set before
                                    // finishing, so eventBus subscribers learn that membership
                                    // changed. The removal branch does the same.
                                    eventBus.post(
                                        TeamEvent().apply {
                                            teamMemberChange = true
                                        }
                                    )
                                    ToastUtils.showToast(
                                        when (data?.joinStatus) {
                                            0 -> {
                                                getString(R.string.team_update_wait_mast_verify)
                                            }
                                            1 -> {
                                                getString(R.string.team_update_invite_success)
                                            }
                                            else -> {
                                                getString(R.string.team_update_invite_fail)
                                            }
                                        }
                                    )
                                    finish()
                                }

                                override fun onFail(error: String?) {
                                    ToastUtils.showToast(error)
                                }
                            }
                        )
                    }
                    18 -> {
                        TeamUpdateTask.removeTeamMember(
                            this@TeamMemberUpdateActivity,
                            teamId,
                            adapter.selectData,
                            object : BaseCallBack<String, String> {
                                override fun onSuccess(date: String?) {
                                    eventBus.post(
                                        TeamEvent().apply {
                                            teamMemberChange = true
                                        }
                                    )
                                    // For removal the toast shows the server's success string
                                    // directly, and may be empty or null.
                                    ToastUtils.showToast(date)
                                    finish()
                                }

                                override fun onFail(error: String?) {
                                    ToastUtils.showToast(error)
                                }
                            }
                        )
                    }
                }
                dismiss()
            }, getString(R.string.dialog_confirm))
            isCancelable(false)
            show()
        }
    }

    /**
     * Ignores clicks whose payload is not a TeamUpdateBean. Only such rows toggle selection.
     */
    override fun <T> onItemClick(position: Int, data: T) {
        if (data is TeamUpdateBean) {
            // This is the size the team would reach if the current selection were submitted: the
            // existing count from TeamUpdateTask.teamMember plus the rows already checked.
            // Example: a maximum of 100 with 97 members and 3 checked gives 100. Checking a fourth
            // row is refused, while unchecking one passes.
            val teamMember = TeamUpdateTask.teamMember(teamId) + adapter.selectData.size
            // At the member limit only unchecking is allowed, except when removing members
            if (teamMember >= teamMaximumNumber(teamId) &&
                (teamMember != teamMaximumNumber(teamId) || !data.isCheck) &&
                type != 18
            ) {
                ToastUtils.showToast(
                    "圈子人数上限" + teamMaximumNumber(teamId) + "人"
                )
                return
            } else {
                // The row is flipped in place and only its own position is redrawn. The label is
                // then recomputed from selectData, so it reflects the new state.
                data.isCheck = !data.isCheck
                adapter.notifyItemChanged(position)
                findViewById<Button>(R.id.btnSubmit).text =
                    if (adapter.selectData.size == 0) {
                        "完成"
                    } else {
                        "完成(${adapter.selectData.size})"
                    }
            }
            // The selected-heads strip is maintained only in invite mode. In removal mode, only
            // the list and the button label change.
            when (type) {
                17 -> {
                    selectedUserProcess(data)
                }
            }
        }
    }

    /**
     * Keeps the horizontal head strip in step with the checked rows. The strip and its divider are
     * shown with the first checked row and hidden again when the last one is removed.
     */
    private fun selectedUserProcess(data: TeamUpdateBean) {
        when (data.isCheck) {
            true -> {
                if (findViewById<RecyclerView>(R.id.rvSelectedHead).visibility == View.GONE) {
                    findViewById<RecyclerView>(R.id.rvSelectedHead).visibility = View.VISIBLE
                    findViewById<View>(R.id.rvLine).visibility = View.VISIBLE
                }
                // Appends to the end, so the strip keeps the order of checking. The scroll that
                // follows brings the newest head into view.
                teamSelectedHeadAdapter.data.add(data.headUri)
                teamSelectedHeadAdapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rvSelectedHead).swipeToFarRight(
                    teamSelectedHeadAdapter.itemCount - 1
                )
            }
            false -> {
                val list = teamSelectedHeadAdapter.data
                // Heads are matched by headUri value, and only the first match is removed before
                // returning. If two members share a headUri, unchecking either one removes the
                // earlier entry.
                for (index in 0..list.size - 1) {
                    if (list[index] == data.headUri) {
                        list.removeAt(index)
                        teamSelectedHeadAdapter.data = list
                        findViewById<RecyclerView>(R.id.rvSelectedHead).swipeToFarRight(
                            teamSelectedHeadAdapter.itemCount - 1
                        )
                        if (list.size == 0) {
                            findViewById<RecyclerView>(R.id.rvSelectedHead).visibility = View.GONE
                            findViewById<View>(R.id.rvLine).visibility = View.GONE
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Pins the given position to the left edge with no offset. For example, 3 heads gives position
     * 2. The itemCount check keeps an empty strip from being asked for position -1.
     */
    private fun RecyclerView.swipeToFarRight(nextPosition: Int) {
        if (this@TeamMemberUpdateActivity.teamSelectedHeadAdapter.itemCount > 0) {
            // Stops any running fling first, so it cannot move the list on after the jump.
            stopScroll()
            (this.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                nextPosition,
                0
            )
        }
    }
}

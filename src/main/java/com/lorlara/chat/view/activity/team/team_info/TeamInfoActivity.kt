/*
 * Shows the info screen for the team whose id comes in the "session" intent extra: a member grid,
 * a pending-verification badge, an optional join code, and actions to share, manage, report, or
 * quit or dissolve the team. initView creates the presenter and ties it to the activity lifecycle.
 * initDate then wires the adapter and click listeners and asks the presenter for team info,
 * members, the verify list and extra detail, so it depends on the presenter being set first. The
 * presenter answers through the IView callbacks here (addData, notifyUI, reSetTitle,
 * initTeamVerifyView, notifyVerify, userCooperation and others). EventBus TeamEvents trigger
 * partial reloads, or set a flag that makes the next onResume reload everything.
 */
package com.lorlara.chat.view.activity.team.team_info

import android.content.Intent
import android.graphics.Typeface
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.team.TeamMemberInfo
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.teamMaximumNumber
import com.lorlara.chat.data.mvp.team.teaminfo.contact.TeamInfoContact
import com.lorlara.chat.data.mvp.team.teaminfo.present.TeamInfoPresentImpl
import com.lorlara.chat.view.activity.feed_back.FeedBackActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.team.team_info.adapter.TeamInfoAdapter
import com.lorlara.chat.view.activity.team.team_manager.TeamManagerActivity
import com.lorlara.chat.view.activity.team.team_manager.TeamMemberUpdateActivity
import com.lorlara.chat.view.activity.team.team_manager.team_des.TeamDescriptionActivity
import com.lorlara.chat.view.activity.team.team_verify.TeamVerifyListActivity
import com.lorlara.chat.view.activity.user_center.share_friend.SharedToFriendActivity
import com.lorlara.chat.view.dialog.CommonDialogTD

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_team_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeamInfoActivity : BaseHttpActivity(), TeamInfoContact.IView, View.OnClickListener,
    BaseClickListener {
    /**
     * Team id read in initView; it may be null and is passed unchanged to every presenter call and
     * to the child screens.
     */
    private var sessionId: String? = null
    /**
     * Recomputed on every manager click, so it reflects the team extension at that moment.
     */
    private var openInvite: Boolean = false
    /**
     * Set by a refreshAll TeamEvent and consumed by the next onResume.
     */
    private var refreshAll: Boolean = false
    private lateinit var adapter: TeamInfoAdapter
    private lateinit var presenter: TeamInfoContact.IPresent
    override fun setTitleBgColor(): Int? {
        return this.getColor(this, R.color.main_bg)
    }


    override fun getLayoutId(): Int? {
        return R.layout.activity_team_info
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun setTitle(): String {
        return getString(R.string.team_info)
    }

    override fun initView() {
        sessionId = intent.getStringExtra("session")
        presenter = TeamInfoPresentImpl(this)
        // The presenter both observes the lifecycle and keeps a reference to it.
        lifecycle.addObserver(presenter.lifeObserver)
        presenter.bindLifeCycle(this.lifecycle)
    }

    override fun initDate() {
        adapter = TeamInfoAdapter()
        adapter.bindTeamId(sessionId)
        // Members are laid out four per row.
        rvTeam.layoutManager = GridLayoutManager(this, 4)
        rvTeam.adapter = adapter
        cvInstallShared.setOnClickListener(this)
        cvSharedFriend.setOnClickListener(this)
        cvTeamManager.setOnClickListener(this)
        cvTeamVerify.setOnClickListener(this)
        cvBreakTeam.setOnClickListener(this)
        cvReport.setOnClickListener(this)
        tvCopyCode.setOnClickListener(this)
        cvTeamName.setOnClickListener(this)
        cvTeamDes.setOnClickListener(this)
        presenter.teamInfo(sessionId)
        presenter.teamListInfo(sessionId)
        presenter.teamVerifyList(sessionId)
        adapter.setListener(this)
        presenter.teamExtraDetail(sessionId)
    }

    override fun onResume() {
        super.onResume()
        if (refreshAll) {
            // The list is cleared before reloading because members come back through
            // adapter.addData, which adds to the existing data.
            adapter.data.clear()
            presenter.teamListInfo(sessionId)
            presenter.teamVerifyList(sessionId)
            presenter.teamInfo(sessionId)
        }
        // Reset on every resume, so one event causes at most one full reload.
        refreshAll = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // The branches form an else-if chain, so only the first true flag acts; an event with both
        // teamMemberChange and finish set reloads members but does not close the screen.
        when (event) {
            is TeamEvent -> {
                if (event.teamMemberChange) {
                    adapter.data.clear()
                    presenter.teamInfo(sessionId)
                    presenter.teamListInfo(sessionId)
                } else if (event.inviteMember) {
                    adapter.data.clear()
                    presenter.teamListInfo(sessionId)
                    presenter.teamVerifyList(sessionId)
                } else if (event.teamModify) {
                    presenter.teamInfo(sessionId)
                } else if (event.refreshAll) {
                    refreshAll = true
                } else if (event.finish) {
                    finish()
                }
            }
            is TeamInfoExtra -> {
                // The extra bean is kept in the presenter and later serialized into the manager
                // and description intents.
                presenter.setTeamExtraBean(event)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            cvInstallShared -> {
                startActivity(Intent(this, SharedToFriendActivity::class.java))
            }

            cvSharedFriend -> {
                // When the presenter's member count has reached the team's limit, a toast shows
                // the limit; otherwise an invite code is requested.
                val max = presenter.getTeamMaxMember(sessionId)
                if (max >= sessionId.teamMaximumNumber()) {
                    ToastUtils.showToast("圈子人数上限${sessionId.teamMaximumNumber()}人")
                } else {
                    presenter.teamInviteCode(sessionId)
                }
            }

            cvTeamManager -> {
                // True only when the extension reports isOpenInviteConfirm equal to 1; a null
                // extension gives false.
                openInvite = presenter.getTeamExt()?.isOpenInviteConfirm == 1
                startActivity(
                    Intent(this, TeamManagerActivity::class.java).putExtra("session", sessionId)
                        .putExtra("session_name", presenter.getTeamName())
                        .putExtra("team_invite_status", openInvite)
                        .putExtra("team_bean_intent", presenter.getTeamExtraBean()?.toJson())
                        .putStringArrayListExtra("intent_accounts", getUserAccount())
                )
            }

            cvTeamVerify -> {
                startActivity(
                    Intent(this, TeamVerifyListActivity::class.java).putExtra("session", sessionId)
                )
            }
            cvBreakTeam -> {
                val td = CommonDialogTD(this)
                td.setTitle(getString(R.string.team_tip))
                td.setContent(
                    getString(
                        if (presenter.isMaster()) R.string.team_break_dialog else R.string.team_quit_dialog
                    )
                )
                td.addOnCancelListener {
                    td.dismiss()
                }
                td.addOnConfirmListener {
                    td.dismiss()
                    if (presenter.isMaster()) {
                        presenter.breakTeam(sessionId)
                    } else {
                        presenter.quitTeam(sessionId)
                    }
                }
                td.show()
            }

            cvReport -> {
                startActivity(Intent(this, FeedBackActivity::class.java))
            }

            tvCopyCode -> {
                // Copies whatever the join-code card currently shows and then confirms with a
                // toast.
                val content = tvCode.text?.toString()
                if (content != null) {
                    ClipboardUtils.copyText(content)
                    ToastUtils.showToast(getString(R.string.join_team_code_info_copy_toast))
                }
            }

            cvTeamDes -> {
                startActivity(
                    Intent(this, TeamDescriptionActivity::class.java)
                        .putExtra("team_bean_intent", presenter.getTeamExtraBean()?.toJson())
                )
            }
        }
    }

    /**
     * Collects the account id of every member who is not the master, in adapter order; for members
     * [master A, B, C] it returns [B, C].
     */
    fun getUserAccount(): ArrayList<String> {
        val accounts = ArrayList<String>()
        adapter.data.forEach { info ->
            if (!info.teamMaster)
                accounts.add(info.accountId!!)
        }
        return accounts
    }

    override fun addData(data: MutableList<TeamMemberInfo>?) {
        adapter.addData(data)
    }

    override fun notifyUI(position: Int) {
        // Position -1 means refresh the whole grid; any other value refreshes that single item.
        if (position == -1) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemChanged(position)
        }
    }

    override fun reSetTitle(title: String?) {
        tvTitle.text = title ?: getString(R.string.team_info)
        // The team name falls back to a fixed label when the presenter has none.
        tvTeamName.text = presenter.getTeamName() ?: "圈子"
    }

    override fun initTeamVerifyView(needShow: Boolean) {
        // Returns without touching any visibility when the team is not in the local store.
        val team = queryLocalTeam(sessionId) ?: return
        val extension = GsonUtils.fromJson(team.extension, TeamExtension::class.java)
        //圈子主人
        if (presenter.isMaster()) {
            // For the master, a non-empty delegation code starts a user lookup; its answer arrives
            // in userCooperation, which decides whether the join-code card shows.
            if (!extension?.delegationCode.isNullOrEmpty())
                presenter.userCooperation()
            cvTeamManager.visibility = View.VISIBLE
            if (needShow) {
                cvTeamVerify.visibility = View.VISIBLE
            } else {
                cvTeamVerify.visibility = View.GONE
            }
            tvBottom.text = getString(R.string.team_info_break)
        } else {
            // Non-masters never see the join code, manager or verify cards.
            cvJoinTeamCode.visibility = View.GONE
            cvTeamManager.visibility = View.GONE
            cvTeamVerify.visibility = View.GONE
            tvBottom.text = getString(R.string.team_info_quit)
        }
    }

    override fun goIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun notifyVerify(unVerify: Int) {
        // Zero hides the badge and clears its text; any other value, including a negative one, is
        // shown as a number.
        if (unVerify == 0) {
            tvBage.text = ""
            tvBage.visibility = View.GONE
        } else {
            tvBage.visibility = View.VISIBLE
            tvBage.text = "$unVerify"
        }
    }

    override fun killSelf() {
        finish()
    }

    /**
     * Copies only non-empty content, but the share is started in either case.
     */
    override fun setClipContent(content: String?) {
        if (!content.isNullOrEmpty()) {
            ClipboardUtils.copyText(content)
        }
        presenter.shareWx(this)
    }

    override fun showToast(content: String?) {
        ToastUtils.showToast(content)
    }

    override fun eventBus(): EventBus {
        return super.getEventBus()
    }

    override fun setPresenter(presenter: TeamInfoContact.IPresent) {
        this.presenter = presenter
    }

    override fun userCooperation(user: UserBean?) {
        // The code card shows only when level is 20 or isPromotion is 1; a null user fails both
        // checks and hides it.
        if (user?.level == 20 || user?.isPromotion == 1) {
            val team = queryLocalTeam(sessionId) ?: return
            // The extension JSON is parsed again here to read the delegation code.
            val extension = GsonUtils.fromJson(team.extension, TeamExtension::class.java)
            cvJoinTeamCode.visibility = View.VISIBLE
            tvCode.text = extension.delegationCode
        } else {
            cvJoinTeamCode.visibility = View.GONE
        }
    }

    /**
     * Positions 10000 and 10001 are handled as add and remove actions; any other position is
     * treated as a member entry.
     */
    override fun <T : Any?> onItemClick(position: Int, data: T) {
        when (position) {
            // add members
            10000 -> {
                val max = presenter.getTeamMaxMember(sessionId)
                if (max >= sessionId.teamMaximumNumber()) {
                    ToastUtils.showToast("圈子人数上限${sessionId.teamMaximumNumber()}人")
                } else {
                    startActivity(
                        Intent(this, TeamMemberUpdateActivity::class.java)
                            .putExtra("session", sessionId)
                            .putExtra("team_invite_status", 17)
                            .putExtra(
                                "team_verify_status", !presenter.isMaster()
                                        && presenter.getTeamExt()?.isOpenInviteConfirm == 1
                            )
                            .putStringArrayListExtra("team_account_list", adapter.getAccountList(true))
                    )
                }
            }
            // remove members
            10001 -> {
                startActivity(
                    Intent(this, TeamMemberUpdateActivity::class.java)
                        .putExtra("session", sessionId)
                        .putExtra("team_invite_status", 18)
                        .putExtra(
                            "team_verify_status", !presenter.isMaster()
                                    && presenter.getTeamExt()?.isOpenInviteConfirm == 1
                        )
                        .putStringArrayListExtra("team_account_list", adapter.getAccountList(false))
                )
            }
            else -> {
                // data is cast to TeamMemberInfo, and the member's account id, not the team id, is
                // sent as the session extra.
                val info = data as TeamMemberInfo
                startActivity(
                    Intent(this, ContactInfoActivity::class.java)
                        .putExtra("session", info.accountId)
                        .putExtra("session_type", "session_type_teams")
                )
            }
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

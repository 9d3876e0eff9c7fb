/*
 * Presenter for a team-info screen: each view request goes to a TeamInfoModelImpl through a
 * SimpleCallBack, and the results come back to the view. It keeps per-screen state: the master
 * flag, the parsed team extension, the team name and the extra detail bean. Most requests first
 * check isAlive, which reads the Lifecycle passed to bindLifeCycle. teamExtraDetail and
 * teamInviteCode read the name that teamInfo stores, and teamListInfo reads teamExt, so teamInfo
 * should succeed first. Quitting or disbanding posts a TeamEvent on the view's event bus and then
 * closes the view.
 */
package com.lorlara.chat.data.mvp.team.teaminfo.present

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.team.TeamInviteCode
import com.lorlara.chat.data.bean.team.TeamMemberInfo
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.clearUnreadCount
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.mvp.team.teaminfo.contact.TeamInfoContact
import com.lorlara.chat.data.mvp.team.teaminfo.model.TeamInfoModelImpl
import com.lorlara.chat.view.activity.team.team_info.TeamInfoActivity

class TeamInfoPresentImpl(var iView: TeamInfoContact.IView) : TeamInfoContact.IPresent {

    private val lifeController = LifeController()

    /**
     * Initializers run in textual order, so the view is given this presenter before iModel is
     * built.
     */
    init {
        iView.setPresenter(this)
    }

    /**
     * The cast means construction throws ClassCastException when iView is any IView other than
     * TeamInfoActivity.
     */
    private val iModel: TeamInfoContact.IModel = TeamInfoModelImpl().apply {
        setNetStatus(iView as TeamInfoActivity)
    }
    //用来判断是否是群主
    private var isMaster = false
    //群额外信息数据
    private var teamInfoExtra: TeamInfoExtra? = null;
    //群扩展字段
    private var teamExt: TeamExtension? = null
    private var teamName: String? = null
    /**
     * Stays null until bindLifeCycle is called, and isAlive treats null as alive.
     */
    private var lifecycle: Lifecycle? = null

    override fun isMaster() = isMaster
    override fun setMaster(isMaster: Boolean) {
        this.isMaster = isMaster
    }

    override fun getTeamExt() = teamExt
    override fun setTeamExt(teamExt: TeamExtension?) {
        this.teamExt = teamExt
    }

    override fun getTeamName() = teamName
    override fun setTeamName(teamName: String?) {
        this.teamName = teamName
    }

    /**
     * Parses team.extension JSON into teamExt and stores the name; with 12 members the title
     * becomes the team_info string followed by "（12）". The verify view is enabled only when
     * isOpenInviteConfirm equals 1.
     */
    override fun teamInfo(teamId: String?) {
        if (!isAlive())
            return
        iModel.teamInfo(teamId, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                data?.let {
                    val team = it as Team
                    teamExt = GsonUtils.fromJson(team.extension, TeamExtension::class.java)
                    teamName = team.name

                    iView.reSetTitle(ChatApp.getContext().getString(R.string.team_info) + "（${team.memberCount}" + "）")
                    iView.initTeamVerifyView(teamExt?.isOpenInviteConfirm == 1)
                }
            }
        })
    }

    /**
     * There is no isAlive check because this result only updates presenter state. The name is
     * copied when the callback runs, so it is null if teamInfo has not stored one yet.
     */
    override fun teamExtraDetail(teamId: String?) {
        iModel.teamExtraDetail(teamId, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (data is TeamInfoExtra) {
                    teamInfoExtra = data;
                    //设置了群别名（其实就是群名称）
                    teamInfoExtra?.teamName = getTeamName()
                }
            }
        })
    }

    override fun getTeamExtraBean(): TeamInfoExtra? = teamInfoExtra

    override fun setTeamExtraBean(teamInfoExtra: TeamInfoExtra?) {
        this.teamInfoExtra = teamInfoExtra
    }

    /**
     * The unchecked cast expects the model to deliver a MutableList<TeamMemberInfo>; any other
     * non-null type throws inside the callback.
     */
    override fun teamListInfo(teamId: String?) {
        if (!isAlive())
            return
        iModel.teamListInfo(teamId, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (data != null) {
                    (data as MutableList<TeamMemberInfo>).let { list ->
                        this@TeamInfoPresentImpl.apply {
                            setMaster(false)
                            for (team in list) {
                                // The flag is cleared before each scan and raised only when this
                                // account is the master in the latest list.
                                if (team.accountId == GlobalUser.getAccount() && team.teamMaster) {
                                    setMaster(true)
                                    break
                                }
                            }
                        }
                        iView.apply {
                            addData(list)
                            notifyUI(-1)
                            // teamExt is null until teamInfo's callback has run, and then the
                            // verify view is left untouched here.
                            teamExt?.apply {
                                initTeamVerifyView(isOpenInviteConfirm == 1)
                            }
                        }
                    }
                }
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                iView.showToast(ChatApp.getContext().getString(R.string.team_list_get_error))
            }
        })
    }


    override fun shareWx(context: Context) {
        if (!isAlive())
            return
        // Success only calls super, so sharing changes no presenter state and sends nothing to the
        // view.
        iModel.shareWx(context, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
            }
        })
    }

    override fun teamVerifyList(teamId: String?) {
        if (!isAlive())
            return
        iModel.teamVerifyList(teamId, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                // Only an Int result reaches the view; any other type is ignored.
                when (data) {
                    is Int -> {
                        iView.notifyVerify(data)
                    }
                }
            }
        })
    }


    //退群
    override fun quitTeam(teamId: String?) {
        if (!isAlive())
            return
        iModel.quitTeams(teamId, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                //发送重置未读状态 未读设置为0
                clearUnreadCount(teamId, SessionTypeEnum.Team)
                iView.showToast(ChatApp.getContext().getString(R.string.team_quit_success))
                // Subscribers on the view's event bus receive a TeamEvent with quitTeam set, and
                // then the view closes itself.
                iView.eventBus().post(TeamEvent().apply {
                    quitTeam = true
                })
                iView.killSelf()
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                iView.showToast(ChatApp.getContext().getString(R.string.team_quit_fail))
            }
        })
    }

    //解绑预设群数据
    override fun releaseJoinTeamCodeData(delegationCode: String, teamId: String) {
        // The map keys are the field names the model receives for the release request.
        val map = mutableMapOf<String, String>()
        map.put("delegationCode", delegationCode)
        map.put("teamId", teamId)
        iModel.releaseJoinTeamCodeData(map, object : SimpleCallBack<Void, String>() {
            override fun onSuccess(data: Void?) {
                // The liveness check sits inside the callbacks because breakTeam also calls this
                // from its own success callback. A screen destroyed while the request runs
                // therefore gets no toast and is not closed.
                if (!isAlive())
                    return
                iView.showToast(ChatApp.getContext().getString(R.string.team_break_success))
                iView.eventBus().post(TeamEvent().apply {
                    breakTeam = true
                })
                iView.killSelf()
            }

            override fun onFail(error: String?) {
                if (!isAlive())
                    return
                ToastUtils.showToast(error)
            }
        })
    }

    //解散群组
    override fun breakTeam(teamId: String?) {
        if (!isAlive())
            return
        iModel.breakTeam(teamId, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                //解散群成功
                val targetTeam = queryLocalTeam(teamId)
                targetTeam?.let {
                    val extension = GsonUtils.fromJson(it.extension, TeamExtension::class.java)
                    if (extension?.delegationCode != null && it.id != null) {
                        releaseJoinTeamCodeData(extension.delegationCode!!, it.id)
                    } else {
                        iView.showToast(ChatApp.getContext().getString(R.string.team_break_success))
                        iView.eventBus().post(TeamEvent().apply {
                            breakTeam = true
                        })
                        iView.killSelf()
                    }
                }
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                iView.showToast(ChatApp.getContext().getString(R.string.team_break_fail))
            }
        })
    }

    //群邀请码
    override fun teamInviteCode(teamId: String?) {
        if (!isAlive())
            return
        // Sends the stored teamName, which is null until teamInfo succeeds or setTeamName is
        // called.
        iModel.teamInviteCode(teamId, getTeamName(), object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                data?.let {
                    (data as TeamInviteCode).apply {
                        // Hands the returned teamInviteCode to the view's setClipContent.
                        iView.setClipContent(teamInviteCode)
                    }
                }
            }
        })
    }

    // 获取群人数
    override fun getTeamMaxMember(teamId: String?): Int {
        // Returns the local team's current memberCount, or 0 when the local lookup returns null.
        val teamInfo = queryLocalTeam(teamId)
        return teamInfo?.memberCount ?: 0
    }

    // 企业认证
    override fun userCooperation() {
        // The request is sent without a liveness check, but both callbacks check it, so a
        // destroyed screen receives neither data nor a toast.
        iModel.userCooperation(object : SimpleCallBack<UserBean, String>() {
            override fun onSuccess(data: UserBean?) {
                super.onSuccess(data)
                if (isAlive()) iView.userCooperation(data)
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                if (isAlive()) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    /**
     * Always returns the same LifeController instance created with the presenter.
     */
    override fun getLifeObserver(): LifeController {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    // 未绑定生命周期时视为存活
    private fun isAlive(): Boolean {
        // With no lifecycle bound, null differs from DESTROYED, so the result is true. CREATED or
        // RESUMED also give true, and only DESTROYED gives false.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * Declares no callback methods, so registering it does nothing beyond holding a reference to
     * this presenter.
     */
    inner class LifeController : LifecycleObserver
}

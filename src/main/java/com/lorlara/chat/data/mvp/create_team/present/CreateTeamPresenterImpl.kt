/*
 * Drives a team-creation screen by forwarding each request to CreateTeamModelImpl and sending the
 * asynchronous result back to the CreateTeamActivity, or showing a toast on failure. The activity
 * is held weakly, and LifeController clears that reference on ON_DESTROY. Each callback checks
 * isAlive against the bound Lifecycle before touching the activity, so results that arrive late
 * are dropped. If bindLifeCycle is never called, isAlive stays true and only the weak reference
 * guards the activity.
 */
package com.lorlara.chat.data.mvp.create_team.present

import android.annotation.SuppressLint
import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.join_team_code.JoinTeamCodeBean
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.getFriends
import com.lorlara.chat.data.mvp.create_team.contact.CreateTeamContract
import com.lorlara.chat.data.mvp.create_team.model.CreateTeamModelImpl
import com.lorlara.chat.view.activity.create_team.CreateTeamActivity

import java.lang.ref.WeakReference

class CreateTeamPresenterImpl(context: Activity) : CreateTeamContract.IPresenter {
    private val model = CreateTeamModelImpl()
    private var lifecycle: Lifecycle? = null
    private var lifeController = LifeController()
    /**
     * Held weakly so pending model callbacks don't keep the activity alive; the constructor's
     * context must be a CreateTeamActivity or this cast throws.
     */
    private var createTeamActivityWR: WeakReference<CreateTeamActivity>? = WeakReference(context as CreateTeamActivity)

    /**
     * The same context is passed to the model as its network status receiver, so it must also
     * implement BaseNetInterface.Response.
     */
    init {
        createTeamActivityWR?.get()?.setPresenter(this)
        model.setNetStatus((context as BaseNetInterface.Response))

    }

    /**
     * With no lifecycle bound the test is null !== DESTROYED, which yields true.
     */
    private val isAlive: Boolean
        get() = lifecycle?.currentState !== Lifecycle.State.DESTROYED

    /**
     * Once ON_DESTROY clears the weak reference, the CreateTeamActivity property returns null and
     * every callback's safe call does nothing.
     */
    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            createTeamActivityWR?.clear()
        }

    }

    private val CreateTeamActivity: CreateTeamActivity?
        get() = createTeamActivityWR?.get()

    override fun getLifeObserver(): LifeController {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    /**
     * Only success is overridden here; the result replaces the activity's friend list.
     */
    override fun getFriendsListData() {
        model.getFriendsListData(getFriends(),
                object : SimpleCallBack<MutableList<Contact>, String>() {
                    override fun onSuccess(data: MutableList<Contact>) {
                        super.onSuccess(data)
                        if (!isAlive)
                            return
                        CreateTeamActivity?.setFriendsList(data)
                    }
                })
    }

    @SuppressLint("SuspiciousIndentation")
    override fun createTeamData(delegationCode: String?, accounts: List<String>) {
        // Invite confirmation is set to 0, and delegationCode is written only when one is given,
        // so a null code leaves TeamExtension's own value in the JSON.
        val extension = TeamExtension()
        extension.isOpenInviteConfirm = 0
        if(delegationCode!=null)
        extension.delegationCode = delegationCode
        // Creates an Advanced team named with R.string.team, where all members may invite and
        // invitees join without approval, with the given accounts as members.
        model.createTeamData(mapOf(
                TeamFieldEnum.Name to ChatApp.getContext().getString(R.string.team),
                TeamFieldEnum.InviteMode to TeamInviteModeEnum.All,
                TeamFieldEnum.BeInviteMode to TeamBeInviteModeEnum.NoAuth,
                TeamFieldEnum.Extension to GsonUtils.toJson(extension)
        ), TeamTypeEnum.Advanced, accounts, object : BaseCallBack<CreateTeamResult, Int> {
            override fun onSuccess(data: CreateTeamResult?) {
                if (!isAlive)
                    return
                CreateTeamActivity?.createTeamSuccess(data)
            }

            // Nothing is shown if the screen is destroyed, the activity is gone or error is null.
            // Code 801 gets its own fixed message, and any other code gets
            // R.string.circle_creation_failed.
            override fun onFail(error: Int?) {
                if (!isAlive)
                    return
                CreateTeamActivity
                        ?: return
                if(error!=null){
                    if (error ==801){
                        ToastUtils.showToast("圈子人数已达到人数限制")
                    } else {
                        ToastUtils.showToast(ChatApp.getContext().getString(R.string.circle_creation_failed))
                    }
                }
            }
        })
    }

    override fun getJoinTeamCodeData() {
        model.getJoinTeamCodeData(object : BaseCallBack<JoinTeamCodeBean, String> {
            override fun onSuccess(data: JoinTeamCodeBean?) {
                if (!isAlive)
                    return
                CreateTeamActivity?.setJoinTeamCodeData(data)
            }

            override fun onFail(error: String?) {
                if (!isAlive)
                    return
                ToastUtils.showToast(error)
            }

        })
    }

    /**
     * The three identifiers go out as a string map keyed delegationCode, teamId and userId.
     */
    override fun lockJoinTeamCodeData(delegationCode: String, teamId: String, userId: String) {
        model.lockJoinTeamCodeData(mapOf(
                "delegationCode" to delegationCode,
                "teamId" to teamId,
                "userId" to userId),
                object : BaseCallBack<Void, String> {
                    override fun onSuccess(data: Void?) {
                        if (!isAlive)
                            return
                        CreateTeamActivity?.lockJoinTeamCodeData()
                    }

                    override fun onFail(error: String?) {
                        if (!isAlive)
                            return
                        ToastUtils.showToast(error)
                    }

                })
    }

    /**
     * The super calls run before the alive check, so SimpleCallBack's own handling still happens
     * after the screen is destroyed.
     */
    override fun userCooperation() {
        model.userCooperation(object : SimpleCallBack<UserBean, String>() {
            override fun onSuccess(data: UserBean?) {
                super.onSuccess(data)
                if (!isAlive)
                    return
                this@CreateTeamPresenterImpl.CreateTeamActivity?.userCooperation(data)
            }

            override fun onFail(error: String?) {
                super.onFail(error)
                if (!isAlive)
                    return
                ToastUtils.showToast(error)
            }
        })
    }
}

/*
 * Connects TeamListActivity to TeamListModelImpl. Construction gives the activity this presenter
 * and gives the model the activity as its network-status receiver. getTeamListData asks the model
 * for teams, and results reach the view only while the activity is still referenced and the bound
 * lifecycle is not destroyed. The activity is held weakly, and LifeController, exposed through
 * getLifeObserver, clears that reference on ON_DESTROY.
 */
package com.lorlara.chat.data.mvp.team.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.mvp.team.contact.TeamListContract
import com.lorlara.chat.data.mvp.team.model.TeamListModelImpl
import com.lorlara.chat.view.activity.team.TeamListActivity
import java.lang.ref.WeakReference

class TeamListPresenterImpl(activity: Activity) : TeamListContract.IPresenter {

    private val model: TeamListModelImpl
    private val lifeController: LifeController
    private var lifecycle: Lifecycle? = null
    private var teamListActivityWR: WeakReference<TeamListActivity?>? = null
    private val teamListActivity: TeamListActivity?
        get() = if (teamListActivityWR != null) teamListActivityWR!!.get() else null

    /**
     * With no lifecycle bound, the ?. call yields null, which is not DESTROYED, so the presenter
     * counts as alive.
     */
    private val isAlive: Boolean
        get() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    init {
        model = TeamListModelImpl()
        lifeController = LifeController()
        // The cast throws ClassCastException if any other Activity is passed in.
        teamListActivityWR = WeakReference(activity as TeamListActivity)
        if (teamListActivity != null) {
            teamListActivity!!.setPresenter(this)
        }
        // Passes the activity as a BaseNetInterface.Response, so TeamListActivity has to implement
        // that interface.
        model.setNetStatus(teamListActivity)
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    override fun getTeamListData() {
        model.getTeamListData(object : BaseCallBack<List<Team>, String> {
            override fun onSuccess(data: List<Team>) {
                // Both checks keep data away from a destroyed or already-released activity; onFail
                // drops its toast the same way.
                if (isAlive && teamListActivity != null) {
                    teamListActivity!!.setTeamList(data)
                }
            }

            override fun onFail(errorMsg: String) {
                if (isAlive && teamListActivity != null) {
                    ToastUtils.showToast(errorMsg)
                }
            }
        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            //绑定Activity中Resume的事件
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After clearing, teamListActivity returns null, so later callbacks are ignored even
            // if no lifecycle was bound.
            teamListActivityWR?.clear()
        }
    }
}

/*
 * Loads the team list for the team selection screen and passes it to its activity, which it holds
 * only through a weak reference. Building the presenter casts the activity, registers this
 * presenter on it and gives it to the model as the network status receiver. getTeamListData sends
 * success to setTeamList and failure to a toast. Both are skipped once the bound lifecycle is
 * DESTROYED or the reference has been cleared on ON_DESTROY.
 */
package com.lorlara.chat.data.mvp.game_lobby.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.mvp.game_lobby.contact.GameLobbyTeamSelectedContract
import com.lorlara.chat.data.mvp.game_lobby.model.GameLobbyTeamSelectedModelImpl
import com.lorlara.chat.view.activity.game_lobby.team_selected.GameLobbyTeamSelectedActivity
import java.lang.ref.WeakReference

/**
 * 俱乐部选择页面 业务处理
 */
class GameLobbyTeamSelectedPresenterImpl(activity: Activity) : GameLobbyTeamSelectedContract.IPresenter {
    // 弱引用
    private var gameLobbyTeamSelectedActivityWR: WeakReference<GameLobbyTeamSelectedActivity>? = null
    // 数据层
    private val model = GameLobbyTeamSelectedModelImpl()
    /**
     * 添加生命周期管理
     * Presenter 绑定 Activity，使Activity的生命周期感知Presenter
     */
    private var lifeController = LifeController()
    private var lifecycle: Lifecycle? = null
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * This is true when bindLifeCycle was never called, because a null state is not equal to
     * DESTROYED.
     */
    private fun isAlive() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    init {
        // Any activity other than GameLobbyTeamSelectedActivity makes this cast throw.
        gameLobbyTeamSelectedActivityWR = WeakReference(activity as GameLobbyTeamSelectedActivity)
        gameLobbyTeamSelectedActivityWR?.get()?.setPresenter(this)
        // The activity must also implement BaseNetInterface.Response, or this cast throws.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    private fun iView(): GameLobbyTeamSelectedActivity? {
        return gameLobbyTeamSelectedActivityWR?.get()
    }

    override fun getTeamListData() {
        model.getTeamListData(object : BaseCallBack<List<SelectionTeam>, String> {
            override fun onSuccess(data: List<SelectionTeam>?) {
                if (isAlive()) iView()?.setTeamList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, iView() returns null, so late callbacks no longer reach the activity.
            gameLobbyTeamSelectedActivityWR?.clear()
        }
    }
}

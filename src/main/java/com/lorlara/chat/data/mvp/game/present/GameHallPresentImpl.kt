/*
 * Presenter for the game hall that forwards each request to GameHallModelImpl and sends the result
 * back to the view. Every callback first checks isAlive, so results that arrive after the bound
 * lifecycle is DESTROYED are dropped. The constructor registers itself with the view and gives the
 * model the network status receiver. The only work done regardless of lifecycle is recording a
 * clicked team id after a successful invite.
 */
package com.lorlara.chat.data.mvp.game.present

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.game.game_hall.GameHallBean
import com.lorlara.chat.data.bean.game.game_hall.GameHallMessage
import com.lorlara.chat.data.mvp.game.contact.GameHallContract
import com.lorlara.chat.data.mvp.game.model.GameHallModelImpl

/**
 * 游戏大厅presenter impl
 */
class GameHallPresentImpl(val iView: GameHallContract.IView, val context: BaseNetInterface.Response?) : GameHallContract.IPresent {

    /**
     * Nothing in this class reassigns it, so the null-safe calls below always reach the model.
     */
    private var iModel: GameHallContract.IModel? = GameHallModelImpl()
    var lifecycle: Lifecycle? = null

    /**
     * Runs once at construction, so the view holds this presenter before any request can be made.
     */
    init {
        iView.setPresenter(this)
        iModel?.setNetStatus(context)
    }

    override fun gameHallMessage(gameId: String?) {
        iModel?.gameHallMessage(gameId, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                // Payloads of any other type are ignored silently, and the view gets neither the
                // dialogs nor a tip.
                if (data is GameHallMessage) {
                    if (!isAlive()) return
                    iView.showDialogs(data.list)
                }
            }

            override fun onFail(error: String) {
                if (!isAlive()) return
                iView.showMsgTip(error)
            }
        })
    }

    override fun gameTeamInvite(members: String, sourceId: String, tid: String?) {
        iModel?.gameTeamInvite(members, sourceId, tid, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                // Runs before the alive check, so a non-empty tid is recorded even if the screen
                // has already been destroyed.
                if (!tid.isNullOrEmpty()) GlobalUser.setGameDialogClick(tid)
                if (!isAlive()) return
                // Success and failure both go to joinTeamDialog: the raw model data on success,
                // the error string on failure.
                iView.joinTeamDialog(data)
            }

            override fun onFail(error: String) {
                if (!isAlive()) return
                iView.joinTeamDialog(error)
            }
        })
    }

    override fun gameHallInfo(gameId: String?) {
        iModel?.gameHallInfo(gameId, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data is GameHallBean) {
                    if (!isAlive()) return
                    iView.notifyUI(data)
                }
            }

            override fun onFail(error: String) {
                if (!isAlive()) return
                iView.showMsgTip(error)
            }
        })
    }

    /**
     * The observer has no event methods, and each call returns a new instance.
     */
    override fun getLifeObserver(): LifecycleObserver {
        return object : LifecycleObserver {
        }
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * If bindLifeCycle was never called, lifecycle is null and null != DESTROYED is true, so
     * callbacks still reach the view.
     */
    private fun isAlive(): Boolean {
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }
}

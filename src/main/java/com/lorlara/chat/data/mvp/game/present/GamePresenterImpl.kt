/*
 * Presenter for the game room that requests an Agora token through GameModelImpl and hands it to
 * the GameActivity. The activity is held only through a weak reference, which LifeController
 * clears on ON_DESTROY. Each result is delivered only if the bound lifecycle is not DESTROYED and
 * the reference still resolves. The constructor casts its Activity to GameActivity, so passing any
 * other Activity throws ClassCastException.
 */
package com.lorlara.chat.data.mvp.game.present

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.data.bean.agora.AgoraTokenBean
import com.lorlara.chat.data.mvp.game.contact.GameContract
import com.lorlara.chat.data.mvp.game.model.GameModelImpl
import com.lorlara.chat.view.activity.game.GameActivity

import java.lang.ref.WeakReference

/**
 * 游戏室 presenter
 */
class GamePresenterImpl(activity: Activity) :
    GameContract.IPresenter {

    /***
     * 模块
     */
    private val model = GameModelImpl()

    /**
     * Stays null until bindLifeCycle is called, and isAlive then treats the screen as alive.
     */
    private var lifecycle: Lifecycle? = null

    private val lifeController = LifeController()
    private fun isAlive(): Boolean {
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /***
     * 主页面
     */
    private var gameActivityWR: WeakReference<GameActivity> = WeakReference(activity as GameActivity)

    /**
     * Returns null once the activity is collected or the reference has been cleared, and callers
     * must then skip the call.
     */
    private fun gameActivity(): GameActivity? {
        return gameActivityWR.get()
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * Inner class so that onDestroy can reach the presenter's gameActivityWR.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, gameActivity() returns null, so late token results cannot reach the
            // finished activity.
            gameActivityWR.clear()
        }
    }

    /**
     * Kotlin runs initializers in textual order, and this block sits after gameActivityWR, so the
     * reference is already set here.
     */
    init {
        gameActivity()?.setPresenter(this)
        model.setNetStatus(gameActivity())
    }

    override fun getAgoraTokenData(roomId: String) {
        // Only onSuccess is overridden here, so this presenter passes nothing about a failed
        // request to the activity.
        model.getAgoraTokenData(mapOf("roomId" to roomId), object : SimpleCallBack<AgoraTokenBean, String>() {
            override fun onSuccess(data: AgoraTokenBean?) {
                if (isAlive()) {
                    gameActivity()?.setAgoraTokenData(data)
                }
            }
        })
    }

}

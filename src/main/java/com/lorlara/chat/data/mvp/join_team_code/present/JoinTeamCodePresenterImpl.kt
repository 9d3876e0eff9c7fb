/*
 * Connects JoinTeamCodeActivity to JoinTeamCodeModelImpl. On construction the presenter registers
 * itself with the activity and passes the activity to the model's setNetStatus.
 * submitJoinTeamCodeData sends the code under the key "delegationCode", hands success data to the
 * activity and shows failures as a toast. The activity is held only through a weak reference,
 * which LifeController clears on ON_DESTROY. The owner has to add getLifeObserver() to the
 * lifecycle and call bindLifeCycle for that check and that cleanup to work.
 */
package com.lorlara.chat.data.mvp.join_team_code.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.join_team_code.SubmitJoinTeamCodeBean
import com.lorlara.chat.data.mvp.join_team_code.contact.JoinTeamCodeContract
import com.lorlara.chat.data.mvp.join_team_code.model.JoinTeamCodeModelImpl
import com.lorlara.chat.view.activity.join_team_code.JoinTeamCodeActivity
import java.lang.ref.WeakReference

class JoinTeamCodePresenterImpl(activity: Activity) : JoinTeamCodeContract.IPresenter {

    private val model : JoinTeamCodeModelImpl
    private var lifecycle : Lifecycle? = null
    private val lifeController = LifeController()
    private val joinTeamCodeActivityWR : WeakReference<JoinTeamCodeActivity>

    init {
        // The cast throws ClassCastException when the given activity is not a
        // JoinTeamCodeActivity.
        joinTeamCodeActivityWR = WeakReference(activity as JoinTeamCodeActivity)
        model = JoinTeamCodeModelImpl()

        this.JoinTeamCodeActivity()?.setPresenter(this)

        model.setNetStatus(this.JoinTeamCodeActivity())
    }

    /**
     * 判断生命周期是可用的
     */
    private fun isAlive() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    /**
     * 获得弱引用
     */
    private fun JoinTeamCodeActivity(): JoinTeamCodeActivity? = joinTeamCodeActivityWR.get()

    override fun getLifeObserver(): LifecycleObserver = lifeController

    /**
     * Until this is called, isAlive reports true, because a null lifecycle's state compares
     * unequal to DESTROYED.
     */
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    override fun submitJoinTeamCodeData(delegationCode: String) {
        model.submitJoinTeamCodeData(mapOf("delegationCode" to delegationCode), object : SimpleCallBack<SubmitJoinTeamCodeBean,String>(){
            override fun onSuccess(data: SubmitJoinTeamCodeBean?) {
                // Both checks are needed: the lifecycle may be destroyed, and the weak reference
                // may already be empty, in which case the call is skipped.
                if (isAlive())
                    JoinTeamCodeActivity()?.submitJoinTeamCodeData(data)
            }

            override fun onFail(error: String?) {
                if (isAlive())
                    ToastUtils.showToast(error)
            }

        })
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, JoinTeamCodeActivity() returns null, so late success callbacks reach no
            // activity even if no lifecycle was ever bound.
            joinTeamCodeActivityWR.clear()
        }
    }
}

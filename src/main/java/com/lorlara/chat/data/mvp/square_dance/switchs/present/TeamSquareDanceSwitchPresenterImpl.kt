/*
 * Links the team switch screen to its model: each request method builds a field map, calls the
 * model, and passes the result to the activity only while the bound lifecycle is not DESTROYED.
 * The activity is held through a WeakReference, which the LifeController observer clears on
 * ON_DESTROY. The constructor registers this presenter with the activity and gives the activity to
 * the model as its net status object.
 */
package com.lorlara.chat.data.mvp.square_dance.switchs.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.bean.square_dance.DanceTeamBean
import com.lorlara.chat.data.bean.square_dance.DanceTeamData
import com.lorlara.chat.data.mvp.square_dance.switchs.contact.TeamSquareDanceSwitchContract
import com.lorlara.chat.data.mvp.square_dance.switchs.model.TeamSquareDanceSwitchModelImpl
import com.lorlara.chat.view.activity.square_dance.switchs.TeamSquareDanceSwitchActivity
import java.lang.ref.WeakReference

class TeamSquareDanceSwitchPresenterImpl(activity: Activity) : TeamSquareDanceSwitchContract.IPresenter {

    private val model = TeamSquareDanceSwitchModelImpl()
    private val lifeController = LifeController()
    /**
     * The cast throws unless the activity passed in is a TeamSquareDanceSwitchActivity.
     */
    private  val teamSquareDanceInfoActivityWR = WeakReference(activity as TeamSquareDanceSwitchActivity)
    private  var lifecycle: Lifecycle? = null

    init {
        teamSquareDanceInfoActivityWR.get()?.setPresenter(this)
        // The activity must also implement BaseNetInterface.Response, or this cast throws.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    //判读生命周期
    private fun isAlive(): Boolean {
        // If no lifecycle has been bound yet, null is not equal to DESTROYED, so results are still
        // delivered.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    //得到View
    private fun iView(): TeamSquareDanceSwitchActivity? {
        return teamSquareDanceInfoActivityWR.get()
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    override fun getCountryTeamListData() {
        // The country list request sends no fields.
        val fields = mapOf<String, Any>()
        model.getCountryTeamListData(fields, object : BaseCallBack<List<DanceTeamData>, String> {

            override fun onSuccess(t: List<DanceTeamData>?) {
                if (isAlive())
                    iView()?.setCountryTeamList(t)
            }

            override fun onFail(e: String?) {
                if (isAlive())
                    iView()?.getTeamListFail()
            }
        })
    }

    override fun getTeamListData(page: Int) {
        // The page number is the only field. Both failure paths call the same getTeamListFail, so
        // the view cannot tell which list failed.
        val fields = mapOf<String, Any>("page" to page)
        model.getTeamListData(fields, object : BaseCallBack<DanceTeamBean, String> {

            override fun onSuccess(t: DanceTeamBean?) {
                if (isAlive())
                    iView()?.setTeamList(t)
            }

            override fun onFail(e: String?) {
                if (isAlive())
                    iView()?.getTeamListFail()
            }
        })
    }

    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After the reference is cleared, iView() returns null, so late callbacks do nothing
            // even when isAlive() is true.
            teamSquareDanceInfoActivityWR.clear()
        }
    }
}

/*
 * Presenter for the square-dance team detail screen. It takes the hosting activity and holds it
 * only weakly; the constructor cast throws if that activity is not a DanceTeamInfoActivity. Each
 * request puts the team id into a field map and passes it to the model. The model's callback then
 * goes either to the view or to a toast. Results reach the view only while the bound lifecycle is
 * not DESTROYED and the weak reference still resolves. For this to work, the host should register
 * getLifeObserver() and pass the same lifecycle to bindLifeCycle().
 */
package com.lorlara.chat.data.mvp.square_dance.dance_team_info.present

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.DancingTeamInfoBean
import com.lorlara.chat.data.bean.square_dance.DisbandTeamBean
import com.lorlara.chat.data.mvp.square_dance.dance_team_info.contact.DanceTeamInfoContract
import com.lorlara.chat.data.mvp.square_dance.dance_team_info.model.DanceTeamInfoModelImpl
import com.lorlara.chat.view.activity.square_dance.team_Info.DanceTeamInfoActivity

import java.lang.ref.WeakReference

/**
 * 介绍：广场舞群详情
 */
class DanceTeamInfoPresenterImpl(activity: Activity) : DanceTeamInfoContract.IPresenter {
    /**
     * Stays null until bindLifeCycle is called. While it is null, isAlive reads true.
     */
    private var lifecycle: Lifecycle? = null
    private val lifeController: LifeController = LifeController()

    private val model: DanceTeamInfoModelImpl = DanceTeamInfoModelImpl()

    private var teamSquareDanceInfoActivityWR: WeakReference<DanceTeamInfoActivity>? =
        WeakReference(activity as DanceTeamInfoActivity)

    /**
     * Runs after the property initializers above, so the model and the weak reference already
     * exist here. The view is told its presenter, and the model reports network status to that
     * same view, cast to BaseNetInterface.Response.
     */
    init {
        teamSquareDanceInfoActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    // Treated as alive until a lifecycle is bound and reaches DESTROYED
    private val isAlive: Boolean
        get() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing the reference makes iView() return null, so a callback arriving after
            // destroy updates nothing.
            teamSquareDanceInfoActivityWR?.clear()
        }
    }



    private fun iView(): DanceTeamInfoActivity? {
        return teamSquareDanceInfoActivityWR?.get()
    }



    override fun getLifeObserver(): LifecycleObserver? {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }
    /*广场舞群详情请求*/
    override fun getTeamInfoData(danceTeamId:String) {
        val fields: MutableMap<String, String> = HashMap()
        fields["danceTeamId"] = danceTeamId
        // On success the bean, which may be null, goes to setTeamInfoData. On failure the error
        // text is toasted.
        model.getTeamInfoData(fields,object : BaseCallBack<DancingTeamInfoBean, String> {
            override fun onSuccess(data: DancingTeamInfoBean?) {
                if (isAlive) {
                    iView()?.setTeamInfoData(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive && iView() != null) ToastUtils.showToast(error)
            }
        })
    }
    /*广场舞群解散*/
    override fun disbandTeam(danceTeamId:String) {
        val fields: MutableMap<String, String> = HashMap()
        fields["danceTeamId"] = danceTeamId
        model.disbandTeam(fields,object : BaseCallBack<DisbandTeamBean, String> {
            override fun onSuccess(data: DisbandTeamBean?) {
                if (isAlive) {
                    iView()?.disbandTeamSuccess(data)
                }
            }

            override fun onFail(error: String?) {
                // A toast needs both a live lifecycle and a view that still resolves, matching the
                // success path in getTeamInfoData.
                if (isAlive && iView() != null) ToastUtils.showToast(error)
            }
        })
    }
}

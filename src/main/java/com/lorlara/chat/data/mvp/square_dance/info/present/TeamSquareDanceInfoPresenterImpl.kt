/*
 * Connects the team square-dance info screen to its network model. Each request method packs its
 * arguments into a field map, passes it to the model with a callback, and forwards the result to
 * the fragment. The fragment is held only weakly and is dropped when the lifecycle observer sees
 * ON_DESTROY. Before any view call, isAlive checks the bound lifecycle state. For these guards to
 * work, the owner must register getLifeObserver and call bindLifeCycle. Without bindLifeCycle,
 * lifecycle stays null and every callback counts as alive.
 */
package com.lorlara.chat.data.mvp.square_dance.info.present

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.CreateDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.EndDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.SignInDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.TeamActiveInfoBean
import com.lorlara.chat.data.bean.square_dance.TeamRankingBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.square_dance.info.contact.TeamSquareDanceInfoContract
import com.lorlara.chat.data.mvp.square_dance.info.model.TeamSquareDanceInfoModelImpl
import com.lorlara.chat.view.activity.square_dance.info.TeamSquareDanceInfoFragment

import java.lang.ref.WeakReference

/**
 * Construction registers this object as the fragment's presenter and gives the model the same
 * fragment as its network status holder. The fragment passed in must therefore be a
 * TeamSquareDanceInfoFragment that also implements BaseNetInterface.Response, or the casts throw.
 */
class TeamSquareDanceInfoPresenterImpl(fragment: Fragment) : TeamSquareDanceInfoContract.IPresenter {

    private val model: TeamSquareDanceInfoModelImpl = TeamSquareDanceInfoModelImpl()
    /**
     * Weak so that a pending network callback does not keep a finished fragment reachable. It is
     * cleared on destroy, after which iView returns null and late results are dropped.
     */
    private var teamSquareDanceInfoFragmentWR: WeakReference<TeamSquareDanceInfoFragment>? = null
    private var lifeController: LifeController = LifeController()
    private var lifecycle: Lifecycle? = null

    init {
        teamSquareDanceInfoFragmentWR = WeakReference(fragment as TeamSquareDanceInfoFragment)
        teamSquareDanceInfoFragmentWR?.get()?.setPresenter(this)
        model.setNetStatus(iView() as BaseNetInterface.Response)
    }

    /**
     * An inner class so it can reach the presenter's fragment reference. ON_DESTROY is the event
     * that clears it.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            teamSquareDanceInfoFragmentWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {}
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * A null lifecycle compares unequal to DESTROYED, so this returns true until bindLifeCycle
     * supplies a lifecycle that reaches DESTROYED.
     */
    private fun isAlive(): Boolean {
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun iView(): TeamSquareDanceInfoFragment? = teamSquareDanceInfoFragmentWR?.get()

    override fun getUserInfoData() {
        // Only success is overridden here, and the user data, which may be null, goes straight to
        // the view.
        model.getUserInfoData(object : SimpleCallBack<UserBean, String>() {
            override fun onSuccess(data: UserBean?) {
                if (isAlive()) iView()?.setUserInfoData(data)
            }
        })
    }

    override fun getTeamRankingList(adcode: String, page: Int) {
        // The page size is fixed at 20, so page 3 for adcode "440300" sends adcode "440300", page
        // 3 and limit 20. On failure the view gets getListFailure without the message, while the
        // other requests here toast it.
        model.getTeamRankingList(mapOf("adcode" to adcode, "page" to page, "limit" to 20), object : BaseCallBack<TeamRankingBean, String> {
            override fun onSuccess(data: TeamRankingBean?) {
                if (isAlive()) iView()?.setTeamRankingList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive()) iView()?.getListFailure()
            }

        })
    }

    override fun getTeamActiveInfo(danceActivityId: String, danceTeamId: String) {
        model.getTeamActiveInfo(mapOf("danceActivityId" to danceActivityId, "danceTeamId" to danceTeamId), object : BaseCallBack<TeamActiveInfoBean, String> {
            override fun onSuccess(data: TeamActiveInfoBean?) {
                if (isAlive()) {
                    iView()?.setTeamActiveInfo(data)
                }
            }

            override fun onFail(error: String?) {
                // Checks the view as well as the lifecycle, so no toast appears once the fragment
                // reference has been cleared.
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }

        })
    }

    override fun createActive(adcode: Int, lat: Double, lng: Double, address: String, title: String, userId: String, danceTeamId: String) {
        // adcode is sent as an Int here, while the ranking request sends it as a String. All seven
        // arguments go into the map unchanged.
        model.createActive(mapOf("adcode" to adcode, "lat" to lat, "lng" to lng, "address" to address, "title" to title, "userId" to userId, "danceTeamId" to danceTeamId), object : BaseCallBack<CreateDanceActiveBean, String> {
            override fun onSuccess(data: CreateDanceActiveBean?) {
                if (isAlive()) {
                    iView()?.createActiveSucceed(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }

        })
    }

    override fun endActive(danceActivityId: String, lat: Double, lng: Double) {
        // Ending and signing in send the same three fields, with the coordinates passed through as
        // given.
        model.endActive(mapOf("danceActivityId" to danceActivityId, "lat" to lat, "lng" to lng), object : BaseCallBack<EndDanceActiveBean, String> {
            override fun onSuccess(data: EndDanceActiveBean?) {
                if (isAlive()) {
                    iView()?.endActiveSucceed(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }

        })
    }

    override fun signInActive(danceActivityId: String, lat: Double, lng: Double) {
        model.signInActive(mapOf("danceActivityId" to danceActivityId, "lat" to lat, "lng" to lng), object : BaseCallBack<SignInDanceActiveBean, String> {
            override fun onSuccess(data: SignInDanceActiveBean?) {
                if (isAlive()) {
                    iView()?.signInActive(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }

        })
    }

}

/*
 * Presenter for the square-dance team creation screen: it registers itself with the activity,
 * forwards team-list and procession-creation requests to the model, and hands the results back to
 * the activity. The activity is held only through a weak reference, which the inner lifecycle
 * observer clears on destroy, so callbacks that arrive later find no view. Each callback also
 * checks the bound lifecycle state before it touches the view, so these guards only act once
 * bindLifeCycle has been called and the observer from getLifeObserver has been registered.
 */
package com.lorlara.chat.data.mvp.square_dance.create.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.TeamCreateActiveBean
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.mvp.square_dance.create.contact.TeamSquareDanceCreateContract
import com.lorlara.chat.data.mvp.square_dance.create.model.TeamSquareDanceCreateModelImpl
import com.lorlara.chat.view.activity.square_dance.create.TeamSquareDanceCreateActivity
import java.lang.ref.WeakReference

class TeamSquareDanceCreatePresenterImpl(activity: Activity) : TeamSquareDanceCreateContract.IPresenter{

    private val lifeController= LifeController()
    private var lifecycle : Lifecycle? = null
    private val model= TeamSquareDanceCreateModelImpl()
    /**
     * The cast throws ClassCastException if any other kind of Activity is passed to the
     * constructor.
     */
    private var teamSquareDanceCreateActivityWR : WeakReference<TeamSquareDanceCreateActivity>? = WeakReference(activity as TeamSquareDanceCreateActivity)

    init {
        teamSquareDanceCreateActivityWR?.run {
            get()?.setPresenter(this@TeamSquareDanceCreatePresenterImpl)
        }
        // The view is handed to the model as its network status receiver; it is read through the
        // weak reference right after registration.
        model.setNetStatus(iView())
    }

    private fun iView() = teamSquareDanceCreateActivityWR?.get()

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle=lifecycle
    }

    private fun isAlive() : Boolean {
        // Returns true while no lifecycle has been bound, because null is not equal to DESTROYED.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
        fun onResume(){ }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            // After clearing, iView() returns null, so later success callbacks skip the view and
            // failure callbacks skip the toast.
            teamSquareDanceCreateActivityWR?.clear()
        }
    }

    override fun getTeamListData() {
        model.getTeamListData(object : BaseCallBack<List<SelectionTeam>,String>{
            override fun onSuccess(data: List<SelectionTeam>) {
                if(isAlive()){
                    iView()?.setTeamList(data)
                }
            }

            override fun onFail(error: String) {
                // The error is shown as a toast only while a view still exists.
                if(isAlive() && iView()!=null){
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun createTeamProcession(teamId: String,
                                      userId: String) {
        // The request body always has exactly two fields, teamId and userId.
        model.createTeamProcession(mapOf("teamId" to teamId,"userId" to userId),object : BaseCallBack<TeamCreateActiveBean,String>{
            override fun onSuccess(data: TeamCreateActiveBean?) {
                if(isAlive()){
                    // data may be null here and is passed to the view unchanged.
                    iView()?.createTeamProcession(data)
                }
            }

            override fun onFail(error: String) {
                if(isAlive() && iView() !=null){
                    ToastUtils.showToast(error)
                }
            }
        })
    }
}

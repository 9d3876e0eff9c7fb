/*
 * Loads one page of team time entries: getTeamTimeList sends a fixed query map to the model, whose
 * callback passes the data or error to the activity. The activity is held weakly and released on
 * ON_DESTROY, and each callback checks isAlive() first.
 */
package com.lorlara.chat.data.mvp.team_time.list.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.mvp.team_time.list.contact.TeamTimeListContract
import com.lorlara.chat.data.mvp.team_time.list.model.TeamTimeListModelImpl
import com.lorlara.chat.view.activity.team_time.list.TeamTimeListActivity
import java.lang.ref.WeakReference

class TeamTimeListPresenterImpl(activity: Activity) : TeamTimeListContract.IPresenter {

    /**
     * Null until bindLifeCycle runs; while null, isAlive() returns true.
     */
    private var lifecycle: Lifecycle? = null

    //model层
    private val model: TeamTimeListModelImpl = TeamTimeListModelImpl()

    //activity相关 传入的view的引用
    private var teamTimeListActivityWR: WeakReference<TeamTimeListActivity>? = null

    init {
        //绑定mvp view
        teamTimeListActivityWR = WeakReference(activity as TeamTimeListActivity)
        // The cast above throws for any other activity type, and the reference is set before these
        // calls because iView() reads it.
        teamTimeListActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(iView())
    }

    /**
     * Created only after the init block, since property initializers and init run in declaration
     * order.
     */
    private var lifeController: LifeController = LifeController()

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    //判断生命周期
    private fun isAlive() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    //绑定生命周期
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    //获取mvp view
    private fun iView(): TeamTimeListActivity? {
        return teamTimeListActivityWR?.get()
    }

    override fun getTeamTimeList(teamId: String?, page: Int) {
        // Only teamId and page vary: teamId "t1", page 2 sends teamId=t1, an empty queryParam,
        // queryType 10, squareType 0 and page 2.
        model.getTeamTimeList( mapOf("teamId" to teamId, "queryParam" to "", "queryType" to 10, "squareType" to 0, "page" to page), object : BaseCallBack<TeamTimeListBean, String> {
            override fun onSuccess(data: TeamTimeListBean?) {
                if(isAlive()){
                    iView()?.setTeamTimeList(data)
                }
            }

            override fun onFail(error: String) {
                if(isAlive()){
                    iView()?.getListFailure(error)
                }
            }
        })
    }


    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }
        //销毁时释放view的引用
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Afterwards iView() returns null, so late replies are dropped even while isAlive() is
            // true.
            teamTimeListActivityWR?.clear()
        }
    }


}

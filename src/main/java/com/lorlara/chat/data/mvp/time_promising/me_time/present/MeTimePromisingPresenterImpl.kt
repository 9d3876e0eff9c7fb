/*
 * Loads one page of the user's own time list for the list activity and either passes the result to
 * that activity or shows the error as a toast. The activity is held only through a weak reference,
 * and the model is given that same activity before any request is made. Callbacks check the bound
 * Lifecycle and the weak reference before touching the view. As a result, a reply that arrives
 * after destruction is dropped. bindLifeCycle has to be called for that check to see destruction,
 * and the observer from getLifeObserver clears the reference on ON_DESTROY.
 */
package com.lorlara.chat.data.mvp.time_promising.me_time.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.mvp.time_promising.me_time.contact.MeTimePromisingListContract
import com.lorlara.chat.data.mvp.time_promising.me_time.model.MeTimePromisingListModelImpl
import com.lorlara.chat.view.activity.time_promising.me_time.MeTimePromisingListActivity
import java.lang.ref.WeakReference

/**
 * The constructor casts the activity to MeTimePromisingListActivity, so passing any other Activity
 * throws ClassCastException.
 */
class MeTimePromisingPresenterImpl constructor(activity: Activity) : MeTimePromisingListContract.IPresenter {

    private val model = MeTimePromisingListModelImpl()
    private val lifeController = LifeController()
    private var lifecycle: Lifecycle? = null
    private var meTimePromisingListActivityWR: WeakReference<MeTimePromisingListActivity>? = null

    init {
        // The presenter registers itself with the view here, so building it is enough to wire the
        // view to it.
        meTimePromisingListActivityWR = WeakReference(activity as MeTimePromisingListActivity)
        meTimePromisingListActivityWR?.get()?.setPresenter(this)
        //给model 指明当前状态
        model.setNetStatus(iView())
    }

    /**
     * If bindLifeCycle was never called, or was called with null, currentState is null, which is
     * not DESTROYED, so this returns true.
     */
    private fun isAlive() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    private fun iView() = meTimePromisingListActivityWR?.get()

    override fun getMeTimeList(page: Int) {
        // Every field is fixed except page, so page 3 differs from page 1 only in that one value.
        val hashMap =
            mapOf("albumTypeId" to 0,"page" to page,"queryParam" to "","queryType" to 20,"squareType" to 0,"teamId" to "")
        model.getMeTimeList(hashMap,object : BaseCallBack<TeamTimeListBean, String> {
            override fun onSuccess(data: TeamTimeListBean?) {
                if (isAlive()) {
                    iView()?.run {
                        // The dialog is dismissed only when the view is still reachable, and this
                        // happens before the list is handed over.
                        WaitDialog.dismiss()
                        setMeTimeList(data)

                    }
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()) {
                    iView()?.run {
                        WaitDialog.dismiss()
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }



    inner class LifeController : LifecycleObserver{


        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, iView() returns null, so any request still in flight skips both the
            // dialog and the toast.
            meTimePromisingListActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){

        }


    }




}

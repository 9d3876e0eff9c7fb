/*
 * Loads one page of the friends time list for a FriendsTimePromisingListActivity and hands results
 * over only while that screen is alive. The constructor casts the activity, registers itself as
 * its presenter and gives it to the model as the network-status receiver. The activity is held
 * weakly, and LifeController clears that reference on ON_DESTROY. Callers need bindLifeCycle and
 * an observer registered from getLifeObserver for the liveness check and cleanup to work.
 */
package com.lorlara.chat.data.mvp.time_promising.friends_time.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.mvp.time_promising.friends_time.contact.FriendsTimePromisingListContract
import com.lorlara.chat.data.mvp.time_promising.friends_time.model.FriendsTimePromisingListModelImpl
import com.lorlara.chat.view.activity.time_promising.friends_time.FriendsTimePromisingListActivity
import java.lang.ref.WeakReference

class FriendsTimePromisingPresenterImpl constructor(activity: Activity) :
  FriendsTimePromisingListContract.IPresenter {

  /**
   * Stays null until bindLifeCycle is called; while it is null, isAlive returns true because null
   * never equals DESTROYED.
   */
  private var lifecycle: Lifecycle? = null
  private val model = FriendsTimePromisingListModelImpl()
  private var lifeController = LifeController()
  private var friendsTimePromisingListActivityWR: WeakReference<FriendsTimePromisingListActivity?>? = null

  init {
    // Throws ClassCastException if any other Activity type is passed.
    friendsTimePromisingListActivityWR = WeakReference(activity as FriendsTimePromisingListActivity)
    friendsTimePromisingListActivityWR?.get()?.setPresenter(this)
    model.setNetStatus(iView())
  }

  private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED
  private fun iView(): FriendsTimePromisingListActivity? = friendsTimePromisingListActivityWR?.get()

  override fun getFriendsTimeList(page: Int) {
    // Only page changes between calls; every other field is a fixed value sent with each request.
    model.getFriendsTimeList(mapOf(
      "albumTypeId" to 0,
      "page" to page,
      "queryParam" to "",
      "queryType" to 30,
      "squareType" to 0,
      "teamId" to ""
    ), object : BaseCallBack<TeamTimeListBean, String> {
      override fun onSuccess(data: TeamTimeListBean?) {
        if (isAlive()) iView()?.setFriendsTimeList(data)
      }

      override fun onFail(error: String?) {
        // A failure is shown as a toast rather than being passed to the view.
        if (isAlive() && iView() != null) ToastUtils.showToast(error)
      }
    })
  }

  override fun getLifeObserver(): LifecycleObserver? = lifeController

  override fun bindLifeCycle(lifecycle: Lifecycle) {
    this.lifecycle = lifecycle
  }

  inner class LifeController : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
      friendsTimePromisingListActivityWR?.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

    }

  }

}

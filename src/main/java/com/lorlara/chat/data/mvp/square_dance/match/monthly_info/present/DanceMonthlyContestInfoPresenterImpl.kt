/*
 * Presenter for the monthly contest info screen: it passes user-info and contest-list requests to
 * its model and sends the results back to the activity, which it holds through a weak reference.
 * The constructor stores the activity, registers itself as that activity's presenter and gives the
 * activity to the model as its network-status listener. The activity passed in must therefore be a
 * DanceMonthlyContestInfoActivity that implements BaseNetInterface.Response, or a cast fails.
 * Callbacks reach the view only while the bound lifecycle is not DESTROYED and the reference is
 * still set.
 */
package com.lorlara.chat.data.mvp.square_dance.match.monthly_info.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.square_dance.match.monthly_info.contact.DanceMonthlyContestInfoContract
import com.lorlara.chat.data.mvp.square_dance.match.monthly_info.model.DanceMonthlyContestInfoModelImpl
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceMonthlyContestInfoActivity
import java.lang.ref.WeakReference

class DanceMonthlyContestInfoPresenterImpl(activity: Activity): DanceMonthlyContestInfoContract.IPresenter {

    private val model: DanceMonthlyContestInfoModelImpl =
        DanceMonthlyContestInfoModelImpl()
    /**
     * LifeController clears this on ON_DESTROY. After that, iView() returns null and late
     * callbacks are dropped.
     */
    private var danceCompetitionInfoActivityWR: WeakReference<DanceMonthlyContestInfoActivity>? = null
    private var lifeController = LifeController()
    private var lifecycle: Lifecycle? = null

    override fun getUserInfoData() {
        model.getUserInfoData(object: BaseCallBack<UserBean, String>{
            override fun onSuccess(data: UserBean?) {
                // A successful response with null data is ignored, so the view never receives null
                // user info.
                if (isAlive() && data != null) iView()?.setUserInfoData(data)
            }

            override fun onFail(error: String) {
                if (isAlive() && null != iView()) ToastUtils.showToast(error)
            }
        })
    }

    override fun getDanceCompetitionList(danceRaceId: String?, page: Int) {
        // Sorting is fixed to newest create_time first, and videoQuery is always empty. A null
        // danceRaceId is sent as a null map value.
        val params = mapOf(
            "danceRaceId" to danceRaceId,
            "orderBy" to "desc",
            "orderField" to "create_time",
            "page" to page,
            "videoQuery" to ""
        )

        model.getDanceCompetitionList(params, object: BaseCallBack<DanceCompetitionListBean, String>{
            override fun onSuccess(data: DanceCompetitionListBean?) {
                if (isAlive()) iView()?.setDanceCompetitionList(data)
            }

            override fun onFail(error: String) {
                if (isAlive()) iView()?.apply {
                    getListFailure()
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    //// 内存泄漏防止
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    override fun getLifeObserver(): LifecycleObserver = lifeController

    /**
     * Until this is called, isAlive() sees a null lifecycle and returns true, so callbacks are not
     * filtered by lifecycle state.
     */
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }
    inner class LifeController: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            danceCompetitionInfoActivityWR?.clear()
        }
    }

    private fun iView(): DanceMonthlyContestInfoActivity? = danceCompetitionInfoActivityWR?.get()

    /**
     * This block comes after the property declarations, so model already exists when setNetStatus
     * is called on it.
     */
    init {
        danceCompetitionInfoActivityWR = WeakReference(activity as DanceMonthlyContestInfoActivity?)
        danceCompetitionInfoActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }
}

/*
 * Presenter for the monthly historical list screen that forwards month-list and ranked
 * competition-list requests to the model and hands results back to the activity. The activity is
 * held through a weak reference, so the presenter does not keep it alive. Each callback checks the
 * bound lifecycle before touching the view. After ON_DESTROY, the lifecycle observer clears that
 * reference, so any late network response finds no view and is dropped. Callers must pass the
 * lifecycle through bindLifeCycle and register getLifeObserver; otherwise the alive check never
 * reports a destroyed screen.
 */
package com.lorlara.chat.data.mvp.square_dance.match.historical_list.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMonthlyHistoricalMonthBean
import com.lorlara.chat.data.mvp.square_dance.match.historical_list.contact.DanceMonthlyHistoricalListContract
import com.lorlara.chat.data.mvp.square_dance.match.historical_list.model.DanceMonthlyHistoricalListModelImpl
import com.lorlara.chat.view.activity.square_dance.match.historical_list.DanceMonthlyHistoricalListActivity
import java.lang.ref.WeakReference

class DanceMonthlyHistoricalListPresenterImpl(activity: Activity): DanceMonthlyHistoricalListContract.IPresenter {
    private val model = DanceMonthlyHistoricalListModelImpl()
    private var danceMonthlyHistoricalListActivityWR: WeakReference<DanceMonthlyHistoricalListActivity>? = null
    private var lifeController = LifeController()
    private var lifecycle: Lifecycle? = null

    init {
        // The cast throws ClassCastException if any other Activity is passed, so this presenter
        // only works with DanceMonthlyHistoricalListActivity.
        danceMonthlyHistoricalListActivityWR = WeakReference(activity as DanceMonthlyHistoricalListActivity)
        iView()?.setPresenter(this)
        // The same activity is handed to the model as its network status receiver, which
        // HttpCallBack is constructed with for each request.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    /**
     * 判断活动是否存活
     */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    /**
     * 获取绑定的view
     */
    private fun iView(): DanceMonthlyHistoricalListActivity? = danceMonthlyHistoricalListActivityWR?.get()

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun getMonthList() {
        model.getMonthList(object : BaseCallBack<List<DanceMonthlyHistoricalMonthBean>, String> {
            override fun onSuccess(data: List<DanceMonthlyHistoricalMonthBean>?) {
                if (isAlive()) iView()?.setMonthList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive()) iView()?.getMonthListFailure()
            }
        })
    }

    override fun getDanceMonthlyHistoricalList(danceRaceId: String?, page: Int) {
        // The rows are requested in ascending order of the ranking field, and the page is sent
        // unchanged, so page counting follows the caller's convention.
        val field = mapOf(
            "danceRaceId" to danceRaceId,
            "orderBy" to "asc",
            "orderField" to "ranking",
            "page" to page,
            "videoQuery" to ""
        )
        model.getDanceMonthlyHistoricalList(field, object : BaseCallBack<DanceCompetitionListBean, String> {
            override fun onSuccess(data: DanceCompetitionListBean?) {
                // The data may be null when the response body or its data field is missing, and
                // the view receives that null as is.
                if (isAlive()) iView()?.setDanceMonthlyHistoricalList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive()) iView()?.getListFailure(error)
            }
        })
    }

    /**
     * This is an inner class, so it reads the presenter's weak reference directly; clearing it
     * makes every later iView() call return null.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() { }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            danceMonthlyHistoricalListActivityWR?.clear()
        }
    }
}

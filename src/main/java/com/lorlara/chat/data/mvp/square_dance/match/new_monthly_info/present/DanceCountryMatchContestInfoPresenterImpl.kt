/*
 * Presenter for two screens, a contest video list and its search screen, that asks the model for
 * paged contest lists and contest theme info and hands each result back to the screen that built
 * it. The constructor picks the screen by its runtime type, holds it weakly, registers itself as
 * that screen's presenter and gives the screen to the model as its network status listener. A
 * result reaches a screen only while the bound lifecycle is not DESTROYED and the weak reference
 * still holds. Both list calls share one page counter, but only the non-search call resets or
 * advances it.
 */
package com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestInfoBean
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestListBean
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.contact.DanceCountryMatchContestInfoContract
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.model.DanceCountryMatchContestInfoModelImpl
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceCountryMatchContestInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import java.lang.ref.WeakReference

/**
 * An activity of any other type leaves both references null, so every callback below finds no view
 * and does nothing.
 */
class DanceCountryMatchContestInfoPresenterImpl(activity: Activity) : DanceCountryMatchContestInfoContract.IPresenter {
    private val model: DanceCountryMatchContestInfoModelImpl = DanceCountryMatchContestInfoModelImpl()
    private var danceCountryMatchContestInfoActivityWR: WeakReference<DanceCountryMatchContestInfoActivity>? = null
    private var monthlyContestSearchActivityWR: WeakReference<MonthlyContestSearchActivity>? = null
    private val lifeController: LifeController = LifeController()
    private var lifecycle: Lifecycle? = null
    /**
     * Next page to request, starting at 1; the plain list call resets and advances it, while the
     * search call only reads it.
     */
    private var page: Int = 1

    init {
        if (activity is DanceCountryMatchContestInfoActivity) {
            danceCountryMatchContestInfoActivityWR = WeakReference(activity)
            danceCountryMatchContestInfoActivityWR?.get()?.setPresenter(this)
            model.setNetStatus(iVideoListView)
        } else if (activity is MonthlyContestSearchActivity) {
            monthlyContestSearchActivityWR = WeakReference(activity)
            monthlyContestSearchActivityWR?.get()?.setPresenter(this)
            model.setNetStatus(iVideoSearchView)
        }
    }

    /**
     * A null lifecycle gives a null state, which is not DESTROYED, so until bindLifeCycle runs
     * every callback counts as alive.
     */
    private val isAlive: Boolean
        get() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    private val iVideoListView: DanceCountryMatchContestInfoActivity?
        get() = danceCountryMatchContestInfoActivityWR?.get()

    private val iVideoSearchView: MonthlyContestSearchActivity?
        get() = monthlyContestSearchActivityWR?.get()

    override fun getDanceCompetitionList(isRefresh: Boolean, danceRaceId: String?) {
        if (isRefresh) {
            page = 1
        }
        model.getDanceCompetitionList(mapOf("danceRaceId" to danceRaceId, "page" to page), object : BaseCallBack<DanceCountryMatchContestListBean, String> {
            override fun onSuccess(bean: DanceCountryMatchContestListBean?) {
                // Move to the next page only when this one returned items
                if (bean?.list?.isNotEmpty() == true) {
                    // For example, a refresh sends page 1 and ten returned items make the next
                    // load ask for page 2, while an empty reply leaves it at 2 so that page is
                    // asked for again. The counter moves even when the screen is gone, since this
                    // runs before the isAlive check.
                    page++
                }
                if (isAlive) {
                    iVideoListView?.setDanceCompetitionList(isRefresh, bean)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive) {
                    // The failure hook and the toast run only while the list screen is still
                    // reachable.
                    iVideoListView?.let {
                        it.getListFailure()
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    /**
     * Search variant: it adds the title filter, sends the current page without changing it and
     * routes the result to the search screen, passing isRefresh through unchanged.
     */
    override fun getDanceCompetitionList(isRefresh: Boolean, danceRaceId: String?, videoTitle: String?) {
        model.getDanceCompetitionList(mapOf("danceRaceId" to danceRaceId, "page" to page, "videoTitle" to videoTitle), object : BaseCallBack<DanceCountryMatchContestListBean, String> {
            override fun onSuccess(bean: DanceCountryMatchContestListBean?) {
                if (isAlive) {
                    iVideoSearchView?.setDanceCompetitionList(isRefresh, bean)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive) {
                    iVideoSearchView?.let {
                        it.getListFailure()
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun getDanceCompetitionThemeInfo(danceRaceId: String?) {
        model.getDanceCompetitionThemeInfo(mapOf("danceRaceId" to danceRaceId), object : BaseCallBack<DanceCountryMatchContestInfoBean, String> {
            override fun onSuccess(bean: DanceCountryMatchContestInfoBean?) {
                if (isAlive) {
                    iVideoListView?.setDanceCompetitionThemeInfo(bean)
                }
            }

            // A failed theme request is reported through the same getListFailure hook as a failed
            // list request.
            override fun onFail(error: String?) {
                if (isAlive) {
                    iVideoListView?.let {
                        it.getListFailure()
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    /**
     * Only the reference is kept here; onDestroy below runs only if the observer from
     * getLifeObserver is also added to a lifecycle.
     */
    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Only the list screen reference is cleared, so later list callbacks find no view; the
            // search screen reference is left as it is.
            danceCountryMatchContestInfoActivityWR?.clear()
        }
    }
}

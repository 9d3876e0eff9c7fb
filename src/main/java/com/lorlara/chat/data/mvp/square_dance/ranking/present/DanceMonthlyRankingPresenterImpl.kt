/*
 * Drives one of three ranking fragments. It detects which fragment it was built with, keeps only a
 * weak reference to it, and registers itself as that fragment's presenter. Each fetch method
 * builds a request map around the race id and page, calls the model, and in the callback delivers
 * the result only to its own fragment type. Delivery also happens only while the bound lifecycle
 * is not DESTROYED. The host calls bindLifeCycle and adds getLifeObserver() to a lifecycle;
 * onDestroy then clears the references so late replies are dropped.
 */
package com.lorlara.chat.data.mvp.square_dance.ranking.present

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpListBean
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityListBean
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.mvp.square_dance.ranking.contact.DanceMonthlyRankingContract
import com.lorlara.chat.data.mvp.square_dance.ranking.model.DanceMonthlyRankingModelImpl
import com.lorlara.chat.view.activity.square_dance.match.ranking.help.DancePullNewHelpFragment
import com.lorlara.chat.view.activity.square_dance.match.ranking.style.DanceTeamStyleFragment
import com.lorlara.chat.view.activity.square_dance.match.ranking.vitality.DanceTeamVitalityFragment
import java.lang.ref.WeakReference

class DanceMonthlyRankingPresenterImpl(fragment: Fragment) : DanceMonthlyRankingContract.IPresenter {

    /**
     * Observer returned by getLifeObserver. It acts only once something adds it to a lifecycle.
     */
    private var lifeController: LifeController = LifeController()
    private val model = DanceMonthlyRankingModelImpl()
    /**
     * Set by bindLifeCycle. While it is null, isAlive reports true.
     */
    private var lifecycle: Lifecycle? = null
    private var danceTeamStyleFragmentWR: WeakReference<DanceTeamStyleFragment>? = null
    private var danceTeamVitalityFragmentWR: WeakReference<DanceTeamVitalityFragment>? = null
    private var dancePullNewHelpFragmentWR: WeakReference<DancePullNewHelpFragment>? = null

    init {
        // There is no else branch. A fragment of any other type leaves all three references null,
        // so every callback finds no view and does nothing.
        when (fragment) {
            is DanceTeamStyleFragment -> {
                danceTeamStyleFragmentWR = WeakReference(fragment)
                danceTeamStyleFragmentWR?.get()?.setPresenter(this)
            }
            is DanceTeamVitalityFragment -> {
                danceTeamVitalityFragmentWR = WeakReference(fragment)
                danceTeamVitalityFragmentWR?.get()?.setPresenter(this)
            }
            is DancePullNewHelpFragment -> {
                dancePullNewHelpFragmentWR = WeakReference(fragment)
                dancePullNewHelpFragmentWR?.get()?.setPresenter(this)
            }
        }
        // Each call overwrites the model's receiver, so the model ends up holding whatever the
        // last call passes. Only the reference matching the fragment type is non-null here.
        model.setNetStatus(danceTeamStyleView())
        model.setNetStatus(danceTeamVitalityView())
        model.setNetStatus(dancePullNewHelpView())
    }

    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing makes the view getters return null, so replies arriving after destruction
            // stop at the ?. call.
            danceTeamStyleFragmentWR?.clear()
            danceTeamVitalityFragmentWR?.clear()
            dancePullNewHelpFragmentWR?.clear()
        }
    }

    private fun isAlive(): Boolean {
        // With no bound lifecycle, null != DESTROYED gives true. A lifecycle in CREATED or RESUMED
        // also gives true; only DESTROYED blocks delivery.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun danceTeamStyleView(): DanceTeamStyleFragment? = danceTeamStyleFragmentWR?.get()
    private fun danceTeamVitalityView(): DanceTeamVitalityFragment? = danceTeamVitalityFragmentWR?.get()
    private fun dancePullNewHelpView(): DancePullNewHelpFragment? = dancePullNewHelpFragmentWR?.get()

    /**
     * Only a presenter built with a DanceTeamStyleFragment delivers this list. Built with another
     * fragment, it still sends the request but discards the reply.
     */
    override fun getDanceCompetitionList(danceRaceId: String?, page: Int) {
        model.getDanceCompetitionList(
            mapOf(
                "danceRaceId" to danceRaceId,
                "orderBy" to "asc",
                "orderField" to "ranking",
                "page" to page,
                "videoQuery" to ""
            ),
            object : BaseCallBack<DanceCompetitionListBean, String> {
                override fun onSuccess(data: DanceCompetitionListBean?) {
                    if (isAlive()) danceTeamStyleView()?.setDanceCompetitionList(data)
                }

                override fun onFail(error: String?) {
                    if (isAlive()) danceTeamStyleView()?.getListFailure()
                }
            }
        )
    }

    override fun getDanceTeamVitalityList(danceRaceId: String?, page: Int) {
        model.getDanceTeamVitalityList(
            mapOf(
                "danceRaceId" to danceRaceId,
                "orderBy" to "desc",
                "orderField" to "dance_strength",
                "page" to page,
                "queryType" to 10
            ),
            object : BaseCallBack<DanceTeamVitalityListBean, String> {
                override fun onSuccess(data: DanceTeamVitalityListBean?) {
                    if (isAlive()) danceTeamVitalityView()?.setDanceTeamVitalityList(data)
                }

                override fun onFail(error: String?) {
                    if (isAlive()) danceTeamVitalityView()?.getListFailure()
                }
            }
        )
    }

    override fun getPullNewHelpList(danceRaceId: String?, page: Int) {
        model.getPullNewHelpList(
            mapOf(
                "danceRaceId" to danceRaceId,
                "orderBy" to "desc",
                "orderField" to "new_friend_number",
                "page" to page,
                "queryType" to 20
            ),
            object : BaseCallBack<DancePullNewHelpListBean, String> {
                override fun onSuccess(data: DancePullNewHelpListBean?) {
                    if (isAlive()) dancePullNewHelpView()?.setPullNewHelpList(data)
                }

                override fun onFail(error: String?) {
                    if (isAlive()) dancePullNewHelpView()?.getListFailure()
                }
            }
        )
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }
}

/*
 * Drives the recommendation page: pullStoreHot hands the request to FunnyChoiceTask and turns the
 * single result into one view call per section. Both callbacks drop results once the bound
 * lifecycle is DESTROYED. If bindLifeCycle has not been called, lifecycle stays null and results
 * are still delivered.
 */
package com.lorlara.chat.data.mvp.main_store.type.recommend.present

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.data.bean.main.main_store.recommend.RecommendStoreBean
import com.lorlara.chat.data.mvp.main_store.type.recommend.ReCommendContact
import com.lorlara.chat.view.fragment.store.choice.task.FunnyChoiceTask

class RecommendPresentImpl(val iView: ReCommendContact.IView) : ReCommendContact.IPresent {

    private var lifecycle: Lifecycle? = null
    private val lifeController = LifeController()
    private val task = FunnyChoiceTask()

    init {
        // The presenter registers itself with the view in the constructor, so the view holds it as
        // soon as this object exists.
        iView.setPresenter(this)
    }

    /**
     * A null lifecycle counts as alive, because null is not DESTROYED.
     */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    override fun pullStoreHot(contextLoading: BaseNetInterface.Response?) {
        task.pullStoreHot(contextLoading, object : SimpleCallBack<Any, String>() {
            override fun onSuccess(data: Any?) {
                // A result of any other type is dropped without any view call.
                if (!isAlive() || data !is RecommendStoreBean) return
                // filterNotNull runs first, so a section of only nulls counts as empty. For
                // example, seckill [null] with empty lowPrice and boutique leads to emptyAll.
                val seckill = data.seckillGoods?.filterNotNull()
                val lowPrice = data.lowPrice?.filterNotNull()
                val boutique = data.boutique?.filterNotNull()
                // 三块都为空时整页显示空状态
                if (seckill.isNullOrEmpty() && lowPrice.isNullOrEmpty() && boutique.isNullOrEmpty()) {
                    iView.emptyAll()
                    return
                }
                if (seckill.isNullOrEmpty()) iView.refreshBannerTitleFail() else iView.refreshBannerTitle(seckill)
                if (lowPrice.isNullOrEmpty()) iView.refreshLowPricesFail() else iView.refreshLowPrices(lowPrice)
                if (boutique.isNullOrEmpty()) iView.refreshRecommendFail() else iView.refreshRecommend(boutique)
            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                // A null error skips the toast, but serviceFail still runs.
                error?.let { iView.toastShow(it) }
                iView.serviceFail()
            }
        })
    }

    override fun getLifeObserver(): LifeController = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
        }
    }
}

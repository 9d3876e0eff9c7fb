/*
 * Loads one commodity's details for the commodity info screen and hands the result back to that
 * screen. The constructor binds itself to the activity, which must be a CommodityInfoActivity. It
 * also gives that activity to the model as its net-status receiver. Each request goes through the
 * model's callback, and a reply reaches the screen only while the bound lifecycle isn't destroyed
 * and the weak reference still holds the activity. The inner observer clears that reference on
 * destroy.
 */
package com.lorlara.chat.data.mvp.commodity.info.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.commodity.CommodityInfoBean
import com.lorlara.chat.data.mvp.commodity.info.contact.CommodityInfoContract
import com.lorlara.chat.data.mvp.commodity.info.model.CommodityInfoModelImpl
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import java.lang.ref.WeakReference

/**
 * Description: 商品详情Present
 */
class CommodityInfoPresenterImpl : CommodityInfoContract.IPresenter {

    /**
     * Property initializers run before this constructor body, so model already exists when it is
     * used below. The cast throws if the activity is of any other type.
     */
    constructor(activity: Activity) {
        commodityInfoActivityWR = WeakReference(activity as CommodityInfoActivity)
        if (commodityInfoActivityWR?.get() != null) {
            commodityInfoActivityWR!!.get()!!.setPresenter(this)
        }
        model.setNetStatus(currentActivity() as BaseNetInterface.Response?)
    }

    private val model: CommodityInfoModelImpl = CommodityInfoModelImpl()

    private var lifecycle: Lifecycle? = null

    private var commodityInfoActivityWR: WeakReference<CommodityInfoActivity>? = null

    /**
     * 绑定生命周期
     */
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * 生命周期管理器
     */
    private var lifeController = LifeController()

    /**
     * 当前Activity是否有效
     */
    private fun isAlive(): Boolean {
        // With no lifecycle bound yet, currentState is null and this returns true, so callbacks
        // still reach the screen.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    /**
     * 获取当前Activity
     */
    private fun currentActivity(): CommodityInfoActivity? {
        return commodityInfoActivityWR?.get()
    }

    /**
     * 获取商品详情数据
     */
    override fun getCommodityInfoData(goodsId: String) {
        val params = mapOf("goodsId" to goodsId)
        model.getCommodityInfoData(params, object : BaseCallBack<CommodityInfoBean, String> {
            override fun onSuccess(data: CommodityInfoBean) {
                if (isAlive()) {
                    currentActivity()?.setCommodityInfoData(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive()) {
                    currentActivity()?.run {
                        // Only this exact error string goes to commodityOffShelf; any other error
                        // text is shown as a toast.
                        if (error == "5317001") {
                            commodityOffShelf()
                        } else {
                            ToastUtils.showToast(error)
                        }
                    }
                }
            }
        })
    }

    /**
     * 获取生命周期管理器
     */
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this, currentActivity returns null and any pending callback does nothing.
            commodityInfoActivityWR?.clear()
        }
    }
}

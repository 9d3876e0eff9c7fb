/*
 * Connects ActiveWriteAddressActivity to the model. On construction it registers itself as the
 * activity's presenter and passes the activity to the model as its network-status receiver. The
 * activity is held only through a WeakReference, and every callback checks two things before it
 * touches the view: that the bound lifecycle is not DESTROYED and that the reference still yields
 * the activity. Join requests build a flat field map from the activity item, the user id and the
 * chosen address. Address requests send paging fields, and failures from either request show a
 * toast.
 */
package com.lorlara.chat.data.mvp.active.address_write.present

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.mvp.active.address_write.contact.ActiveWriteAddressContract
import com.lorlara.chat.data.mvp.active.address_write.model.ActiveWriteAddressModelImpl
import com.lorlara.chat.view.activity.active.address_write.ActiveWriteAddressActivity

import java.lang.ref.WeakReference

/**
 *
 * @property LifeController LifecycleObserver             生命周期回调
 * @see getLifeObserver LifecycleObserver                 获取生命周期观察者
 * @see bindLifeCycle (lifecycle: Lifecycle)              绑定 lifecycle
 * @property activeWriteAddressActivityWR WeakReference?  弱引用
 * @property ActiveWriteAddressActivity? get()            获取 ActiveWriteAddressActivity
 * @property isAlive Boolean                              生命周期是否未被销毁
 * @property lifecycle Lifecycle?                         生命周期
 * @property model ActiveWriteAddressModelImpl     Model 层
 * @see getJoinActiveData                                 加入活动
 * @see getAddressData                                    获取收件人地址
 */
class ActiveWriteAddressPresenterImpl(activity: Activity) : ActiveWriteAddressContract.IPresenter {

    private val model = ActiveWriteAddressModelImpl()
    private var lifeController = LifeController()

    /**
     * The cast throws ClassCastException if any other Activity type is passed to the constructor.
     */
    private var activeWriteAddressActivityWR: WeakReference<ActiveWriteAddressActivity>? = WeakReference(activity as ActiveWriteAddressActivity)
    /**
     * Returns the activity, or null once the reference is cleared on destroy or the activity has
     * been collected.
     */
    private fun ActiveWriteAddressActivity() = activeWriteAddressActivityWR?.get()
    private var lifecycle: Lifecycle? = null
    /**
     * Before bindLifeCycle runs, lifecycle is null, so null != DESTROYED makes this true and
     * callbacks go ahead.
     */
    private fun isAlive(): Boolean = this.lifecycle?.currentState != Lifecycle.State.DESTROYED

    init {
        this.activeWriteAddressActivityWR?.get()?.setPresenter(this)
        this.model.setNetStatus(ActiveWriteAddressActivity())
    }

    /**
     * The ON_DESTROY clearing only happens if the caller adds this observer to a lifecycle.
     */
    override fun getLifeObserver(): LifecycleObserver = lifeController
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    override fun getJoinActiveData(activityId: String, data: ActiveInfoBean, userId: String, addressData: AddressParams?) {
        // When addressData is null, every address field in the map is null. applyAmount,
        // applyCount and payPassword are always fixed values, whatever the inputs.
        val setJoinActiveData = setJoinActiveData(activityId, data, userId, addressData)
        model.getJoinActiveData(setJoinActiveData, object : BaseCallBack<Void, String> {
            override fun onSuccess(data: Void?) {
                // Both checks are needed: the lifecycle may never be bound, and the reference may
                // be cleared while the lifecycle is still alive.
                if (isAlive()) ActiveWriteAddressActivity()?.run {
                    setJoinActiveData()
                }
            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                // Skips the toast once the screen is gone, even if no lifecycle was bound.
                if (ActiveWriteAddressActivity() == null) return
                ToastUtils.showToast(error)
            }
        })
    }

    /**
     * 获取填写的坐标数据
     * @param activityId String         活动Id
     * @param data ActiveInfoBean       获取的活动Item数据
     * @param userId String             用户Id
     * @param addressData AddressParams 选择的坐标数据
     * @return Map<String, Any?>
     */
    private fun setJoinActiveData(activityId: String, data: ActiveInfoBean, userId: String, addressData: AddressParams?) = mapOf(
            "activityId" to activityId,
            "address" to addressData?.address,
            "applyAmount" to 0,
            "applyCount" to 0,
            "areaId" to addressData?.areaId,
            "areaName" to addressData?.areaName,
            "cityId" to addressData?.cityId,
            "cityName" to addressData?.cityName,
            "headerUrl" to data.headerUrl,
            "nickname" to data.nickname,
            "payPassword" to "",
            "provinceId" to addressData?.provinceId,
            "provinceName" to addressData?.provinceName,
            "userId" to userId)

    override fun getAddressData(limit: Int, page: Int) {
        // For example, getAddressData(20, 1) posts {"limit": 20, "page": 1}.
        model.getAddressData(mapOf(
                "limit" to limit,
                "page" to page
        ), object : BaseCallBack<ReceiptAddressBean, String> {
            override fun onSuccess(data: ReceiptAddressBean?) {
                if (isAlive()) ActiveWriteAddressActivity()?.run {
                    setAddressData(data)
                }
            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                if (ActiveWriteAddressActivity() == null) return
                ToastUtils.showToast(error)
            }
        })
    }

    /**
     * Declared inner so it can clear the presenter's weak reference.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After clearing, ActiveWriteAddressActivity() returns null, so late callbacks do
            // nothing even when isAlive() is still true.
            activeWriteAddressActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }
    }
}

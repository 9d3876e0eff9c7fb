/*
 * Presenter for the commodity buy screen. It forwards pay, purchase, user-info and address
 * requests to CommodityBuyModelImpl and hands each result back to the CommodityBuyActivity held
 * through a weak reference. Every callback first checks isAlive against the bound Lifecycle, then
 * reads the reference again, so results that arrive after destruction are dropped. The host must
 * call bindLifeCycle and register the observer from getLifeObserver; that observer's ON_DESTROY
 * handler clears the reference. Order failures whose text contains 5317002 go to
 * commoditySpikeIsOver, while other non-null order failures are shown as toasts.
 */
package com.lorlara.chat.data.mvp.commodity.buy.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.commodity.CommodityPayBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.commodity.buy.contact.CommodityBuyContract
import com.lorlara.chat.data.mvp.commodity.buy.model.CommodityBuyModelImpl
import com.lorlara.chat.view.activity.commodity.CommodityBuyActivity
import java.lang.ref.WeakReference

/**
 * The constructor takes a plain Activity but casts it with as to CommodityBuyActivity, so any
 * other activity type throws ClassCastException at construction.
 */
class CommodityBuyPresenterImpl(activity: Activity) :CommodityBuyContract.IPresenter{
    /**
     * Weak so that a pending network callback does not keep the activity reachable; LifeController
     * clears it on destroy.
     */
    private var commodityBuyActivityWR: WeakReference<CommodityBuyActivity>? = null
    private  val model = CommodityBuyModelImpl()
    private var lifeController = LifeController()
    /**
     * Null until bindLifeCycle is called, and while it is null isAlive returns true.
     */
    private var lifecycle: Lifecycle? = null

    init {
        commodityBuyActivityWR = WeakReference(activity as CommodityBuyActivity)
        // Hands this presenter to the view so the view can call back into it.
        commodityBuyActivityWR?.get()?.setPresenter(this)

        // Passes the activity to the model as its network status receiver; the cast throws if the
        // activity does not implement BaseNetInterface.Response.
        model.setNetStatus(commodityBuyActivity() as BaseNetInterface.Response?)
    }

    private fun isAlive(): Boolean {
        // Compares only with DESTROYED, so a null lifecycle (null currentState) or any earlier
        // state counts as alive.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun commodityBuyActivity(): CommodityBuyActivity? {
        return commodityBuyActivityWR?.get()
    }


    /**
     * 商品支付数据
     */
    override fun getCommodityPayData(addressData: AddressParams?, totalAmount: Int, payAmount: Int,
                                     totalNum:Int, endLeDou:Int, endLeDouNum:Int, goodsId:String? ) {
        // Null AddressParams or null fields go into the map as null values rather than being left
        // out; only this request sends applyAmount (payAmount) and deductionNumber (endLeDouNum).
        model.getCommodityPayData(mapOf(
            "address" to addressData?.address,
            "amountCount" to totalAmount,
            "applyAmount" to payAmount,
            "applyCount" to totalNum,
            "areaId" to addressData?.areaId,
            "areaName" to addressData?.areaName,
            "cityId" to addressData?.cityId,
            "cityName" to addressData?.cityName,
            "cnee" to addressData?.cnee,
            "currency" to endLeDou,
            "deductionNumber" to endLeDouNum,
            "goodsId" to goodsId,
            "mobile" to addressData?.phone,
            "provinceId" to addressData?.provinceId,
            "provinceName" to addressData?.provinceName) , object :
            BaseCallBack<CommodityPayBean, String> {
            override fun onSuccess(data: CommodityPayBean?) {
                // Drops the result once the lifecycle is DESTROYED; the view is fetched again here
                // because the reference may already be cleared.
                if (!isAlive()) return
                commodityBuyActivityWR?.get()?.setCommodityPayData(data)

            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                if (commodityBuyActivityWR?.get() != null && error != null) {
                    // Sends the text between the first and second "or" to commoditySpikeIsOver,
                    // e.g. "5317002orABC" passes "ABC"; a null error text is ignored entirely.
                    if(error.contains("5317002")){
                        commodityBuyActivityWR?.get()?.commoditySpikeIsOver(error.split("or")[1])
                    }else{
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun goodsPurchase(goodsId: String?,applyCount: Int,amountCount: Int,endBean: Int?,addressData: AddressParams?) {
        // Uses the same model call and the same result handling as getCommodityPayData, but
        // without applyAmount and deductionNumber; currency is null when endBean is null.
        model.getCommodityPayData(mapOf(
            "goodsId" to goodsId,
            "applyCount" to applyCount,
            "address" to addressData?.address,
            "amountCount" to amountCount,
            "areaId" to addressData?.areaId,
            "areaName" to addressData?.areaName,
            "cityId" to addressData?.cityId,
            "cityName" to addressData?.cityName,
            "cnee" to addressData?.cnee,
            "currency" to endBean,
            "mobile" to addressData?.phone,
            "provinceId" to addressData?.provinceId,
            "provinceName" to addressData?.provinceName) , object :
            BaseCallBack<CommodityPayBean, String> {
            override fun onSuccess(data: CommodityPayBean?) {
                if (!isAlive()) return
                commodityBuyActivityWR?.get()?.setCommodityPayData(data)

            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                if (commodityBuyActivityWR?.get() != null && error != null) {
                    if(error.contains("5317002")){
                        commodityBuyActivityWR?.get()?.commoditySpikeIsOver(error.split("or")[1])
                    }else{
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    /**
     * 用户信息
     */
    override fun getUserInfoData() {
        // Unlike the order requests, a failure here is toasted whenever the view exists, even when
        // the error text is null.
        model.getUserInfoData(object : BaseCallBack<UserBean, String> {
            override fun onSuccess(data: UserBean?) {
                if (!isAlive()) return
                commodityBuyActivityWR?.get()?.setUserInfoData(data)

            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                if (commodityBuyActivityWR?.get() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getAddressData(limit: Int, page: Int) {
        // The paging values are sent exactly as given, and nothing here checks their range.
        model.getAddressData(mapOf(
            "limit" to limit,
            "page" to page) , object :BaseCallBack<ReceiptAddressBean, String> {
            override fun onSuccess(data: ReceiptAddressBean?) {
                if (!isAlive()) return
                commodityBuyActivityWR?.get()?.setAddressData(data)

            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                if (commodityBuyActivityWR?.get() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    private fun setJoinActiveData(activityId: String, userId: String): Map<String, Any> {
        return mapOf()
    }



    /**获取生命周期观察者**/
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    /**
     * An inner class, so its handlers act on this presenter's weak reference; it has no effect
     * until it is registered through getLifeObserver.
     */
    inner class LifeController: LifecycleObserver{

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After clearing, every pending callback finds a null view and skips its work.
            commodityBuyActivityWR?.clear()
        }


        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }
    }
}

/*
 * Connects SignUpPayActivity to SignUpPayModelImpl. Each public request builds its parameters and
 * calls the model. When the model answers, the presenter either hands the data to the activity or
 * shows a toast with the failure text. The activity is held only through a WeakReference, which
 * the LifeController observer clears on ON_DESTROY. The lifecycle given to bindLifeCycle gates
 * every callback. Construction wires both directions at once: the activity receives this
 * presenter, and the model receives the activity as its network status handler.
 */
package com.lorlara.chat.data.mvp.active.pay.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.active.pay.contact.SignUpPayContract
import com.lorlara.chat.data.mvp.active.pay.model.SignUpPayModelImpl
import com.lorlara.chat.view.activity.active.pay.SignUpPayActivity
import java.lang.ref.WeakReference

/**
 * The constructor needs a SignUpPayActivity; any other non-null Activity makes the cast in init
 * throw ClassCastException.
 */
class SignUpPayPresenterImpl (activity: Activity):SignUpPayContract.IPresenter{
    private val model:SignUpPayModelImpl= SignUpPayModelImpl()
    private var lifeController=LifeController()
    private var signUpPayActivityWR:WeakReference<SignUpPayActivity>? = null
    private var lifecycle:Lifecycle?=null

    init {
        signUpPayActivityWR=WeakReference(activity as SignUpPayActivity?)
        signUpPayActivityWR?.get()?.setPresenter(this)
        // This must run in init, before any request, since each model callback takes the handler
        // when it is created.
        model.setNetStatus(signUpPayActivityWR?.get())
    }


    private fun isAlive():Boolean{
        // A lifecycle that was never bound stays null, and null is not DESTROYED, so in that case
        // callbacks still reach the view.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun getView(): SignUpPayActivity? {
        return signUpPayActivityWR?.get()
    }

    inner class LifeController: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            // Clearing the reference makes getView return null, so network results that arrive
            // later are dropped.
            signUpPayActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){

        }

    }

    /**
     * The caller must register this observer on a Lifecycle; otherwise the weak reference is never
     * cleared.
     */
    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle=lifecycle
    }

    override fun getUserInfoData() {
        model.getUserInfoData(object : BaseCallBack<UserBean, String>{
            override fun onSuccess(data: UserBean?) {
                if (isAlive()){
                    getView()?.setUserInfoData(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    // The view is only checked here, not used, so the toast appears only while the
                    // activity is still reachable.
                    getView()?.let {
                        ToastUtils.showToast(error)
                    }
                }
            }
        })
    }

    override fun getJoinActiveData(
        activityId: String,
        data: ActiveInfoBean,
        userId: String,
        applyAmount: Int,
        applyCount: Int,
        payPassword: String,
        addressData: AddressParams?
    ) {
        val map=setJoinActiveData(activityId, data, userId, applyAmount, applyCount, payPassword, addressData)
        model.getJoinActiveData(map,object : BaseCallBack<Void, String>{
            override fun onSuccess(data: Void?) {
                if (isAlive()){
                    getView()?.setJoinActiveData()
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    getView()?.let {
                        ToastUtils.showToast(error)
                    }
                }
            }

        })
    }

    /**
     * Builds the request body for the join call. In both branches activityId, the amounts,
     * payPassword and userId come from the arguments, and headerUrl and nickname come from data.
     */
    private fun setJoinActiveData(
        activityId: String,
        data: ActiveInfoBean,
        userId: String,
        applyAmount: Int,
        applyCount: Int,
        payPassword: String,
        addressData: AddressParams?
    ):Map<String,Any?>{
        // With no chosen address, the location fields come from data. With one, they come from
        // addressData, which also adds cnee and mobile (taken from phone), so the map grows from
        // 14 to 16 entries.
        return  if (addressData==null){
                mapOf(
                    "activityId" to activityId,//活动id
                    "address" to data.address,//具体地址
                    "applyAmount" to applyAmount,
                    "applyCount" to applyCount,
                    "areaId" to data.areaId,//城区id
                    "areaName" to data.areaName,//城区
                    "cityId" to data.cityId,//城市id
                    "cityName" to data.cityName,//城市
                    "headerUrl" to data.headerUrl,//用户头像
                    "nickname" to data.nickname,//呢称
                    "payPassword" to payPassword,//用户支付密码
                    "provinceId" to data.provinceId,//省份id
                    "provinceName" to data.provinceName,//省份
                    "userId" to userId//用户id
                )
            }else{
                mapOf(
                    "activityId" to activityId,
                    "address" to addressData.address,
                    "applyAmount" to applyAmount,
                    "applyCount" to applyCount,
                    "areaId" to addressData.areaId,
                    "areaName" to addressData.areaName,
                    "cityId" to addressData.cityId,
                    "cityName" to addressData.cityName,
                    "headerUrl" to data.headerUrl,
                    "nickname" to data.nickname,
                    "payPassword" to payPassword,
                    "provinceId" to addressData.provinceId,
                    "provinceName" to addressData.provinceName,
                    "userId" to userId,
                    "cnee" to addressData.cnee,
                    "mobile" to addressData.phone
                )
            }
    }

    override fun getAddressData(limit: Int, page: Int) {
        // Both paging values are sent unchanged; for example, limit 10 and page 1 give the map
        // {limit=10, page=1}.
        model.getAddressData(mapOf("limit" to limit,"page" to page),
            object : BaseCallBack<ReceiptAddressBean, String>{
                override fun onSuccess(data: ReceiptAddressBean?) {
                    if (isAlive()){
                        getView()?.setAddressData(data)
                    }
                }

                override fun onFail(error: String?) {
                    if (isAlive()){
                        getView()?.let {
                            ToastUtils.showToast(error)
                        }
                    }
                }
            }
        )
    }
}

/*
 * Connects one of three activity detail screens to the activity model. The constructor checks
 * which screen type it was given, keeps it only through a weak reference, registers itself as that
 * screen's presenter, and hands the screen to the model. Each request builds a parameter map,
 * calls the model, and sends the result back to the held screen, or shows the error as a toast.
 * Callbacks reach the screen only while a bound lifecycle is not destroyed and the reference has
 * not been cleared. Clearing happens when the observer from getLifeObserver receives ON_DESTROY.
 */
package com.lorlara.chat.data.mvp.active.info.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.mvp.active.info.contact.ActiveInfoContract
import com.lorlara.chat.data.mvp.active.info.model.ActiveInfoModelImpl
import com.lorlara.chat.view.activity.active.group_buy.GroupBuyInfoActivity
import com.lorlara.chat.view.activity.active.notice.NoticeInfoActivity
import com.lorlara.chat.view.activity.active.party.PartyInfoActivity
import java.lang.ref.WeakReference

/**
 * @Description 活动信息详情P层实现类
 */
class ActiveInfoPresenterImpl(activity: Activity) : ActiveInfoContract.IPresenter {

    //M层对象
    private val model = ActiveInfoModelImpl()
    //生命周期
    private var lifecycle: Lifecycle? = null
    //生命周期监听者
    private val lifeController = LifeController()
    //各界面弱引用
    private var partyInfoActivityWR: WeakReference<PartyInfoActivity>? = null
    private var groupBuyInfoActivityWR: WeakReference<GroupBuyInfoActivity>? = null
    private var noticeInfoActivityWR: WeakReference<NoticeInfoActivity>? = null

    //初始化
    init {
        // The when has no else branch, so any other Activity leaves all three references null, and
        // every later callback then does nothing.
        when (activity) {
            is PartyInfoActivity -> {
                partyInfoActivityWR = WeakReference(activity)
                partyInfoActivityWR?.get()?.setPresenter(this)
                // Inside the class this call resolves to the private accessor of the same name,
                // not to a constructor, so the model receives the activity stored just above; the
                // reference must be assigned first or null would be passed.
                model.setNetStatus(PartyInfoActivity())
            }
            is GroupBuyInfoActivity -> {
                groupBuyInfoActivityWR = WeakReference(activity)
                groupBuyInfoActivityWR?.get()?.setPresenter(this)
                model.setNetStatus(GroupBuyInfoActivity())
            }
            is NoticeInfoActivity -> {
                noticeInfoActivityWR = WeakReference(activity)
                noticeInfoActivityWR?.get()?.setPresenter(this)
                model.setNetStatus(NoticeInfoActivity())
            }
        }
    }

    /**
     * 判断当前生命周期
     */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    //获取活动信息详情弱引用对象
    private fun PartyInfoActivity() = partyInfoActivityWR?.get()
    /**
     * Each accessor returns null once its reference is cleared or collected, which the callbacks
     * rely on to skip the screen.
     */
    private fun GroupBuyInfoActivity() = groupBuyInfoActivityWR?.get()
    private fun NoticeInfoActivity() = noticeInfoActivityWR?.get()

    /**
     * [activityId] 活动ID
     */
    override fun getActiveInfoData(activityId: String) {
        // Only the activity ID is sent; the model's result comes back through this callback.
        model.getActiveInfoData(mapOf("activityId" to activityId), object : BaseCallBack<ActiveInfoBean, String> {
            override fun onSuccess(data: ActiveInfoBean?) {
                // A successful response without a body is dropped silently, with no toast.
                if (data == null) return
                // At most one of the three references is ever set, so only one of these lines
                // reaches a screen.
                if (isAlive()) PartyInfoActivity()?.setActiveInfoData(data)
                if (isAlive()) GroupBuyInfoActivity()?.setActiveInfoData(data)
                if (isAlive()) NoticeInfoActivity()?.setActiveInfoData(data)
            }

            override fun onFail(error: String) {
                // The non-null check keeps the toast from appearing after the screen is gone; with
                // one reference set, the toast shows at most once.
                if (isAlive() && PartyInfoActivity() != null) ToastUtils.showToast(error)
                if (isAlive() && GroupBuyInfoActivity() != null) ToastUtils.showToast(error)
                if (isAlive() && NoticeInfoActivity() != null) ToastUtils.showToast(error)
            }
        })
    }

    override fun getJoinActiveData(activityId: String, data: ActiveInfoBean, userId: String) {
        // The join request reuses the fetched detail bean for location and profile fields.
        val map = setJoinActiveData(activityId, data, userId)
        model.getJoinActiveData(map, object : BaseCallBack<Void, String> {
            // The Void body is ignored; success alone tells the screen to update.
            override fun onSuccess(data: Void?) {
                if (isAlive()) PartyInfoActivity()?.setJoinActiveData()
                if (isAlive()) GroupBuyInfoActivity()?.setJoinActiveData()
                if (isAlive()) NoticeInfoActivity()?.setJoinActiveData()
            }

            override fun onFail(error: String) {
                if (isAlive() && PartyInfoActivity() != null) ToastUtils.showToast(error)
                if (isAlive() && GroupBuyInfoActivity() != null) ToastUtils.showToast(error)
                if (isAlive() && NoticeInfoActivity() != null) ToastUtils.showToast(error)
            }
        })
    }

    /**
     * Ending an activity needs only its ID, like the detail request.
     */
    override fun getEndActiveData(activityId: String) {
        model.getEndActiveData(mapOf("activityId" to activityId), object : BaseCallBack<Void, String> {
            override fun onSuccess(data: Void?) {
                if (isAlive()) PartyInfoActivity()?.setEndActiveData()
                if (isAlive()) GroupBuyInfoActivity()?.setEndActiveData()
                if (isAlive()) NoticeInfoActivity()?.setEndActiveData()
            }

            override fun onFail(error: String) {
                if (isAlive() && PartyInfoActivity() != null) ToastUtils.showToast(error)
                if (isAlive() && GroupBuyInfoActivity() != null) ToastUtils.showToast(error)
                if (isAlive() && NoticeInfoActivity() != null) ToastUtils.showToast(error)
            }
        })
    }

    /**
     * Most values are copied from the bean, while applyAmount and applyCount are fixed at 0
     * whatever the bean holds.
     */
    private fun setJoinActiveData(activityId: String, data: ActiveInfoBean, userId: String):Map<String, Any?> = mapOf(
        "activityId" to activityId,
        "address" to data.address,
        "applyAmount" to 0,
        "applyCount" to 0,
        "areaId" to data.areaId,
        "areaName" to data.areaName,
        "cityId" to data.cityId,
        "cityName" to data.cityName,
        "headerUrl" to data.headerUrl,
        "nickname" to data.nickname,
        "payPassword" to "",
        "provinceId" to data.provinceId,
        "provinceName" to data.provinceName,
        "userId" to userId
    )

    /**
     * 绑定生命周期
     */
    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        // If this is never called, or is passed null, isAlive compares null with DESTROYED and so
        // returns true, and callbacks go through unchecked.
        this.lifecycle = lifecycle
    }

    /**
     * 获取生命周期监听者
     */
    override fun getLifeObserver(): LifecycleObserver = lifeController

    /**
     * It is declared inner so it can clear the outer weak references, and it only acts once the
     * caller adds it to a lifecycle.
     */
    inner class LifeController : LifecycleObserver {
        /**
         * 销毁
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After clearing, callbacks that arrive later find null references and skip the
            // screen.
            partyInfoActivityWR?.clear()
            groupBuyInfoActivityWR?.clear()
            noticeInfoActivityWR?.clear()
        }

        /**
         * 运行中
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }
    }
}

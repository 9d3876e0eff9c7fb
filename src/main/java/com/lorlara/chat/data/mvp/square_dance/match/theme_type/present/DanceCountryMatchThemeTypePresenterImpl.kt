/*
 * Loads the country theme match list for DanceCountryMatchThemeTypeActivity, filtered by an
 * optional province and city, and passes the result back to that activity. The constructor links
 * the activity to this presenter and to the model. The activity must then call bindLifeCycle and
 * register getLifeObserver. After that, results that arrive once the page is destroyed are
 * dropped, and the weak reference is cleared on ON_DESTROY.
 */
package com.lorlara.chat.data.mvp.square_dance.match.theme_type.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchThemeListBean
import com.lorlara.chat.data.mvp.square_dance.match.theme_type.contact.DanceCountryMatchThemeTypeContract
import com.lorlara.chat.data.mvp.square_dance.match.theme_type.model.DanceCountryMatchThemeTypeModelImpl
import com.lorlara.chat.view.activity.square_dance.match.theme_type.DanceCountryMatchThemeTypeActivity
import java.lang.ref.WeakReference

class DanceCountryMatchThemeTypePresenterImpl (activity: Activity): DanceCountryMatchThemeTypeContract.IPresenter{

    private val model: DanceCountryMatchThemeTypeModelImpl = DanceCountryMatchThemeTypeModelImpl()
    private var lifeController: LifeController = LifeController()

    private var lifecycle: Lifecycle? = null
    private var danceCountryMatchThemeTypeActivityWR: WeakReference<DanceCountryMatchThemeTypeActivity?>? = null

    init {
        // Throws ClassCastException unless the activity is a DanceCountryMatchThemeTypeActivity;
        // keeping only a weak reference means the presenter does not keep the activity alive.
        danceCountryMatchThemeTypeActivityWR = WeakReference(activity as DanceCountryMatchThemeTypeActivity)
        danceCountryMatchThemeTypeActivityWR?.get()?.apply {
            setPresenter(this@DanceCountryMatchThemeTypePresenterImpl)
        }
        // The activity must also implement BaseNetInterface.Response, or this cast fails.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    /**
     * 判断页面是否已被销毁
     */
    private fun isAlive(): Boolean {
        // Returns true when no lifecycle has been bound yet, because a null state is not equal to
        // DESTROYED.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    private fun iView(): DanceCountryMatchThemeTypeActivity? {
        return danceCountryMatchThemeTypeActivityWR?.get()
    }

    override fun getDanceCountryMatchThemeList(provinceId: Int?, cityId: Int?, isRefresh: Boolean) {
        // Null ids are still put into the map; for example, provinceId 5 with no city gives cityId
        // null and provinceId 5.
        val fields = mapOf("cityId" to cityId, "provinceId" to provinceId)
        model.getDanceCountryMatchThemeList(fields, object : BaseCallBack<DanceCountryMatchThemeListBean?, String?> {
            override fun onSuccess(data: DanceCountryMatchThemeListBean?) {
                if (!isAlive()) return
                iView()?.setDanceCountryMatchThemeList(isRefresh, data)
            }

            override fun onFail(error: String?) {
                if (!isAlive()) return
                // The failure call and the toast both happen only while the view reference is
                // still set. The error may already be the model's fallback text, used when the
                // exception message did not pass its check.
                iView()?.let {
                    it.getListFailure()
                    ToastUtils.showToast(error)
                }
            }

        })
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    /**
     * view生命周期监听
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            danceCountryMatchThemeTypeActivityWR?.clear()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }
    }

}

/*
 * Presenter that links TeamPhotoAlbumListActivity to TeamPhotoAlbumListModelImpl. The constructor
 * casts the given Activity, registers itself as that activity's presenter, and hands the activity
 * to the model as its network status. getTeamPhotoAlbumList builds the query map and sends model
 * results back to the activity. Results reach the activity only while the bound lifecycle is not
 * DESTROYED and the weak reference still points to the activity. The reference is cleared on
 * destroy only when the observer from getLifeObserver has been added to a lifecycle.
 */
package com.lorlara.chat.data.mvp.activity_photo_album.list.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumListBean
import com.lorlara.chat.data.mvp.activity_photo_album.list.contact.TeamPhotoAlbumListContract
import com.lorlara.chat.data.mvp.activity_photo_album.list.model.TeamPhotoAlbumListModelImpl
import com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListActivity
import java.lang.ref.WeakReference

class TeamPhotoAlbumListPresenterImpl(activity: Activity) : TeamPhotoAlbumListContract.IPresenter {
    private val model = TeamPhotoAlbumListModelImpl()
    private var lifeController: LifeController = LifeController()
    /**
     * A weak reference, so the presenter does not keep the activity alive; it is also cleared on
     * ON_DESTROY.
     */
    private var teamPhotoAlbumListActivityWR: WeakReference<TeamPhotoAlbumListActivity>? = null
    private var lifecycle: Lifecycle? = null


    init {
        // The cast throws ClassCastException when any other Activity type is passed.
        teamPhotoAlbumListActivityWR = WeakReference((activity as TeamPhotoAlbumListActivity))
        if (null != teamPhotoAlbumListActivityWR)
            teamPhotoAlbumListActivityWR?.get()?.setPresenter(this)
        // This must run after the reference is set, because iView reads it; the activity is passed
        // as the model's BaseNetInterface.Response.
        model.setNetStatus(iView())
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun getTeamPhotoAlbumList(activityId: String?, teamId: String?, page: Int) {
        // activityId and teamId may be null and are still put in the map; page goes in as an Int.
        val fields = mapOf(
            "activityId" to activityId,
            "teamId" to teamId,
            "page" to page
        )
        model.getTeamPhotoAlbumList(fields, object : BaseCallBack<TeamPhotoAlbumListBean, String> {
            override fun onSuccess(data: TeamPhotoAlbumListBean?) {
                // When the activity has been collected or cleared, iView() is null and the result
                // is dropped.
                if (isAlive()) iView()?.setTeamPhotoAlbumList(data)
            }

            override fun onFail(error: String) {
                if (isAlive()) iView()?.getListFailure(error)
            }

        })
    }

    private fun iView(): TeamPhotoAlbumListActivity? {
        return teamPhotoAlbumListActivityWR?.get()
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    private fun isAlive(): Boolean {
        // When bindLifeCycle was never called, lifecycle is null, and null != DESTROYED is true,
        // so the presenter counts as alive.
        return lifecycle?.currentState != Lifecycle.State.DESTROYED
    }

    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After this call, iView() returns null, so any late callback does nothing.
            teamPhotoAlbumListActivityWR?.clear()
        }

    }
}

/*
 * Presenter for a team photo album detail screen: each public method packs its arguments into a
 * string-keyed map and passes it to the model with an anonymous callback. On reply, the callback
 * either hands the result to the activity or shows the error as a toast. The activity is held only
 * through a weak reference, and replies are ignored once the bound lifecycle reports DESTROYED.
 * Construction wires both directions: the activity receives this presenter, and the model receives
 * the activity as its network-status responder. The host must call bindLifeCycle and register
 * getLifeObserver() for the liveness check and the ON_DESTROY clear to take effect.
 */
package com.lorlara.chat.data.mvp.activity_photo_album.info.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumDetailBean
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean
import com.lorlara.chat.data.mvp.activity_photo_album.info.contact.TeamPhotoAlbumInfoContract
import com.lorlara.chat.data.mvp.activity_photo_album.info.model.TeamPhotoAlbumInfoModelImpl
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import java.lang.ref.WeakReference

/**
 * The constructor casts the given Activity to TeamPhotoAlbumInfoActivity, so passing any other
 * activity throws ClassCastException at construction.
 */
class TeamPhotoAlbumInfoPresenterImpl(activity: Activity) : TeamPhotoAlbumInfoContract.IPresenter {

    private val model: TeamPhotoAlbumInfoModelImpl = TeamPhotoAlbumInfoModelImpl()
    private var lifeController: LifeController = LifeController()
    /**
     * Null until bindLifeCycle is called; while null, isAlive() returns true, because null
     * compares unequal to DESTROYED.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Every view access goes through iView(), which yields null once the activity is collected or
     * the reference is cleared on ON_DESTROY.
     */
    private var teamPhotoAlbumInfoActivityWR: WeakReference<TeamPhotoAlbumInfoActivity>? =
        WeakReference(activity as TeamPhotoAlbumInfoActivity)

    init {
        teamPhotoAlbumInfoActivityWR?.get()?.setPresenter(this)
        // Runs after the weak reference is set, so iView() returns the activity here; the activity
        // must also implement BaseNetInterface.Response or this cast throws.
        model.setNetStatus(iView() as BaseNetInterface.Response)
    }

    /**
     * Nothing in this class registers the observer; the caller adds the object returned by
     * getLifeObserver() to the lifecycle.
     */
    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // After clearing, iView() returns null, so replies arriving later skip both the view
            // update and the toast.
            teamPhotoAlbumInfoActivityWR?.clear()
        }
    }

    private fun isAlive(): Boolean {
        // Every state from INITIALIZED through RESUMED counts as alive; only DESTROYED stops the
        // callbacks.
        return (lifecycle?.currentState != Lifecycle.State.DESTROYED)
    }

    private fun iView(): TeamPhotoAlbumInfoActivity? {
        return teamPhotoAlbumInfoActivityWR?.get()
    }

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    override fun deleteComment(albumCommentId : String?) {
        // Values may be null; each key repeats the argument name, and the model decides how the
        // map is sent.
        val map = mapOf(
            /* albumCommentId */ "albumCommentId" to albumCommentId
        )
        model.deleteComment(map, object : BaseCallBack<Void, String> {
            override fun onSuccess(data: Void?) {
                // Each success handler below follows this pattern: it checks the lifecycle first,
                // and the safe call skips the update when the activity is already gone.
                if (isAlive()) {
                    iView()?.deleteComment()
                }
            }

            override fun onFail(error: String) {
                // Each failure handler below toasts only while the lifecycle is not destroyed and
                // the activity is still referenced.
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getTeamTimeCommentList(albumId: String?) {
        val map = mapOf(
            /* albumId */ "albumId" to albumId
        )
        model.getTeamTimeCommentList(map, object : BaseCallBack<TeamTimeCommentLikeListBean, String> {
            override fun onSuccess(data: TeamTimeCommentLikeListBean?) {
                if (isAlive()) {
                    iView()?.setTeamTimeCommentList(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    /**
     * All six values go into one map unchanged; for a plain comment, the reply fields may simply
     * be null.
     */
    override fun getTeamTimePostAComment(albumId: String?,
                                         detail: String?,
                                         nickname: String?,
                                         replyNickname: String?,
                                         replyUserId: String?,
                                         userId: String?) {
        val map = mapOf(
            /* albumId */ "albumId" to albumId,
            /* detail */ "detail" to detail,
            /* nickname */ "nickname" to nickname,
            /* replyNickname */ "replyNickname" to replyNickname,
            /* replyUserId */ "replyUserId" to replyUserId,
            /* userId */ "userId" to userId
        )
        model.getTeamTimePostAComment(map, object : BaseCallBack<TeamTimePostACommentBean, String> {
            override fun onSuccess(data: TeamTimePostACommentBean?) {
                if (isAlive()) {
                    iView()?.setTeamTimePostAComment(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    /**
     * rewardType is boxed into the map as an Int, or as null, not as a string.
     */
    override fun getLeDouRewardAmountsList(rewardType: Int?) {
        val map = mapOf(
            /* rewardType */ "rewardType" to rewardType
        )
        model.getLeDouRewardAmountsList(map, object : BaseCallBack<LedouRewardAmountsBean, String> {
            override fun onSuccess(data: LedouRewardAmountsBean?) {
                if (isAlive()) {
                    iView()?.setLeDouRewardAmountsList(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getTeamTimeLike(albumId: String?) {
        val map = mapOf(
            /* albumId */ "albumId" to albumId
        )
        model.getTeamTimeLike(map, object : BaseCallBack<TeamTimeLikeBean, String> {
            override fun onSuccess(data: TeamTimeLikeBean?) {
                if (isAlive()) {
                    iView()?.setTeamTimeLike(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    /**
     * Unlike albumId, currencyRewardId is non-null, so the map always carries a number for it.
     */
    override fun getTeamTimeReward(albumId: String?, currencyRewardId: Int) {
        val map = mapOf(
            /* albumId */ "albumId" to albumId,
            /* currencyRewardId */ "currencyRewardId" to currencyRewardId
        )
        model.getTeamTimeReward(map, object : BaseCallBack<TeamTimeRewardBean, String> {
            override fun onSuccess(data: TeamTimeRewardBean?) {
                if (isAlive()) {
                    iView()?.setTeamTimeReward(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getTeamTimeDelete(albumId: String?) {
        val map = mapOf(
            /* albumId */ "albumId" to albumId
        )
        // The reply carries no body (Void), so success only tells the view to react to the
        // deletion.
        model.getTeamTimeDelete(map, object : BaseCallBack<Void, String> {
            override fun onSuccess(data: Void?) {
                if (isAlive()) {
                    iView()?.setTeamTimeDelete()
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getTeamTimeInfo(albumId: String?) {
        val map = mapOf(
            /* albumId */ "albumId" to albumId
        )
        // The detail bean is passed to the view as-is, including null when the reply had no data.
        model.getTeamTimeInfo(map, object : BaseCallBack<TeamPhotoAlbumDetailBean, String> {
            override fun onSuccess(data: TeamPhotoAlbumDetailBean?) {
                if (isAlive()) {
                    iView()?.setTeamTimeInfo(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

}

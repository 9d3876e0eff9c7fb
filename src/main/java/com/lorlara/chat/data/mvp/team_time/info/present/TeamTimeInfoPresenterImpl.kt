/*
 * Presenter for the team-time detail screen: each request method wraps its arguments in a
 * parameter map, passes it to TeamTimeInfoModelImpl, and routes the callback either to a matching
 * setter on TeamTimeInfoActivity or to a toast of the error text. The view is held only through a
 * WeakReference, and every callback first checks isAlive(), which reads the Lifecycle given to
 * bindLifeCycle, so results that arrive after the host is destroyed are dropped. The
 * LifeController returned by getLifeObserver clears that reference on ON_DESTROY, so iView()
 * returns null for any later callback. The constructor links the presenter to the activity and the
 * activity to the model, so it has to run before any request is made.
 */
package com.lorlara.chat.data.mvp.team_time.info.present

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.LedouRewardAmountsBean
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentLikeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.team_time.TeamTimeLikeBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.bean.team_time.TeamTimeRewardBean
import com.lorlara.chat.data.mvp.team_time.info.contact.TeamTimeInfoContract
import com.lorlara.chat.data.mvp.team_time.info.model.TeamTimeInfoModelImpl
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import java.lang.ref.WeakReference

class TeamTimeInfoPresenterImpl(activity: Activity) : TeamTimeInfoContract.IPresenter {

    private val model = TeamTimeInfoModelImpl()
    private var teamTimeInfoActivityWR: WeakReference<TeamTimeInfoActivity>? = null
    private var lifeController = LifeController()                        //控制生命周期
    /**
     * Stays null until bindLifeCycle is called. While it is null, isAlive() compares null with
     * DESTROYED and returns true, so callbacks still reach the view for as long as the weak
     * reference holds.
     */
    private var lifecycle: Lifecycle? = null

    init {
        // The cast throws ClassCastException unless the given Activity is a TeamTimeInfoActivity,
        // so only that screen can build this presenter.
        teamTimeInfoActivityWR = WeakReference(activity as TeamTimeInfoActivity)
        if (teamTimeInfoActivityWR != null)
            teamTimeInfoActivityWR?.get()?.setPresenter(this)//View.setPresenter(this)方法
        // The same activity is handed to the model through setNetStatus here in init, so it is set
        // before any request method can run.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    /**
     * 判断宿主生命周期是否尚未销毁
     */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED


    //通过弱引用获取view，view已释放时返回null
    private fun iView(): TeamTimeInfoActivity? = teamTimeInfoActivityWR?.get()


    override fun getTeamTimeInfo(albumId: String?) {
        // Nullable arguments go into the map unchanged, so a null albumId is stored as a key with
        // a null value instead of being left out.
        model.getTeamTimeInfo(mapOf(Pair("albumId", albumId)), object : BaseCallBack<TeamTimeDetailBean, String> {
            override fun onSuccess(data: TeamTimeDetailBean?) {
                // Both guards are needed. isAlive() alone still passes when no lifecycle was
                // bound, and iView() returns null once ON_DESTROY has cleared the reference.
                if (isAlive())
                    iView()?.setTeamTimeInfo(data)
            }

            override fun onFail(error: String?) {
                // Errors are shown as a toast only while a view is still attached. Every request
                // below repeats the same pattern.
                if (isAlive() && iView() != null)
                    ToastUtils.showToast(error)
            }
        })
    }

    override fun getTeamTimeDelete(albumId: String?) {
        model.getTeamTimeDelete(mapOf(Pair("albumId", albumId)), object : BaseCallBack<Void, String> {
            // Void responses carry no data, so success only tells the view that the deletion went
            // through.
            override fun onSuccess(data: Void?) {
                if (isAlive())
                    iView()?.setTeamTimeDelete()
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null)
                    ToastUtils.showToast(error)
            }
        })
    }

    override fun getTeamTimeReward(albumId: String?, currencyRewardId: Int) {
        model.getTeamTimeReward(
            mapOf(
                Pair("albumId", albumId),
                Pair("currencyRewardId", currencyRewardId)
            ), object : BaseCallBack<TeamTimeRewardBean, String> {
                override fun onSuccess(data: TeamTimeRewardBean?) {
                    if (isAlive())
                        iView()?.setTeamTimeReward(data)
                }

                override fun onFail(error: String?) {
                    if (isAlive() && iView() != null)
                        ToastUtils.showToast(error)
                }
            })
    }

    override fun getTeamTimeLike(albumId: String?) {
        model.getTeamTimeLike(mapOf(Pair("albumId", albumId)), object : BaseCallBack<TeamTimeLikeBean, String> {
            override fun onSuccess(data: TeamTimeLikeBean?) {
                if (isAlive())
                    iView()?.setTeamTimeLike(data)
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null)
                    ToastUtils.showToast(error)
            }
        })
    }

    override fun getLeDouRewardAmountsList(rewardType: Int?) {
        model.getLeDouRewardAmountsList(mapOf(Pair("rewardType", rewardType)), object : BaseCallBack<LedouRewardAmountsBean, String> {
            override fun onSuccess(data: LedouRewardAmountsBean?) {
                if (isAlive())
                    iView()?.setLeDouRewardAmountsList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null)
                    ToastUtils.showToast(error)
            }
        })
    }


    /**
     * Each of the six arguments becomes a map key even when it is null, so the model receives the
     * full set of keys on every call.
     */
    override fun getTeamTimePostAComment(albumId: String?, detail: String?, nickname: String?, replyNickname: String?, replyUserId: String?, userId: String?) {
        model.getTeamTimePostAComment(
            mapOf(
                Pair("albumId", albumId),
                Pair("detail", detail),
                Pair("nickname", nickname),
                Pair("replyNickname", replyNickname),
                Pair("replyUserId", replyUserId),
                Pair("userId", userId)
            ), object : BaseCallBack<TeamTimePostACommentBean, String> {
                override fun onSuccess(data: TeamTimePostACommentBean?) {
                    if (isAlive())
                        iView()?.setTeamTimePostAComment(data)
                }

                override fun onFail(error: String?) {
                    if (isAlive() && iView() != null)
                        ToastUtils.showToast(error)
                }
            })
    }

    override fun getTeamTimeCommentList(albumId: String?) {
        model.getTeamTimeCommentList(mapOf(Pair("albumId", albumId)), object : BaseCallBack<TeamTimeCommentLikeListBean, String> {
            override fun onSuccess(data: TeamTimeCommentLikeListBean?) {
                if (isAlive())
                    iView()?.setTeamTimeCommentList(data)
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null)
                    ToastUtils.showToast(error)
            }
        })
    }

    override fun deleteComment(albumCommentId: String?) {
        model.deleteComment(mapOf(Pair("albumCommentId", albumCommentId)), object : BaseCallBack<Void, String> {
            override fun onSuccess(data: Void?) {
                if (isAlive())
                    // The comment id is not passed back to the view on success.
                    iView()?.deleteComment()
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null)
                    ToastUtils.showToast(error)
            }
        })
    }


    /**
     * 绑定宿主的生命周期，用于判断回调时宿主是否已销毁
     */
    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        // This must be called with the host's Lifecycle for isAlive() to ever return false. Until
        // then, every callback is treated as alive.
        this.lifecycle = lifecycle
    }

    /**
     * 提供生命周期观察者，宿主销毁时释放view引用
     */
    override fun getLifeObserver(): LifecycleObserver = lifeController

    /**
     * This is an inner class so that onDestroy can reach the presenter's weak reference. It only
     * acts once the host adds the observer from getLifeObserver to its Lifecycle.
     */
    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing keeps the WeakReference object, but its get() now returns null, so iView()
            // and the onFail null checks stop all further UI updates.
            teamTimeInfoActivityWR?.clear()
        }

    }


}

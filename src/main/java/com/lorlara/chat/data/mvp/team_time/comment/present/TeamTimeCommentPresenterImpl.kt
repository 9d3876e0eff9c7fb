/*
 * Connects the album comment activity to the comment model. It builds the request field maps, runs
 * the model calls, and then either delivers results back to the activity or shows failures as
 * toasts. The activity is held weakly and cleared when the observer sees ON_DESTROY, and every
 * callback checks the bound lifecycle before touching the view. The constructor wires everything
 * at once, so the activity passed in must already be the comment activity.
 */
package com.lorlara.chat.data.mvp.team_time.comment.present

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentListBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.mvp.team_time.comment.contact.TeamTimeCommentContract
import com.lorlara.chat.data.mvp.team_time.comment.model.TeamTimeCommentModelImpl
import com.lorlara.chat.view.activity.team_time.comment.TeamTimeCommentActivity

import java.lang.ref.WeakReference

class TeamTimeCommentPresenterImpl(activity: Activity) : TeamTimeCommentContract.IPresenter {

    private var teamTimeCommentActivityWR: WeakReference<TeamTimeCommentActivity>? = null
    private val model = TeamTimeCommentModelImpl()
    private var lifeController = LifeController()
    /**
     * Stays null until bindLifeCycle is called; while it is null, isAlive reports true.
     */
    private var lifecycle: Lifecycle? = null

    init {
        // Throws ClassCastException for any other activity type.
        teamTimeCommentActivityWR = WeakReference(activity as TeamTimeCommentActivity)
        teamTimeCommentActivityWR?.get()?.setPresenter(this)
        // The activity also serves as the network-status receiver. This must run in init so that
        // it is set before any request builds its callback.
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            teamTimeCommentActivityWR?.clear()
        }
    }

    /**
     * Only a bound lifecycle in the DESTROYED state counts as dead; an unbound one is treated as
     * alive.
     */
    private fun isAlive(): Boolean = lifecycle?.currentState != Lifecycle.State.DESTROYED

    private fun iView(): TeamTimeCommentActivity? = teamTimeCommentActivityWR?.get()

    override fun getTeamTimeCommentList(albumId: String?) {
        // Null values stay in the map, so the model receives the key even when albumId is null.
        val fields = mapOf("albumId" to albumId)
        model.getTeamTimeCommentList(fields, object : BaseCallBack<List<TeamTimeCommentListBean>, String> {
            override fun onSuccess(data: List<TeamTimeCommentListBean>?) {
                if (isAlive()) {
                    iView()?.setTeamTimeCommentList(data)
                }
            }

            override fun onFail(error: String?) {
                // The toast does not go through the view, so this checks separately that the view
                // is still present.
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getTeamTimePostAComment(
        albumId: String?,
        detail: String?,
        nickname: String?,
        replyNickname: String?,
        replyUserId: String?,
        userId: String?
    ) {
        val fields = mapOf(
            "albumId" to albumId,
            "detail" to detail,
            "nickname" to nickname,
            "replyNickname" to replyNickname,
            "replyUserId" to replyUserId,
            "userId" to userId
        )
        model.getTeamTimePostAComment(fields, object : BaseCallBack<TeamTimePostACommentBean, String> {
            override fun onSuccess(data: TeamTimePostACommentBean?) {
                if (isAlive()) {
                    iView()?.setTeamTimePostAComment(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive() && iView() != null) {
                    ToastUtils.showToast(error)
                }
            }
        })
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }
}

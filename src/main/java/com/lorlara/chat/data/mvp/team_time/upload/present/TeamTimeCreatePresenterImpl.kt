/*
 * Presenter for the team time create screen: each request from the activity goes to
 * TeamTimeCreateModelImpl with an anonymous callback, and that callback turns the model's result
 * into one call on the activity or a toast. The activity is reached through a weak reference that
 * the ON_DESTROY observer clears, and the token, video upload and commit callbacks also check
 * isAlive() against the lifecycle set by bindLifeCycle. videoUpload and differentTypePicUpload
 * take the Qiniu token as a parameter, so the token from qiNiuConfig must reach the view before
 * they are called.
 */
package com.lorlara.chat.data.mvp.team_time.upload.present

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.luck.picture.lib.entity.LocalMedia
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.team_time.TeamTimeSaveBean
import com.lorlara.chat.data.mvp.team_time.upload.contact.TeamTimeCreateContact
import com.lorlara.chat.data.mvp.team_time.upload.model.TeamTimeCreateModelImpl
import com.lorlara.chat.view.activity.team_time.upload.TeamTimeCreateActivity
import java.lang.ref.WeakReference

/**
 * <pre>
 *     @desc   : 发布组队时刻页 添加俱乐部微课页 Presenter
 * </pre>
 */
class TeamTimeCreatePresenterImpl(activity: Activity) : TeamTimeCreateContact.IPresenter {

    /**
     * Null until bindLifeCycle runs; while null, isAlive() returns true, so callbacks are still
     * delivered.
     */
    private var lifecycle: Lifecycle? = null

    //model层
    private val model: TeamTimeCreateModelImpl = TeamTimeCreateModelImpl()

    //activity相关 传入的view的引用
    private var teamTimeCreateActivityWR: WeakReference<TeamTimeCreateActivity>? = null

    init {
        //绑定mvp view
        teamTimeCreateActivityWR = WeakReference(activity as TeamTimeCreateActivity)
        // The cast above throws for any other activity type; the reference is set first because
        // iView() reads it here and on the next line.
        teamTimeCreateActivityWR?.get()?.setPresenter(this)
        model.setNetStatus(iView())
    }

    /**
     * Created only after the init block, since initializers run in declaration order.
     */
    private var lifeController: LifeController = LifeController()

    override fun getLifeObserver(): LifecycleObserver {
        return lifeController
    }

    //判断生命周期
    private fun isAlive() = lifecycle?.currentState != Lifecycle.State.DESTROYED

    //绑定生命周期
    override fun bindLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    //获取mvp view
    private fun iView(): TeamTimeCreateActivity? {
        return teamTimeCreateActivityWR?.get()
    }

    override fun openPhotoSelect(context: AppCompatActivity, maxSelectNum: Int) {
        model.openPhotoSelect(context, maxSelectNum, object : BaseCallBack<List<LocalMedia>, String> {
            override fun onSuccess(data: List<LocalMedia>?) {
                // A null list is dropped and the view is not called.
                data?.let {
                    iView()?.photoSelected(data)
                }
            }

            // Null errors show nothing; others appear as a long toast instead of reaching the
            // view.
            override fun onFail(data: String?) {
                data?.let {
                    ToastUtils.showLongToast(data)
                }
            }
        })
    }

    override fun openShootPicture(context: AppCompatActivity, mimeType: Int) {
        model.openShootPicture(context, mimeType, object : BaseCallBack<List<LocalMedia>, String> {
            override fun onSuccess(data: List<LocalMedia>?) {
                data?.let {
                    iView()?.openShootPicture(data)
                }
            }

            override fun onFail(data: String?) {
                data?.let {
                    ToastUtils.showLongToast(data)
                }
            }
        })
    }

    override fun openVideoSelect(context: AppCompatActivity) {
        model.openVideoSelect(context, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                data?.let {
                    // The model must deliver the chosen video path as a String; any other non-null
                    // type makes this cast throw.
                    iView()?.videoSelected(data as String)
                }
            }

            override fun onFail(data: String?) {
                data?.let {
                    ToastUtils.showLongToast(data)
                }
            }
        })
    }

    override fun qiNiuConfig(isCommitInfo: Boolean) {
        model.qiNiuConfig(object : BaseCallBack<QiniuBean, String> {
            // The token bean goes to the view together with the caller's isCommitInfo flag,
            // unchanged.
            override fun onSuccess(data: QiniuBean) {
                if (isAlive())
                    iView()?.qiNiuConfig(data, isCommitInfo)
            }

            override fun onFail(data: String) {
                if (isAlive()) {
                    // On failure the view gets a null token, and a confirm waiting for it stops.
                    iView()?.qiNiuConfig(null, isCommitInfo)
                    ToastUtils.showToast(data)
                }
            }
        })
    }

    override fun videoUpload(qiNiuToken: String?, path: String?) {
        // Two callbacks: the first receives progress values, the second the final result; failures
        // from either go to videoUpdateFail.
        model.videoUpload(qiNiuToken, path, object : BaseCallBack<Float, String> {
            override fun onSuccess(data: Float?) {
                data?.let {
                    if (isAlive()) iView()?.videoUpdate(data)
                }
            }

            override fun onFail(error: String) {
                if (isAlive()) iView()?.videoUpdateFail(error)
            }
        }, object : BaseCallBack<Any, String> {
            // A non-null result is taken as the uploaded video's path string and passed to
            // videoUpdateOver; a null one is dropped.
            override fun onSuccess(data: Any?) {
                data?.let {
                    if (isAlive()) iView()?.videoUpdateOver(data as String)
                }
            }

            override fun onFail(error: String) {
                if (isAlive()) iView()?.videoUpdateFail(error)
            }
        })
    }

    override fun differentTypePicUpload(qiNiuToken: String?, path: Any?) {
        model.differentTypePicUpload(qiNiuToken, path, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                data?.let {
                    // Dispatch is by runtime type: a String is the uploaded cover address, a
                    // MutableList the uploaded image addresses, and anything else is ignored.
                    when (data) {
                        is String -> {
                            //上传封面成功 回传信息更新页面
                            iView()?.videoThumbUploadOver(data)
                        }
                        is MutableList<*> -> {
                            // Element types are erased at runtime, so this cast succeeds for any
                            // list; a non-String element would only fail where the view reads it.
                            iView()?.picUploadOver(data as MutableList<String>)
                        }
                        else -> {}
                    }
                }
            }

            override fun onFail(error: String?) {
                // Null or blank errors are ignored, and which kind of upload failed is read from
                // the message text itself.
                if (isAlive() && !error.isNullOrBlank()) {
                    error.let {
                        //上传图片失败
                        when {
                            // Checked before multiImage, so a message containing both
                            // model.singleImage and model.multiImage is reported as a cover
                            // failure.
                            error.contains(model.singleImage) -> {
                                //上传封面失败
                                iView()?.videoThumbUploadFail(error)
                            }
                            error.contains(model.multiImage) -> {
                                //上传多张图片失败
                                iView()?.picUploadFail(error)
                            }
                            else -> {}
                        }
                    }
                }
            }
        })
    }

    override fun commitInfo(albumDescribe: String?,
                            albumId: String?,
                            albumTypeId: Int,
                            albumTypeName: String?,
                            auth: Int,
                            coverUrl: String?,
                            videoHeight: Int,
                            videoWidth: Int,
                            imageUrl: String?,
                            teamId: String?,
                            title: String?,
                            videoTime: Int,
                            videoUrl: String?,
                            teamName: String?) {
        // Keys repeat the parameter names one for one, and null arguments stay in the map as null
        // values.
        model.commitInfo(mapOf("albumDescribe" to albumDescribe,
                "albumId" to albumId,
                "albumTypeId" to albumTypeId,
                "albumTypeName" to albumTypeName,
                "auth" to auth,
                "coverUrl" to coverUrl,
                "videoHeight" to videoHeight,
                "videoWidth" to videoWidth,
                "imageUrl" to imageUrl,
                "teamId" to teamId,
                "title" to title,
                "videoTime" to videoTime,
                "videoUrl" to videoUrl, //视频地址
                "teamName" to teamName), object : BaseCallBack<TeamTimeSaveBean, String> {
            override fun onSuccess(data: TeamTimeSaveBean) {
                if (isAlive()) {
                    iView()?.shouldFinish(data)
                }
            }

            override fun onFail(data: String) {
                if (isAlive()) {
                    iView()?.commitFail(data)
                }
            }
        })
    }

    /**
     * Only forwards to the model; nothing here tells the view that encoding stopped.
     */
    override fun cancelEncodeVideo() {
        model.cancelEncodeVideo()
    }

    override fun squareTypeList(isOpenSelect: Boolean) {

    }

    inner class LifeController : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
        }

        //销毁时释放view的引用
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Clearing makes iView() return null, so replies arriving after destruction are
            // dropped even in callbacks that skip isAlive().
            teamTimeCreateActivityWR?.clear()
        }
    }
}

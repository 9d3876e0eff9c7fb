/*
 * Drives the personal time-promising create screen through the team-time create model. The
 * constructor casts the Activity to MeTimePromisingCreateActivity, registers itself as its
 * presenter and gives it to the model for network status. Upload config, category list, media
 * picking, video and picture uploads, and the final submit each send their result back through a
 * matching view method. Most network callbacks check isAlive() before touching the view. The
 * picker callbacks and the picture-upload success path reach the view only through the weak
 * reference, which the ON_DESTROY observer clears.
 */
package com.lorlara.chat.data.mvp.time_promising.upload

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.luck.picture.lib.entity.LocalMedia
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.data.bean.team_time.TeamTimeSaveBean
import com.lorlara.chat.data.mvp.team_time.upload.contact.TeamTimeCreateContact
import com.lorlara.chat.data.mvp.team_time.upload.model.TeamTimeCreateModelImpl
import com.lorlara.chat.view.activity.time_promising.upload.MeTimePromisingCreateActivity
import java.lang.ref.WeakReference

class MeTimePromisingCreatePresenter(activity: Activity) : TeamTimeCreateContact.IPresenter{

    private val model: TeamTimeCreateModelImpl
    private var lifecycle : Lifecycle? = null
    /**
     * A weak reference, so that callbacks that outlive the screen find null instead of holding it.
     */
    private var meTimePromisingCreateActivityWR : WeakReference<MeTimePromisingCreateActivity>?
    private var lifeController:LifeController

    init {
        model = TeamTimeCreateModelImpl()
        lifeController = LifeController()
        meTimePromisingCreateActivityWR = WeakReference(activity as MeTimePromisingCreateActivity)
        meTimePromisingCreateActivityWR?.get()?.setPresenter(this@MeTimePromisingCreatePresenter)
        model.setNetStatus(iView() as BaseNetInterface.Response?)
    }

    private fun isAlive():Boolean{
        // Counts as alive while lifecycle is still null, that is, before bindLifeCycle has been
        // called.
        val parentFlag = lifecycle?.currentState != Lifecycle.State.DESTROYED
        return parentFlag
    }

    private fun iView():MeTimePromisingCreateActivity?{
        return meTimePromisingCreateActivityWR?.get()
    }

    /**
     * isCommitInfo is not used here. It is passed back to the view unchanged, on success and on
     * failure alike.
     */
    override fun qiNiuConfig(isCommitInfo: Boolean) {
        model.qiNiuConfig(object: BaseCallBack<QiniuBean, String> {
            override fun onSuccess(data: QiniuBean?) {
                if (isAlive()){
                    iView()?.qiNiuConfig(data, isCommitInfo)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    iView()?.let {
                        // The token is reset to null before the toast, so the view does not keep
                        // the previous value after a failed fetch; a confirm waiting for it stops.
                        it.qiNiuConfig(null, isCommitInfo)
                        ToastUtils.showToast(error)
                    }
                }
            }

        })
    }

    /**
     * isOpenSelect is passed back unchanged with the category list.
     */
    override fun squareTypeList(isOpenSelect: Boolean) {
        model.squareTypeList(object : BaseCallBack<List<SquareTypeBean>, String>{
            override fun onSuccess(data: List<SquareTypeBean>?) {
                if (isAlive()){
                    iView()?.squareTypeList(data,isOpenSelect)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    if(iView() == null) return
                    ToastUtils.showToast(error)
                }
            }

        })

    }

    /**
     * No isAlive() check here. A null result is ignored, and a non-null result must be a String or
     * the cast throws.
     */
    override fun openVideoSelect(context: AppCompatActivity) {
        model.openVideoSelect(context, object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data!=null){
                    iView()?.videoSelected(data as String)
                }
            }

            override fun onFail(error: String?) {
                // A null error shows nothing at all.
                if (error!=null){
                    ToastUtils.showLongToast(error)
                }
            }
        })
    }

    /**
     * maxSelectNum goes straight to the model's picker. A null selection is dropped rather than
     * sent to the view as empty.
     */
    override fun openPhotoSelect(context: AppCompatActivity, maxSelectNum: Int) {
        model.openPhotoSelect(context, maxSelectNum,object : BaseCallBack<List<LocalMedia>, String> {
            override fun onSuccess(data: List<LocalMedia>?) {
                if (data!=null){
                    iView()?.photoSelected(data)
                }
            }

            override fun onFail(error: String?) {
                if (error!=null){
                    ToastUtils.showLongToast(error)
                }
            }
        })
    }

    /**
     * mimeType is passed through untouched, and the shot media list reaches the view only when it
     * is non-null.
     */
    override fun openShootPicture(context: AppCompatActivity, mimeType: Int) {
        model.openShootPicture(context,mimeType,object : BaseCallBack<List<LocalMedia>, String> {
            override fun onSuccess(data: List<LocalMedia>?) {
                if (data!=null){
                    iView()?.openShootPicture(data)
                }
            }

            override fun onFail(error: String?) {
                if (error!=null){
                    ToastUtils.showLongToast(error)
                }
            }
        })
    }

    /**
     * Takes two callbacks: the first reports progress as a Float, and the second reports
     * completion with a String. A failure from either one goes to the same videoUpdateFail.
     */
    override fun videoUpload(qiNiuToken: String?,path:String?) {
        model.videoUpload(qiNiuToken,path,object : BaseCallBack<Float, String> {
            override fun onSuccess(data: Float?) {
                if (data!=null){
                    if (isAlive()){
                        iView()?.videoUpdate(data.toFloat())
                    }
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    iView()?.videoUpdateFail(error)
                }
            }

        },object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data!=null){
                    if (isAlive()){
                        iView()?.videoUpdateOver(data as String)
                    }
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    iView()?.videoUpdateFail(error)
                }
            }
        })
    }

    /**
     * One callback serves both the single thumbnail and the multi-picture upload, and the runtime
     * type of the result picks the path. A String goes to videoThumbUploadOver. A list such as
     * ["a","b"] goes to picUploadOver. Any other type is ignored. This success path does not check
     * isAlive().
     */
    override fun differentTypePicUpload(qiNiuToken: String?, path: Any?) {
        model.differentTypePicUpload(qiNiuToken,path,object : BaseCallBack<Any, String> {
            override fun onSuccess(data: Any?) {
                if (data!=null){
                    when(data){
                        is String -> {
                            iView()?.videoThumbUploadOver(data)
                        }
                        is MutableList<*> -> {
                            // An unchecked cast: the list's elements are assumed to be Strings and
                            // are not verified here.
                            iView()?.picUploadOver(data as MutableList<String>)
                        }
                    }
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    // A null or blank error is dropped without any feedback.
                    if (error.isNullOrBlank()){
                        return
                    }
                    when{
                        // Failures are routed by the marker text that the message contains.
                        // singleImage is tested first, so a message that contains both markers
                        // goes to the thumbnail path, and one that contains neither is silently
                        // ignored.
                        error.contains(model.singleImage) -> {
                            iView()?.videoThumbUploadFail(error)
                        }
                        error.contains(model.multiImage) -> {
                            iView()?.picUploadFail(error)
                        }
                    }
                }
            }

        })
    }

    override fun commitInfo(albumDescribe: String?, albumId: String?, albumTypeId: Int, albumTypeName: String?, auth: Int, coverUrl: String?, videoHeight: Int, videoWidth: Int, imageUrl: String?, teamId: String?, title: String?, videoTime: Int, videoUrl: String?, teamName: String?) {
        // Every argument goes into one map under a key equal to its parameter name. Null arguments
        // stay in the map as null values.
        model.commitInfo(mapOf(
                "albumDescribe" to albumDescribe,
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
                "videoUrl" to videoUrl,
                "teamName" to teamName
        ), object : BaseCallBack<TeamTimeSaveBean, String> {

            override fun onSuccess(data: TeamTimeSaveBean?) {
                if (isAlive()){
                    // The saved result, possibly null, is handed to the view.
                    iView()?.shouldFinish(data)
                }
            }

            override fun onFail(error: String?) {
                if (isAlive()){
                    iView()?.commitFail(error)
                }
            }
        })
    }

    override fun cancelEncodeVideo() {
        // Passes straight to the model with no callback, so the view hears nothing back from the
        // cancel.
        model.cancelEncodeVideo()
    }

    override fun getLifeObserver(): LifecycleObserver = lifeController

    override fun bindLifeCycle(lifecycle: Lifecycle?) {
        // Call this before the requests. Until then isAlive() treats the screen as alive.
        this.lifecycle = lifecycle
    }

    inner class LifeController:LifecycleObserver{
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(){

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(){
            // Clearing here makes every later iView() return null, so results that arrive after
            // destruction do not reach the screen.
            meTimePromisingCreateActivityWR?.clear()
        }
    }

}

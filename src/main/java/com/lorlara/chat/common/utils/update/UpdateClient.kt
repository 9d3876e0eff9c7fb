/*
 * Checks a remote endpoint for a newer app build and reports the result to an optional
 * CheckUpdateCallBack as one of the integer codes 17, 18 or 19. Both entry points build an
 * UpdateAppManager with the same request parameters, UpdateHttpManager as transport and the same
 * download directory. backgroundUpdateApp hands the whole flow to the library's update(), while
 * showLoadingUpdateApp runs checkNewApp and handles each outcome itself. The callback and
 * needToast are read only when a result or dialog event happens, so they can be set any time
 * before that. The global new-version flag is cleared on construction and set again from the check
 * result.
 */
package com.lorlara.chat.common.utils.update

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.common.net.callback.CheckUpdateCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.getFileFile
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback

class UpdateClient {

    val NO_UPDATE = 17
    @JvmName("NO_UPDATE") fun getNO_UPDATE() = NO_UPDATE
    val NEED_UPDATE = 18
    val UPDATE_FAIL = 19
    @JvmName("UPDATE_FAIL") fun getUPDATE_FAIL() = UPDATE_FAIL
    /**
     * Gates the wait dialog and every toast in showLoadingUpdateApp; the failure toast in
     * backgroundUpdateApp ignores it.
     */
    var needToast: Boolean = true
    @JvmName("needToast") fun setNeedToast(value: Boolean) { needToast = value }
    private var checkUpdateCallBack: CheckUpdateCallBack? = null

    init {
        // Clears the flag on every construction, so a value from an earlier check does not carry
        // into this instance's check.
        GlobalUser.removeNewVersion()
    }

    /**
     * Sent as the POST parameters of every check made by this instance.
     */
    private var params = mapOf("Platform" to "android", "ClientVersion" to "23103")

    fun setCheckUpdateCallBack(checkUpdateCallBack: CheckUpdateCallBack) {
        this.checkUpdateCallBack = checkUpdateCallBack
    }

    /**
     * Reports no NEED_UPDATE or UPDATE_FAIL code; the only status sent from here is NO_UPDATE from
     * the dialog listener.
     */
    fun backgroundUpdateApp(activity: Activity) {
        UpdateAppManager.Builder()
            .setActivity(activity)
            .setHttpManager(UpdateHttpManager())
            .setUpdateUrl("http://api.update-server.example/app/version/update")
            .setPost(true)
            .setParams(params)
            .setTargetPath(getFileFile().absolutePath)
            .setTopPic(R.mipmap.update_app_top_bg)
            .hideDialogOnDownloading()
            .setUpdateDialogFragmentListener { bean ->
                checkUpdateCallBack?.onCheckStatus(NO_UPDATE)
            }
            .handleException { e -> ToastUtils.showToast(R.string.check_update_failed) }
            .build().update()
    }

    fun showLoadingUpdateApp(activity: AppCompatActivity, showUpdateDialog: Boolean) {
        val mUpdateAppManager = UpdateAppManager.Builder()
            //当前Activity
            .setActivity(activity)
            //更新地址
            .setUpdateUrl("http://api.update-server.example/app/version/update")
            //必须设置，实现httpManager接口的对象
            .setHttpManager(UpdateHttpManager())
            .setPost(true)
            .setParams(params)
            .setTopPic(R.mipmap.lib_update_app_top_bg)
            .setTargetPath(getFileFile().absolutePath)
            .setUpdateDialogFragmentListener { bean -> checkUpdateCallBack?.onCheckStatus(NO_UPDATE) }
            .handleException { e ->
                if (needToast) ToastUtils.showToast(R.string.check_update_failed)
            }
        // When showUpdateDialog is false, the download runs without the progress dialog.
        if (!showUpdateDialog) { // 后台自动更新，不显示下载进度弹窗
            mUpdateAppManager.hideDialogOnDownloading()
        }
        // checkNewApp sends the result to the callbacks below, and the update dialog opens only
        // from hasNewApp.
        mUpdateAppManager.build().checkNewApp(object : UpdateCallback() {
            override fun onBefore() {
                if (needToast) WaitDialog.show(activity, activity.resources.getString(R.string.latest_version_information))
            }

            override fun onAfter() {
                if (needToast) WaitDialog.dismiss()
            }

            /**
             * 有新版本
             *
             * @param updateApp        新版本信息
             * @param updateAppManager app更新管理器
             */
            override fun hasNewApp(updateApp: UpdateAppBean, updateAppManager: UpdateAppManager?) { //自定义对话框面板弹出
                checkUpdateCallBack?.onCheckStatus(NEED_UPDATE)
                GlobalUser.setNewVersion(true)
                updateAppManager?.showDialogFragment()
            }

            /**
             * 没有新版本
             */
            override fun noNewApp(error: String?) {
                // "Already latest" is told apart from a failed check only by matching the error
                // text against the no_new_version resource; any other text, including null, counts
                // as UPDATE_FAIL.
                if (error == activity.resources.getString(R.string.no_new_version)) {
                    checkUpdateCallBack?.onCheckStatus(NO_UPDATE)
                    if (needToast) ToastUtils.showToast(R.string.currently_latest_version)
                } else {
                    checkUpdateCallBack?.onCheckStatus(UPDATE_FAIL)
                    if (needToast) ToastUtils.showToast(R.string.check_update_failed)
                }
                // Cleared in both branches, so a failed check also leaves the new-version flag
                // false.
                GlobalUser.setNewVersion(false)
            }
        })
    }
}

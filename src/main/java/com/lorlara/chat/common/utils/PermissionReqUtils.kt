/*
 * Wraps Android runtime permission requests for the microphone, storage, camera, Bluetooth
 * connect, phone state and phone calls in one shared flow built on PermissionUtils. Each request
 * method first reports success without asking when the device is below API 23 or the permissions
 * are already held. Otherwise it builds a PermissionUtils request whose rationale step shows a
 * non-cancelable CommonDialog, and whose result callback routes the outcome to an
 * OnPermissionCallBack. On a permanent denial, every request method except
 * audioVideoCalleePermission then shows openAppSetting, a second dialog that can send the user to
 * the app's page in system settings. The Boolean variants start the same flow but return before
 * the user answers, and two location helpers read the system location mode and open the location
 * settings screen.
 */
package com.lorlara.chat.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.view.dialog.CommonDialog

/**
 * Holds no mutable state beyond two constants, so each call builds its own request, dialogs and
 * label, and calls do not affect one another.
 */
object PermissionReqUtils {

    /**
     * API 23 is the first level with runtime permission prompts; below it, every request method
     * treats the permissions as granted without asking.
     */
    private const val PERMISSION_SDK_MIN_VERSION = 23
    /**
     * API 31 is the first level that has BLUETOOTH_CONNECT, so only from this level on is it
     * checked and requested.
     */
    private const val PERMISSION_SDK_THIRTY_ONE = 31
    

    /**
     * callBack
     **/
    fun audioPermission(activity: Activity, callBack: OnPermissionCallBack) {
        // Delivers at most one outcome to callBack: onGranted on either fast path, or a single
        // call from the result callback once the user has answered.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            callBack?.onGranted()
            return
        }
        // The rationale lambda's activity parameter shadows the method's activity, so this dialog
        // is built on the activity PermissionUtils supplies. The result callback below has no such
        // parameter, so openAppSetting there receives the caller's activity.
        PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("拒绝权限提示")
            dialog.setTitleSubtitle("当前功能需要申请麦克风权限，是否同意此申请？")
            // The left button passes false to again, which ends the request without a system
            // prompt and goes on to the result callback as a denial. The right button passes true
            // to continue to the system prompt.
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            // Not cancelable, so the user must press one of the two buttons and again() is always
            // answered one way or the other.
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            // A permanent denial means the system will not prompt again, so after notifying the
            // caller the user is offered the settings page instead.
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                openAppSetting(activity,"语音")
                return@callback
            }
            // Only a plain denial remains here. If denied were also empty, no callback method
            // would run.
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * return allow permission
     **/
    fun audioPermission(activity: Activity): Boolean {
        // Returns true only on the two fast paths. Otherwise it starts the request and returns
        // false at once, before the user answers, so a grant made in this request is seen only on
        // a later call.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            return true
        }
        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            return true
        }
        PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("拒绝权限提示")
            dialog.setTitleSubtitle("当前功能需要申请麦克风权限，是否同意此申请？")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                return@callback
            }
            if (deniedForever.size > 0) {
                openAppSetting(activity,"语音")
                return@callback
            }
            if (denied.size > 0) {

            }
        }.request()

        // Reached whenever a request was started, whatever the user later chooses.
        return false
    }

    /**
     * callBack
     **/
    fun fileWritingPermission(activity: Activity, callBack: OnPermissionCallBack) {
        // Follows the same steps as the callback audio variant, but for WRITE_EXTERNAL_STORAGE
        // with its own rationale wording.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        // Only WRITE_EXTERNAL_STORAGE is checked; no other storage permission is consulted.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callBack?.onGranted()
            return
        }
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请存储权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                // The same storage label is passed to the settings dialog, so its text names the
                // same permission as the rationale.
                openAppSetting(activity,"存储")
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * return allow permission
     **/
    fun fileWritingPermission(activity: Activity): Boolean {
        // Same contract as the other Boolean variants: true only if no request was needed, false
        // as soon as one is started.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            return true
        }
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true
        }
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请存储权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                return@callback
            }
            if (deniedForever.size > 0) {
                openAppSetting(activity,"存储")
                return@callback
            }
            if (denied.size > 0) {

            }
        }.request()
        return false
    }

    /**
     * callBack
     **/
    fun cameraPermission(activity: Activity, callBack: OnPermissionCallBack) {
        // Camera version of the callback flow; the structure and outcome order match the audio
        // variant.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            callBack?.onGranted()
            return
        }
        PermissionUtils.permission(Manifest.permission.CAMERA).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请相机权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                // The camera label is passed to openAppSetting so the settings dialog names the
                // camera.
                openAppSetting(activity,"相机")
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }
    /**
     * return allow permission
     **/
    fun cameraPermission(activity: Activity): Boolean {
        // Returns false immediately after starting the camera request; the later result is not
        // reflected in the return value.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            return true
        }
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            return true
        }
        PermissionUtils.permission(Manifest.permission.CAMERA).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请相机权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                return@callback
            }
            if (deniedForever.size > 0) {
                openAppSetting(activity,"相机")
                return@callback
            }
            if (denied.size > 0) {

            }
        }.request()
        return false
    }

    /**
     * callBack
     **/
    fun cameraOrStoragePermission(activity: Activity, callBack: OnPermissionCallBack) {
        // The fast path below needs both permissions held; holding only one still leads to a
        // request for both.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callBack?.onGranted()
            return
        }
        var permissionPrompt = ""
        // The label is the first missing permission in the order camera, then storage. For
        // example, camera held and storage missing gives the storage label.
        permissionPrompt = if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) "相机"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "存储"
        else "相机和存储"
        // Both permissions go into one request. The label was fixed before the request, so the
        // rationale and settings dialogs describe the state at the time of the call.
        PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请${permissionPrompt}权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                // The same precomputed label is reused, so the settings dialog names the
                // permission the rationale named, even if the user's answers changed which one is
                // missing.
                openAppSetting(activity,permissionPrompt)
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * callBack
     **/
    fun audioOrStoragePermission(activity: Activity, callBack: OnPermissionCallBack) {
        // Microphone-plus-storage version of the two-permission flow; the label and outcome logic
        // match cameraOrStoragePermission.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callBack?.onGranted()
            return
        }
        var permissionPrompt = ""
        // Microphone is checked before storage. For example, microphone missing and storage
        // missing gives the microphone label alone.
        permissionPrompt = if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "存储"
        else "麦克风和存储"
        PermissionUtils.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请${permissionPrompt}权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                openAppSetting(activity,permissionPrompt)
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * callBack
     **/
    fun cameraOrAudioOrStoragePermission(activity: Activity, callBack: OnPermissionCallBack) {
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        // All three permissions must be held to skip the request.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callBack?.onGranted()
            return
        }
        var permissionPrompt = ""
        // The first missing permission in the order camera, microphone, storage picks the label.
        // For example, camera held but microphone and storage both missing gives the microphone
        // label.
        permissionPrompt = if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) "相机"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "相机和麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "相机和存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "麦克风和存储"
        else "相机和麦克风和存储"
        // All three permissions are requested together, even those already held.
        PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请${permissionPrompt}权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                openAppSetting(activity,permissionPrompt)
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * callBack
     **/
    fun cameraOrAudioOrStorageOrBluetoothPermission(activity: Activity, callBack: OnPermissionCallBack) {
        // isAudioAndVideoPermissions decides the fast path, so on API 31 and above Bluetooth
        // connect must also be held to skip the request.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (isAudioAndVideoPermissions()) {
            callBack?.onGranted()
            return
        }
        var permissionPrompt = ""
        // BLUETOOTH_CONNECT is checked fourth, after camera, microphone and storage. For example,
        // with only Bluetooth connect missing, its label is shown.
        permissionPrompt = if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) "相机"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "蓝牙"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "相机和麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "相机和存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "相机和蓝牙"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "麦克风和存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "麦克风和蓝牙"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "存储和蓝牙"
        else "相机和麦克风和存储和蓝牙"
        // Below API 31 the request holds only three permissions, matching the set that
        // isAudioAndVideoPermissions checks at that level.
        val utils = if (Build.VERSION.SDK_INT >= PERMISSION_SDK_THIRTY_ONE) {
            PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        utils.rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请${permissionPrompt}权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                openAppSetting(activity,permissionPrompt)
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * 检查权限工具类中应为相机，录音，存储，蓝牙权限
     **/
    private fun isAudioAndVideoPermissions(): Boolean {
        // Shared by the two four-permission request methods. It returns true only if every
        // permission in the set for the running API level is held: four permissions from 31, three
        // below.
        return if (Build.VERSION.SDK_INT >= PERMISSION_SDK_THIRTY_ONE) {
            PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * callBack
     **/
    fun audioVideoCalleePermission(activity: Activity, callBack: OnPermissionCallBack) {
        // Requests the same permission set as cameraOrAudioOrStorageOrBluetoothPermission with two
        // differences. Refusing the rationale also finishes the calling activity, and a permanent
        // denial is handed to the caller instead of opening the settings dialog.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (isAudioAndVideoPermissions()) {
            callBack?.onGranted()
            return
        }
        var permissionPrompt = ""
        // Uses the same first-missing-wins label order as the other four-permission method:
        // camera, microphone, storage, Bluetooth connect.
        permissionPrompt = if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) "相机"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "蓝牙"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) "相机和麦克风"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "相机和存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "相机和蓝牙"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && !PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) "麦克风和存储"
        else if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO) && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "麦克风和蓝牙"
        else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) "存储和蓝牙"
        else "相机和麦克风和存储和蓝牙"
        val utils = if (Build.VERSION.SDK_INT >= PERMISSION_SDK_THIRTY_ONE) {
            PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // The parameter is named transActivity so the method's own activity stays reachable for
        // the finish call in the left button.
        utils.rationale { transActivity, shouldRequest ->
            val dialog = CommonDialog(transActivity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请${permissionPrompt}权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
                // Refusing here closes the calling activity after ending the request, so the
                // screen does not stay open without camera and audio. The callback has already
                // run inside again(false).
                activity.finish()
            }, transActivity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, transActivity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                // Passes the names of the permanently denied permissions to the caller and shows
                // no settings dialog, so the caller decides how to respond.
                callBack?.onAVCallDeniedForever(deniedForever)
                return@callback
            }
            // A plain denial uses the generic onDenied; only the permanent case uses the
            // call-specific method.
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * Requests READ_PHONE_STATE with the same fast paths, rationale dialog and outcome order as
     * the other single-permission callback methods.
     */
    fun phoneStatePermission(activity: Activity, callBack: OnPermissionCallBack) {
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            callBack?.onGranted()
            return
        }
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请电话状态权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->

            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                // The phone-state label is passed through so the settings dialog names that
                // permission.
                openAppSetting(activity,"电话状态")
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * return allow permission
     **/
    fun phoneStatePermission(activity: Activity): Boolean {
        // Boolean phone-state variant: true only when no request was needed, otherwise false right
        // after the request starts.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            return true
        }
        if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            return true
        }
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请电话状态权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                return@callback
            }
            if (deniedForever.size > 0) {
                // A permanent denial is the only outcome that shows anything, by opening the
                // settings dialog.
                openAppSetting(activity,"电话状态")
                return@callback
            }
            if (denied.size > 0) {

            }
        }.request()
        return false
    }

    /**
     * callBack
     **/
    fun callPhonePermission(activity: Activity, callBack: OnPermissionCallBack) {
        // Requests CALL_PHONE with the shared single-permission flow, reporting through callBack.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            callBack?.onGranted()
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)) {
            callBack?.onGranted()
            return
        }
        PermissionUtils.permission(Manifest.permission.CALL_PHONE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请拨打电话权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                callBack?.onGranted()
                return@callback
            }
            if (deniedForever.size > 0) {
                callBack?.onForeverDenied()
                // The call-phone label reaches the settings dialog text.
                openAppSetting(activity,"拨打电话")
                return@callback
            }
            if (denied.size > 0) {
                callBack?.onDenied()
            }
        }.request()
    }

    /**
     * return allow permission
     **/
    fun callPhonePermission(activity: Activity): Boolean {
        // Returns false as soon as the CALL_PHONE request starts; the user's later answer does not
        // change this return value.
        if (Build.VERSION.SDK_INT < PERMISSION_SDK_MIN_VERSION) {
            return true
        }
        if (PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)) {
            return true
        }
        PermissionUtils.permission(Manifest.permission.CALL_PHONE).rationale { activity, shouldRequest ->
            val dialog = CommonDialog(activity)
            dialog.setTitle("权限请求说明")
            dialog.setTitleSubtitle("当前功能需要申请拨打电话权限，是否申请此权限")
            dialog.setOnLeftListener({
                dialog.dismiss()
                shouldRequest.again(false)
            }, activity.getString(R.string.dialog_permission_refuse))
            dialog.setOnRightListener({
                dialog.dismiss()
                shouldRequest.again(true)
            }, activity.getString(R.string.dialog_permission_agree))
            dialog.setCancelable(false)
            dialog.show()
        }.callback { isAllGranted, granted, deniedForever, denied ->
            if (isAllGranted) {
                return@callback
            }
            if (deniedForever.size > 0) {
                openAppSetting(activity,"拨打电话")
                return@callback
            }
            if (denied.size > 0) {

            }
        }.request()
        // Reached for every started request, granted or not.
        return false
    }

    /**
     * Shown from result callbacks after a permanent denial. The left button only closes the
     * dialog. The right button closes it and opens this app's details page in system settings,
     * found by the package name of context. The dialog is built on context, but its button labels
     * come from ChatApp.context.
     */
    fun openAppSetting(context: Context, msg: String) {
        val dialog = CommonDialog(context)
        dialog.setTitle("权限请求说明")
        // msg is inserted just before the word 权限, so a label such as 相机 makes the text name the
        // camera permission.
        dialog.setTitleSubtitle("当前功能需要申请$msg" + "权限，是否同意此申请？")
        dialog.setCancelable(false)
        dialog.setOnLeftListener({
            dialog.dismiss()
        }, ChatApp.context.getString(R.string.dialog_permission_refuse), 18)
        dialog.setOnRightListener({
            dialog.dismiss()
            // Nothing here watches for the user's return from settings. A grant made there is seen
            // only when a permission method is called again.
            AppUtils.launchAppDetailsSettings(context.packageName)
        }, ChatApp.context.getString(R.string.dialog_permission_go_setting), 18)
        dialog.show()
    }

    /**
     * Returns true only when LOCATION_MODE is above 1, which means the battery-saving or
     * high-accuracy mode. Off (0) and sensors-only (1) both give false.
     */
    fun judgeLocationServerState(activity: Activity): Boolean {
        var locationMode = false
        try {
            // LOCATION_MODE is read as an Int from Settings.Secure through the activity's content
            // resolver.
            val locationProviders: Int = Settings.Secure.getInt(activity.contentResolver, Settings.Secure.LOCATION_MODE)
            locationMode = locationProviders > 1
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return locationMode
    }

    /**
     * Opens the system location source settings with no check on the current mode. The return
     * arrives in the activity's onActivityResult with request code 17, which the activity must
     * match.
     */
    fun openGps(activity: Activity) {
        val gpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        activity.startActivityForResult(gpsIntent, 17)
    }

    /**
     * Abstract with empty open methods, so a caller overrides only the outcomes it needs. Fast
     * paths call onGranted. onForeverDenied comes from every callback method except
     * audioVideoCalleePermission, which alone calls onAVCallDeniedForever.
     */
    abstract class OnPermissionCallBack {
        open fun onGranted() {

        }

        open fun onDenied() {

        }

        open fun onForeverDenied() {

        }
        /**
         * Receives the permission names that PermissionUtils reported as permanently denied, as
         * passed on by audioVideoCalleePermission.
         */
        open fun onAVCallDeniedForever(denied: MutableList<String>){

        }
    }
}

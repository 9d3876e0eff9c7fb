/*
 * Screen with a walking entry, a dancing entry, a daily-task entry and two help dialogs, all
 * handled by one click handler. Walking checks the activity-recognition permission on Android 10
 * and later, reports steps counted since a stored start count, then opens a web page with encoded
 * common parameters. Dancing first needs the device location mode switched on, sending the user to
 * system location settings otherwise, and then needs the location and phone-state permissions
 * before opening the square dance team screen. Coming back from location settings is handled in
 * onActivityResult, which re-checks the mode and resumes the permission request. Permanent denials
 * show a dialog leading to the app's settings page, while plain denials only show a toast.
 */
package com.lorlara.chat.view.activity.main.walk_dancing

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView

import androidx.cardview.widget.CardView

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.manager.StepSensorManger
import com.lorlara.chat.common.utils.sensor.getStepWalk
import com.lorlara.chat.common.utils.sensor.setStepTime
import com.lorlara.chat.common.utils.sensor.StepSensorReport
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.view.activity.daily_task.DailyTaskActivity
import com.lorlara.chat.view.activity.square_dance.info.TeamSquareDanceInfoActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.dialog.CommonDialog
import com.lorlara.chat.view.dialog.SingleButtonDialog

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 走路跳舞
 */
class WalkDancingActivity : BaseHttpActivity(),
    View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.walk_danceing_activity
    }

    override fun setTitle(): String = getString(R.string.walk_activity_title)

    override fun initView() {
        // Adds an over-scroll bounce effect to the page's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<ScrollView>(R.id.scrollView))
    }

    override fun initDate() {
        // All five views share this activity as their listener, and onClick tells them apart by
        // comparing the clicked view with each looked-up view in turn.
        findViewById<CardView>(R.id.cvWalk).setOnClickListener(this)
        findViewById<CardView>(R.id.cvDancing).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivWhatWalk).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivDancingWhat).setOnClickListener(this)
        findViewById<CardView>(R.id.cvTask).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById result, and a view that
        // matches none of them does nothing.
        when (v) {
            findViewById<CardView>(R.id.cvTask) -> startActivity(
                Intent(
                    this,
                    DailyTaskActivity::class.java
                )
            )
            //走路
            findViewById<CardView>(R.id.cvWalk) -> {
                when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    true -> {
                        //android 10以上才需要身体运动权限
                        if (!PermissionUtils.isGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
                            // The request is asynchronous, so the walk flow only continues inside
                            // the callback once the user has answered.
                            PermissionUtils.permission(Manifest.permission.ACTIVITY_RECOGNITION)
                                .callback { isAllGranted, _, deniedForever, _ ->
                                    if (!isActivityEnable()) {
                                        return@callback
                                    }
                                    if (isAllGranted) {
                                        //同意
                                        ToastUtils.showToast(getString(R.string.walk_dancing_permission_ok))
                                        reportWalk()
                                        openWebWalk()
                                    } else {
                                        when {
                                            // A permanent denial cannot be asked again from the
                                            // app, so the dialog's right button sends the user to
                                            // the app details settings page instead.
                                            deniedForever.isNotEmpty() -> CommonDialog(this).run {
                                                val msg =
                                                    "需要打开运动权限才能使用天天走走路"
                                                setTitle(getString(R.string.main_dialog_title))
                                                setTitleSubtitle(msg)
                                                setOnLeftListener(
                                                    {
                                                        dismiss()
                                                    }, getString(R.string.dialog_permission_refuse)
                                                )
                                                setOnRightListener(
                                                    {
                                                        dismiss()
                                                        PermissionUtils.launchAppDetailsSettings()
                                                    },
                                                    getString(R.string.dialog_permission_go_setting)
                                                )
                                                isCancelable(false)
                                                show()
                                            }
                                            else -> ToastUtils.showToast(
                                                getString(R.string.walk_dancing_permission_error)
                                            )
                                        }
                                    }
                                }.request()
                        } else {
                            reportWalk()
                            openWebWalk()
                        }
                    }
                    // Below Android 10 no runtime request is made, so steps are reported and the
                    // page opened straight away.
                    false -> {
                        reportWalk()
                        openWebWalk()
                    }
                }

            }
            //跳舞
            findViewById<CardView>(R.id.cvDancing) -> dancingMoonContest(0)
            findViewById<ImageView>(R.id.ivWhatWalk) -> {
                SingleButtonDialog(this).run {
                    setTitle(getString(R.string.walk_dancing_ask_walk_dialog_title))
                    setContent(getString(R.string.walk_dancing_ask_walk_dialog_content))
                    show()
                }
            }
            findViewById<ImageView>(R.id.ivDancingWhat) -> {
                SingleButtonDialog(this).run {
                    setTitle(getString(R.string.walk_dancing_ask_dialog_title))
                    setContent(getString(R.string.walk_dancing_ask_dialog_content))
                    show()
                }
            }
        }
    }

    /**
     * Order matters: deniedForeverPermission maps indices 0 and 1 to one location label and index
     * 2 to the phone-state label, so reordering this array changes the dialog text.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Checks run in a fixed order: location mode first, then the three permissions, and the team
     * screen opens only when both pass.
     */
    private fun dancingMoonContest(index: Int) {
        when (judgeLocationServerState()) {
            false -> CommonDialog(this).run {
                setTitle(getString(R.string.walk_dancing_dialog_title))
                setTitleSubtitle(getString(R.string.walk_dancing_dialog_bt_content))
                setOnLeftListener({ dismiss() }, getString(R.string.dialog_permission_refuse))
                setOnRightListener({
                    dismiss()
                    openGps()
                }, getString(R.string.dialog_permission_go_setting))
                isCancelable(false)
                show()
            }
            // If any one of the three permissions is missing, the whole group is requested again.
            true -> when (isAllGranted(*permissions)) {
                false -> {
                    requestPermissionForGps()
                }
                true -> {
                    startActivity(
                        Intent(
                            this,
                            TeamSquareDanceInfoActivity::class.java
                        )
                    )
                }
            }
        }
    }

    /**
     * Works as a difference counter: the sensor total is compared with a stored start count, and
     * only the increase is reported.
     */
    private fun reportWalk() {
        // Read once, so the value reported, logged and later stored is the same snapshot even
        // though the success callback runs later.
        val nowAllSteps = StepSensorManger.instances.nowAllSteps
        // A missing stored start count or one of 0 means no baseline exists yet, so the current
        // total becomes the baseline and nothing is reported.
        if (nowAllSteps != null && (getStepWalk() == null || 0 == getStepWalk())) {
            //当前获取到步数，并且未有走路开始步数
            setStepTime(nowAllSteps.toInt())
            Log.d(
                "testTag", "当天首次缓存" +
                        " nowAllSteps $nowAllSteps"
            )
        } else if (nowAllSteps != null && nowAllSteps > getStepWalk()!!) {//当前获取步数 并且当前步数大于已记录的步数
            // With a stored count of 1000 and a current total of 1500, step is 500.
            val step = (nowAllSteps - getStepWalk()!!).toInt()
            StepSensorReport.reportWalkSteps(step, object : BaseCallBack<Any, String> {
                override fun onSuccess(data: Any?) {
                    // The stored count moves forward only after a successful report. After a
                    // failure the next call reports the whole gap again, for example 500 plus any
                    // new steps.
                    setStepTime(nowAllSteps.toInt())
                }

                override fun onFail(error: String) {

                }

            })
            Log.d(
                "testTag", "上报 $step" +
                        " nowAllSteps $nowAllSteps" +
                        " getStepWalk() ${getStepWalk()}"
            )
        } else {
            // Reached when no total is available or the total is not above the stored count, for
            // example a total of 200 against a stored 1000; nothing is reported or stored.
            Log.d(
                "testTag", "不符合上报条件"
            )
        }
    }

    private fun openWebWalk() {
        val json = GsonUtils.toJson(WebUrlDataBean.CommonParameterBean())
        val base64 = Base64.encode(json)
        // Base64 output may contain +, / and =, and encodeAll percent-encodes them so the value
        // survives as a URL parameter.
        val parameterEncode = URLUtil.encodeAll(base64)
        startActivity(
            Intent(this, CommonWebActivity::class.java).putExtra(
                "web_domain",
                "http://h5.app.example/#/walkEveryDay"
            ).putExtra("web_parameter", parameterEncode)
        )
    }


    /**
     * Also called from onActivityResult, so it may run after the user returns from location
     * settings as well as from the dance entry.
     */
    private fun requestPermissionForGps() {
        //请求权限
        PermissionUtils.permissionGroup(*permissions).callback { isAllGranted, _, deniedForever, _ ->
            when (isAllGranted) {
                true -> {
                    //全部允许
                    ToastUtils.showToast(getString(R.string.walk_dancing_permission_ok))
                    startActivity(
                        Intent(
                            this,
                            TeamSquareDanceInfoActivity::class.java
                        )
                    )
                }
                false -> {
                    //不全部允许
                    when {
                        deniedForever.isNotEmpty() -> {
                            //存在 永久拒绝的权限，跳转系统设置页面
                            CommonDialog(this).run {
                                // The message text comes from deniedForeverPermission, so it lists
                                // only the permanently denied groups.
                                val msg = "需要打开" + deniedForeverPermission(deniedForever) + "才能使用跳跳舞功能！"
                                setTitle(getString(R.string.main_dialog_title))
                                setTitleSubtitle(msg)
                                setOnLeftListener(
                                    { dismiss() },
                                    getString(R.string.dialog_permission_refuse)
                                )
                                setOnRightListener(
                                    {
                                        dismiss()
                                        PermissionUtils.launchAppDetailsSettings()
                                    }, getString(R.string.dialog_permission_go_setting)
                                )
                                isCancelable(false)
                                show()
                            }
                        }
                        else -> {
                            //无永久拒绝的权限，提示
                            ToastUtils.showToast(getString(R.string.walk_dancing_permission_error))
                        }
                    }
                }
            }
        }.request()
    }

    companion object {
        /**
         * Ties the settings screen started by openGps to the matching branch in onActivityResult.
         */
        const val REQUEST_GPS_CODE = 0x0011
    }

    /**
     * Returns false when the location mode setting cannot be read, so an unreadable setting counts
     * the same as location being off.
     */
    private fun judgeLocationServerState(): Boolean {
        val locationMode: Int = try {
            Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return false
        }
        // LOCATION_MODE is 0 for off, 1 for sensors only, 2 for battery saving and 3 for high
        // accuracy, so only modes 2 and 3 count as enabled; sensors-only counts as off.
        return locationMode > 1
    }

    private fun openGps() {
        // Started for a result so that coming back lands in onActivityResult, where the mode is
        // checked again.
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_CODE)
    }

    /**
     * Checks every permission without stopping early, and an empty list yields true.
     */
    private fun isAllGranted(vararg permissions: String): Boolean {
        var isAllGranted = true
        permissions.forEach {
            if (!PermissionUtils.isGranted(it)) {
                isAllGranted = false
            }
        }
        return isAllGranted
    }

    /**
     * For [FINE, COARSE, READ_PHONE_STATE] the result is "定位权限，查看手机状态权限，". The two location
     * permissions add one label between them, unknown entries add nothing, and an empty list
     * returns "".
     */
    private fun deniedForeverPermission(deniedForever: MutableList<String>): String {
        var msg = ""
        if (deniedForever.isNotEmpty()) {
            deniedForever.forEach {
                when (it) {
                    permissions[0], permissions[1] -> {
                        if (!msg.contains("定位权限")) {
                            msg += "定位权限，"
                        }
                    }
                    permissions[2] -> {
                        msg += "查看手机状态权限，"
                    }
                }
            }
        }
        return msg
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen's result code is ignored; only the location mode read afterwards
        // decides the outcome.
        when (requestCode) {
            REQUEST_GPS_CODE -> {
                //GPS定位权限设置结果
                if (judgeLocationServerState()) {
                    ToastUtils.showToast(getString(R.string.walk_dancing_permission_ok))
                    // With location on, the flow goes straight to the permission request without
                    // calling isAllGranted first.
                    requestPermissionForGps()
                } else {
                    ToastUtils.showToast(getString(R.string.walk_dancing_permission_error))
                }
            }
        }
    }

    override fun needBackIcon(): Boolean = true
    override fun statusBarColor(): Int = R.color.main_bg
}

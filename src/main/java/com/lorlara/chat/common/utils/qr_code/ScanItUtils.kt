/*
 * Launches the ZXing capture screen with a styled scanner and turns the scan result into a contact
 * lookup. scanQrCode starts the scan for a result through the fragment when one is given,
 * otherwise through the activity. sweepResult must be called from the matching onActivityResult
 * with the same request code, 998. A valid code holds Base64 text whose decoded form is a session
 * value and the app's name, separated by a comma.
 */
package com.lorlara.chat.common.utils.qr_code

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FlashlightUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

object ScanItUtils {

    fun scanQrCode(fragment: Fragment?, activity: Activity) {
        val intent = Intent(activity, CaptureActivity::class.java)
        /*ZxingConfig是配置类
         *设置是否播放提示音、震动、闪光灯，
         * 设置扫描框颜色等
         * */

        val config = ZxingConfig()
        config.isPlayBeep = true//是否播放扫描声音
        config.isShake = true//是否震动
        config.isDecodeBarCode = true//是否扫描条形码
        config.reactColor = R.color.F15A24//设置扫描框四个角的颜色
        config.frameLineColor = R.color.transparent//设置扫描框边框颜色
        // The flashlight button is shown only when the flashlight check succeeds; any exception
        // from the check hides the button.
        config.isShowFlashLight = try {
            FlashlightUtils.isFlashlightEnable()
        } catch (e: Exception) {
            false
        }
        config.scanLineColor = R.color.F15A24//设置扫描线的颜色
        config.isFullScreenScan = false//是否全屏扫描，设为false则只会在扫描框中扫描
        intent.putExtra("zxingConfig", config)
        if (fragment != null) {
            fragment.startActivityForResult(intent, 998)
        } else {
            activity.startActivityForResult(intent, 998)
        }
    }

    fun sweepResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 998 && resultCode == Activity.RESULT_OK && data != null) {
            val codedContent = data.getStringExtra("codedContent")
            // Base64 input that throws on decoding yields an empty string, which the check below
            // treats as an invalid code.
            val decoded: String = try {
                String(EncodeUtils.base64Decode(codedContent), Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (decoded.isNotEmpty()) {
                val indexOf = decoded.split(",")
                // For example, decoded text "abc,<app_name>" opens ContactInfoActivity with
                // session "abc"; any fields after the second are ignored.
                if (indexOf.size >= 2 && indexOf[1] == activity.getString(R.string.app_name)) {
                    activity.startActivity(
                        Intent(activity, ContactInfoActivity::class.java).putExtra(
                            "session",
                            indexOf[0]
                        )
                    )
                } else {
                    ToastUtils.showToast(activity.getString(R.string.invalid_qr_code))
                }
            } else {
                ToastUtils.showToast(activity.getString(R.string.invalid_qr_code))
            }
        }
    }
}

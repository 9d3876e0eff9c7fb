/*
 * Shows the signed-in user's QR code card and lets the user save it to the gallery. initView asks
 * UserCardTask for the QR bitmap and puts it into the ivHeader image. The Save button later reads
 * the bitmap back out of that same ImageView, so saving works only after the QR has been shown.
 */
package com.lorlara.chat.view.activity.user_center.user_card

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.view.activity.user_center.user_card.task.UserCardTask

// 个人名片
class UserCardActivity:BaseHttpActivity() {
    override fun getLayoutId(): Int? {
        return R.layout.activity_user_card
    }

    override fun setTitle(): String {
        return getString(R.string.user_card_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return  ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        // 先生成二维码
        UserCardTask.qrCodeBitmap(object : BaseCallBack<Bitmap, String>{
            override fun onSuccess(data: Bitmap?) {
                // A null bitmap leaves whatever image the layout gave ivHeader in place, and no
                // error is shown.
                if (data != null) {
                    findViewById<ImageView>(R.id.ivHeader).setImageBitmap(data)
                }
            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(error)
            }
        })
    }

    override fun initDate() {
        // 保存图片
        findViewById<Button>(R.id.btSave).setOnClickListener {
            // The save only runs from onGranted. Without write permission, none of the code below
            // is reached.
            PermissionReqUtils.fileWritingPermission(this,object : PermissionReqUtils.OnPermissionCallBack(){
                override fun onGranted() {
                    super.onGranted()
                    try {
                        val drawable = findViewById<ImageView>(R.id.ivHeader).drawable
                        // If the QR has not been set yet, the drawable can be null or not a
                        // BitmapDrawable. The cast then throws, and the catch below shows a retry
                        // toast instead of crashing.
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        UserCardTask.saveQrcode(bitmap,object : BaseCallBack<String ,String>{
                            override fun onSuccess(data: String?) {
                                ToastUtils.showToast(data)
                                // 保存成功关闭页面
                                finish()
                            }

                            // Any failure message from saveQrcode is shown as it is, and the page
                            // stays open so the user can try again.
                            override fun onFail(error: String?) {
                                ToastUtils.showToast(error)
                            }
                        })
                    }catch (e:Exception){
                        ToastUtils.showToast(getString(R.string.something_error_again))
                    }

                }
            })
        }
    }
}

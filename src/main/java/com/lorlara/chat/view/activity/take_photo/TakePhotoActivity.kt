/*
 * Full-screen camera that takes either photos only or photos and video, set by intent extras, and
 * hands the resulting file to other screens over the event bus. initView hides the system bars,
 * picks the tip and feature mode from CAMERA_TYPE, and wires the camera view's button, error and
 * result listeners. A captured bitmap is optionally cut to a centered square by cropBitmap, saved
 * through GlideHelper and posted as a CameraEvent. A recorded video is posted by its path if the
 * file exists. Both result paths share one timestamp that drops a result arriving within a second
 * of the last one.
 */
package com.lorlara.chat.view.activity.take_photo

import android.graphics.Bitmap
import android.os.Environment
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.data.bean.CameraEvent
import kotlinx.android.synthetic.main.activity_pic_video.*
import java.io.File

class TakePhotoActivity : BaseActivity() {

    /**
     * Time of the last accepted capture or recording; starting at 0 lets the first result through.
     */
    private var cameraBTClickTime : Long = 0

    override fun getLayoutId(): Int? {
        return R.layout.activity_pic_video
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initDate() {

    }

    override fun initView() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        // Any value other than "photo", including a missing extra, selects the photo-and-video
        // mode.
        val cameraType = intent.getStringExtra("CAMERA_TYPE")
        val cropping = intent.getBooleanExtra(PICTURE_CROPPING, false)
        val tip: String
        val feature: Int
        if (cameraType == "photo") {
            tip = getString(R.string.softly_photograph)
            // capture only
            feature = 257
        } else {
            tip = getString(R.string.photograph_and_video)
            // capture and record
            feature = 259
        }

        jCamera.apply {
            // Videos are saved under the app's external DCIM folder.
            setSaveVideoPath(getExternalFilesDir(Environment.DIRECTORY_DCIM).toString())
            setFeatures(feature)
            setTip(tip)
            setMediaQuality(1600000)
            // Both side buttons close the screen without posting anything.
            setLeftClickListener {
                finish()
            }
            setRightClickListener {
                finish()
            }
            setErrorLisenter(object : ErrorListener {
                override fun onError() {
                    ToastUtils.showToast(context.getString(R.string.open_camera_fail))
                }

                override fun AudioPermissionError() {
                    ToastUtils.showToast(context.getString(R.string.open_camera_no_permission))
                }
            })
            setJCameraLisenter(object : JCameraListener {
                override fun captureSuccess(bitmap: Bitmap?) {
                    // Results within 1000 ms of the last accepted one are dropped; the timestamp
                    // is shared with recordSuccess, so a photo also blocks a video that quickly
                    // follows.
                    if(System.currentTimeMillis() - cameraBTClickTime <= 1000){
                        return
                    }
                    cameraBTClickTime = System.currentTimeMillis()
                    // A null bitmap neither posts an event nor closes the screen.
                    if (bitmap != null) {
                        try {
                            // A failure while cropping or saving shows a toast instead, and the
                            // screen still closes afterwards.
                            val bitmapCapture = cropBitmap(bitmap, cropping)!!

                            val path = GlideHelper.saveBitmapBackPath(this@TakePhotoActivity, bitmapCapture)
                            val file = File(path)
                            // Photo events use the two-argument form with false; recordSuccess
                            // passes a generated .mp4 name and true.
                            eventBus.post(CameraEvent(file, false))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showToast(context.getString(R.string.update_fail))
                        }
                        finish()
                    }
                }

                override fun recordSuccess(url: String?, firstFrame: Bitmap) {
                    //url 视频路径
                    //firstFrame 第一帧图片
                    if(System.currentTimeMillis() - cameraBTClickTime <= 1000){
                        return
                    }
                    cameraBTClickTime = System.currentTimeMillis()
                    if (url != null) {
                        val file = File(url)
                        // If the recorded file is missing, nothing is posted and the screen stays
                        // open.
                        if(file.exists()){
                            Logger.d("选择成功"+file)
                            // The name embeds the current time in milliseconds, so successive
                            // recordings get distinct names.
                            eventBus.post(CameraEvent(file,"chat_"+System.currentTimeMillis()+"_.mp4",true))
                            finish()
                        }
                    }
                }
            })
        }

    }

    // crops the bitmap to a centered square when cropping is requested
    private fun cropBitmap(bitmap: Bitmap, isPictureCropping: Boolean): Bitmap? {
        // Without cropping the input bitmap itself is returned unchanged.
        var result = bitmap
        if (isPictureCropping) {
            var otherLength = bitmap.width
            val vLength = bitmap.height
            // otherLength becomes the shorter side, so the test below is true exactly when the
            // image is at least as wide as it is tall.
            if (otherLength >= vLength) otherLength = vLength
            result = if (otherLength >= vLength) {
                // Landscape or square: for example 4000x3000 gives a 3000x3000 square starting at
                // x = 500, y = 0.
                Bitmap.createBitmap(
                    bitmap,
                    (bitmap.width - otherLength) / 2,
                    0,
                    otherLength,
                    otherLength,
                    null,
                    false
                )
            } else {
                // Portrait: for example 3000x4000 gives a 3000x3000 square starting at x = 0, y =
                // 500.
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    (vLength - otherLength) / 2,
                    otherLength,
                    otherLength,
                    null,
                    false
                )
            }
        }
        return result
    }

    override fun onResume() {
        super.onResume()
        // The camera view is resumed and paused together with the activity.
        jCamera.onResume()
    }

    override fun onPause() {
        super.onPause()
        jCamera.onPause()
    }

    companion object {
        const val PICTURE_CROPPING = "PICTURE_CROPPING"
    }

}

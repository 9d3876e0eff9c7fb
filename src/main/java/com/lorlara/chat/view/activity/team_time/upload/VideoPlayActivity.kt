/*
 * A screen that plays one looping video whose path or URL arrives as an intent extra, using the
 * Jzvd player. setViewBefore picks landscape or portrait from VIDEO_LANDSCAPE. initDate reads the
 * extras, finishes with a toast when the path is blank, and otherwise sets up the player and
 * starts a background coroutine. That coroutine reads a frame and posts it as the poster image on
 * the UI thread. Back and finish first let Jzvd consume the press and then cancel the coroutine
 * scope. Playback is released in onPause and restarted in onResume.
 */
package com.lorlara.chat.view.activity.team_time.upload

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ImageView
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_video_play.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VideoPlayActivity : BaseActivity() {

    companion object {
        const val VIDEO_PATH = "video_path"
        const val VIDEO_WIDTH = "width"
        const val VIDEO_HEIGHT = "height"
        const val VIDEO_LANDSCAPE = "video_landscape"
    }

    private var videoUri: String? = ""
    private var firstBitmap: Bitmap? = null
    /**
     * Despite its name, this holds a CoroutineScope, not a Job. Cancelling it in finish or
     * onBackPressed stops the frame extraction launched in initDate.
     */
    private var job: CoroutineScope? = null
    /**
     * Both dimensions come from the VIDEO_HEIGHT and VIDEO_WIDTH extras and default to 0 when
     * absent.
     */
    private var videoHeight = 0
    private var videowidth = 0

    override fun getLayoutId() = R.layout.activity_video_play
    override fun setTitle() = ""
    override fun needBackIcon() = true

    override fun setViewBefore() {
        super.setViewBefore()
        // Portrait is used unless the VIDEO_LANDSCAPE extra is true.
        requestedOrientation =
            if (intent.getBooleanExtra(
                    VIDEO_LANDSCAPE,
                    false
                )
            ) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color._000000).init()
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ParallaxHelper.disableParallaxBack(this)
    }

    override fun initDate() {
        videoUri = intent.getStringExtra(VIDEO_PATH)
        videowidth = intent.getIntExtra(VIDEO_WIDTH,0)
        videoHeight = intent.getIntExtra(VIDEO_HEIGHT,0)

        // A null or blank path shows a toast and finishes. The return keeps the player from being
        // set up.
        if (videoUri.isNullOrBlank()) {
            ToastUtils.showToast("当前视频地址有误")
            finish()
            return
        }
        val dataSource = JZDataSource(videoUri)
        dataSource.looping = true
        videoPlayer.setUp(dataSource, Jzvd.SCREEN_NORMAL)
        // Uses the Default dispatcher so the metadata read, which may go over the network, stays
        // off the main thread.
        job = CoroutineScope(Dispatchers.Default)
        job?.launch {
            // videoUri is non-null here because null or blank values returned earlier.
            getPlayTime(videoUri!!)
        }
    }


    override fun finish() {
        // When Jzvd reports that it handled the press, the activity stays open and the scope is
        // not cancelled.
        if (JzvdStd.backPress()) {
            return
        }
        job?.cancel()
        super.finish()
    }

    override fun onBackPressed() {
        if (JzvdStd.backPress()) {
            return
        }
        job?.cancel()
        super.onBackPressed()
    }

    //繼續播放
    override fun onResume() {
        super.onResume()
        videoPlayer?.startVideoAfterPreloading()
    }

    //釋放所有視頻
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing here still falls through to the superclass handler.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getPlayTime(uri: String) {
        val mmr = MediaMetadataRetriever()
        try {
            //http地址带请求头设置数据源，否则直接设置
            val type = if (uri.length > 4) uri.substring(0, 4) else null
            if ("http" == type) {
                // This overload, with an empty header map, is the one for network URIs.
                mmr.setDataSource(uri, HashMap<String, String>())
            } else {
                mmr.setDataSource(uri)
            }
            firstBitmap = mmr.frameAtTime
            // The poster view must be changed on the main thread. The inner catch drops any error
            // raised while setting it.
            runOnUiThread {
                try {
                    videoPlayer.posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    videoPlayer.posterImageView.setImageBitmap(firstBitmap)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether extraction succeeded or threw, so the retriever is always released.
            mmr.release()
        }
    }

}

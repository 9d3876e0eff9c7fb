/*
 * Plays a chat video full screen, with a seek bar, elapsed and total time labels, and play and
 * pause buttons. initDate reads the path, size and duration from the intent, sizes the view, wires
 * the listeners and starts playback. A main-looper handler drives the controls: message 1
 * refreshes the bar and labels and reposts itself every 300 ms, and message 2 resets the controls
 * after playback ends. onPause records whether the video was playing, so onResume can seek back
 * and continue or show the cached first frame. Orientation changes re-run the sizing, which
 * compares the video's width and height.
 */
package com.lorlara.chat.view.activity.chat

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.finalteam.toolsfinal.DeviceUtils

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity

import kotlinx.android.synthetic.main.activity_chat_video.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 聊天中视频播放界面
 */
class ChatVideoActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int? = R.layout.activity_chat_video
    override fun needBackIcon(): Boolean = true
    override fun setTitle(): String = ""
    /**
     * True while llSeekBarLayout is visible; each tap on clContent flips it.
     */
    private var play_seekBar_show = true               //是否显示进度条布局

    /**
     * Milliseconds, from the Long VIDEO_DURATION extra cut down to Int; it is the seek bar maximum
     * and the total-time label.
     */
    private var totalDuration = 0                      //播放的总时间

    /**
     * Both default to 0 when the extras are absent; then width > height is false, so the video is
     * sized as a tall one.
     */
    private var uriWidth = 0
    private var uriHeight =0

    companion object {
        const val SEEK_BAR_REFRESH_INTERVAL_TIME = 300L
        const val VIDEO_WIDTH = "video_width"
        const val VIDEO_HEIGHT = "video_height"
        const val VIDEO_THUMB_PATH = "video_thumb_path"
        const val VIDEO_DURATION = "video_duration"
    }

    /**
     * Bound to the main looper so handleMessage can touch views; what 1 is the progress tick and
     * what 2 is the post-completion reset.
     */
    private val handler =
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        // Position comes from videoView on every tick, e.g. 65000 ms sets progress
                        // 65000 and the label "01:05".
                        val currentPosition = videoView.currentPosition
                        seekBar.max = totalDuration
                        seekBar.progress = currentPosition
                        updateTime(tvTimeCurrent, currentPosition)
                        updateTime(tvTimeTotal, totalDuration)
                        // The loop only stops when a caller removes message 1: pause, seek drag,
                        // completion, onPause or onDestroy.
                        sendEmptyMessageDelayed(1, 300)
                    }

                    2 -> {
                        // Arrives 300 ms after completion; restores the play icon and overlay,
                        // rewinds the bar and re-enables the buttons the completion listener
                        // disabled.
                        ivStartPause.setImageResource(R.drawable.ic_chat_video_play)
                        ivPlayer.visibility = View.VISIBLE
                        seekBar.progress = 0
                        tvTimeCurrent.text = "00:00"
                        ivStartPause.isEnabled = true
                        ivPlayer.isEnabled = true
                    }
                }
            }
        }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //设置屏幕常亮
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        ParallaxHelper.disableParallaxBack(this)
        ivPlayer.setOnClickListener(this)                              //点击播放按钮实现播放功能
        ivStartPause.setOnClickListener(this)                          //点击底部开始暂停播放按钮功能
        clContent.setOnClickListener(this)                           //点击视频切换进度条显示

    }
    /**
     * Order matters: the size extras are read before setScreenOrientationData, and the listeners
     * are set before initVideoPlay starts playback.
     */
    override fun initDate() {
        if (intent != null) {
            // The dialog stays up until the rendering-start info below dismisses it.
            WaitDialog.show(this, "加载中")
            uriWidth= intent.getIntExtra(VIDEO_WIDTH, 0)
            uriHeight= intent.getIntExtra(VIDEO_HEIGHT, 0)
            setScreenOrientationData(true)

            val uri = intent.getStringExtra("video_uri")                       //播放视频路径
            totalDuration = intent.getLongExtra(VIDEO_DURATION, 0L).toInt()               //播放视频的总时间
            synchScrollSeekBarAndTime()
            videoView.setVideoPath(uri)
            videoView.requestFocus()
            //获取视频的第一帧图
            GlobalScope.launch {
            // Runs off the main thread; firstBitmap stays null if retrieval fails, and onResume
            // later shows it as a cover.
            firstBitmap =getPlayBitmap(uri)
            }


            //播完停止重播
            videoView.setOnCompletionListener {
                Log.e("videoViewErr", "播放结束")
                // Rewinds so the next start plays from the beginning.
                videoView.seekTo(0)

                // The last 300 ms tick can leave the bar short of the end, so ticks stop and the
                // bar and label are forced to the full duration.
                if (seekBar.progress != totalDuration) {
                    handler.removeMessages(1)
                    seekBar.progress = totalDuration
                    updateTime(tvTimeCurrent, totalDuration)
                }
                // Disabled until message 2 re-enables them, so a tap cannot start playback
                // mid-reset.
                ivStartPause.isEnabled = false
                ivPlayer.isEnabled = false
                handler.sendEmptyMessageDelayed(2, 300)
            }

            videoView.setOnPreparedListener {
                // Attached only once the player is prepared; returning true marks every info event
                // as handled.
                it.setOnInfoListener { mp, what, extra ->
                    when (what) {
                        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {                          //播放视频渲染开始
                            Log.e("videoViewErr", "开始播放")
                            // Removes the cover once real frames are drawn.
                            if (ivThumbPath.visibility == View.VISIBLE) {
                                ivThumbPath.visibility = View.GONE
                            }
                            ivStartPause.setImageResource(R.drawable.ic_chat_video_pause)
                            WaitDialog.dismiss()
                        }
                        else ->{

                        }
                    }
                    true
                }
            }
            initVideoPlay()
        }
    }

    /**
     * Keeps the elapsed label in step with the bar and turns drags into seeks.
     */
    private fun synchScrollSeekBarAndTime() {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for both user drags and handler ticks, so the label always matches the
                // thumb.
                updateTime(tvTimeCurrent, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops ticks during a drag so the handler does not pull the thumb back.
                handler.removeMessages(1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                // Seeks only on release, then restarts the tick loop at once.
                videoView.seekTo(progress)
                handler.sendEmptyMessage(1)

            }

        })
    }

    /**
     * ivStartPause toggles playback, ivPlayer only starts it, and clContent shows or hides the
     * control bar.
     */
    override fun onClick(v: View?) {
        when {
            v == ivStartPause -> {
                if (videoView.isPlaying) {
                    ivThumbPath.visibility = View.GONE                          //视频缓存封面图
                    videoView.pause()
                    ivStartPause.setImageResource(R.drawable.ic_chat_video_play)
                    ivPlayer.visibility = View.VISIBLE
                    handler.removeMessages(1)
                } else {
                    // A visible cover means playback resumes after backgrounding; the dialog waits
                    // for the rendering-start info.
                    if (ivThumbPath.visibility == View.VISIBLE) {
                        WaitDialog.show(this, "加载中")
                    }
                    ivPlayer.visibility = View.GONE
                    videoView.start()
                    ivStartPause.setImageResource(R.drawable.ic_chat_video_pause)
                    handler.sendEmptyMessage(1)
                }
            }
            v == ivPlayer -> {
                if (ivThumbPath.visibility == View.VISIBLE) {
                    WaitDialog.show(this, "加载中")
                }
                ivPlayer.visibility = View.GONE
                videoView.start()
                ivStartPause.setImageResource(R.drawable.ic_chat_video_pause)
                handler.sendEmptyMessage(1)
            }
            v == clContent -> {
                play_seekBar_show = !play_seekBar_show
                if (play_seekBar_show) {
                    llSeekBarLayout.visibility = View.VISIBLE
                } else {
                    llSeekBarLayout.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, e.g. 3725000 ms gives 3725 s,
     * then hh 1, mm 2, ss 5 and "01:02:05".
     */
    private fun updateTime(textView: TextView, millisecond: Int) {
        var duration: String? = null
        val second = millisecond / 1000
        val hh = second / 3600
        val mm = second % 3600 / 60
        val ss = second % 60
        duration = if (hh != 0) {
            String.format("%02d:%02d:%02d", hh, mm, ss)
        } else {
            String.format("%02d:%02d", mm, ss)
        }
        textView.text = duration
    }

    /**
     * 调用播放视频
     */
    private fun initVideoPlay() {
        // The first tick is delayed 300 ms after start.
        videoView.start()
        handler.sendEmptyMessageDelayed(1, 300)   //启动组件播放第一次时间
    }

    /**
     * Set by onPause when playback was running and cleared by onResume after resuming.
     */
    private var isPlayOrBack = false                //是否是播放时到了后台
    /**
     * The position in milliseconds saved by onPause, used by onResume to seek back.
     */
    private var playStopCurrentPosition = 0

    private var firstBitmap: android.graphics.Bitmap? =null
    /**
     * Set by onPause when the video was not playing; onResume only shows the cover then.
     */
    private var isStopOrBack =false                //是否是暂停时到了后台

    //获取播放图片
    private fun getPlayBitmap(uri: String?): android.graphics.Bitmap? {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(uri, HashMap<String, String>())
            val frame = mmr.frameAtTime
            frame
        } catch (ex: Exception) {
            Log.e("videoViewErr", "MediaMetadataRetriever exception $ex")
            null
        } finally {
            mmr.release()
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-resumes only when a nonzero position was saved.
        if (isPlayOrBack) {
            if (playStopCurrentPosition != 0) {
                // The first frame covers the view while it seeks; rendering-start info hides it
                // again.
                ivThumbPath.visibility = View.VISIBLE
                Glide.with(this).load(firstBitmap).into(ivThumbPath)
                videoView.seekTo(playStopCurrentPosition)
                videoView.start()
                ivStartPause.setImageResource(R.drawable.ic_chat_video_pause)
                isPlayOrBack = false
                handler.sendEmptyMessage(1)
            }
        }
        else if (isStopOrBack) {
            // A paused video is not restarted; only the cover is shown when a frame exists.
            if (firstBitmap != null) {
                ivThumbPath.visibility = View.VISIBLE
                Glide.with(this).load(firstBitmap).into(ivThumbPath)
            }

            isStopOrBack = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the tick loop and saves the position before going to the background.
        if (videoView.isPlaying) {
            videoView.pause()
            ivStartPause.setImageResource(R.drawable.ic_chat_video_play)
            ivPlayer.visibility = View.VISIBLE
            playStopCurrentPosition = videoView.currentPosition
            //播放时转后台
            isPlayOrBack = true
            handler.removeMessages(1)
        } else {
            //停止时转后台
            isStopOrBack = true
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // suspend releases videoView's playback resources, and removeCallbacksAndMessages(null)
        // clears anything left in the queue.
        videoView.suspend()
        handler.removeMessages(1)
        handler.removeMessages(2)
        //退出时只需调用 移除所有消息队列
        handler.removeCallbacksAndMessages(null)
    }
    /**************************视频获取第一帧图的属性总时长等参数****************************/

    private fun getPlayTime(uri: String?) {

        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(uri, HashMap<String, String>())
            val frame = mmr.frameAtTime
            videoView.background = android.graphics.drawable.BitmapDrawable(
                resources,
                frame
            )
            //将第一帧沉浸图片放进去
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?: "0"
            val height =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0"
            val degress =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: "0"
            when (degress) {
                "0" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                "180" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                "90" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                "270" -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> {

                }
            }
            Log.e("getPlayTimeerr", "$duration")
            Log.e("getPlayTimeerr", "$width")
            Log.e("getPlayTimeerr", "$height")
            Log.e("videoViewErr", degress)
        } catch (ex: Exception) {
            Log.e("videoViewErr", "MediaMetadataRetriever exception $ex")
        } finally {
            mmr.release()
        }
    }


    /******************************全屏适配*******************************/

    /**
     * 监听屏幕切换事件
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-sizes the view for the new orientation, so the activity must receive configuration
        // changes for this to run.
        setScreenOrientationData(false)
    }

    /**
     * Landscape screen: a wide video fills both dimensions and a tall one is 240 dp wide. Portrait
     * screen: a wide video is 240 dp high and a tall one fills. The bar margin is 20 dp in
     * landscape and 40 dp in portrait.
     */
    private fun setScreenOrientationData(isInit: Boolean) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (uriWidth > uriHeight) {
                setVideoViewScale(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            }else{
                setVideoViewScale(DeviceUtils.dip2px(this,240F), ConstraintLayout.LayoutParams.MATCH_PARENT)
            }
                val seekBar = llSeekBarLayout.layoutParams as ConstraintLayout.LayoutParams
            seekBar.bottomMargin = ConvertUtils.dp2px(20F)
        } else {
            if (uriWidth > uriHeight) {
                setVideoViewScale(ConstraintLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(this,240F))
            }else{
                setVideoViewScale(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            }

            val seekBar = llSeekBarLayout.layoutParams as ConstraintLayout.LayoutParams
            seekBar.bottomMargin = ConvertUtils.dp2px(40F)
        }
    }

    /**
     * 设置VideoView的宽高
     * @param width
     * @param height
     */
    private fun setVideoViewScale(width: Int, height: Int) {
        // Applies the same size to videoView and its container rlVideoLayout, reassigning
        // layoutParams so each view lays out again.
        var vvPlayLp = videoView.layoutParams
        vvPlayLp.width = width
        vvPlayLp.height = height
        videoView.layoutParams = vvPlayLp
        var louPlayLp = rlVideoLayout.layoutParams
        louPlayLp.width = width
        louPlayLp.height = height
        rlVideoLayout.layoutParams = louPlayLp



    }
}

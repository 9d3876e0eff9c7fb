/*
 * Plays a single video full screen, resuming from a position passed in the intent. Setup reads the
 * URI and start position, wires the click listeners and hides the navigation bar. The data step
 * then seeks, binds the player and retry view to IjkVideoController, and starts playback. Pausing
 * the screen posts the current position on the event bus, but only when a start position was
 * supplied.
 */
package com.lorlara.chat.view.activity.video

import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.video.IjkVideoController
import com.lorlara.chat.data.bean.video.video_list.VideoPlayEvent
import kotlinx.android.synthetic.main.activity_horizontal_video.*

class HorizontalVideoActivity:BaseHttpActivity(),View.OnClickListener {
    private lateinit var uri:String
    private val videoController = IjkVideoController()
    // A value of -1 means no start position was given; it gates the event posted in onPause.
    private var playCurPos = -1L

    companion object{
        const val INTENT_VIDEO_URI = "intent_video_uri"
        const val INTENT_VIDEO_CUR_POS = "intent_video_cur_pos"
    }

    override fun getLayoutId(): Int? = R.layout.activity_horizontal_video

    override fun onResume() {
        super.onResume()
        // Restarts playback only if the controller reports it stopped, and clears the play icon
        // and failure view.
        if (videoController.isStoped){
            videoController.startPlay(uri)
            ivPlayer.visibility = View.GONE
            videoPlayFail.visibility = View.GONE
        }
    }

    override fun initView() {
        uri = intent.getStringExtra(INTENT_VIDEO_URI) ?: ""
        playCurPos = intent.getLongExtra(INTENT_VIDEO_CUR_POS,-1)
        ivFullScreen.setOnClickListener(this)
        ivVideoBack.setOnClickListener(this)
        ivPlayer.setOnClickListener(this)
        videoPlayer.setOnClickListener(this)
        videoPlayer.setFullScreen(true)
        videoPlayer.closeProbeSize(true)
        if (BarUtils.isSupportNavBar()) BarUtils.setNavBarVisibility(window,false)
    }

    override fun initDate() {
        // The seek position is set before binding and starting, and uri must already be set by
        // initView.
        videoController.seekTo(playCurPos)
        lifecycle.addObserver(videoController.lifeObserver)
        videoController.bindVideo(videoPlayer,lifecycle)
        videoController.bindRetryView(videoPlayFail)
        videoController.startPlay(uri)
    }

    override fun setTitle(): String {
        return ""
    }

    override fun onClick(v: View?) {
        when(v){
            ivFullScreen, ivVideoBack -> finish()
            videoPlayer ->{videoController.pause(); ivPlayer.visibility = View.VISIBLE}
            ivPlayer -> {ivPlayer.visibility = View.GONE; videoController.startPlay(uri)}
        }
    }

    override fun onPause() {
        super.onPause()
        if (playCurPos != -1L) eventBus.post(VideoPlayEvent().apply {
            this.playCurPos = videoPlayer.currentPosition
        })
    }

}

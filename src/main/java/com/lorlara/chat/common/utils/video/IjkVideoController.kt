/*
 * Wraps a VideoPlayer so one URI can be loaded, paused, resumed and stopped in step with a host
 * Lifecycle. bindVideo must run first: it stores the player and registers this controller as its
 * listener. startPlay, pause, stop and the LifeController observer then share the isStop, isPause
 * and isPrepared flags, which decide whether startPlay resumes or reloads. onPrepared starts
 * playback only while the lifecycle is RESUMED and applies any pending seek, and onError shows the
 * retry view, whose click reloads the same uri.
 */
package com.lorlara.chat.common.utils.video

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.kongzue.dialog.v3.WaitDialog
import com.dorvavel.player.listener.VideoListener
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.R
import tv.danmaku.ijk.media.player.IMediaPlayer

class IjkVideoController : VideoListener {
    private var videoPlayer: VideoPlayer? = null
    private var lifecycle: Lifecycle? = null
    private var retryErrorView: View? = null
    private var isStop: Boolean = false
    private var isPause: Boolean = false
    private val lifeController = LifeController()
    private var isPrepared = false
    private var uri: String = ""
    /**
     * -1 means no pending seek; onPrepared consumes any other value and resets it to -1.
     */
    private var playCurPos: Long = -1

    /**
     * Only records the position; the seek is applied in the next onPrepared, so it waits for the
     * next load to be applied.
     */
    fun seekTo(playCurPos: Long) {
        this.playCurPos = playCurPos
    }

    val playUri @JvmName("playUri") get() = getPlayUri()
    fun getPlayUri() = uri

    fun isStoped(): Boolean {
        return isStop
    }
    val isStoped: Boolean @JvmName("stoped") get() = isStoped()

    fun bindVideo(videoPlayer: VideoPlayer, lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        this.videoPlayer = videoPlayer
        // From here on, the player's callbacks below drive the shared flags and the wait dialog.
        this.videoPlayer?.setVideoListener(this)
        this.videoPlayer?.setEnableMediaCodec(true)
    }

    fun bindRetryView(view: View) {
        retryErrorView = view
        // Reloads the current uri from scratch; the wait dialog shown here is dismissed by
        // onPrepared or onError.
        retryErrorView?.setOnClickListener {
            videoPlayer?.apply {
                val dialog = WaitDialog.show(
                    view.context as AppCompatActivity,
                    R.string.video_loading
                )
                dialog.setOnBackClickListener {
                    WaitDialog.dismiss()
                    true
                }
                reset()
                setPath(uri)
                load()
            }
        }
    }

    /**
     * bindVideo only stores the Lifecycle and never adds this observer, so the host must register
     * it for the pause, stop and destroy handling to run.
     */
    val lifeObserver: LifeController
        get() = lifeController

    fun startPlay(uri: String) {
        // A new uri clears isPrepared so a paused player is never resumed on old media: paused on
        // A, then startPlay(B), falls through to a load.
        if (this.uri != uri) {
            isPrepared = false
        }
        this.uri = uri
        // Resume path: paused after a successful prepare of the same uri just restarts without
        // reloading.
        if (isPause && isPrepared) {
            videoPlayer?.let {
                it.start()
                isPause = false
            }
            return
        }
        val p = videoPlayer
        // A stopped or still playing player is fully reset before loading the new path
        if (isStop || (p != null && p.isPlaying)) {
            videoPlayer?.apply {
                reSetVideoSurface()
                stop()
                reset()
                setPath(uri)
                load()
            }
        } else {
            // Fresh or idle player: no stop and reset before setting the path.
            videoPlayer?.apply {
                reSetVideoSurface()
                setPath(uri)
                load()
            }
        }
    }

    fun pause() {
        videoPlayer?.apply {
            pause()
            // isPause is set only when a player is bound.
            isPause = true
        }
    }

    fun stop() {
        videoPlayer?.apply {
            stop()
            isStop = true
        }
    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {

    }

    override fun onCompletion(mp: IMediaPlayer?) {
        // Restarting on completion makes the clip loop.
        mp?.start()
    }

    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        WaitDialog.dismiss()
        retryErrorView?.visibility = View.VISIBLE
        // Clearing isPrepared and setting isStop makes the next startPlay take the full
        // reset-and-load branch.
        isStop = true
        isPause = false
        isPrepared = false
        return false
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onPrepared(mp: IMediaPlayer?) {
        WaitDialog.dismiss()
        isStop = false
        isPause = false
        isPrepared = true
        retryErrorView?.visibility = View.GONE
        // Outside RESUMED the media stays prepared but unstarted, and any pending seek is kept for
        // a later prepare.
        lifecycle?.let {
            if (it.currentState == Lifecycle.State.RESUMED) {
                if (playCurPos != -1L) {
                    videoPlayer?.seekTo(playCurPos)
                    playCurPos = -1
                }
                mp?.start()
            }
        }
    }

    override fun onSeekComplete(mp: IMediaPlayer?) {

    }

    override fun onVideoSizeChanged(
        mp: IMediaPlayer?,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int,
    ) {

    }

    inner class LifeController : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            isPause = true
            videoPlayer?.pause()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            isStop = true
            // Clearing isPrepared means the next startPlay reloads instead of resuming the stopped
            // player.
            isPrepared = false
            videoPlayer?.stop()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            videoPlayer?.stop()
            videoPlayer?.release()
            // After release, every method above becomes a no-op through its null check until
            // bindVideo is called again.
            videoPlayer = null
            retryErrorView = null
        }
    }
}

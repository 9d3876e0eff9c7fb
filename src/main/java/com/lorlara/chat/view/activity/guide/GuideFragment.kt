/*
 * Drives playback for one guide video page. initDate hands item to the VideoPlayer and loads it,
 * and the player reports back through the VideoListener callbacks. isPrepared is set only in
 * onPrepared, and the content tap, onResume and onPause check it before they start, pause or
 * reload the player, so a player that is still loading is left alone by them. isSlidingStop is set
 * from a GuideReSetVideoEvent and cleared in onResume, and it decides whether onPause only pauses
 * or reloads from the start. The loading dialog is dismissed once rendering starts or an error is
 * reported.
 */
package com.lorlara.chat.view.activity.guide

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.kongzue.dialog.v3.WaitDialog
import com.dorvavel.player.listener.VideoListener
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseFragment
import com.lorlara.chat.data.bean.guide.GuideReSetVideoEvent

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * One page of the vertical guide pager: plays the video at item, loops it, and toggles pause on
 * taps once it is prepared. item and position are kept in arguments, so a page that the system
 * recreates through the no-argument constructor plays the same video.
 */
class GuideFragment() : BaseFragment(), VideoListener,
    View.OnClickListener {

    constructor(item: String, position: Int) : this() {
        arguments = bundleOf("item" to item, "position" to position)
    }

    /**
     * getString returns null when no item was stored, so the !! throws for a page built without
     * the secondary constructor.
     */
    val item: String get() = requireArguments().getString("item")!!
    /**
     * getInt yields 0 when the key is absent.
     */
    val position: Int get() = requireArguments().getInt("position")

    override fun getLayoutId(): Int = R.layout.guide_fragment

    override fun setLabel(): String = "使用指南-视频播放"

    override fun setTitle(): String = ""

    override fun viewCreated(view: View) {
        // All three views route to onClick, which tells them apart by comparing the tapped view
        // with each looked-up view.
        requireView().findViewById<View>(R.id.content).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPlayer).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPlayRetry).setOnClickListener(this)
    }

    /**
     * Once set in onPrepared, this is never set back to false, not even by the retry or sliding
     * reload paths.
     */
    private var isPrepared: Boolean = false

    override fun initDate() {
        initVideoStatus()
    }

    /**
     * Uses the nullable view, so it does nothing when there is no view yet. The listener is
     * attached before load so that onPrepared and onError reach this fragment.
     */
    private fun initVideoStatus() {
        val videoView = view?.findViewById<VideoPlayer?>(R.id.video)
        videoView?.apply {
            setVideoListener(this@GuideFragment)
            setEnableMediaCodec(true)
            setPath(item)
            load()
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // The play overlay starts the player without checking isPrepared, unlike the content
            // tap below.
            requireView().findViewById<ImageView>(R.id.ivPlayer) -> {
                requireView().findViewById<VideoPlayer>(R.id.video).start()
                requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            }
            // Retry repeats the initial load: it shows the loading dialog, hides the failure
            // panel, and resets and reloads item. onInfo or onError then dismisses the dialog.
            requireView().findViewById<TextView>(R.id.tvPlayRetry) -> {
                WaitDialog.show(activity as AppCompatActivity, R.string.loading)
                requireView().findViewById<View>(R.id.videoPlayFail).visibility = View.GONE
                requireView().findViewById<VideoPlayer>(R.id.video).reset()
                requireView().findViewById<VideoPlayer>(R.id.video).setPath(item)
                requireView().findViewById<VideoPlayer>(R.id.video).load()
            }
            // Taps on the video area toggle between pause, which shows the play overlay, and
            // playing, which hides it.
            requireView().findViewById<View>(R.id.content) -> {
                if (isPrepared) {
                    if (requireView().findViewById<VideoPlayer>(R.id.video).isPlaying) {
                        requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.VISIBLE
                        requireView().findViewById<VideoPlayer>(R.id.video).pause()
                    } else {
                        requireView().findViewById<VideoPlayer>(R.id.video).start()
                        requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag means a pause that is not caused by a page change, such as leaving the
        // app, only pauses until the next page selection sets it again.
        isSlidingStop = false
        if (!requireView().findViewById<VideoPlayer>(R.id.video).isPlaying && isPrepared) {
            requireView().findViewById<VideoPlayer>(R.id.video).start()
            requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // Before preparation there is nothing to pause or rewind.
        if (!isPrepared) return
        // A page swipe posts an event that sets this to true, so the page leaving the screen
        // reloads and plays from the start when it is shown again.
        if (isSlidingStop) {
            // Reload so the video starts over when this page is shown again
            requireView().findViewById<VideoPlayer>(R.id.video).reset()
            requireView().findViewById<VideoPlayer>(R.id.video).setPath(item)
            requireView().findViewById<VideoPlayer>(R.id.video).load()
        } else {
            requireView().findViewById<ImageView>(R.id.ivPlayer).visibility = View.VISIBLE
            requireView().findViewById<VideoPlayer>(R.id.video).pause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<VideoPlayer>(R.id.video).stop()
        requireView().findViewById<VideoPlayer>(R.id.video).release()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {
    }

    // Loop playback
    override fun onCompletion(mp: IMediaPlayer?) {
        mp?.start()
    }

    override fun onPrepared(mp: IMediaPlayer?) {
        // It auto-starts only while resumed, so offscreen pages kept alive by the pager prepare
        // without playing, and onResume starts them later once isPrepared is true.
        if (mp != null && !mp.isPlaying && isResumed) {
            mp.start()
        }
        isPrepared = true
        requireView().findViewById<View>(R.id.videoPlayFail).visibility = View.GONE
    }

    override fun onSeekComplete(mp: IMediaPlayer?) {
    }

    override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sar_num: Int, sar_den: Int) {
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // The loading dialog closes only when the first frame renders while playing; returning
        // false leaves the info unhandled.
        if (mp != null && mp.isPlaying && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            WaitDialog.dismiss()
        }
        return false
    }

    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        WaitDialog.dismiss()
        // Shows the failure panel with its retry button; returning false leaves the error marked
        // as unhandled for the player.
        requireView().findViewById<View>(R.id.videoPlayFail).visibility = View.VISIBLE
        return false
    }

    private var isSlidingStop = false

    @Throws(IOException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is GuideReSetVideoEvent) {
            // Every event of this type sets the flag whatever its position is, so each page that
            // receives it takes the same value.
            isSlidingStop = event.isSlidingStop
        }
    }

}

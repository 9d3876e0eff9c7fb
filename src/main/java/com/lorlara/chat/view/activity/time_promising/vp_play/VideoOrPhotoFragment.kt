package com.lorlara.chat.view.activity.time_promising.vp_play

import android.graphics.Bitmap
import android.view.View
import androidx.core.os.bundleOf

import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseFragment

/**
 * One pager page. When isVideo, url plays as a looping video with videoThumbBitmap as its poster.
 * Otherwise url is loaded as an image into ivPhoto. url, isVideo and position are kept in
 * arguments, so the system can recreate the page through the no-argument constructor; the
 * bitmap, too large for the saved state, is not, and a recreated page has no poster.
 */
class VideoOrPhotoFragment() : BaseFragment() {

    var videoThumbBitmap: Bitmap? = null
        private set

    constructor(url: String, videoThumbBitmap: Bitmap?, isVideo: Boolean, position: Int) : this() {
        this.videoThumbBitmap = videoThumbBitmap
        arguments = bundleOf("url" to url, "isVideo" to isVideo, "position" to position)
    }

    val url: String get() = requireArguments().getString("url")!!
    val isVideo: Boolean get() = requireArguments().getBoolean("isVideo")
    val position: Int get() = requireArguments().getInt("position")

    override fun setTitle(): String = ""

    override fun setLabel() = "时光创建-查看图片/视频"

    override fun getLayoutId()=   R.layout.activity_video_or_photo_play


    override fun initDate() {
        if (isVideo) {
            val jzDataSource = JZDataSource(url)
            // Looping is set on the source before setUp hands it to the player.
            jzDataSource.looping = true
            requireView().findViewById<JzvdStdTikTok>(R.id.videoPlayer).setUp(jzDataSource, 0)
            Glide.with(requireView().findViewById<JzvdStdTikTok>(R.id.videoPlayer).context).load(videoThumbBitmap).into(requireView().findViewById<JzvdStdTikTok>(R.id.videoPlayer).posterImageView)
        } else {
            // For photos, the player's child views are cleared and only ivPhoto is loaded.
            view?.findViewById<JzvdStdTikTok>(R.id.videoPlayer)?.removeAllViews()
            Glide.with(requireView().findViewById<JzvdStdTikTok>(R.id.videoPlayer).context).load(url).into(requireView().findViewById(R.id.ivPhoto))
        }
    }

    override fun viewCreated(view: View) {
    }

    override fun onResume() {
        super.onResume()
        // Playback starts on resume, and onPause releases every Jzvd player, so only the resumed
        // page plays.
        if (isVideo)view?.findViewById<JzvdStdTikTok>(R.id.videoPlayer)?.startVideoAfterPreloading()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }
}

/*
 * Hosts a single DancePlayVideoFragment full screen under a transparent status bar, passing it the
 * video id and list position read from the launching Intent. setViewBefore must run before
 * initView, because the fragment is built from the fields it fills.
 */
package com.lorlara.chat.view.activity.video.dance_video

import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.view.fragment.video.video_dance.DancePlayVideoFragment

class DancePlayVideoActivity : BaseActivity() {

    companion object{
        const val DANCE_VIDEO_PAGE_TYPE = "dance_video_page_type"
    }

    private var danceRaceVideoId : String? = null //舞蹈视频id
    private var videoListPos  : Int = -1
    override fun getLayoutId(): Int? {
        return R.layout.activity_dance_play_video
    }

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this).run {
            statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(false).fitsSystemWindows(false).init()
        }
        // Stays null when the extra is missing; it is handed to the fragment unchanged.
        danceRaceVideoId =
            intent.getStringExtra("dance_video_id_intent")
        videoListPos =
            intent.getIntExtra("video_list_pos_intent", -1)
    }

    override fun initView() {
        // Skips adding when the container already holds a fragment, such as one restored after
        // recreation, so a second one is never stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.mainVideoFrameLayout) == null) {
            supportFragmentManager.beginTransaction().run {
                add(R.id.mainVideoFrameLayout, DancePlayVideoFragment(danceRaceVideoId,videoListPos))
                commit()
            }
        }
    }

    override fun initDate() {

    }

    override fun setTitle(): String {
       return ""
    }

}

/*
 * Hosts two child fragments, a video player and a favorites list, in two frames and switches
 * between them by tab position. viewCreated adds both children once through the child fragment
 * manager. tabSelect then toggles which frame is visible, sends resume or pause codes to the
 * children while this fragment is resumed, and stores the position. onResume replays the stored
 * position so the visible child is resumed again, while onPause pauses both. The player child is
 * built from videoInfoBean and position, which the two-argument constructor stores.
 */
package com.lorlara.chat.view.fragment.video.video_select

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.data.bean.video.video_list.VideoInfoBean
import com.lorlara.chat.view.fragment.video.video_favorites.VideoFavoritesFragment
import com.lorlara.chat.view.fragment.video.video_play.VideoPlayFragment
import com.lorlara.chat.view.fragment.video.video_tab_interface.VideoTabListener

/**
 * 视频碎片片选择碎片
 * @property videoTabListener VideoTabListener?
 * @property videoPlayFragment VideoPlayFragment?
 * @property videoFavoritesFragment VideoFavoritesFragment?
 * @property playTransaction FragmentTransaction?
 * @property likeTransaction FragmentTransaction?
 */
class VideoSelectFragment : BaseHttpFragment, VideoTabListener {

    // 视频选择状态： 播放视图 onResume ：参数
    override fun tabSelect( position: Int) {
        // Only positions 0 and 1 change anything; any other value leaves both frames as they are
        // but is still stored in status, so later onResume calls also change nothing.
        when(position){
            VIDEO_RECOMMEND->{
                getView()!!.findViewById<FrameLayout>(R.id.flPlay)!!.visibility = View.VISIBLE
                getView()!!.findViewById<FrameLayout>(R.id.flFavorites)!!.visibility = View.GONE

                // Lifecycle codes go out only while this fragment is resumed; otherwise only
                // visibility changes, and onResume later sends the codes by calling tabSelect
                // again.
                if(isResumed){
                    videoPlayFragment?.fragmentLifeStatus(STATE_RESUME)
                    videoFavoritesFragment?.fragmentLifeStatus(STATE_PAUSE)
                }
            }

            VIDEO_FAVORITES -> {
                getView()!!.findViewById<FrameLayout>(R.id.flPlay)!!.visibility = View.GONE
                getView()!!.findViewById<FrameLayout>(R.id.flFavorites)!!.visibility = View.VISIBLE

                if(isResumed){
                    videoPlayFragment?.fragmentLifeStatus(STATE_PAUSE)
                    videoFavoritesFragment?.fragmentLifeStatus(STATE_RESUME)
                }
            }
        }
        // Stored after the switch so onResume can reapply the last chosen tab.
        status = position
    }

    companion object{
        const val STATE_PAUSE = 18
        const val STATE_RESUME = 17
        const val VIDEO_RECOMMEND = 0
        const val VIDEO_FAVORITES = 1
    }
    /**
     * Last position passed to tabSelect; starts at 0, so the player frame is the one resumed on
     * the first onResume.
     */
    private var status: Int = 0
    constructor()

    /**
     * Values are kept in plain fields and read in viewCreated to build the player child, so they
     * must be set before the view is created.
     */
    constructor(videoInfoBean: VideoInfoBean?, position: Int) : this(){
        this.position = position
        this.videoInfoBean = videoInfoBean
    }

    private var videoPlayFragment: VideoPlayFragment? = null
    private var videoFavoritesFragment: VideoFavoritesFragment? = null
    private var playTransaction: FragmentTransaction? = null
    private var likeTransaction: FragmentTransaction? = null
    override fun getLayoutId(): Int  = R.layout.fragment_video_select

    /**
     * Each child is added in its own transaction and committed at once; both stay attached, and
     * tabSelect only sets one frame to GONE.
     */
    override fun viewCreated(view: View) {
        videoPlayFragment = VideoPlayFragment(videoInfoBean,position)
        videoFavoritesFragment = VideoFavoritesFragment()
        playTransaction = childFragmentManager.beginTransaction()
        playTransaction?.add(R.id.flPlay, videoPlayFragment!!)?.commit()
        likeTransaction = childFragmentManager.beginTransaction()
        likeTransaction?.add(R.id.flFavorites, videoFavoritesFragment!!)?.commit()
    }

    override fun initDate() {
        // Points videoTabListener at this fragment, so code that reads the field calls back into
        // tabSelect.
        videoTabListener = this
    }

    // 视频碎片切换时
    override fun onResume() {
        super.onResume()
        Logger.d("onResume")
        // 判断现在哪个显示着 设置生命周期
        tabSelect(status)
    }

    override fun onPause() {
        super.onPause()
        Logger.d("onPause")
        // Both children get the pause code whatever status holds; onResume later resumes only the
        // child for the stored tab.
        videoPlayFragment?.fragmentLifeStatus(STATE_PAUSE)
        videoFavoritesFragment?.fragmentLifeStatus(STATE_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        Logger.d("onStop")
    }

    // 一些视频播放页需要的初始化 参数
    var videoTabListener: VideoTabListener? = null
    var position = 0
    var videoInfoBean :VideoInfoBean? = null

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return  "看看-》视频（推荐、关注）根界面"
    }


}

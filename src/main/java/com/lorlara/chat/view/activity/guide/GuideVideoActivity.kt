/*
 * Opens a full-screen, vertically paged player over a list of guide video URLs, starting at the
 * tapped one. initDate reads the URL, the list and the position from the Intent, finishes with a
 * toast if any of them is missing, and fills GuideVideoAdapter with one GuideFragment per URL. The
 * adapter is created in initView, so initView has to run before initDate. initView also registers
 * the page callback that posts a GuideReSetVideoEvent on each selection.
 */
package com.lorlara.chat.view.activity.guide

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.guide.GuideReSetVideoEvent

class GuideVideoActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * These are the Intent extra keys; all three must be supplied or the activity closes.
         */
        const val VIDEO_URL = "video_url"
        const val VIDEO_LIST_URL = "video_list_url"
        const val VIDEO_LIST_CLICK_POSITION = "video_list_click_position"
    }

    private var videoUrl: String? = null
    private var videoListUrl: MutableList<String>? = null
    /**
     * -1 means that no position was passed.
     */
    private var clickPosition = -1

    override fun setTitle(): String = ""

    override fun getLayoutId(): Int? = R.layout.activity_guide_video

    private lateinit var adapter: GuideVideoAdapter

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun initView() {
        WaitDialog.show(this as AppCompatActivity, R.string.loading)
        findViewById<ImageView>(R.id.ivVideoBack).setOnClickListener(this)
        addAppBarTopMargin(findViewById<ImageView>(R.id.ivVideoBack))
        adapter = GuideVideoAdapter(this as AppCompatActivity)
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        findViewById<ViewPager2>(R.id.viewPage).orientation = ViewPager2.ORIENTATION_VERTICAL
        // The pager's first child is its internal RecyclerView, and turning off overscroll removes
        // the edge glow at the first and last video.
        if (findViewById<ViewPager2>(R.id.viewPage).getChildAt(0) is RecyclerView) {
            (findViewById<ViewPager2>(R.id.viewPage).getChildAt(0)).overScrollMode = View.OVER_SCROLL_NEVER
        }
        findViewById<ViewPager2>(R.id.viewPage).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 这里需要让之前的播放重置，
                eventBus.post(GuideReSetVideoEvent(position, true))
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }

    override fun initDate() {
        videoUrl = intent.getStringExtra(VIDEO_URL)
        videoListUrl = intent.getStringArrayListExtra(VIDEO_LIST_URL)?.toMutableList()
        clickPosition = intent.getIntExtra(VIDEO_LIST_CLICK_POSITION, -1)

        // videoUrl is only checked for presence; the pages are built from the list alone.
        if (videoUrl.isNullOrEmpty() || videoListUrl.isNullOrEmpty() || clickPosition == -1) {
            finish()
            ToastUtils.showToast("当前视频资源丢失")
            return
        }
        // Only the tapped entry must be non-empty, and other empty entries still get pages.
        if (videoListUrl!![clickPosition].isEmpty()) {
            finish()
            ToastUtils.showToast("当前视频资源丢失")
            return
        }

        val fragmentList = mutableListOf<Fragment>()
        // Each page gets its URL and its index as arguments. For example, three URLs with
        // clickPosition 1 give pages 0, 1 and 2, and the pager opens on the second.
        videoListUrl!!.forEachIndexed { position, _ ->
            fragmentList.add(GuideFragment(videoListUrl!![position], position))
        }
        adapter.getData().addAll(fragmentList)
        adapter.notifyDataSetChanged()
        // 根据 postion 跳转到对应的item
        findViewById<ViewPager2>(R.id.viewPage).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.viewPage).currentItem = clickPosition

    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.ivVideoBack) -> {
                finish()
            }
        }
    }
}

/*
 * Full-screen pager for browsing and deleting a list of time photos and videos. The list arrives
 * as a sticky TimeVideoOrPhotoListEvent, and onMessageEvent stores it with the start position.
 * initViews then wires the pager, and initData turns each usable bean into a VideoOrPhotoFragment.
 * Deleting an entry shortens the shared list and rebuilds the pager through the same two calls.
 * Every exit path posts the current list on the event bus before finishing, so a subscriber
 * receives the edited list; an empty or missing list also finishes, with a toast.
 */
package com.lorlara.chat.view.activity.time_promising.vp_play

import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.Jzvd

import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.guide.GuideReSetVideoEvent
import com.lorlara.chat.data.bean.team_time.TimeVideoOrPhotoBean
import com.lorlara.chat.data.bean.team_time.TimeVideoOrPhotoListEvent

import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoPhotoPlayActivity : BaseActivity(),View.OnClickListener {
    private lateinit var adapter: VideoPhotoVideoAdapter
    /**
     * Index of the page on screen. It stays -1 until the event supplies a start position, is then
     * updated by onPageSelected, and is the index that delete removes.
     */
    private var currentPosition :Int = -1
    private var list: MutableList<TimeVideoOrPhotoBean>? = mutableListOf()
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
   
    override fun initDate() {
    }

    override fun setTitle(): String =""

    override fun getLayoutId() = R.layout.activity_video_photo_play


    override fun statusBarColor(): Int =R.color.main_bg

    /**
     * Only window setup happens here; the pager is built later, when the sticky event arrives.
     */
    override fun initView() {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//屏幕常亮
        ParallaxHelper.disableParallaxBack(this)

    }
    /**
     * Runs again after each delete, and the adapter is recreated each time.
     */
    private fun initViews(){
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgDelete).setOnClickListener(this)
        adapter= VideoPhotoVideoAdapter(this)
        //vp设置初始值
        findViewById<ViewPager2>(R.id.viewPage).adapter=adapter
        findViewById<ViewPager2>(R.id.viewPage).orientation= ViewPager2.ORIENTATION_HORIZONTAL
       // VP2滑动监听
        if (findViewById<ViewPager2>(R.id.viewPage).getChildAt(0) is RecyclerView) {
            (findViewById<ViewPager2>(R.id.viewPage).getChildAt(0) as RecyclerView).overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        // Unregisters the callback from an earlier call, so repeated initViews calls do not stack
        // page listeners.
        pageChangeCallback?.let { findViewById<ViewPager2>(R.id.viewPage).unregisterOnPageChangeCallback(it) }
        findViewById<ViewPager2>(R.id.viewPage).registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition=position
                // Shows a one-based counter; for example, position 0 of 3 items reads 1/3.
                findViewById<TextView>(R.id.tvPosition).text = "${position + 1}/${list?.size}"
                eventBus.post(GuideReSetVideoEvent(position,true))
            }

        }.also { pageChangeCallback = it })
    }
    private fun initData(){
        if (list.isNullOrEmpty()){
            eventBus.post(list)
            finish()
            ToastUtils.showToast("当前资源丢失")
           return
        }
        // Beans with a null or blank url get no page, and each kept page carries its index in list
        // as its position.
        val listFragment= mutableListOf<Fragment>()
        list?.forEachIndexed { index, bean ->
            if (bean != null) {
                val url = bean.url
                if (!url.isNullOrBlank()) {
                    listFragment.add(
                        VideoOrPhotoFragment(
                            url,
                            bean.videoThumbBitmap,
                            bean.isVideo,
                            index
                        )
                    )
                }
            }
        }
        adapter.setData(listFragment)
        // Keeps two pages on each side of the current one alive, so neighbouring videos and images
        // stay loaded.
        findViewById<ViewPager2>(R.id.viewPage).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.viewPage).currentItem =currentPosition
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.imgClose) -> {
                eventBus.post(list)
                finish()
            }
            findViewById<ImageView>(R.id.imgDelete) -> {
                // Ignores a delete within 1000 ms of the last accepted one. For example, if a
                // delete is accepted at 5000 ms, a tap at 5600 ms is dropped and one at 6100 ms
                // goes through.
                if (System.currentTimeMillis() - cameraBTClickTime <= 1000) return
                cameraBTClickTime = System.currentTimeMillis()
                if (list.isNullOrEmpty()){
                    eventBus.post(list)
                    finish()
                    ToastUtils.showToast("当前资源丢失")
                    return
                }

                list?.removeAt(currentPosition)
                if (list?.size==0){
                    eventBus.post(list)
                    finish()
                    return
                }
                // Rebuilds the pager with new fragment instances, whose new item ids make the
                // adapter drop the old pages.
                initViews()
                initData()
            }
        }
    }
    private var cameraBTClickTime: Long = 0L

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is TimeVideoOrPhotoListEvent){
            // The event is removed once read, so the same list is not delivered again on a later
            // registration.
            EventBus.getDefault().removeStickyEvent(TimeVideoOrPhotoListEvent::class.java)
            if (event.list==null){
                eventBus.post(list)
                finish()
                ToastUtils.showToast("当前资源丢失")
                return
            }
            currentPosition=event.position
            list=event.list
            if (list.isNullOrEmpty() || currentPosition==-1){
                eventBus.post(list)
                finish()
                ToastUtils.showToast("当前资源丢失")
                return
            }
            initViews()
            initData()
        }
    }
    /**
     * The back key posts the list and finishes here, and the key is reported as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            eventBus.post(list)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            eventBus.post(list)
            finish()
        }
        return super.onOptionsItemSelected(item)}

}

/*
 * Shows a monthly dance contest header and three ranking pages in a ViewPager2, all driven by a
 * sticky DanceMatchInfoListEvent. The first event fills the header and builds the pager, and later
 * events post DanceMatchInfoListOrRankingEvent instead. The selected page index is kept in
 * position, which both restyles the three tabs through setTitleBg and decides the wrap-around
 * swipe in dispatchTouchEvent. Clicks either switch pages or open other screens, and the rule
 * screen receives raceRule from the last stored event.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListEvent
import com.lorlara.chat.data.bean.square_dance.DanceMatchInfoListOrRankingEvent
import com.lorlara.chat.view.activity.square_dance.match.rule.DanceMonthlyRuleActivity
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.square_dance.match.switch_match.DanceSwitchMatchActivity
import com.lorlara.chat.view.fragment.video.video_upload.history.DanceAuditListActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DanceMonthlyRankingActivity : BaseHttpActivity(), View.OnClickListener {
    /**
     * Coordinates of the last ACTION_DOWN, compared with the ACTION_UP point to measure the swipe.
     */
    private var x1: Float = 0f
    private var y1: Float = 0f
    /**
     * Index of the selected page, 0 to 2, updated only by onPageSelected.
     */
    private var position: Int = 0
    /**
     * Stays null until the first info event arrives, and onMessageEvent uses that to decide
     * whether to build the pager.
     */
    private var adapter: DanceMonthlyRankingAdapter? = null
    /**
     * The last info event received, or null before any has arrived.
     */
    private var danceMatchInfoListData: DanceMatchInfoListEvent?=null
    override fun getLayoutId(): Int? = R.layout.activity_dance_monthly_ranking

    override fun setTitle(): String = getString(R.string.qi_dance_moon_tournament)

    override fun needBackIcon(): Boolean = true

    override fun initView() {
        findViewById<TextView>(R.id.tvActivityDetails).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSwitchMatch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivUploadRecord).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSearchTeam).setOnClickListener(this)
        findViewById<TextView>(R.id.tvStyle).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVitality).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHelp).setOnClickListener(this)

    }

    /**
     * Left empty because header and pager are filled only once the sticky event is delivered.
     */
    override fun initDate() {


    }

    private fun initViewPage() {
        adapter = DanceMonthlyRankingAdapter(this)
        findViewById<ViewPager2>(R.id.vpContent).adapter = adapter
        findViewById<ViewPager2>(R.id.vpContent).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // ViewPager2's first child is its internal RecyclerView, so setting overscroll there
        // removes the edge glow on the pages.
        if (findViewById<ViewPager2>(R.id.vpContent).getChildAt(0) is RecyclerView) {
            (findViewById<ViewPager2>(R.id.vpContent).getChildAt(0)).overScrollMode =
                RecyclerView.OVER_SCROLL_NEVER
        }
        findViewById<ViewPager2>(R.id.vpContent).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Fires for swipes, tab clicks and wrap-around jumps alike, so the tab styling follows
            // every page change.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@DanceMonthlyRankingActivity.position = position
                setTitleBg(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })

        // With three pages and a limit of 2, every page stays created whichever one is shown.
        findViewById<ViewPager2>(R.id.vpContent).offscreenPageLimit = 2
        findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(0)
    }

    // A horizontal swipe past the first or last page wraps around to the other end
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event matches no branch and goes straight to the default dispatch.
        when(ev?.action){
            MotionEvent.ACTION_DOWN ->{
                x1 = ev.x
                y1 = ev.y
            }
            MotionEvent.ACTION_UP ->{
                // A vertical move of more than 100 px either way counts as scrolling, not a page
                // swipe: down at y=500 and up at y=380 gives 120, so no wrap happens.
                if(y1-ev.y<-100||y1-ev.y>100)return super.dispatchTouchEvent(ev)
                when (position) {
                    0 -> {
                        // A finger moving right by more than 100 px on the first page (down x=200,
                        // up x=350 gives -150) jumps to the last page, and returning true keeps
                        // this up event from reaching the window.
                        if (x1 - ev.x < -100) {
                            findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(2, true)
                            return true
                        }
                    }
                    // The middle page has no wrap and is left to the pager's own swiping.
                    1 -> {

                    }
                    2 -> {
                        // A finger moving left by more than 100 px on the last page (down x=400,
                        // up x=250 gives 150) jumps back to the first page.
                        if (x1 - ev.x > 100) {
                            findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(0, true)
                            return true
                        }
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Gives the selected tab the filled background and the ff text style, and the other two the
     * bordered drawables and the c35 style; any position outside 0 to 2 leaves the tabs as they
     * are.
     */
    private fun setTitleBg(position: Int) {
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tvStyle).setBackgroundResource(R.drawable.c35472_left_conner_5)
                findViewById<TextView>(R.id.tvStyle).setTextAppearance(R.style.tv_15_color_ff_font_m)
                findViewById<TextView>(R.id.tvVitality).setBackgroundResource(R.drawable.c35472_border_1)
                findViewById<TextView>(R.id.tvVitality).setTextAppearance(R.style.tv_15_color_c35_font_m)
                findViewById<TextView>(R.id.tvHelp).setBackgroundResource(R.drawable.c35472_border_right_conner_5)
                findViewById<TextView>(R.id.tvHelp).setTextAppearance(R.style.tv_15_color_c35_font_m)
            }
            1 -> {
                findViewById<TextView>(R.id.tvStyle).setBackgroundResource(R.drawable.c35472_border_left_conner_5)
                findViewById<TextView>(R.id.tvStyle).setTextAppearance(R.style.tv_15_color_c35_font_m)
                // Unlike the outer tabs, the middle tab's selected state is a plain color rather
                // than a cornered drawable.
                findViewById<TextView>(R.id.tvVitality).setBackgroundColor(this.resources.getColor(R.color.C35472))
                findViewById<TextView>(R.id.tvVitality).setTextAppearance(R.style.tv_15_color_ff_font_m)
                findViewById<TextView>(R.id.tvHelp).setBackgroundResource(R.drawable.c35472_border_right_conner_5)
                findViewById<TextView>(R.id.tvHelp).setTextAppearance(R.style.tv_15_color_c35_font_m)
            }
            2 -> {
                findViewById<TextView>(R.id.tvStyle).setBackgroundResource(R.drawable.c35472_border_left_conner_5)
                findViewById<TextView>(R.id.tvStyle).setTextAppearance(R.style.tv_15_color_c35_font_m)
                findViewById<TextView>(R.id.tvVitality).setBackgroundResource(R.drawable.c35472_border_1)
                findViewById<TextView>(R.id.tvVitality).setTextAppearance(R.style.tv_15_color_c35_font_m)
                findViewById<TextView>(R.id.tvHelp).setBackgroundResource(R.drawable.c35472_right_conner_5)
                findViewById<TextView>(R.id.tvHelp).setTextAppearance(R.style.tv_15_color_ff_font_m)
            }
        }
    }

    override fun statusBarColor(): Int = R.color._FBF6F4

    /**
     * Each branch looks the view up again and compares it with the clicked view, and any view not
     * listed is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            // The three tabs only move the pager, and onPageSelected then restyles them.
            findViewById<TextView>(R.id.tvStyle) -> {
                findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(0)
            }
            findViewById<TextView>(R.id.tvVitality) -> {
                findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(1)
            }
            findViewById<TextView>(R.id.tvHelp) -> {
                findViewById<ViewPager2>(R.id.vpContent).setCurrentItem(2)
            }
            // The extra is null when no info event has arrived yet.
            findViewById<TextView>(R.id.tvActivityDetails) -> {
                startActivity(
                    Intent(
                        this,
                        DanceMonthlyRuleActivity::class.java
                    ).putExtra(
                        "dance_monthly_rule",
                        danceMatchInfoListData?.raceRule
                    )
                )
            }
            findViewById<TextView>(R.id.tvSwitchMatch) -> {
                startActivity(Intent(this, DanceSwitchMatchActivity::class.java))
            }
            findViewById<ImageView>(R.id.ivUploadRecord) -> {
                startActivity(Intent(this, DanceAuditListActivity::class.java))
            }
            findViewById<LinearLayout>(R.id.llSearchTeam) -> {
                startActivity(Intent(this, MonthlyContestSearchActivity::class.java))
            }
        }
    }

    /**
     * Because the subscription is sticky, an info event posted before this screen registered is
     * still delivered here on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(any: Any?) {
        super.onMessageEvent(any)
        if (any is DanceMatchInfoListEvent) {
            // Removing the sticky copy stops the same event from being delivered again to later
            // subscribers.
            EventBus.getDefault().removeStickyEvent(DanceMatchInfoListEvent::class.java)
            danceMatchInfoListData = any
            findViewById<TextView>(R.id.tvMatchName).text = any.raceName
            // Only state codes 10, 20 and 30 set the label, text color and background; any other
            // value leaves tvState as it was.
            when (any.state) {
                10 -> {
                    findViewById<TextView>(R.id.tvState).setText("未开始")
                    findViewById<TextView>(R.id.tvState).setTextColor(resources.getColor(R.color._646464))
                    findViewById<TextView>(R.id.tvState).setBackgroundResource(R.drawable.border_1_color_646464_corner_10)
                }
                20 -> {
                    findViewById<TextView>(R.id.tvState).setText("进行中")
                    findViewById<TextView>(R.id.tvState).setTextColor(resources.getColor(R.color.C35472))
                    findViewById<TextView>(R.id.tvState).setBackgroundResource(R.drawable.border_1_color_c35472_corner_10)
                }
                30 -> {
                    findViewById<TextView>(R.id.tvState).setText("已结束")
                    findViewById<TextView>(R.id.tvState).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.tvState).setBackgroundResource(R.drawable.color_aaaaaa_corner_10)
                }
            }
            val isPermissions = any.isPermissions
            // The upload record icon shows only when isPermissions is exactly 1, so null or any
            // other value hides it.
            if (isPermissions != null && isPermissions == 1) {
                findViewById<ImageView>(R.id.ivUploadRecord).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivUploadRecord).visibility = View.GONE
            }
            // The pager is built once, on the first event; later events post
            // DanceMatchInfoListOrRankingEvent on the base class's eventBus instead of rebuilding
            // the pages.
            if (adapter == null) {
                initViewPage()
            }else{
                this@DanceMonthlyRankingActivity.eventBus.post(DanceMatchInfoListOrRankingEvent())
            }

        }
    }
    /**
     * JvmName is needed because this property's default getter would have the same JVM signature
     * as getEventData() below; both return the last stored event or null.
     */
    val eventData @JvmName("eventData") get() = getEventData()
    fun getEventData()= danceMatchInfoListData
}

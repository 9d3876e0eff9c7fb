/*
 * Hosts a two-tab ViewPager2 whose pages come from DancePagerAdapter and restyles the header
 * whenever the tab changes. Tab 0 shows the first indicator, dark text, a tinted status bar that
 * fits system windows and a black back icon. Tab 1 shows the second indicator, white text, a
 * transparent status bar drawn behind the header with an extra top margin, and a white back icon.
 * The intent extra picks the starting tab, the page-change callback keeps the header in step
 * afterwards, and clicks on the two titles or the back frame move the pager or close the page.
 */
package com.lorlara.chat.view.activity.square_dance

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.view.activity.square_dance.adpater.DancePagerAdapter

class DanceCompetitionActivity : BaseHttpActivity(),View.OnClickListener{

    companion object{
        /**
         * Intent key for the starting tab: 0 opens the first tab and 1 the second; a missing extra
         * reads as 0.
         */
        const val JUMP_DANCING_EVERYDAY_OR_MONTHLY_CONTEST = "jump_dancing_everyday_or_monthly_contest"
    }

    override fun statusBarColor(): Int {
        return R.color._FBF6F4
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dance_competition
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initView() {
        val jump = intent.getIntExtra(JUMP_DANCING_EVERYDAY_OR_MONTHLY_CONTEST, 0)
        // Only 0 and 1 are styled here; any other value leaves the header as inflated and the
        // pager on its first page.
        if(jump == 0){
            findViewById<View>(R.id.view_tip1).show()
            findViewById<View>(R.id.view_tip2).goneHide()
            // The selected title is fully opaque and the other one is dimmed to 0.7.
            findViewById<TextView>(R.id.tvDancingTask).alpha = 1f
            findViewById<TextView>(R.id.tvDancingMonth).alpha = 0.7f
        }else if(jump == 1){
            findViewById<View>(R.id.view_tip2).show()
            findViewById<View>(R.id.view_tip1).goneHide()
            findViewById<TextView>(R.id.tvDancingTask).alpha = 0.7f
            findViewById<TextView>(R.id.tvDancingMonth).alpha = 1f
            findViewById<View>(R.id.view_tip1).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<View>(R.id.view_tip2).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.tvDancingTask).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.tvDancingMonth).setTextColor(ContextCompat.getColor(this, R.color.white))
            // The extra margin moves the header below the status bar once the bar stops fitting
            // system windows; the page-change handler removes it on returning to tab 0, so the add
            // and subtract calls must stay paired.
            addAppBarTopMargin(findViewById(R.id.tip_title))
            ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .init()
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_white_back_icon)
        }

        findViewById<ViewPager2>(R.id.vp2).adapter = DancePagerAdapter(this)
        // Keeps one page on each side of the current one, so with two tabs both pages stay created
        // while switching.
        findViewById<ViewPager2>(R.id.vp2).offscreenPageLimit = 1
        if(jump == 1){
            // Set only for tab 1; for 0 the pager already starts on its first item.
            findViewById<ViewPager2>(R.id.vp2).currentItem = jump
        }
        findViewById<ViewPager2>(R.id.vp2).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Runs on each change of selected tab and repeats the two styling branches of
            // initView, with any position other than 0 treated as the second tab.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if(position == 0){
                    findViewById<View>(R.id.view_tip1).show()
                    findViewById<View>(R.id.view_tip2).goneHide()
                    findViewById<TextView>(R.id.tvDancingTask).alpha = 1f
                    findViewById<TextView>(R.id.tvDancingMonth).alpha = 0.7f
                    findViewById<View>(R.id.view_tip1).setBackgroundColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color._333333))
                    findViewById<View>(R.id.view_tip2).setBackgroundColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color._333333))
                    findViewById<TextView>(R.id.tvDancingTask).setTextColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color._333333))
                    findViewById<TextView>(R.id.tvDancingMonth).setTextColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color._333333))
                    // Undoes the margin added when tab 1 was shown.
                    subtractAppBarTopMargin(findViewById(R.id.tip_title))
                    ImmersionBar.with(this@DanceCompetitionActivity)
                        .statusBarColor(R.color._FBF6F4)
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(true)
                        .init()
                    findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_black_back)
                }else{
                    addAppBarTopMargin(findViewById(R.id.tip_title))
                    findViewById<View>(R.id.view_tip2).show()
                    findViewById<View>(R.id.view_tip1).goneHide()
                    findViewById<TextView>(R.id.tvDancingTask).alpha = 0.7f
                    findViewById<TextView>(R.id.tvDancingMonth).alpha = 1f
                    findViewById<View>(R.id.view_tip1).setBackgroundColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color.white))
                    findViewById<View>(R.id.view_tip2).setBackgroundColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color.white))
                    findViewById<TextView>(R.id.tvDancingTask).setTextColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color.white))
                    findViewById<TextView>(R.id.tvDancingMonth).setTextColor(ContextCompat.getColor(this@DanceCompetitionActivity, R.color.white))
                    ImmersionBar.with(this@DanceCompetitionActivity)
                        .statusBarColor(android.R.color.transparent)
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(false)
                        .init()
                    findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_white_back_icon)
                }
            }
        })
    }

    override fun initDate() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDancingTask).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDancingMonth).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        // Matches the clicked view by equality against fresh lookups of the same ids; clicks from
        // any other view fall through with no action.
        when(v){
            findViewById<FrameLayout>(R.id.flBack) -> finish()
            // A title click only moves the pager; the restyling then comes from onPageSelected.
            findViewById<TextView>(R.id.tvDancingTask) -> findViewById<ViewPager2>(R.id.vp2).setCurrentItem(0)
            findViewById<TextView>(R.id.tvDancingMonth) -> findViewById<ViewPager2>(R.id.vp2).setCurrentItem(1)
        }
    }
}

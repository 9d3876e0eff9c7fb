/*
 * Hosts DancingMonthTaskFragment in frLayout under a transparent status bar with light icons,
 * letting content draw behind it; initDate does nothing.
 */
package com.lorlara.chat.view.activity.square_dance.match.video

import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.view.fragment.video.video_dance.DancingMonthTaskFragment

class DancingMonthTaskActivity : BaseHttpActivity() {
    override fun getLayoutId() = R.layout.activity_dancing_month_task

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.transparent)
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .init()
        // Adds the fragment only when frLayout is empty, so a recreated activity keeps the
        // fragment it restores instead of stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.frLayout) == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.frLayout,
                    DancingMonthTaskFragment()
                ).commit()
        }
    }

    override fun initDate() {
    }

    override fun setTitle() = ""
}

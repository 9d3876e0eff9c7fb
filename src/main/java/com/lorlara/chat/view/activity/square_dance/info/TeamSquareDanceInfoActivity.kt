/*
 * Hosts TeamSquareDanceInfoFragment in flContent, with the daily dancing title, a back icon and a
 * custom status bar color.
 */
package com.lorlara.chat.view.activity.square_dance.info

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity

class TeamSquareDanceInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int? = R.layout.activity_team_square_dance_info

    override fun setTitle(): String {
        return getString(R.string.dancing_every_day)
    }

    override fun initView() {
        // When the activity is recreated, the fragment manager restores the existing fragment, and
        // this check stops a second copy from being added.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.flContent, TeamSquareDanceInfoFragment()
            ).commit()
        }
    }

    override fun initDate() {

    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color._FBF6F4
    }


}

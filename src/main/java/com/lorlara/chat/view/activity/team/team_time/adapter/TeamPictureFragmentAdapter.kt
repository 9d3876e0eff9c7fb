/*
 * Serves a caller-supplied list of picture fragments to a ViewPager2, one page per element. Each
 * position returns the stored instance rather than a newly built fragment.
 */
package com.lorlara.chat.view.activity.team.team_time.adapter

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lorlara.chat.view.activity.team.team_time.fragment.TeamPictureInfoFragment

class TeamPictureFragmentAdapter(
    activity: FragmentActivity,
    private val fragmentList: List<TeamPictureInfoFragment>
) : FragmentStateAdapter(activity) {

    /**
     * The page count is the list size, and this class never changes the list.
     */
    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): TeamPictureInfoFragment {
        return fragmentList[position]
    }
    // 获取指定位置的 Fragment
    fun getFragment(position: Int): TeamPictureInfoFragment {
        return fragmentList[position]
    }
}

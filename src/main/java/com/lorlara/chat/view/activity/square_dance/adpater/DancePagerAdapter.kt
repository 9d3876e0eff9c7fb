/*
 * Feeds a ViewPager2 two pages, TeamSquareDanceInfoFragment at position 0 and
 * DancingMonthTaskFragment at position 1, building each page on demand from a constructor
 * reference.
 */
package com.lorlara.chat.view.activity.square_dance.adpater

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorlara.chat.base.baseview.BaseFragment
import com.lorlara.chat.view.activity.square_dance.info.TeamSquareDanceInfoFragment
import com.lorlara.chat.view.fragment.video.video_dance.DancingMonthTaskFragment

class DancePagerAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
    /**
     * Constructor references rather than instances, so createFragment returns a new fragment on
     * each call; the list order fixes the page order and its size is the page count.
     */
    private val fragments = arrayListOf<() -> BaseFragment>(
        ::TeamSquareDanceInfoFragment,
        ::DancingMonthTaskFragment
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): BaseFragment {
        return fragments[position]()
    }
}

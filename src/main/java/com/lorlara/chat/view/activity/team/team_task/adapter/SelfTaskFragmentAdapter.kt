/*
 * Serves a caller-supplied fragment list to ViewPager2, in list order: createFragment returns the
 * instance stored at that position, and the page count is the list size.
 */
package com.lorlara.chat.view.activity.team.team_task.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 圈子任务页 ViewPager2 的列表页，按传入顺序显示
 */
class SelfTaskFragmentAdapter(
    activity: FragmentActivity,
    private val fragments: MutableList<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}

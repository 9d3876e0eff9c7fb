/*
 * Supplies ViewPager2 with four pages (message, choice, video list and application), each built by
 * calling a stored constructor reference. The page count comes from the list size, so adding a
 * factory adds a page.
 */
package com.lorlara.chat.view.activity.main.adapter

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorlara.chat.base.baseview.BaseFragment
import com.lorlara.chat.view.fragment.application.ApplicationFragment
import com.lorlara.chat.view.fragment.main.MessageFragment
import com.lorlara.chat.view.fragment.store.choice.FunnyChoiseFragment
import com.lorlara.chat.view.fragment.video.FindVideoListFragment

class ViewPagerAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {

    /**
     * Storing constructors instead of instances is what makes createFragment able to build a fresh
     * fragment; list order is page order, so position 0 is MessageFragment.
     */
    private val fragments = arrayListOf<() -> BaseFragment>(
            ::MessageFragment,
            ::FunnyChoiseFragment,
            ::FindVideoListFragment,
            ::ApplicationFragment
    )

    override fun getItemCount() = fragments.size

    /**
     * Returns a new fragment per call, as the pager may drop a page's fragment and ask again.
     */
    override fun createFragment(position: Int) = fragments[position]()
}

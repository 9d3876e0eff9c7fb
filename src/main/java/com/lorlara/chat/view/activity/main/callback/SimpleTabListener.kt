/*
 * Gives TabLayout.OnTabSelectedListener empty default bodies for all three callbacks, so
 * subclasses override only the ones they need.
 */
package com.lorlara.chat.view.activity.main.callback

import com.google.android.material.tabs.TabLayout

/**
 * 用于简化实现tab选择的点击事件，这里只关注选中的事件，重复选择回调，未选中回调不处理
 */
abstract class SimpleTabListener: TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabSelected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }
}

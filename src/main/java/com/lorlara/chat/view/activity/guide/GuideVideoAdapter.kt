/*
 * Serves a prebuilt list of fragments to ViewPager2 instead of creating them on demand. Callers
 * fill getData() and then notify the adapter. Item ids come from each fragment's hashCode, and
 * containsItem checks the same ids so the pager can match its kept fragments to the current list.
 */
package com.lorlara.chat.view.activity.guide

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class GuideVideoAdapter(val context: AppCompatActivity) : FragmentStateAdapter(context) {

    private val list: MutableList<Fragment> = mutableListOf()

    fun getData(): MutableList<Fragment> {
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return list[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return list.any { it.hashCode().toLong() == itemId }
    }
}

/*
 * Feeds a ViewPager2 with DancingVideoFragment pages kept in one list, and after every change sets
 * each fragment's position to its index. addFirstData replaces the whole list. addData appends,
 * but once the total would reach 50 it starts the list over from the last video shown. Item ids
 * come from fragment hash codes so that the pager can tell which pages still exist.
 */
package com.lorlara.chat.view.fragment.video.video_dance.adapter

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.lorlara.chat.R
import com.lorlara.chat.view.fragment.video.video_dance.DancingMonthTaskFragment
import com.lorlara.chat.view.fragment.video.video_dance.DancingVideoFragment

class DanceVideoPagerAdapter(private val fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    private var oldSize: Int = 0
    private val dataList = mutableListOf<DancingVideoFragment>()
    fun addData(newData: MutableList<DancingVideoFragment>) {
        if (newData.isNotEmpty()) {
            oldSize = dataList.size
            // With 45 existing and 5 new pages the total reaches 50, so the list becomes the
            // carried-over video at index 0 followed by the 5 new ones, 6 pages in all.
            if (oldSize + newData.size >= 50) {
                // Restart the list from the last shown item to keep the pager small
                newData.add(0, DancingVideoFragment(dataList.last().danceRaceVideoVo, -1))
                dataList.clear()
                dataList.addAll(newData)
                dataList.forEachIndexed { index, dancingVideoFragment ->
                    dancingVideoFragment.position = index
                }
                notifyDataSetChanged()
                // Jumping to page 0 without animation happens only inside
                // DancingMonthTaskFragment; if the view lookup fails, the exception is printed and
                // skipped.
                try {
                    if (fragment is DancingMonthTaskFragment) {
                        (fragment.view?.findViewById<View>(R.id.viewPager) as ViewPager2).setCurrentItem(0, false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                dataList.addAll(newData)
                dataList.forEachIndexed { index, dancingVideoFragment ->
                    dancingVideoFragment.position = index
                }
                // Below the limit only the appended range is announced, so the existing pages stay
                // in place.
                notifyItemRangeInserted(oldSize, newData.size)
            }
        }
    }

    fun addFirstData(newData: List<DancingVideoFragment>) {
        if (newData.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(newData)
            dataList.forEachIndexed { index, dancingVideoFragment ->
                dancingVideoFragment.position = index
            }
            notifyDataSetChanged()

        }
    }

    override fun getItemCount(): Int = dataList.size

    override fun createFragment(position: Int): Fragment = dataList[position]

    /**
     * Ids follow fragment identity, so after the list is replaced the old ids disappear and their
     * pages are removed.
     */
    override fun getItemId(position: Int): Long {
        return dataList[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        dataList.forEach {
            if (it.hashCode().toLong() == itemId) {
                return true
            }
        }
        return super.containsItem(itemId)
    }

    /**
     * The JvmName keeps this property's getter from clashing with the getData method on the JVM.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): List<DancingVideoFragment> = dataList
}

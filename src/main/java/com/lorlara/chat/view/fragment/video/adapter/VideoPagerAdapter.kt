/*
 * Backs a ViewPager2 with VideoSelectFragment pages that the adapter keeps in its own list and
 * returns as they are from createFragment. addData appends pages and sets each page's position
 * field to its index. Once the total would reach 50, addData instead replaces the list with the
 * new pages plus a rebuilt copy of the last held video, then moves the pager to page 0.
 * addFirstData replaces everything. Item ids come from each fragment's hashCode, and containsItem
 * checks against those ids.
 */
package com.lorlara.chat.view.fragment.video.adapter

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lorlara.chat.R
import com.lorlara.chat.view.fragment.video.FindVideoListFragment
import com.lorlara.chat.view.fragment.video.video_select.VideoSelectFragment

class VideoPagerAdapter(private val fragment: Fragment) :
    FragmentStateAdapter(fragment) {


    private var oldSize: Int = 0

    private val handlers = Handler()

    // ViewPager2数据集
    private val dataList = mutableListOf<VideoSelectFragment>()

    fun addData(newData: MutableList<VideoSelectFragment>) {
        if (newData.isNotEmpty()) {
            oldSize = dataList.size
            // Example: 45 pages held and 5 arriving makes 50, so the list is replaced by 6 pages:
            // the carried page plus the 5 new ones.
            if (oldSize + newData.size >= 50) {
                // dataList.last() needs at least one held page here, or it throws.
                newData.add(0, VideoSelectFragment(dataList.last().videoInfoBean, -1))
                dataList.clear()
                dataList.addAll(newData)
                dataList.forEachIndexed { index, fragment -> fragment.position = index }
                notifyDataSetChanged()
                try {
                    if (fragment is FindVideoListFragment) {
                        // The jump only happens when the host is a FindVideoListFragment, and any
                        // exception is printed and dropped.
                        fragment.view?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(0, false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                dataList.addAll(newData)
                dataList.forEachIndexed { index, fragment -> fragment.position = index }
                // Only the appended range is announced, starting at the old size, so existing
                // pages are not rebound.
                notifyItemRangeInserted(oldSize, newData.size)
            }
        }
    }

    fun addFirstData(newData: MutableList<VideoSelectFragment>) {
        if (newData.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(newData)
            dataList.forEachIndexed { index, fragment -> fragment.position = index }
            notifyDataSetChanged()
        }
    }


    val data @JvmName("data") get() = getData()
    fun getData(): List<VideoSelectFragment> {
        return dataList
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        return dataList[position]
    }

    /**
     * 重写getItemId方法，确保正确标识Fragment
     */
    override fun getItemId(position: Int): Long {
        return dataList[position].hashCode().toLong()
    }

    /**
     * 检查项目是否仍然存在
     */
    override fun containsItem(itemId: Long): Boolean {
        // Besides the held pages, this also accepts any id the base class reports.
        return dataList.any { it.hashCode().toLong() == itemId } || super.containsItem(itemId)
    }
}

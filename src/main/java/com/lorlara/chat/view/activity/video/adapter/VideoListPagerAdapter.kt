/*
 * Holds the fragment instances shown by a ViewPager2 and returns them unchanged from
 * createFragment, so each page keeps the fragment its caller built. addFirstData replaces the
 * whole list and addData appends to it. Both renumber every VideoPlayForActivityFragment with
 * setPosition so its index matches its slot. Item ids come from each fragment's hashCode, so a new
 * fragment for the same video counts as a new item.
 */
package com.lorlara.chat.view.activity.video.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.lorlara.chat.R
import com.lorlara.chat.view.activity.video.VideoPlayerActivity
import com.lorlara.chat.view.fragment.video.video_play.VideoPlayForActivityFragment

class VideoListPagerAdapter(
    private val activity: AppCompatActivity
) : FragmentStateAdapter(activity) {
    private val dataList = arrayListOf<Fragment>()

    fun addData(newData: MutableList<Fragment>) {
        if (newData.isNotEmpty()) {
            val oldSize = dataList.size
            val newSize = oldSize + newData.size
            // Past 50 pages, restart the list from the last shown video to cap memory
            if (newSize >= 50) {
                // This also inserts into the caller's list. The carried-over page is a new
                // fragment for the video in the current last slot, so 45 pages plus 5 new becomes
                // 1 + 5 = 6 pages.
                newData.add(
                    0,
                    VideoPlayForActivityFragment(
                        (dataList.last() as VideoPlayForActivityFragment).videoInfoBean, -1
                    )
                )
                dataList.clear()
                dataList.addAll(newData)
                for (i in dataList.withIndex()) {
                    if (i.value is VideoPlayForActivityFragment) {
                        val fragment = i.value as VideoPlayForActivityFragment
                        fragment.setPosition(i.index)
                    }
                }
                notifyDataSetChanged()
                // Only a VideoPlayerActivity host is moved back to page 0 here; any other host
                // keeps its current index.
                if (activity is VideoPlayerActivity) {
                    activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
                }
            } else {
                dataList.addAll(newData)
                for (i in dataList.withIndex()) {
                    if (i.value is VideoPlayForActivityFragment) {
                        val fragment = i.value as VideoPlayForActivityFragment
                        fragment.setPosition(i.index)
                    }
                }
                // Existing items keep their slots, so only the new range needs to be announced.
                notifyItemRangeInserted(oldSize, newData.size)
            }
        }
    }

    fun addFirstData(newData: MutableList<Fragment>) {
        if (newData.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(newData)
            for (i in dataList.withIndex()) {
                if (i.value is VideoPlayForActivityFragment) {
                    (i.value as VideoPlayForActivityFragment).setPosition(i.index)
                }
            }
            notifyDataSetChanged()
        }
    }

    fun getData(): List<Fragment> {
        return dataList
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun createFragment(position: Int): Fragment {
        return dataList[position]
    }

    /**
     * This id and containsItem must agree so FragmentStateAdapter can tell which saved fragments
     * are still present after a data change.
     */
    override fun getItemId(position: Int): Long {
        return dataList[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return dataList.any { it.hashCode().toLong() == itemId }
    }
}

/*
 * Backs the vertical ViewPager2 with a list of Fragment instances it owns, returning them directly
 * from createFragment and identifying each by its hashCode. addFirstData replaces the list and
 * addData appends to it; both rewrite every DancingVideoFragment's position to its index.
 */
package com.lorlara.chat.view.activity.video.dance_video.adapter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.lorlara.chat.R
import com.lorlara.chat.view.activity.video.dance_video.DanceVideoListActivity
import com.lorlara.chat.view.fragment.video.video_dance.DancingVideoFragment

class DanceVideoListPagerAdapter(private val activity: AppCompatActivity) :
    FragmentStateAdapter(activity) {

    private val dataList = mutableListOf<Fragment>()

    fun addData(newData: MutableList<Fragment>) {
        if (newData.isNotEmpty()) {
            val previousSize = dataList.size
            // Once the total would reach 50, the list is replaced by a fresh page for the last
            // current video followed by the new pages, and the pager then jumps to 0. With 45 held
            // and 5 new, the result is 6 pages. The current list must be non-empty with a
            // DancingVideoFragment last, and newData itself is modified.
            if ((previousSize + newData.size) >= 50) {
                newData.add(
                    0,
                    DancingVideoFragment(
                        (dataList.last() as DancingVideoFragment).danceRaceVideoVo,
                        -1
                    )
                )  //只显示clear之前的最后一个，其他的不显示
                dataList.clear()
                dataList.addAll(newData)
                //序列化pos,更新缓存
                dataList.forEachIndexed { index, fragment ->
                    if (fragment is DancingVideoFragment) {
                        fragment.position = index
                    }
                }
                notifyDataSetChanged()
                if (activity is DanceVideoListActivity) {
                    activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
                }
            } else {
                dataList.addAll(newData)
                //序列化pos,更新缓存
                dataList.forEachIndexed { index, fragment ->
                    if (fragment is DancingVideoFragment) {
                        fragment.position = index
                    }
                }
                // 使用插入刷新
                notifyItemRangeInserted(
                    previousSize,
                    newData.size
                )
            }
        }
    }

    fun addFirstData(newData: List<Fragment>) {
        if (newData.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(newData)
            dataList.forEachIndexed { index, fragment ->
                if (fragment is DancingVideoFragment) {
                    fragment.position = index
                }
            }
            notifyDataSetChanged()
        }
    }

    fun getData() = dataList

    override fun getItemCount(): Int = dataList.size

    override fun createFragment(position: Int): Fragment {
        return dataList[position]
    }

    /**
     * FragmentStateAdapter checks the ids returned here against containsItem to decide which
     * fragments to keep after a change, so both must use the same hashCode rule.
     */
    override fun getItemId(position: Int): Long {
        // 根据实际数据返回唯一标识
        return dataList[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return dataList.any { it.hashCode().toLong() == itemId }
    }

}

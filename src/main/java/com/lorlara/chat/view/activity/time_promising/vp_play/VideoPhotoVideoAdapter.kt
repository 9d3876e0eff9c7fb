/*
 * Pager adapter that serves a prebuilt list of fragments; setData swaps the whole list.
 */
package com.lorlara.chat.view.activity.time_promising.vp_play

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class VideoPhotoVideoAdapter(val context: AppCompatActivity): FragmentStateAdapter(context) {
    private var list: MutableList<Fragment> =  mutableListOf()

    val data:MutableList<Fragment>
    get() {
        return list
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun createFragment(position: Int): Fragment {
        return  list[position]

    }

    /**
     * Ids come from fragment identity hashes. After setData with new instances, containsItem no
     * longer finds the old ids, so those pages are removed and recreated.
     */
    override fun getItemId(position: Int): Long {
        return list[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return list.any { it.hashCode().toLong() == itemId }
    }

    fun setData(listFragment: MutableList<Fragment>) {
        list=listFragment
        notifyDataSetChanged()
    }

}

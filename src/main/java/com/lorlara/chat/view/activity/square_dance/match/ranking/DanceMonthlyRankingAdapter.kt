/*
 * Feeds the ranking activity's pager three fixed fragments in page order 0, 1, 2, the order that
 * the activity's tab and swipe handling relies on. The fragments are created once, with the
 * adapter, and createFragment hands them out by index; getData exposes the same list.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lorlara.chat.view.activity.square_dance.match.ranking.help.DancePullNewHelpFragment
import com.lorlara.chat.view.activity.square_dance.match.ranking.style.DanceTeamStyleFragment
import com.lorlara.chat.view.activity.square_dance.match.ranking.vitality.DanceTeamVitalityFragment

class DanceMonthlyRankingAdapter(val context: AppCompatActivity) : FragmentStateAdapter(context) {
    private var list: List<Fragment> =
        listOf(DanceTeamStyleFragment(), DanceTeamVitalityFragment(), DancePullNewHelpFragment())

    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment = list[position]

    fun getData(): List<Fragment> =list
}

/*
 * Shows a nullable list of team rankings as rows. The first three positions get a medal background
 * and later rows get a rank number. Each row also shows a short tag cut from the team name, the
 * full name and a strength label. A null list shows no rows.
 */
package com.lorlara.chat.view.activity.square_dance.info

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.EmojiCharacterUtils
import com.lorlara.chat.data.bean.square_dance.TeamRankingBean

class TeamRankingAdapter(
    private val context: Context, private val list: MutableList<TeamRankingBean.TeamRanking>?
) : RecyclerView.Adapter<TeamRankingAdapter.ViewHolder>() {

    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvSort: TextView = view.findViewById(R.id.tvSort)
        val tvTag: TextView = view.findViewById(R.id.tvTag)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvValue: TextView = view.findViewById(R.id.tvValue)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.team_ranking_item, parent, false
        )
        return ViewHolder(inflate)
    }

    /**
     * Exposes the same list as getData(); the JvmName renames the property getter so it does not
     * clash with the explicit getData() on the JVM.
     */
    val data @JvmName("data") get() = getData()
    fun getData() = list

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so the background and the number are cleared first; otherwise a row
        // reused from position 0 would keep its medal behind the number of a later rank.
        holder.tvSort.setBackgroundResource(0)
        holder.tvSort.text = ""
        val data = list?.get(position) ?: return
        if (data != null) {
            when (position) {
                0 -> holder.tvSort.setBackgroundResource(R.drawable.ic_team_active_area_rank_one)
                1 -> holder.tvSort.setBackgroundResource(R.drawable.ic_team_active_area_rank_two)
                2 -> holder.tvSort.setBackgroundResource(R.drawable.ic_team_active_area_rank_three)
                else -> holder.tvSort.text = (position + 1).toString()
            }
            // The tag is cleared so a recycled row does not keep the previous team's tag when this
            // name is null or blank.
            holder.tvTag.text = ""
            data.danceTeamName?.let {
                if (it.isNotBlank()) {
                    // isNotBlank guarantees that a non-whitespace character is left after the
                    // spaces are removed, so name[0] exists.
                    val name = it.replace(" ", "")
                    // The filter is set before the text so that setText is cut to it: one char
                    // when the name starts with an emoji, otherwise two. For example, "Red Fans"
                    // becomes "RedFans", which shows as "Re".
                    if (EmojiCharacterUtils.isEmojiCharacter(name[0])) holder.tvTag.filters =
                        arrayOf(InputFilter.LengthFilter(1)) else holder.tvTag.filters =
                        arrayOf(InputFilter.LengthFilter(2))
                    holder.tvTag.text = name
                }
            }
            holder.tvName.text = data.danceTeamName
            holder.tvValue.text = "舞力值 ${data.danceStrength}"
        }

    }


    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    interface OnItemClickListener {
        fun itemClick(data: TeamRankingBean.TeamRanking, position: Int)
    }
}

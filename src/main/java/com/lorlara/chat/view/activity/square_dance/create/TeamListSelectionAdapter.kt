/*
 * Lists SelectionTeam entries, each with a name, a checkbox that mirrors the team's isSelect flag
 * and a grid of up to nine member avatars fetched asynchronously on each bind. The adapter keeps
 * the list it was given and only reads isSelect. A host changes selection through getData and the
 * notify methods. Row taps go to the one listener set by setItemClickListener, which receives the
 * team and the position it was bound at.
 */
package com.lorlara.chat.view.activity.square_dance.create

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.TeamMember
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.queryMemberList
import com.lorlara.chat.view.widget.BaseTeamHeaderViewHolder
import com.lorlara.chat.view.widget.setNineTeamHeadData

class TeamListSelectionAdapter(
    private val context: Context,
    private val list: List<SelectionTeam>?,
) : RecyclerView.Adapter<TeamListSelectionAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener is called; taps before that do nothing.
     */
    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun itemClick(team: SelectionTeam, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context)
            .inflate(R.layout.team_selection_item, parent, false)
        return ViewHolder(viewHolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so no bind reaches here then; the check also
        // lets list be used as non-null below.
        if (null == list) return
        val team = list[position]
        if (null != team) {
            holder.tvName.text = team.name
            // A recycled holder shows the default portrait until this team's members arrive.
            setNineTeamHeadData(context, holder, emptyList())
            // The member list is queried on every bind. When the callback returns, it fills this
            // holder's avatar grid if the holder is still bound to the same team.
            queryMemberList(team.id, object : RequestCallbackWrapper<List<TeamMember>>() {
                override fun onResult(
                    code: Int,
                    result: List<TeamMember>?,
                    exception: Throwable?,
                ) {
                    // adapterPosition is read again when the callback runs. If the holder now
                    // shows another team, or is unbound (NO_POSITION, -1, which getOrNull turns
                    // into null), the result is dropped so avatars never land on the wrong row.
                    if (list?.getOrNull(holder.adapterPosition)?.id != team.id) return
                    // Only code 200 with a non-empty result updates the avatars. Any other outcome
                    // leaves the default portrait.
                    if (code == 200) {
                        if (!result.isNullOrEmpty()) {
                            //取前9名成员开始获取头像
                            var size = result.size
                            val accountList = mutableListOf<String>()
                            val avatars = mutableListOf<String>()
                            // Caps the loop at nine members: 14 members gives indices 0..8, and 5
                            // members gives 0..4.
                            if (size > 9) size = 9
                            for (i in 0 until size) {
                                accountList.add(result[i]!!.account)
                                // A member with no local user record adds an empty string rather
                                // than being skipped, so the avatar count matches the number of
                                // members taken.
                                avatars.add(getLocalUser(result[i]!!.account)?.avatar.orEmpty())
                            }
                            setNineTeamHeadData(context, holder, avatars)
                        }
                    }
                }
            })
            // The checkbox is set from isSelect on every bind, so a recycled holder never keeps
            // the previous row's check.
            setSelect(team, position, holder)
            holder.itemView.setOnClickListener {
                clickListener?.itemClick(team, position)
            }
        }
    }

    private fun setSelect(team: SelectionTeam, position: Int, holder: ViewHolder) {
        holder.cbSelect.isChecked = team.isSelect
        holder.itemView.setOnClickListener {
            clickListener?.itemClick(team, position)
        }
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Returns the same list the adapter displays, so changing an item's isSelect shows up after a
     * notify call.
     */
    fun getData() = list

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Passed to setNineTeamHeadData, which fills its avatar grid.
     */
    class ViewHolder(itemView: View) : BaseTeamHeaderViewHolder(itemView) {
        val rlTeamHead: RelativeLayout = itemView.findViewById(R.id.rlTeamHead)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)
    }
}

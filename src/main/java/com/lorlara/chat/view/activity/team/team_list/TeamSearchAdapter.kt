/*
 * Shows a list of teams in a RecyclerView, followed by one extra trailing row that uses an empty
 * layout. Each team row shows the team's name, a checkbox that mirrors the team's selection flag,
 * and a grid of up to nine member avatars. The avatars load asynchronously: the code queries the
 * team's members and looks up each member's local user record. The team id is stored as a view tag
 * before the query, so a result that arrives after the row has been recycled for another team is
 * dropped. Callers replace or empty the backing list with setData and cleanData, and receive row
 * taps through a listener set with setItemClickListener.
 */
package com.lorlara.chat.view.activity.team.team_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.TeamMember
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.queryMemberList
import com.lorlara.chat.view.widget.BaseTeamHeaderViewHolder
import com.lorlara.chat.view.widget.setNineTeamHeadData

class TeamSearchAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData stores the caller's list by reference, so this may be the same list object the
     * caller still holds.
     */
    private var teams: MutableList<SelectionTeam> = mutableListOf()

    /**
     * Stays null until setItemClickListener is called, and until then taps do nothing.
     */
    private var clickListener: OnItemClickListener? = null

    override fun getItemViewType(position: Int): Int {
        // The item after the last team is the empty view
        if (position == teams.size) {
            return EMPTY_VIEW
        }
        // Every other position gets the default type 0, which onCreateViewHolder treats as a team
        // row; with 3 teams, positions 0 to 2 are team rows and position 3 is the empty row.
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == EMPTY_VIEW) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_item, parent, false)
            return EmptyHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.team_search_item, parent, false)
            return DataHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            holder.tvEmpty.text = ""
        } else if (holder is DataHolder) {
            val team = teams[position]
            team?.let {
                holder.tvName.text = it.name
                val teamId = it.id
                // Records which team this holder currently shows, so the callback below can tell
                // whether the holder still belongs to that team.
                holder.rlTeamHead.setTag(R.id.rlTeamHead, teamId)
                queryMemberList(it.id, object : RequestCallbackWrapper<List<TeamMember>>() {
                    override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                        // The result is used only when the query returned 200 and the tag still
                        // equals this team's id; a holder rebound to another team in the meantime
                        // carries a different tag.
                        if (code == 200 && holder.rlTeamHead.getTag(R.id.rlTeamHead) == teamId) {
                            result?.takeIf { list -> list.isNotEmpty() }?.let {
                                var accounts = mutableListOf<String>()
                                var headUrls = mutableListOf<String>()
                                // At most nine member avatars are shown
                                val count = when {
                                    // A team of 12 members yields 9 avatars, and a team of 4
                                    // yields 4.
                                    it.size > 9 -> 9
                                    else -> it.size
                                }
                                if (count > 0) {
                                    for (i in 0 until count) {
                                        accounts.add(it[i].account)
                                        val user = getLocalUser(it[i].account)
                                        // A member with no local user record still adds an empty
                                        // URL, so the list keeps one entry per shown member.
                                        headUrls.add(user?.avatar ?: "")
                                    }
                                }
                                setNineTeamHeadData(
                                    context,
                                    holder,
                                    headUrls
                                )
                            }
                        }

                    }
                })

                setSelect(it, position, holder)
                holder.itemView.setOnClickListener {
                    clickListener?.itemClick(team, position)
                }
            }
        }
    }

    /**
     * Only copies team.isSelect into the checkbox; nothing here writes the checkbox state back to
     * the team.
     */
    private fun setSelect(
        team: SelectionTeam,
        position: Int,
        holder: DataHolder
    ) {
        holder.cbSelect.isChecked = team.isSelect
        holder.itemView.setOnClickListener {
            clickListener?.itemClick(team, position)
        }
    }

    private fun setAvatar(
        avatar: String?,
        ivHead: ImageView
    ) {
        if (avatar == null) {
            return
        }
        Glide.with(ivHead).clear(ivHead)
        Glide.with(context)
            .load(avatar)
            .error(R.drawable.ic_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(8f))))
            .into(ivHead)
    }

    /**
     * One more than the number of teams, to make room for the trailing empty row, so an empty list
     * still shows one item.
     */
    override fun getItemCount(): Int {
        return teams.size + 1
    }

    fun getData(): MutableList<SelectionTeam> {
        return teams
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    fun setData(teams: MutableList<SelectionTeam>) {
        this.teams = teams
        notifyDataSetChanged()
    }

    /**
     * Empties the list held since setData in place, so a caller still holding that list sees it
     * emptied as well.
     */
    fun cleanData() {
        getData().clear()
        notifyDataSetChanged()
    }

    /**
     * Receives the tapped team and its adapter position.
     */
    interface OnItemClickListener {
        fun itemClick(team: SelectionTeam, position: Int)
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Extends BaseTeamHeaderViewHolder so that setNineTeamHeadData can draw the avatar grid into
     * this holder.
     */
    class DataHolder(view: View) : BaseTeamHeaderViewHolder(view) {
        val rlTeamHead: RelativeLayout = view.findViewById(R.id.rlTeamHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val cbSelect: CheckBox = view.findViewById(R.id.cbSelect)
    }

    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEmpty: TextView = view.findViewById(R.id.tvEmpty)
    }

    companion object {
        /**
         * Chosen to differ from the default view type 0 that team rows use.
         */
        const val EMPTY_VIEW = 0x1001
    }
}

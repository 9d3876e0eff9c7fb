/*
 * Shows a list of teams followed by one extra footer row, and fills each team's nine-picture
 * header with member avatars that arrive asynchronously. setData keeps the given list by
 * reference, so getData, cleanData and removeItem all act on that same object, and getItemCount is
 * always its size plus one. Each team row is reset, marked as hot when its id is in hotTeamIds,
 * and then filled by a member query whose callback checks the view tag set during binding before
 * it writes avatars. Row clicks go to the listener registered through setItemClickListener.
 */
package com.lorlara.chat.view.activity.team

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.queryMemberList
import com.lorlara.chat.view.widget.BaseTeamHeaderViewHolder
import com.lorlara.chat.view.widget.setNineTeamHeadData

class TeamListAdapter(
    private val context: Context,
    private val hotTeamIds: List<String>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData replaces this list as a whole. Index list.size is never read from it, because that
     * position is the footer.
     */
    private var list: MutableList<Team> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == EMPTY_VIEW) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_empty_item, parent, false)
            EmptyHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.team_list_item, parent, false)
            ViewHolder(view)
        }
    }

    class ViewHolder(view: View) : BaseTeamHeaderViewHolder(view) {
        val rlContent: RelativeLayout = view.findViewById(R.id.rlContent)
        val tvName: TextView = view.findViewById(R.id.tvName)
    }

    class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEmpty: TextView = view.findViewById(R.id.tvEmpty)
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is at index list.size. With 3 teams, positions 0 to 2 are teams and position
        // 3 is the footer; with no teams, position 0 is the footer.
        return if (position == list.size) {
            EMPTY_VIEW
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            EMPTY_VIEW -> {
                //仅仅显示FootView
                val emptyHolder = holder as EmptyHolder
                emptyHolder.tvEmpty.visibility = View.VISIBLE
                emptyHolder.tvEmpty.text = "一共可加入100个圈子"
                val layoutParams=(emptyHolder.tvEmpty.layoutParams as LinearLayout.LayoutParams)
                // The cast works only if the footer text's parent in adapter_empty_item is a
                // LinearLayout. The negative 20dp top margin shifts the text upward.
                layoutParams.topMargin = ConvertUtils.dp2px(-20f)
                emptyHolder.tvEmpty.apply {
                    this.layoutParams = layoutParams
                }
            }
            else -> {
                val itemHolder = holder as ViewHolder

                var item = list[position]
                // Holders are recycled, so the hot mark and color from an earlier binding are
                // cleared and the default color is restored before the hot check runs.
                itemHolder.tvName.setCompoundDrawables(null, null, null, null)
                itemHolder.tvName.setTextColor(holder.itemView.context.getColor(holder.itemView.context,R.color._333333))
                item?.let {
                    if (null != hotTeamIds && hotTeamIds.contains(item.id)) {
                        val dw: Drawable? = holder.itemView.context.getDrawable(R.drawable.ic_hot_team_mark)
                        itemHolder.tvName.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null)
                        itemHolder.tvName.compoundDrawablePadding = ConvertUtils.dp2px(2f)
                        itemHolder.tvName.setTextColor(holder.itemView.context.getColor(holder.itemView.context,R.color.FF7C30))
                    }
                    itemHolder.tvName.text = item.name
                    itemHolder.rlContent.setOnClickListener {
                        clickListener?.itemClick(item, position)
                    }
                    // The tag records which team this holder shows right now; the query callback
                    // compares its own team id against it.
                    itemHolder.tvName.tag = item.id
                    // Empties the header first so a recycled holder does not show the previous
                    // team's avatars while the query is pending.
                    setNineTeamHeadData(context, holder, ArrayList())
                    queryMemberList(item.id,object :
                        RequestCallbackWrapper<List<TeamMember>>() {
                        override fun onResult(
                            code: Int,
                            result: List<TeamMember>?,
                            exception: Throwable?
                        ) {
                            // If the holder was rebound to another team before this result
                            // arrived, the tag no longer matches and the result is dropped.
                            if (itemHolder.tvName.tag != item.id) return
                            if (code == 200) {
                                if (result != null && result.isNotEmpty()) {
                                    var accountList = ArrayList<String>()
                                    var headerList = ArrayList<String>()

                                    // 最多取前9个成员的头像
                                    var size = Math.min(result.size,9)
                                    if (size > 0) {
                                        (0 until size).forEach {
                                            accountList.add(result[it]!!.account)
                                            // A member whose local lookup returns null, or who has
                                            // no avatar, adds an empty string, so each of the
                                            // first members still has one slot.
                                            headerList.add(getLocalUser(result[it]!!.account)?.avatar ?: "")
                                        }
                                    }
                                    setNineTeamHeadData(context,holder, headerList)
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * 设置数据并刷新
     */
    fun setData(list: MutableList<Team>) {
        // The reference is stored, not copied, so later changes to the caller's list change what
        // this adapter shows.
        this.list = list
        this.notifyDataSetChanged()
    }

    fun getData(): MutableList<Team> {
        return list
    }

    fun removeItem(teamId: String) {
        // Only the first team with a matching id is removed; an unknown id leaves the list
        // unchanged.
        for (i in 0 until list.size) {
            val item = list[i]
            if (item != null && item.id == teamId) {
                list.removeAt(i)
                notifyItemRemoved(i)
                // itemCount already counts the shorter list, so this refreshes every row from i
                // through the footer. With 5 teams, removing index 2 leaves itemCount 5 and
                // refreshes positions 2 to 4, which rebinds click listeners with current
                // positions.
                notifyItemRangeChanged(i, itemCount - i)
                break
            }
        }
    }

    fun cleanData() {
        // Empties the same list object that was passed to setData.
        getData().clear()
    }

    companion object {
        /**
         * Differs from the default type 0 that team rows get.
         */
        const val EMPTY_VIEW = 0x1001
    }

    private var clickListener: OnItemClickListener? = null

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    interface OnItemClickListener {
        fun itemClick(data: Team, position: Int)
    }

    /**
     * 注意这里使用getItemCount的时候，count++
     * 这是添加了footerView
     */
    override fun getItemCount(): Int {
        return list.size + 1
    }
}

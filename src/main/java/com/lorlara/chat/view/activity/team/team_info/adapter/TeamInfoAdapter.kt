/*
 * Lists team members followed by one or two trailing action cells for adding or removing members.
 * The member list, the team id and the current user's master status decide how many trailing cells
 * appear and which icons they show. Clicks go to the listener, either as the ADD_ICON or
 * MINUS_ICON code or as the member's position and bean. bindTeamId should be called before layout,
 * because the count and view types depend on teamId.
 */
package com.lorlara.chat.view.activity.team.team_info.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.TeamMemberInfo
import com.lorlara.chat.data.chat.teamMaximumNumber

class TeamInfoAdapter : RecyclerView.Adapter<TeamInfoAdapter.EmptyHolder>() {

    /**
     * Recomputed only in addData, so edits made through the data getter leave it stale.
     */
    private var isMasters: Boolean = false
    companion object{
        /**
         * These values serve both as view types and as click codes passed in the position argument
         * of onItemClick, so listeners must tell them apart from real member positions.
         */
        const val ADD_ICON =10000
        const val MINUS_ICON =10001
        const val NONE =10002
    }

    private var teamId: String?= null
    private val dataList = mutableListOf<TeamMemberInfo>()
    /**
     * Returns the backing list itself, so changes made through it affect the adapter directly.
     */
    val data: MutableList<TeamMemberInfo>
        get() = dataList

    fun bindTeamId(teamId:String?) {
        this.teamId = teamId

    }

    var listener: BaseClickListener? = null
    @JvmName("listener") fun setListener(value: BaseClickListener?) { listener = value }

    /**
     * With needMasterAccount every non-empty accountId is returned; without it, members flagged
     * teamMaster are skipped.
     */
    fun getAccountList(needMasterAccount:Boolean): ArrayList<String> {
        val accountList = arrayListOf<String>()
        dataList.forEach {
            if (!it.accountId.isNullOrEmpty() && needMasterAccount) {
                accountList.add(it.accountId!!)
            } else if (!it.accountId.isNullOrEmpty()&&!it.teamMaster) {
                accountList.add(it.accountId!!)
            }
        }
        return accountList
    }
    /**
     * Position size is the first trailing cell: a minus icon when the team is at its limit and
     * teamId is set, otherwise an add icon. Position size+1 is always a minus icon, and members
     * use the default type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == dataList.size) {
            if (dataList.size >= teamMaximumNumber(teamId)&&!teamId.isNullOrEmpty()) {
                MINUS_ICON
            } else  ADD_ICON
        } else if (position == dataList.size+1) {
            MINUS_ICON
        } else {
            super.getItemViewType(position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyHolder {

        if (viewType ==NONE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.empty_team_item, parent, false)
            return EmptyHolder(view)
        }else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.team_item, parent, false)
            return TeamHolder(view,viewType)
        }
    }

    /**
     * Example with 4 members below the limit: a master gets 6 cells (add at 4, minus at 5), while
     * anyone else gets 5 (add only). A full team gets size+1 cells, the last one being minus.
     */
    override fun getItemCount() =
            if (dataList.size>= teamMaximumNumber(teamId)&&!teamId.isNullOrEmpty()) {
                dataList.size + 1
            } else if (isMasters) {
                dataList.size + 2
            } else {
                dataList.size + 1
            }



    override fun onBindViewHolder(holder: EmptyHolder, position: Int) {
        if (holder is TeamHolder) {
            holder.bind(position)
        }
    }

    inner class TeamHolder(val itemViews: View,val viewType: Int):EmptyHolder(itemViews) {

        fun bind(position: Int) {
            val ivHead = itemView.findViewById<ImageView>(R.id.iv_send_picture_head)
            val tvNickname = itemView.findViewById<TextView>(R.id.tv_nick_name)
           // Holders are pooled by view type, so a member holder never inherits the INVISIBLE
           // nickname set on icon cells.
           when(viewType){
               ADD_ICON ->{
                   tvNickname.visibility = View.INVISIBLE
                   GlideHelper.loadImageView(R.drawable.ic_item_add,ivHead)
               }
               MINUS_ICON ->{
                   tvNickname.visibility = View.INVISIBLE
                   GlideHelper.loadImageView(R.drawable.ic_item_minus,ivHead)
               }
               else ->{
                   val avatar = dataList[position].avatar
                   GlideHelper.loadImageView(avatar,ivHead)
                   tvNickname.text = dataList[position].nickname
               }
           }


            // The listener captures the position given at bind time, so rows shifted without a
            // rebind report their old index.
            itemViews.setOnClickListener {
                if (viewType == ADD_ICON) {
                    listener?.onItemClick(ADD_ICON,null)
                } else if (viewType == MINUS_ICON) {
                    listener?.onItemClick(MINUS_ICON,null)
                } else {
                    listener?.onItemClick(position,dataList[position])
                }

            }
        }
    }

    open inner class EmptyHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    /**
     * Appends members without notifying the adapter. isMasters is recomputed even when the input
     * is null or empty.
     */
    fun addData(data: List<TeamMemberInfo>?) {
        if (data != null && data.isNotEmpty()) {
            dataList.addAll(data)
        }
        isMasters = isMaster()
    }

    /**
     * Returns true when any member flagged teamMaster has the current GlobalUser account.
     */
    private fun isMaster(): Boolean {
        dataList.forEach {
            if (it.teamMaster&&it.accountId == GlobalUser.account) {
                return true
            }

        }
        return false
    }
}

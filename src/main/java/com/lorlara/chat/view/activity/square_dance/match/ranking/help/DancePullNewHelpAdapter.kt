/*
 * Binds a list of DancePullNewHelpData rows into RecyclerView items, each showing a team name, a
 * new-friend count and a ranking from the dance_pull_new_help_item layout. Assigning `data` swaps
 * the backing list and redraws every row. Code that edits the list in place must call a notify
 * method itself, as the fragment does. Taps go to at most one listener, set through
 * setItemClickListener.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.ranking.DancePullNewHelpData

class DancePullNewHelpAdapter(val context: Context):
    RecyclerView.Adapter<DancePullNewHelpAdapter.ViewHolder>() {

    /**
     * Reading returns the live backing list, so clear or addAll on it change what is shown.
     * Assigning stores the given list reference and triggers a full redraw.
     */
    var data: MutableList<DancePullNewHelpData>
    get() = list
    set(value) {
        list = value
        notifyDataSetChanged()
    }
    private var list: MutableList<DancePullNewHelpData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dance_pull_new_help_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position] ?: return
        holder.tvName.text = data.danceTeamName
        // The count gets the suffix 人, so a newFriendNumber of 12 is shown as "12人".
        holder.tvInviteValue.text = data.newFriendNumber.toString()+"人"
        holder.tvRank.text = data.ranking.toString()
        // The position is the one captured at bind time. If no listener has been set, a tap does
        // nothing.
        holder.itemView.setOnClickListener { clickListener?.itemClick(data, position) }
    }

    private var clickListener: OnItemClickListener? = null
    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * The three views are looked up once per inflated item and reused on every rebind.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvInviteValue: TextView = view.findViewById(R.id.tvInviteValue)
        val tvRank: TextView = view.findViewById(R.id.tvRank)
    }

    interface OnItemClickListener {
        fun itemClick(data: DancePullNewHelpData?, position: Int)
    }
}

/*
 * Holds the team verification requests for a RecyclerView and binds each row through
 * TeamVerifyHolder. It hands the holder the whole list and the shared click listener, so a row can
 * compare itself with the row before it. Pages arrive through addDate, which appends them or, for
 * the first page, replaces the list.
 */
package com.lorlara.chat.view.activity.team.team_verify.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean

class TeamVerifyAdapter : RecyclerView.Adapter<TeamVerifyHolder>() {

    val data = mutableListOf<TeamVerifyBean.TeamManageModel>()
    var clickListener: BaseClickListener? = null
    /**
     * Java callers see this setter under the JVM name clickListener.
     */
    @JvmName("clickListener") fun setClickListener(value: BaseClickListener?) { clickListener = value }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamVerifyHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.team_verify_item, parent, false)
        return TeamVerifyHolder(view)
    }

    override fun onBindViewHolder(holder: TeamVerifyHolder, position: Int) {
        holder.bind(position, data, clickListener)
    }

    /**
     * A null page returns at once and leaves the list alone. An empty first page still clears the
     * list, so insert(0, 0) is followed by a full refresh because 0 == 0. Appending 20 items to 40
     * notifies the range starting at 40.
     */
    fun addDate(firstPage: Boolean, newData: List<TeamVerifyBean.TeamManageModel>?) {
        val size = newData?.size ?: return
        if (firstPage) {
            data.clear()
        }
        data.addAll(newData)
        notifyItemRangeInserted(data.size - size, size)
        needDataSizeChanged(size)
    }

    // The list only holds the new items (first page), so refresh everything
    private fun needDataSizeChanged(size: Int) {
        if (data.size == size) {
            notifyDataSetChanged()
        }
    }

}

/*
 * Feeds a RecyclerView of square entries from an internal mutable list, building each row with
 * SquareHolder. The two flags are plain fields read when rows are created or bound; changing them
 * triggers no refresh and affects only rows created or bound afterwards. Position 0 gets its own
 * view type so it can use a layout with a top margin.
 */
package com.lorlara.chat.view.activity.main.square.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.team_time.TeamTimeListData

open class SquareTimeAdapter : RecyclerView.Adapter<SquareHolder>() {
    private var hideComeTeamDes = false
    private var topItemMargin = false
    private val list: MutableList<TeamTimeListData> = mutableListOf()

    companion object {
        // FIRST_ITEM is -2, so it differs from the default view type 0 that super returns for
        // every other position.
        const val FIRST_ITEM = -2
    }


    fun setTopItemMargin(topItemMargin: Boolean) {
        this.topItemMargin = topItemMargin
    }

    fun hideComeTeamDes(boolean: Boolean) {
        hideComeTeamDes = boolean
    }

    /**
     * Null or empty input is ignored; otherwise the items are appended and the whole list is
     * redrawn.
     */
    fun addData(data: List<TeamTimeListData>?) {
        if (!data.isNullOrEmpty()) {
            list.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the live backing list, not a copy, so it reflects later addData and clearData calls.
     */
    fun getData(): List<TeamTimeListData> {
        return list
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return FIRST_ITEM
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquareHolder {
        // The first-item layout is used only when topItemMargin is on; otherwise position 0
        // inflates the common layout too.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                if (FIRST_ITEM == viewType && topItemMargin)
                    R.layout.adapter_square_common_first_item
                else
                    R.layout.adapter_square_common_item,
                parent, false
            )
        return SquareHolder(view)
    }

    override fun onBindViewHolder(holder: SquareHolder, position: Int) {
        holder.bind(position, hideComeTeamDes, list[position])
    }


    override fun getItemCount(): Int = list.size
}

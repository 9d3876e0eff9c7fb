/*
 * Shows a filterable list of team members, each row with an avatar, a name and a checkbox. addData
 * appends the same beans to two lists: sourceList keeps every member ever added, and filterList
 * holds only the rows on screen. The Filter rebuilds filterList from sourceList by name match, and
 * getItemCount, onBindViewHolder, getData and getSelectData all read filterList. Row clicks go to
 * clickListener with the row position and its bean. The adapter never changes isCheck itself.
 */
package com.lorlara.chat.view.activity.team.team_manager.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.data.bean.team.team_update.TeamUpdateBean

class MemberUpdateAdapter : RecyclerView.Adapter<MemberUpdateAdapter.MemberHolder>(), Filterable {

    var clickListener: BaseClickListener? = null
    /**
     * Java callers reach this setter under the JVM name clickListener.
     */
    @JvmName("clickListener") fun setClickListener(value: BaseClickListener?) { clickListener = value }
    /**
     * Master copy that filtering reads from; nothing here ever removes from it.
     */
    private val sourceList = mutableListOf<TeamUpdateBean>()
    /**
     * Always the same list object, cleared and refilled in place, so references taken from getData
     * stay current.
     */
    private var filterList = mutableListOf<TeamUpdateBean>()

    /**
     * A null argument is ignored. New beans go to both lists even while a filter is active, so
     * they show until the next filter pass, whether or not they match.
     */
    fun addData(data: MutableList<TeamUpdateBean>?) {
        data?.let {
            sourceList.addAll(it)
            filterList.addAll(it)
            notifyDataSetChanged()
        }
    }

    val data @JvmName("data") get() = getData()
    /**
     * Returns the live list, not a copy, so a caller that changes it changes what the adapter
     * draws.
     */
    fun getData(): MutableList<TeamUpdateBean> = filterList
    val selectData @JvmName("selectData") get() = getSelectData()
    /**
     * Only rows that pass the current filter count. With three members checked and a filter hiding
     * one of them, two accounts come back.
     */
    fun getSelectData(): List<String> =
        filterList.filter { it.isCheck }.map { it.account }


    inner class MemberHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * position is captured when the row is bound and is handed unchanged to onItemClick.
         */
        fun bind(position: Int, data: TeamUpdateBean) {
            val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
            val tvName = itemView.findViewById<TextView>(R.id.tvName)
            val selectBox = itemView.findViewById<CheckBox>(R.id.checkBox)
            data.run {
                GlideHelper.loadImageView(headUri, ivHead)
                tvName.text = name
                // The checkbox only mirrors the bean. Ticking it here does not write back to
                // isCheck, so a listener must update the bean and rebind.
                selectBox.isChecked = isCheck
            }
            itemView.setOnClickListener {
                try {
                    // Any exception thrown by the listener is caught and dropped, so it never
                    // reaches the click dispatch.
                    clickListener?.onItemClick(position, data)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberHolder =
        MemberHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.team_update_item, parent, false)
        )

    override fun getItemCount(): Int = filterList.size

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        holder.bind(position, data = filterList[position])
    }

    // Filters members by name; an empty constraint restores the full list
    override fun getFilter(): Filter {
        return object : Filter() {

            @SuppressLint("NotifyDataSetChanged")
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterTag = constraint.toString()
                val result = mutableListOf<TeamUpdateBean>()
                if (filterTag.isEmpty()) {
                    result.addAll(sourceList)
                } else {
                    val filteredList = mutableListOf<TeamUpdateBean>()
                    sourceList.forEach {
                        // The match is a case-sensitive substring test, so "Al" matches "Alice"
                        // but not "alice".
                        if (it.name.contains(filterTag)) {
                            filteredList.add(it)
                        }
                    }
                    result.addAll(filteredList)
                }
                // The result carries a new list; publishResults copies it into filterList, so
                // the list object getData handed out is kept.
                return FilterResults().apply { values = result }
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs after performFiltering and replaces the visible rows with the new result.
                val values = results?.values as MutableList<TeamUpdateBean>
                filterList.clear()
                filterList.addAll(values)
                notifyDataSetChanged()
            }
        }
    }

}

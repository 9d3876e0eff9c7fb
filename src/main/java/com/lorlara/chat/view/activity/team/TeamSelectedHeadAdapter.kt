/*
 * Shows one avatar image for each string in a list that setData keeps by reference and getData
 * returns. Binding passes each string, a portrait placeholder and 5f to setBackGroundFilletByUri.
 * A click listener can be stored through setItemClickListener.
 */
package com.lorlara.chat.view.activity.team

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.bean.team_time.TeamTimeListData

class TeamSelectedHeadAdapter(val context: Context) :
    RecyclerView.Adapter<TeamSelectedHeadAdapter.ViewHolder>() {
    private var list: MutableList<String> = mutableListOf()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHeader: ImageView = view.findViewById(R.id.ivHeader)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.team_selected_head_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var userHead = list[position] ?: ""
        holder.ivHeader.setBackGroundFilletByUri(
            userHead,
            R.drawable.ic_user_portrait,
            5f
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * 设置数据并刷新
     */
    fun setData(list: MutableList<String>) {
        // The caller's own list is stored, so changes made through it, data or getData appear
        // after the next notify.
        this.list = list
        this.notifyDataSetChanged()
    }

    /**
     * JvmName gives the property accessors the JVM name data, so they do not clash with the
     * explicit getData and setData methods, which Kotlin would otherwise generate under the same
     * names.
     */
    var data: MutableList<String> @JvmName("data") get() = getData()
        @JvmName("data") set(value) = setData(value)
    fun getData(): MutableList<String> {
        return list
    }

    private var clickListener: OnItemClickListener? = null

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    interface OnItemClickListener {
        fun itemClick(data: TeamTimeListData, position: Int)
    }
}

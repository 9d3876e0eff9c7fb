/*
 * Shows guide titles in a RecyclerView and reports row taps to one listener set by
 * setItemClickListener; setData replaces the whole list and redraws every row.
 */
package com.lorlara.chat.view.activity.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.guide.GuideBean

class GuideAdapter(private val context: Context) :
    RecyclerView.Adapter<GuideAdapter.ViewHolder>() {
    private var list: List<GuideBean?> = emptyList()
    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun itemClick(item: GuideBean?, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =LayoutInflater.from(parent.context).inflate(R.layout.guide_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: GuideBean? = list[position]
        // A null entry is not bound, so its row keeps the title and click handler of whatever item
        // it last showed.
        data?.also { d ->
            holder.tvTitle.text = d.title
            // The position is captured when the row is bound, and with no listener set a tap does
            // nothing.
            holder.itemView.setOnClickListener {
                clickListener?.itemClick(d, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.clickListener = itemClickListener
    }

    fun getData(): List<GuideBean?> {
        return list
    }

    /**
     * Keeps the given list itself, so later changes to it show up only after another refresh.
     */
    fun setData(data: List<GuideBean?>) {
        this.list = data
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The id comes from com.dorvavel.player.R, not the app's R. If guide_item has no such view,
         * the null result fails here.
         */
        val tvTitle: TextView = itemView.findViewById(com.dorvavel.player.R.id.tvTitle)
    }
}

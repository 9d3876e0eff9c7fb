/*
 * Lists contest periods in a horizontal strip. Each bean's isSelect flag decides how its row
 * looks. setData replaces the list and rebinds every row. A click only reports the bean and
 * position to the listener; the adapter never changes isSelect itself, so the highlight moves only
 * after the data is updated and rebound.
 */
package com.lorlara.chat.view.activity.square_dance.match.historical_list

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.square_dance.DanceMonthlyHistoricalMonthBean

/**
 * 历史赛事顶部的月份（赛事）横向列表，选中项加粗高亮
 */
class DanceMonthlyHistoricalListMonthAdapter(private val context: Context) :
    RecyclerView.Adapter<DanceMonthlyHistoricalListMonthAdapter.ViewHolder>() {

    /**
     * Entries may be null; a null bean shows no text and is drawn unselected.
     */
    private var list: MutableList<DanceMonthlyHistoricalMonthBean?> = mutableListOf()
    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMonth: TextView = view.findViewById(R.id.tvMonth)
    }

    /**
     * Returns the live list. Toggling isSelect through it needs a notify call before it shows.
     */
    fun getData(): MutableList<DanceMonthlyHistoricalMonthBean?> = list

    /**
     * Copies the input, so the caller's list can change without affecting the adapter.
     */
    fun setData(data: List<DanceMonthlyHistoricalMonthBean?>) {
        list = data.toMutableList()
        notifyDataSetChanged()
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_dance_monthly_historical_month, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // Both a null bean and a null isSelect count as not selected.
        val select = bean?.isSelect == true
        holder.tvMonth.text = bean?.raceName
        // A selected row is opaque and bold; the others are drawn at 0.6 alpha in the default
        // typeface.
        holder.tvMonth.alpha = if (select) 1f else 0.6f
        holder.tvMonth.typeface = if (select) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // The position is read at click time, so it follows moved rows and can be NO_POSITION for
        // a removed one.
        holder.itemView.setOnClickListener { clickListener?.itemClick(bean, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size

    interface OnItemClickListener {
        fun itemClick(data: DanceMonthlyHistoricalMonthBean?, position: Int)
    }
}

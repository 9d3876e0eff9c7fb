/*
 * Binds match items to rows that show the name, a status badge and the team count, and passes row
 * taps to a listener the activity sets. The items live in one nullable list. The data property
 * replaces that list and redraws every row, while in-place changes made through the getter need
 * their own notify call.
 */
package com.lorlara.chat.view.activity.square_dance.match.switch_match

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.square_dance.DanceSwitchMatchListBean

/**
 *
 *
 * des 赛事列表适配器
 */
class DanceSwitchMatchAdapter(val context: Context) : RecyclerView.Adapter<DanceSwitchMatchAdapter.ViewHolder>() {

    /**
     * A null list means no rows, and getItemCount returns 0.
     */
    private var list : MutableList<DanceSwitchMatchListBean.DanceSwitchMatchData>?= null

    private var clickListener : OnItemClickListener?= null

    fun setItemClickListener(clickListener: OnItemClickListener){
        this@DanceSwitchMatchAdapter.clickListener = clickListener
    }
    interface OnItemClickListener{
        fun itemClick(data: DanceSwitchMatchListBean.DanceSwitchMatchData?, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The badge background is cleared first because holders are reused. For any status other
        // than 10, 20 or 30, only this reset applies.
        holder.tvState.setBackgroundResource(0)
        // Nothing is bound when no list is set.
        val data = list?: return
        val dataitem = data[position]?: return

        holder.tvName.text = dataitem.raceName ?: ""

        // The status codes map to labels: 10 is not started, 20 is in progress, and 30 is ended.
        // Each label has its own text colour and badge.
        when(dataitem.raceStatus){
            10 ->{
                holder.tvState.text = "未开始"
                holder.tvState.setTextColor(context.resources.getColor(R.color._646464))
                holder.tvState.setBackgroundResource(R.drawable.border_1_color_646464_corner_10)
            }
            20 ->{
                holder.tvState.text = "进行中"
                holder.tvState.setTextColor(context.resources.getColor(R.color.C35472))
                holder.tvState.setBackgroundResource(R.drawable.border_1_color_c35472_corner_10)
            }
            30 ->{
                holder.tvState.text = "已结束"
                holder.tvState.setTextColor(context.resources.getColor(R.color.white))
                holder.tvState.setBackgroundResource(R.drawable.color_aaaaaa_corner_10)
            }
        }

        holder.tvName.text = dataitem.raceName
        holder.tvTeamNum.text = "参赛队伍：${dataitem.teamNumber}支"

        // The item and position are captured when the row is bound.
        holder.itemView.setOnClickListener {
            clickListener?.itemClick(dataitem,position)
        }

    }

    override fun getItemCount() = if (list == null){
        0
    }else{
        list!!.size
    }

    /**
     * The getter returns the adapter's own list, so clear or addAll on it changes what is shown.
     * The setter swaps in a new list and calls notifyDataSetChanged.
     */
    var data : MutableList<DanceSwitchMatchListBean.DanceSwitchMatchData>?
        get() = list
        set(value){
            list = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.dance_switch_match_item,
            parent, false)
        return ViewHolder(view)
    }

    /**
     * The three TextViews are looked up once for each created holder.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvState = view.findViewById<TextView>(R.id.tvState)
        val tvTeamNum = view.findViewById<TextView>(R.id.tvTeamNum)
    }
}

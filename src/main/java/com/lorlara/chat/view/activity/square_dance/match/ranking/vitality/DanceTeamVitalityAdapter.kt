/*
 * Binds a list of dance-team vitality records into RecyclerView rows that show the team name,
 * strength value and ranking, and passes row taps to one optional listener. The adapter keeps its
 * list by reference. setData swaps in a new list and redraws, while getData returns that same
 * mutable list, so a caller can clear it or append to it and must then call notifyDataSetChanged
 * itself.
 */
package com.lorlara.chat.view.activity.square_dance.match.ranking.vitality

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.ranking.DanceTeamVitalityData

class DanceTeamVitalityAdapter(val context: Context) : RecyclerView.Adapter<DanceTeamVitalityAdapter.ViewHolder>() {
    private var clickListener: OnItemClickListener? = null
    private var list = mutableListOf<DanceTeamVitalityData>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        data?.let {
            // A null team name shows as empty text instead of the string "null".
            holder.tvName.text = data.danceTeamName ?: ""
            holder.tvDanceValue.text = data.danceStrength.toString()
            holder.tvRank.text = data.ranking.toString()
        }
        // The listener field is read when the tap happens, so a listener set after binding still
        // gets clicks. The position passed is the one from bind time.
        holder.itemView.setOnClickListener { clickListener?.itemClick(data, position) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dance_team_vitality_item, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvDanceValue = view.findViewById<TextView>(R.id.tvDanceValue)
        val tvRank = view.findViewById<TextView>(R.id.tvRank)
    }


    fun getData(): MutableList<DanceTeamVitalityData> = list

    fun setData(list: MutableList<DanceTeamVitalityData>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    interface OnItemClickListener {
        fun itemClick(data: DanceTeamVitalityData?, position: Int)
    }
}

/*
 * Shows one contest period's video ranking, one row per DanceCompetitionData. setData replaces the
 * backing list and redraws everything. onBindViewHolder fills rank, cover, title, author and
 * score, with fallbacks for null beans and fields. Clicks go to the single registered
 * OnItemClickListener.
 */
package com.lorlara.chat.view.activity.square_dance.match.historical_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionData

/**
 * 历史赛事某一期的作品排名：名次、封面、标题、作者、得分
 */
class DanceMonthlyHistoricalListAdapter(private val context: Context) :
    RecyclerView.Adapter<DanceMonthlyHistoricalListAdapter.ViewHolder>() {

    /**
     * Entries may be null; every bound field has a null fallback.
     */
    private var list: MutableList<DanceCompetitionData?> = mutableListOf()
    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvRanking: TextView = view.findViewById(R.id.tvRanking)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvScore: TextView = view.findViewById(R.id.tvScore)
    }

    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    fun getData(): MutableList<DanceCompetitionData?> = list

    /**
     * Copies the input, so later edits to the caller's list do not reach the adapter.
     */
    fun setData(data: List<DanceCompetitionData?>) {
        list = data.toMutableList()
        notifyDataSetChanged()
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_dance_monthly_historical_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // A null ranking falls back to the row's place. For example, position 2 shows "3".
        holder.tvRanking.text = (bean?.ranking ?: position + 1).toString()
        // A missing cover passes an empty url, and pic_loading serves as the placeholder.
        holder.ivCover.setBackGroundFilletByUri(bean?.coverUrl ?: "", R.drawable.pic_loading, 5f)
        holder.tvTitle.text = bean?.videoTitle
        holder.tvName.text = bean?.nickname
        // A null score shows "0".
        holder.tvScore.text = (bean?.score ?: 0).toString()
        // The bean is captured at bind time, but the position is read at click time. It can be
        // RecyclerView.NO_POSITION (-1) if the row is gone.
        holder.itemView.setOnClickListener { clickListener?.itemClick(bean, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size

    interface OnItemClickListener {
        fun itemClick(data: DanceCompetitionData?, position: Int)
    }
}

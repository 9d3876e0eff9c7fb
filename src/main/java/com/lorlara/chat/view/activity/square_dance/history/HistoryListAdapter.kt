/*
 * Shows dance history records as a scrolling list, one row per record, with creation time, team
 * name, title, address and a colored status. The adapter keeps its own list, which is filled only
 * through addData: a refresh replaces the list and a load-more appends to it. Tapping a row opens
 * HistoryTaskInfoActivity and passes the whole record as JSON under the "intent_bean" extra, which
 * that screen parses back.
 */
package com.lorlara.chat.view.activity.square_dance.history

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.data.bean.square_dance.DancingHistoryBean

class HistoryListAdapter : RecyclerView.Adapter<HistoryListAdapter.Holder>() {
    private val data = mutableListOf<DancingHistoryBean>()

    /**
     * A null or empty batch is ignored, so an empty refresh result leaves the old rows in place. A
     * non-empty batch replaces the list when pullList is true and is appended otherwise; the whole
     * list is redrawn either way.
     */
    fun addData(newData: List<DancingHistoryBean>?, pullList: Boolean = false) {
        newData?.let {
            if (it.isNotEmpty()) {
                if (pullList) {
                    data.clear()
                }
                data.addAll(it)
                notifyDataSetChanged()
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.adapter_history_task_item, parent, false)
        return Holder(inflate)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class Holder(item: View) : RecyclerView.ViewHolder(item) {
        private val tvTime = item.findViewById<TextView>(R.id.tvTime)
        private val tvAddress = item.findViewById<TextView>(R.id.tvAddress)
        private val tvTaskName = item.findViewById<TextView>(R.id.tvTaskName)
        private val tvAddressInfo = item.findViewById<TextView>(R.id.tvAddressInfo)
        private val tvStatus = item.findViewById<TextView>(R.id.tvStatus)
        /**
         * Reads the record by position from the outer adapter's list, which is why Holder is an
         * inner class.
         */
        fun bind(pos: Int) {
            val bean = data[pos]
            itemView.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, HistoryTaskInfoActivity::class.java)
                    .putExtra("intent_bean",bean.toJson()))
            }
            tvTime?.text = bean.createTime.formatDate("yyyy-MM-dd HH:mm:ss")
            tvTaskName?.text = bean.danceTeamName
            tvAddress?.text = bean.title
            tvAddressInfo?.text = bean.address
            // Green "completed" is shown only when isFailure is 0 and isEnd is 1; for example,
            // isFailure 0 with isEnd 0, or any non-zero isFailure, both give the red "unfinished"
            // label. Every branch sets both text and color because rows are recycled.
            if (bean.isFailure == 0) {
                if (bean.isEnd == 1){
                    tvStatus?.setTextColor(ContextCompat.getColor(itemView.context,R.color._2DA641))
                    tvStatus?.text = "已完成"
                }else{
                    tvStatus?.text = "未完成"
                    tvStatus?.setTextColor(ContextCompat.getColor(itemView.context,R.color.FF5953))
                }
            } else {
                tvStatus?.text = "未完成"
                tvStatus?.setTextColor(ContextCompat.getColor(itemView.context,R.color.FF5953))
            }
        }
    }
}

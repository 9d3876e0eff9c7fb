/*
 * Backs the grid of recharge options, keeping the selection as an isSelect flag on the beans
 * themselves instead of a separate index. A tap reports the position to the listener. The activity
 * then calls itemSelect and refreshes the grid, and getSelectItem later reads the flag back to
 * build the pay request.
 */
package com.lorlara.chat.view.activity.user_center.user_balance.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.data.bean.user_balance.RechargeBalanceList

class RechargeAdapter : RecyclerView.Adapter<RechargeAdapter.ViewHolder>() {
    private val data = mutableListOf<RechargeBalanceList.RechargeBalanceInfo>()

    fun addData(list: List<RechargeBalanceList.RechargeBalanceInfo>?) {
        // Appends only; null or empty input is ignored without a refresh.
        if (list.isNullOrEmpty()) return
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun getData() = data
    /**
     * While unset, taps on items are ignored.
     */
    private var listener: BaseClickListener? = null
    fun setItemClickListener(listener: BaseClickListener) {
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recharge_pay_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private fun setColor(id: Int) = itemView.context.resources.getColor(id)
        fun bind(bean: RechargeBalanceList.RechargeBalanceInfo, pos: Int) {
            // Captures the position at bind time; a full refresh rebinds every item, so the
            // captured positions stay current.
            itemView.setOnClickListener { listener?.onItemClick(pos, bean) }
            val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
            tvPrice.text = "充值" + bean.amount?.fenToYuanByString() + "元"
            // Text colour and border both follow isSelect, so the selected cell shows red and all
            // others grey.
            tvPrice.setTextColor(setColor(if (bean.isSelect) R.color.F15A24 else R.color._919191))

            itemView.setBackgroundResource(if (bean.isSelect) R.drawable.stroke_red_1_corner_8 else R.drawable.stroke_gray_1_corner_8)
        }
    }

    /**
     * @desc : 选中某一项Item
     * @param : pos -- Item position
     */
    fun itemSelect(pos: Int) {
        // Sets exactly one flag when pos is in range. For example, pos 1 with three items gives
        // false, true, false. An out-of-range pos clears every flag.
        for (index in data.indices) {
            data[index].isSelect = pos == index
        }
    }

    /**
     * @desc : 获取选中项
     */
    fun getSelectItem(): RechargeBalanceList.RechargeBalanceInfo? {
        // Returns the first flagged item, or null before any tap.
        for (index in data.indices) {
            if (data[index].isSelect) {
                return data[index]
            }
        }
        return null
    }

    /**
     * @desc : 获取选中项的充值配置id
     */
    fun getItemSelectPayId(): String? {
        for (index in data.indices) {
            if (data[index].isSelect) {
                return data[index].rechargeConfigId
            }
        }
        // Returns "" rather than null when nothing is selected, unlike getSelectItem.
        return ""
    }
}

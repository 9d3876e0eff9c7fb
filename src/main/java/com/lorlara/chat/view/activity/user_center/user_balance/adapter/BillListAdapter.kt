/*
 * Shows bill records in a list. addData only ever appends, and each row displays the type name,
 * the time, and an amount converted from fen to yuan. The sign and colour of the amount come from
 * comparing the raw amount with zero, while the text comes from the converted and formatted value.
 */
package com.lorlara.chat.view.activity.user_center.user_balance.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.data.bean.user_balance.BillInfoBean
import java.math.BigDecimal

class BillListAdapter : RecyclerView.Adapter<BillListAdapter.ViewHolder>() {
    private val data = mutableListOf<BillInfoBean>()

    fun addData(list: List<BillInfoBean>?) {
        // Null or empty input returns without refreshing. Nothing is de-duplicated, so loading the
        // same page twice shows its rows twice.
        if (list.isNullOrEmpty()) return
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Exposes the live backing list; changes made through it need a notify call to appear.
     */
    fun getData() = data
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fun_bean_info_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private fun setColor(id: Int) = ContextCompat.getColor(itemView.context, id)
        private fun setString(str: Int) = itemView.context.getString(str)
        fun bind(bean: BillInfoBean, pos: Int) {
            val tvType = itemView.findViewById<TextView>(R.id.tvRechargeType)
            val tvTime = itemView.findViewById<TextView>(R.id.tvRechargeTime)
            val tvMoney = itemView.findViewById<TextView>(R.id.tvRechargeMoney)

            tvType.text = bean.typesName
            // For example, a record created at 14:05 on day 3 of month 7 shows as yyyy/07/03
            // 14:05.
            tvTime.text = bean.createTime.formatDate("yyyy/MM/dd HH:mm")

            val money = BigDecimal(bean.amount)
            val bal = DecimalUtils.format(bean.amount.fenToYuanByString())
            // BigDecimal.compareTo returns only -1, 0 or 1, so one branch always runs. For a raw
            // amount of 1500 the row gets a "+" prefix and red text; a negative amount gets no
            // added prefix and green text; zero is grey.
            when (money.compareTo(BigDecimal(0))) {
                1 -> {
                    tvMoney.text = "+$bal"
                    tvMoney.setTextColor(setColor(R.color.red_500))
                }

                -1 -> {
                    tvMoney.text = "$bal"
                    tvMoney.setTextColor(setColor(R.color.green_500))
                }

                0 -> {
                    tvMoney.text = "$bal"
                    tvMoney.setTextColor(setColor(R.color.gray_500))
                }
            }
        }
    }

}

/*
 * Shows a list of bean balance records in a RecyclerView, one row per RechargeBillBean, with the
 * type name, the formatted creation time and a signed, colored count. Rows are only ever appended
 * through addData, which redraws the whole list, and nothing in the adapter removes or replaces
 * them. Each bind looks up the row's three TextViews and fills them from the bean at that
 * position.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.data.bean.fun_beans.RechargeBillBean

class FunBeanInfoAdapter: RecyclerView.Adapter<FunBeanInfoAdapter.ViewHolder>() {

    /**
     * Backing list for all rows; getItemCount and onBindViewHolder read it directly, so its order
     * is the display order.
     */
    private val items = ArrayList<RechargeBillBean>()

    /**
     * Both this property and getData hand out the backing list itself, so changes made through
     * them are not shown until the caller notifies the adapter.
     */
    val data @JvmName("data") get() = getData()
    fun getData() = items

    fun addData(newData: List<RechargeBillBean>?) {
        // Null or empty input is ignored, so an empty page causes no redraw.
        if (!newData.isNullOrEmpty()) {
            items.addAll(newData)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fun_bean_info_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private fun getColor(id: Int) = ContextCompat.getColor(itemView.context, id)
        private fun getString(id: Int) = itemView.context.getString(id)

        fun bind(bean: RechargeBillBean, pos: Int) {
            val tvRechargeType = itemView.findViewById<TextView>(R.id.tvRechargeType)
            val tvRechargeTime = itemView.findViewById<TextView>(R.id.tvRechargeTime)
            val tvRechargeCount = itemView.findViewById<TextView>(R.id.tvRechargeCount)
            tvRechargeType.text = bean.typesName
            tvRechargeTime.text = bean.createTime.formatDate("yyyy/MM/dd HH:mm")
            // num>0 string最前面添加+
            val num = bean.num.toInt()
            // The sign picks the text and color: num 5 shows "+5" plus the unit character in
            // EC3D3D, -3 shows "-3" (the minus comes from the number itself) in _0CC263, and 0
            // shows "0" in gray_500.
            when{
                bean.num.toInt() > 0 -> {
                    tvRechargeCount.text = "+${num}个"
                    tvRechargeCount.setTextColor(getColor(R.color.EC3D3D))
                }
                num < 0 -> {
                    tvRechargeCount.text = "${num}个"
                    tvRechargeCount.setTextColor(getColor(R.color._0CC263))
                }
                else -> {
                    tvRechargeCount.text = "${num}个"
                    tvRechargeCount.setTextColor(getColor(R.color.gray_500))
                }
            }
        }
    }

}

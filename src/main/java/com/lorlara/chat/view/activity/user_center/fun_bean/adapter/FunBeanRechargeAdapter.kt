/*
 * Lists the bean packages a user can buy in a RecyclerView and tracks which one is picked. Each
 * RechargeItemBean carries its own isSelect flag: itemSelect rewrites those flags, bind picks
 * colors and a background from them, and getSelectItem and getItemSelectPayId read them back to
 * find the chosen package. Row clicks are only reported to the BaseClickListener, and the adapter
 * does not change the selection on click, so a caller has to call itemSelect and then notify the
 * adapter for the highlight to move.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.data.bean.fun_beans.RechargeListBean

import java.math.BigDecimal

class FunBeanRechargeAdapter: RecyclerView.Adapter<FunBeanRechargeAdapter.ViewHolder>() {

    /**
     * Backing list for all rows; the selection state lives in its items, not in the adapter.
     */
    private val items = ArrayList<RechargeListBean.RechargeItemBean>()

    fun getData() = items

    fun addData(newData: List<RechargeListBean.RechargeItemBean>?) {
        if (!newData.isNullOrEmpty()) {
            items.addAll(newData)
            notifyDataSetChanged()
        }
    }

    /**
     * Stays null until setItemClickListener is called, and clicks before then are dropped by the
     * safe call in bind.
     */
    private var listener: BaseClickListener? = null

    fun setItemClickListener(listener: BaseClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fun_beans_recharge_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * Marks only the row at pos as selected and clears every other flag, so a pos outside the list
     * clears them all. It does not notify, so rows already drawn keep their old colors until the
     * caller refreshes.
     */
    fun itemSelect(pos: Int) {
        items.forEachIndexed { index, bean -> bean.isSelect = pos == index }
    }

    val selectItem @JvmName("selectItem") get() = getSelectItem()
    /**
     * Returns the first item whose flag is set, or null when none is set; after itemSelect at most
     * one flag is set.
     */
    fun getSelectItem(): RechargeListBean.RechargeItemBean?{
        items.forEach {
            if (it.isSelect) {
                return it
            }
        }
        return null
    }

    val itemSelectPayId @JvmName("itemSelectPayId") get() = getItemSelectPayId()
    /**
     * Runs the same scan but returns the package's currencyBuyId, or 0 when nothing is selected.
     */
    fun getItemSelectPayId(): Int{
        items.forEach {
            if (it.isSelect) {
                return it.currencyBuyId
            }
        }
        return 0
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private fun getColor(id: Int) = ContextCompat.getColor(itemView.context, id)
        fun bind(bean: RechargeListBean.RechargeItemBean, pos: Int) {
            val tvFunBeanLDCount = itemView.findViewById<TextView>(R.id.tvFunBeanLDCount)
            val tvRMB = itemView.findViewById<TextView>(R.id.tvRMB)
            // Shows the package's bean count followed by the unit text.
            tvFunBeanLDCount.text = "${bean.currencyNum}乐豆"
            // amount is in cents
            val price = BigDecimal("${bean.amount?.toDouble()?.div(100)}")
            tvRMB.text = "￥${DecimalUtils.format(price)}"
            val root = itemView.findViewById<ViewGroup>(R.id.lnRoot)
            tvFunBeanLDCount.setTextColor(if (bean.isSelect) getColor(R.color.F15A24) else getColor(R.color._333333))
            tvRMB.setTextColor(if (bean.isSelect) getColor(R.color.F15A24) else getColor(R.color._777777))
            // Text colors and background switch together on isSelect, so each redraw reflects the
            // flags as they stand at bind time.
            root.setBackgroundResource(if (bean.isSelect) R.drawable.stroke_red_1_corner_8 else R.drawable.stroke_gray_1_corner_8)
            // pos is captured when the row is bound, so the listener gets the position from the
            // row's last bind.
            itemView.setOnClickListener { listener?.onItemClick(pos, bean) }
        }
    }

}

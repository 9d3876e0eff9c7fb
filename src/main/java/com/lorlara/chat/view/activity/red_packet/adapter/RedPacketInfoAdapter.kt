/*
 * Lists RedPacketItemBean entries in a RecyclerView, reusing the red_packet_item_info row layout.
 * addData swaps in a new list and notifies. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the entry at that position to RedPacketHolder.bind, which looks up the
 * row's views and fills them. The amount is passed through fenToYuanByString and shown with a 元
 * suffix.
 */
package com.lorlara.chat.view.activity.red_packet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.data.bean.chat.red_packet.RedPacketItemBean

class RedPacketInfoAdapter :
    RecyclerView.Adapter<RedPacketInfoAdapter.RedPacketHolder>() {

    /**
     * Only addData modifies this list, and it notifies each time, so item count and positions stay
     * consistent.
     */
    private val dateList: MutableList<RedPacketItemBean> = mutableListOf<RedPacketItemBean>()

    /**
     * A null or empty argument is a no-op and keeps whatever was shown before. Any other list
     * fully replaces the rows: passing two items after five leaves exactly two.
     */
    fun addData(newData: List<RedPacketItemBean>?) {
        newData?.takeIf { it.isNotEmpty() }?.let {
            dateList.clear()
            dateList.addAll(it)
            notifyDataSetChanged()
        }
    }


    inner class RedPacketHolder(private val itemViews: View) : RecyclerView.ViewHolder(itemViews) {

        /**
         * Generic lookup; the unchecked cast means a type mismatch surfaces at the assignment
         * site, while an absent id gives null.
         */
        private fun <T : View?> getView(id: Int): T {
            return itemViews.findViewById<View>(id) as T
        }

        private var tvName: TextView? = null
        private var tvTime: TextView? = null
        private var tvMoney: TextView? = null
        private var lnLuck: ViewGroup? = null
        private var ivHeader: ImageView? = null
        fun bind(bean: RedPacketItemBean, position: Int) {
            tvName = getView(R.id.tvName)
            tvTime = getView(R.id.tvTime)
            tvMoney = getView(R.id.tvMoney)
            lnLuck = getView(R.id.lnLuck)
            ivHeader = getView(R.id.ivHeader)
            // The layout must provide ivHeader, since the force-unwrap throws on null; the text
            // views and lnLuck tolerate absence through let.
            GlideHelper.loadUserPortraitView(bean.headerUrl, ivHeader!!)
            tvName?.let {
                it.text = bean.nickname
            }
            tvTime?.let {
                it.text = bean.takeTime.formatDate("yyyy/MM/dd HH:mm:ss")
            }
            tvMoney?.let {
                // The suffix is appended to whatever string fenToYuanByString returns for amount.
                it.text = "${bean.amount.fenToYuanByString()}元"
            }
            lnLuck?.let {
                // Visible only when isBestLuck is exactly 1; any other value hides it. Setting
                // both states matters because held views are reused for other rows.
                it.visibility=if (bean.isBestLuck==1) View.VISIBLE else View.GONE
            }

        }

    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RedPacketHolder {
        return RedPacketHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.red_packet_item_info,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: RedPacketHolder, position: Int) {
        // position stays below getItemCount because dateList only changes inside addData, which
        // notifies right after.
        val bean = dateList[position]
        holder.bind(bean, position)
    }


    override fun getItemCount() = dateList.size


}

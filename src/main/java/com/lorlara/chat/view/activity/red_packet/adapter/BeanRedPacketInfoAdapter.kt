/*
 * Shows a list of SplitVo entries in a RecyclerView, one red_packet_item_info row per entry.
 * addData replaces the whole backing list and calls notifyDataSetChanged. The framework then sizes
 * the list with getItemCount, inflates rows in onCreateViewHolder and passes each SplitVo to
 * RedPacketHolder.bind through onBindViewHolder. bind fills the avatar, nickname, formatted take
 * time, amount with a fixed unit suffix, and the best-luck marker.
 */
package com.lorlara.chat.view.activity.red_packet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.data.bean.chat.red_packet.SplitVo

class BeanRedPacketInfoAdapter :
    RecyclerView.Adapter<BeanRedPacketInfoAdapter.RedPacketHolder>() {

    /**
     * Backing rows for every callback below; only addData writes to it.
     */
    private val dateList: MutableList<SplitVo> = mutableListOf<SplitVo>()

    /**
     * Replaces rather than appends: a non-empty list clears the old rows first. A null or empty
     * list is ignored, so the old rows stay; for example, addData(emptyList()) after three rows
     * still leaves three on screen.
     */
    fun addData(newData: List<SplitVo>?) {
        newData?.takeIf { it.isNotEmpty() }?.let {
            dateList.clear()
            dateList.addAll(it)
            notifyDataSetChanged()
        }
    }


    inner class RedPacketHolder(private val itemViews: View) : RecyclerView.ViewHolder(itemViews) {

        /**
         * The cast is unchecked, so a view whose real type differs from the target field fails
         * only when assigned, and an id missing from the layout yields null.
         */
        private fun <T : View?> getView(id: Int): T {
            return itemViews.findViewById<View>(id) as T
        }

        private var tvName: TextView? = null
        private var tvTime: TextView? = null
        private var tvMoney: TextView? = null
        private var lnLuck: ViewGroup? = null
        private var ivHeader: ImageView? = null
        fun bind(bean: SplitVo, position: Int) {
            tvName = getView(R.id.tvName)
            tvTime = getView(R.id.tvTime)
            tvMoney = getView(R.id.tvMoney)
            lnLuck = getView(R.id.lnLuck)
            ivHeader = getView(R.id.ivHeader)
            // ivHeader is force-unwrapped, so the row layout must contain ivHeader or bind throws;
            // the other views are optional and skipped through let when absent.
            GlideHelper.loadUserPortraitView(bean.headerUrl, ivHeader!!)
            tvName?.let {
                it.text = bean.nickname
            }
            tvTime?.let {
                it.text = bean.takeTime.formatDate("yyyy/MM/dd HH:mm:ss")
            }
            tvMoney?.let {
                it.text = "${bean.num}乐豆"
            }
            lnLuck?.let {
                // Only isBestLuck equal to 1 shows the marker; 0 or any other value sets GONE,
                // which also resets a recycled row that last showed it.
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
        val bean = dateList[position]
        holder.bind(bean, position)
    }


    override fun getItemCount() = dateList.size


}

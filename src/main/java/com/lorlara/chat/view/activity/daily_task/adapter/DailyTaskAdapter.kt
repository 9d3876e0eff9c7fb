/*
 * Shows the daily task list in a RecyclerView with two row kinds: a red packet invitation row and
 * an ordinary task row. getItemViewType picks the kind from isRedPackData, onCreateViewHolder
 * inflates the matching layout, and TaskHolder.bind fills the views and wires a tap that opens the
 * matching detail activity. Rows are appended through addData, which redraws the whole list. clear
 * only empties the list and does not notify, so the screen changes only at the next addData or
 * notify call.
 */
package com.lorlara.chat.view.activity.daily_task.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.data.bean.daily_task.DailyItemBean
import com.lorlara.chat.view.activity.daily_task.DailyTaskInfoActivity
import com.lorlara.chat.view.activity.daily_task.InviteTaskInfoActivity

class DailyTaskAdapter : RecyclerView.Adapter<DailyTaskAdapter.TaskHolder>() {
    /**
     * The adapter owns this list, but getData hands out the same instance, so edits made through
     * it skip any notify call.
     */
    private val dataList: MutableList<DailyItemBean> = ArrayList()

    /**
     * Null or empty input is ignored and triggers no redraw; otherwise the items are appended
     * after the existing ones.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addData(newData: List<DailyItemBean>?) {
        newData?.let {
            if (it.isNotEmpty()) {
                dataList.addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    fun getData() = dataList

    fun clear() = dataList.clear()

    override fun getItemViewType(position: Int): Int {
        // Red packet rows get TYPE_PACKET, and every other row gets the base adapter's default
        // type, which is 0.
        return if (dataList[position].isRedPackData) {
            TYPE_PACKET
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskHolder {
        val itemView = when (viewType) {
            TYPE_PACKET -> LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_daily_task_item_red_packet, parent, false)

            else -> {
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_daily_task_item, parent, false)
            }
        }
        return TaskHolder(itemView)
    }

    override fun onBindViewHolder(holder: TaskHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = dataList.size


    inner class TaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder looks up the ids of both layouts, and an id missing from the inflated layout
         * yields null; only cvPacket is typed as nullable.
         */
        private val tvMoney = itemView.findViewById<TextView>(R.id.tvMoney)
        private val cvPacket: CardView? = itemView.findViewById(R.id.cvPacket)
        private val tvPacketNum = itemView.findViewById<TextView>(R.id.tvPacketNum)
        private val tvMoneyDes = itemView.findViewById<TextView>(R.id.tvMoneyDes)

        private val tvLabel = itemView.findViewById<TextView>(R.id.tvLabel)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        private val tvCostType = itemView.findViewById<TextView>(R.id.tvCostType)
        private val ivType = itemView.findViewById<ImageView>(R.id.ivType)

        @SuppressLint("SetTextI18n")
        fun bind(pos: Int) {
            // The item is read by position when binding, so the position must still be valid in
            // dataList.
            val item = dataList[pos]
            if (item.isRedPackData) {
                // For red packet rows only the card takes taps, and the safe call skips the
                // listener when the layout has no cvPacket.
                cvPacket?.setOnClickListener {
                    it.context.startActivity(
                        Intent(it.context, InviteTaskInfoActivity::class.java)
                    )
                }

                // The amount goes through fenToYuanByStringNoZero and gets the yuan suffix.
                tvMoney.text = "${item.amount?.fenToYuanByStringNoZero()}元"
                // Shows received over total, for example 3 of 10 packets as "3/10".
                tvPacketNum.text = "${item.receiveCount}/${item.redPacketCount}"
                tvMoneyDes.text =
                    "共${item.redPacketCount}个红包，邀请微信好友注册示例聊天并加为好友后即可获得"
            } else {
                // The tap sends the task id, the status (-1 when it is null) and the row position
                // to the detail screen.
                itemView.setOnClickListener {
                    it.context.startActivity(
                        Intent(
                            it.context,
                            DailyTaskInfoActivity::class.java
                        ).putExtra("task_id", item.taskId)
                            .putExtra("task_status", item.status ?: -1)
                            .putExtra("list_pos",pos)
                    )
                }
                //固定数据处理
                tvLabel.text = item.tag
                tvTitle.text = item.title
                // Reward type 10 shows the currency count with the bean icon and the FF9D0B
                // colour. Any other type shows the amount as money with the red money icon and the
                // DA0001 colour.
                if (item.rewardType == 10) {
                    tvCostType.text = "+ ${item.currency}"
                    tvCostType.setTextColor(itemView.context.getColor(itemView.context, R.color.FF9D0B))
                    tvCostType.setCompoundDrawablesWithIntrinsicBounds(
                        itemView.context.getDrawable(R.drawable.ic_task_bean),
                        null,
                        null,
                        null
                    )
                } else {
                    tvCostType.text = "+ ${item.amount?.fenToYuanByStringNoZero()}元"
                    tvCostType.setTextColor(itemView.context.getColor(itemView.context, R.color.DA0001))
                    tvCostType.setCompoundDrawablesWithIntrinsicBounds(
                        itemView.context.getDrawable(R.drawable.ic_task_red_money),
                        null,
                        null,
                        null
                    )
                }
                // Any status outside 10 to 40, null included, falls through to the else branch.
                when (item.status) {
                    10 -> ivType.setImageResource(R.drawable.ic_waiting_verify) // 待审核
                    20 -> ivType.setImageResource(R.drawable.ic_waiting_do) // 待完成
                    30 -> ivType.setImageResource(R.drawable.ic_pass) // 已通过
                    40 -> ivType.setImageResource(R.drawable.ic_un_pass) //未通过
                    else -> ivType.setImageResource(R.drawable.ic_wating_take) // 待领取 和 默认
                }
            }
        }
    }

    companion object {
        /**
         * Being negative keeps this value apart from the default view type 0.
         */
        const val TYPE_PACKET = -10001
    }
}

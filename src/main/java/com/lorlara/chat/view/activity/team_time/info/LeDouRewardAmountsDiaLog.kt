/*
 * Shows the reward options in a two-column grid dialog and tracks which one is chosen. When the
 * dialog is created, it builds the inner adapter from the constructor list, marks the first entry
 * selected and stores that entry in selectMonthData. Tapping an unselected cell moves the
 * selection flag to that entry and updates selectMonthData. Submit only forwards its button to the
 * listener set through addOnConfirmListener, which reads the choice from selectMonthData. Cancel
 * dismisses the dialog.
 */
package com.lorlara.chat.view.activity.team_time.info

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.team_time.RewardConfigData

class LeDouRewardAmountsDiaLog(context: Context, private val rewardConfigs: List<RewardConfigData>) :
    Dialog(context, R.style.dialog_style) {
    private var confirmLister: View.OnClickListener? = null
    var leDouRewardAmountsAdapter: LeDouRewardAmountsAdapter? = null
    var selectMonthData: RewardConfigData? = null
    /**
     * Gives Java callers a method named selectMonthData() next to the property's own getter.
     */
    @JvmName("selectMonthData") fun getSelectMonthData() = selectMonthData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ledou_reward_amounts)

        setCanceledOnTouchOutside(false)
        initRV(findViewById(R.id.rvItem))
        findViewById<Button>(R.id.btnCancel).setOnClickListener { view: View? -> dismiss() }
        // The dialog stays open after submit; closing it is left to the listener, and with no
        // listener set the tap does nothing.
        findViewById<Button>(R.id.btnSubmit)
            .setOnClickListener { view: View -> confirmLister?.onClick(findViewById<Button>(R.id.btnSubmit)) }
    }

    private fun initRV(rvItem: RecyclerView) {
        rvItem.layoutManager = GridLayoutManager(getContext(), 2)
        rvItem.addItemDecoration(
            GridSpacingItemDecoration(
                2, ConvertUtils.dp2px(25f), false
            )
        )
        leDouRewardAmountsAdapter = LeDouRewardAmountsAdapter()
        rvItem.adapter = leDouRewardAmountsAdapter
        // The entries in this new list are shared, so their isSelect flags change in place on the
        // caller's objects.
        val list = rewardConfigs.toMutableList()
        list[0]?.isSelect = true
        // The first config is the default choice, even if the user never taps.
        selectMonthData = list[0]
        leDouRewardAmountsAdapter?.setData(list)
    }

    fun addOnConfirmListener(onClickListener: View.OnClickListener?) {
        this.confirmLister = onClickListener
    }

    inner class LeDouRewardAmountsAdapter :
        RecyclerView.Adapter<LeDouRewardAmountsAdapter.ViewHolder>() {
        private var list: MutableList<RewardConfigData>? = null

        fun setData(list: MutableList<RewardConfigData>?) {
            this.list = list
            notifyDataSetChanged()
        }

        fun getData() = list

        override fun getItemCount() = list?.size ?: 0

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.ledou_reward_amounts_item, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The background is cleared first, so a recycled holder shows no old highlight when
            // the list is null and binding stops.
            viewHolder.tvNum.setBackgroundResource(0)
            val data = list?.get(position) ?: return
            if (data.isSelect) {
                viewHolder.tvNum.setBackgroundResource(R.drawable.corner_5_color_f87)
                viewHolder.tvNum.setTextColor(
                    this@LeDouRewardAmountsDiaLog.getContext().getResources()
                        .getColor(R.color.white)
                )
            } else {
                viewHolder.tvNum.setBackgroundResource(R.drawable.corner_5_color_f2)
                viewHolder.tvNum.setTextColor(
                    this@LeDouRewardAmountsDiaLog.getContext().getResources()
                        .getColor(R.color._333333)
                )
            }

            viewHolder.tvNum.text = "${data.currency}\u4e2a\u4e50\u8c46"

            // The captured position stays valid because each selection refreshes and rebinds every
            // cell.
            viewHolder.itemView.setOnClickListener {
                if (!data.isSelect) {
                    setItemSelect(data, position)
                }
            }

        }

        private fun setItemSelect(monthData: RewardConfigData?, position: Int) {
            if (list == null || list?.isEmpty() != false || monthData == null) return

            var i = 0
            // The loop runs i from 0 to size - 1 and stops at the first flagged entry. For
            // example, with three entries and the second selected, i = 1 is cleared, the tapped
            // entry is flagged, selectMonthData is updated and every cell redraws. If no entry is
            // flagged, nothing changes.
            while (i <= list?.size?.minus(1) ?: 0) {
                if (list?.get(i)?.isSelect != null && list?.get(i)?.isSelect == true) {
                    list?.get(i)?.isSelect = false
                    monthData.isSelect = true
                    list!![position] = monthData
                    this@LeDouRewardAmountsDiaLog.selectMonthData= monthData
                    notifyDataSetChanged()
                    break
                }
                i++
            }
        }

        inner class ViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val tvNum: TextView = view.findViewById(R.id.tvNum)

        }
    }
}

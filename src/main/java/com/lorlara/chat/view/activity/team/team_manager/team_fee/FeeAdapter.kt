/*
 * Shows fee options as selectable grid tiles, labelled with either a bean count or a money amount
 * according to the feeType fixed at construction. Selection is kept in each TeamFeeBean's isSelect
 * flag, so the activity reads the choice straight from the adapter's data.
 */
package com.lorlara.chat.view.activity.team.team_manager.team_fee

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dorvavel.player.R
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.data.bean.team.team_fee.TeamFeeBean

/**
 * feeType picks the label: BEAN_FEE_TYPE uses beanNum and any other value uses moneyNum formatted
 * by fenToYuanByStringNoZero.
 */
class FeeAdapter(
    layoutResId: Int,
    val feeType:Int = BEAN_FEE_TYPE
) : BaseQuickAdapter<TeamFeeBean, BaseViewHolder>(
    layoutResId,
    null
) {

    companion object{
        const val BEAN_FEE_TYPE = 0
        const val MONEY_FEE_TYPE = 1
    }

    override fun convert(holder: BaseViewHolder, item: TeamFeeBean) {
        if(feeType == BEAN_FEE_TYPE){
            holder.setText(R.id.tvTitle,"${item.beanNum}个乐豆")
        }else{
            holder.setText(R.id.tvTitle,"${item.moneyNum?.fenToYuanByStringNoZero()}元")
        }

        // The tile's background and text colour come only from isSelect, so every redraw follows
        // the current flags.
        if(item.isSelect){
            holder.itemView.setBackgroundResource(com.lorlara.chat.R.drawable.corner_5_color_f87)
            holder.setTextColor(R.id.tvTitle,context.getColor(context,com.lorlara.chat.R.color.white))
        }else{
            holder.itemView.setBackgroundResource(com.lorlara.chat.R.drawable.corner_5_color_f2)
            holder.setTextColor(R.id.tvTitle,context.getColor(context,com.lorlara.chat.R.color._646464))
        }

        // A tap clears the flag on every item and sets it on the tapped one. The whole list is
        // then redrawn so that the previously selected tile also loses its highlight.
        holder.itemView.setOnClickListener {
            data.forEach {
                it.isSelect = false
            }

            item.isSelect = true
            notifyDataSetChanged()
        }
    }
}

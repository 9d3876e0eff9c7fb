/*
 * Binds one ticket-rank row. Ranks 1 to 3 get a badge image with the number text hidden, and any
 * other rank hides the badge and shows the number text. Every row also shows the video title and a
 * ticket count prefixed by a grey label.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_score.rank

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.dance.TicketRankBean

/**
 *抢票排行榜
 */
class TicketAdapter :
    BaseQuickAdapter<TicketRankBean, BaseViewHolder>(R.layout.adapter_ticket_rank_item) {
    override fun convert(holder: BaseViewHolder, item: TicketRankBean) {
        val ivLevel = holder.getView<ImageView>(R.id.ivLevel)
        val tvDy = holder.getView<TextView>(R.id.tvDy)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvTicketNum = holder.getView<TextView>(R.id.tvTicket)
        when (item.assistRank) {
            1 -> {
                ivLevel.show()
                tvDy.goneHide()
                ivLevel.setImageResource(R.drawable.ic_level_1)
            }
            2 -> {
                ivLevel.show()
                tvDy.goneHide()
                ivLevel.setImageResource(R.drawable.ic_level_2)
            }
            3 -> {
                ivLevel.show()
                tvDy.goneHide()
                ivLevel.setImageResource(R.drawable.ic_level_3)
            }
            else -> {
                // Ranks other than 1 to 3, including a null assistRank, take this branch.
                ivLevel.goneHide()
                tvDy.show()
                tvDy.text = holder.adapterPosition.toString()
            }
        }
        tvTitle.text = item.videoTitle ?: ""
        // A null assistTicket leaves only the grey label; fromHtml parses the font tag so that
        // only the prefix is coloured.
        tvTicketNum.text =
            Html.fromHtml("<font color = '#646464'>票数：</font>${item.assistTicket?.let { unitW(it) } ?: ""}")


        // Runs after the when for every row, so tvDy ends up showing assistRank, or an empty
        // string when it is null.
        tvDy.text = item.assistRank?.toString() ?: ""
    }
}

/*
 * Fills one row of a ranking-history list from a RankListBean. The rank number is coloured for
 * places 1 to 3, and three award strings get a badge image. Any other non-empty award is shown as
 * a text tag styled by award. Score and leader lines are built as HTML with a grey label. The
 * divider is hidden on the last row. RankHistoryDancingActivity feeds this adapter and replaces
 * its data on each refresh.
 */
package com.lorlara.chat.view.activity.square_dance.match.theme_type

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.noober.background.drawable.DrawableCreator
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.autoConvertDecimals
import com.lorlara.chat.common.utils.expand.getColors
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.dance.RankListBean

class RankHistoryAdapter :
    BaseQuickAdapter<RankListBean, BaseViewHolder>(R.layout.adapter_rank_history_dance_item) {
    override fun convert(holder: BaseViewHolder, item: RankListBean) {
        val ivLevel = holder.getView<ImageView>(R.id.ivLevel)
        val tvNum = holder.getView<TextView>(R.id.tvNum)
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val tvScore = holder.getView<TextView>(R.id.tvScore)
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvLevel = holder.getView<TextView>(R.id.tvLevel)
        val vLine = holder.getView<View>(R.id.viewLine)
        // Resets to the default colour first, because a recycled holder may still carry a podium
        // colour from an earlier row. Rankings 1 to 3 override it below, and any other ranking
        // keeps the default.
        tvNum.setTextColor(context.getColors(R.color._333333))
        when (item.ranking) {
            1 -> {
                tvNum.setTextColor(context.getColors(R.color.FF9C00))
            }
            2 -> {
                tvNum.setTextColor(context.getColors(R.color._9C9B9C))
            }
            3 -> {
                tvNum.setTextColor(context.getColors(R.color.D77D1E))
            }
        }
        // Only these three award strings get an image badge; any other value, including null,
        // hides the image. The tvLevel logic below shows those other values as text, so a row
        // shows either the image or the tag, never both.
        when (item.award) {
            "一等奖" -> {
                ivLevel.show()
                ivLevel.setImageResource(R.drawable.ic_rk_level_1)
            }
            "二等奖" -> {
                ivLevel.show()
                ivLevel.setImageResource(R.drawable.ic_rk_level_2)
            }
            "三等奖" -> {
                ivLevel.show()
                ivLevel.setImageResource(R.drawable.ic_rk_level_3)
            }
            else -> {
                ivLevel.goneHide()
            }
        }
        // A ranking of 0 leaves the number blank instead of printing "0".
        tvNum.text = if (item.ranking == 0) "" else "${item.ranking}"
        tvTitle.text = item.videoTitle ?: ""
        // The label is wrapped in a grey font tag, while the formatted score and suffix keep the
        // TextView's own colour.
        val score = Html.fromHtml(
            "<font color = '#646464'>总分：</font>${
                item.score.autoConvertDecimals(100)
            }分"
        )
        val name = Html.fromHtml(
            "<font color='#646464'>领队：</font>${
                item.nickname ?: ""
            }"
        )
        tvScore.text = score
        tvName.text = name
        // Both drawables are rebuilt on every bind: lv2Bg is a filled shape with 5dp corners, and
        // lvOtherBg is an outlined shape with 9dp corners and a 0.5dp stroke.
        val lv2Bg = DrawableCreator.Builder()
            .setSolidColor(context.getColors(R.color.FF5400))
            .setCornersRadius(ConvertUtils.dp2px(5f).toFloat())
            .build()
        val lvOtherBg =
            DrawableCreator.Builder()
                .setCornersRadius(ConvertUtils.dp2px(9f).toFloat())
                .setStrokeWidth(ConvertUtils.dp2px(0.5f).toFloat())
                .setStrokeColor(context.getColors(R.color.E78819))
                .build()
        // One award string gets the filled background with white text; every other award, null
        // included, gets the outlined style. The choice of style does not decide whether the tag
        // is visible.
        if (item.award == "风采奖") {
            tvLevel.background = lv2Bg
            tvLevel.setTextColor(context.getColors(R.color.white))
        } else {
            tvLevel.background = lvOtherBg
            tvLevel.setTextColor(context.getColors(R.color.E78819))
        }
        // The tag is visible only for a non-empty award outside the three image awards. For
        // example, the filled-style award shows as a tag, while a first-place award shows only the
        // image and no tag.
        if (item.award.isNullOrEmpty()) tvLevel.goneHide() else {
            if (item.award != "一等奖" && item.award != "二等奖" && item.award != "三等奖") {
                tvLevel.show()
            } else {
                tvLevel.goneHide()
            }

        }
        tvLevel.text = if (item.award.isNullOrEmpty()) "" else item.award
        // Hides the divider when the holder's position is the last data index; with 5 items, only
        // position 4 loses its line.
        vLine.visibility = if (data.size - 1 == holder.adapterPosition) View.GONE else View.VISIBLE
    }
}

/*
 * Binds store product rows for a BaseQuickAdapter list. For each StoreInfoBean, convert sets a tap
 * that opens CommodityInfoActivity and loads the cover image. It then decides whether to show a
 * promotion tag, pads the name to leave room for that tag, and formats both prices with a smaller
 * leading currency sign. A bonus currency count is shown only when it is nonzero. The tag and the
 * name padding use the same condition, so they must be changed together.
 */
package com.lorlara.chat.view.fragment.store.choice.adpater

import android.content.Intent
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity

class StoreInfoAdapter : BaseQuickAdapter<StoreInfoBean, BaseViewHolder>(R.layout.adapter_funny_choice_item) {

    override fun convert(holder: BaseViewHolder, item: StoreInfoBean) {
        // The remaining count and the end time go into the Intent only when the matching flag is
        // 1; otherwise the extra is absent.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, CommodityInfoActivity::class.java).apply {
                putExtra("goodsId", item.goodsId)
                if (item.isLimited == 1)  putExtra("commodity_remaining_number",item.seckillNumber)
                if (item.isSeckill == 1)  putExtra("commodity_end_time",item.seckillEndTime)
            })
        }
        // A null coverUrl is passed as an empty string, with ic_store_funny_thumb as the
        // placeholder.
        holder.getView<ImageView>(R.id.ivCover)
            .setBackGroundByUri(item.coverUrl ?: "", R.drawable.ic_store_funny_thumb)
        holder.getView<TextView>(R.id.tvGoodsType).run {
            // A null or 0 seckillType hides the tag before any other flag is checked.
            if (item.seckillType == null || item.seckillType == 0) {
                goneHide()
            } else {
                show()
                // && binds tighter than ||, so this reads (isLimited == 1 and seckillNumber != 0)
                // or seckillType == 30. Type 30 gets its own text and colour even without the
                // limited flag.
                if (item.isLimited == 1 && item.seckillNumber != 0 || item.seckillType == 30) {
                    if (item.seckillType == 30) {
                        text = "限量抢购"
                        setBackgroundResource(R.drawable.corner_5_color_ef2223)
                    } else {
                        text = "限量秒杀"
                        setBackgroundResource(R.drawable.corner_5_color_e4236e)
                    }
                } else if (item.isSeckill == 1 && (item.seckillEndTime
                        ?: 0L) > System.currentTimeMillis()
                ) {
                    text = "限时秒杀"
                    setBackgroundResource(R.drawable.corner_5_color_ed6c11)
                } else {
                    // A time-limited item whose seckillEndTime is null or already past reaches
                    // this branch and loses the tag.
                    goneHide()
                }
            }

        }
        // This repeats the tag condition. When the tag is visible, the name gets spaceCon's
        // backspace characters plus a space in front of it; otherwise goodsName is shown alone.
        holder.getView<TextView>(R.id.tvGoodsName).text =
            (if (item.seckillType != null && item.seckillType != 0 && (item.isLimited == 1 && item.seckillNumber != 0 ||
                        item.seckillType == 30 || item.isSeckill == 1 && (item.seckillEndTime
                        ?: 0L) > System.currentTimeMillis())
            ) spaceCon() + " " else "") + item.goodsName
        val amountFormat =
            "￥" + item.amount?.fenToYuanByString()
        holder.getView<TextView>(R.id.tvRealityPrice).apply {
            // The span covers index 0 to 1, so only the currency sign is drawn at 12dp.
            text = SpannableString(amountFormat).also {
                it.setSpan(
                    AbsoluteSizeSpan(12, true),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        val marketValueFormat =
            "￥" + item.marketValue?.fenToYuanByString()
        holder.getView<TextView>(R.id.tvOriginPrice).apply {
            // Assigning paintFlags replaces any earlier flags, which is why anti-aliasing is set
            // again next to strike-through.
            paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            text = SpannableString(marketValueFormat).also {
                it.setSpan(
                    AbsoluteSizeSpan(8, true),
                    0,
                    1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        if (item.currency == 0 || item.currency == null) {
            holder.getView<TextView>(R.id.tvGive).goneHide()
        } else {
            holder.getView<TextView>(R.id.tvGive).run {
                show()
                text = "+${item.currency}"
            }
        }
    }

    /**
     * 0..12 is inclusive, so the loop appends 13 backspace characters.
     */
    private fun spaceCon(): String {
        val buf = StringBuffer()
        for (i in 0..12) {
            buf.append("\b")
        }
        return buf.toString()
    }
}

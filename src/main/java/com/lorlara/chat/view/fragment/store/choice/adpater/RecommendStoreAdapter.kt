/*
 * Binds RecommendItem rows into adapter_funny_choice_item through BaseQuickAdapter. Each row shows
 * the cover, the name, a price with a small "￥" sign, a struck-through original price and an
 * optional "+currency" badge. A tap opens CommodityInfoActivity, and the extras depend on the
 * item's isLimited and isSeckill flags.
 */
package com.lorlara.chat.view.fragment.store.choice.adpater

import android.content.Intent
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.main_store.recommend.RecommendItem
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity

/**
 * com.lorlara.chat.view.fragment.store.choice.adpater
 *
 * description：发现商品adapter
 */
class RecommendStoreAdapter :
        BaseQuickAdapter<RecommendItem, BaseViewHolder>(R.layout.adapter_funny_choice_item) {
    /**
     * BaseQuickAdapter calls this for every bind; context is the adapter's own property.
     */
    override fun convert(holder: BaseViewHolder, item: RecommendItem) {
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, CommodityInfoActivity::class.java).apply {
                // Rows from this adapter always send intent_show_recommend as true. The
                // remaining-number extra is added only when isLimited is 1, and the end-time extra
                // only when isSeckill is 1.
                putExtra("intent_show_recommend", true)
                putExtra("goodsId", item.goodsId)
                if (item.isLimited == 1) {
                    putExtra("commodity_remaining_number", item.seckillNumber)
                }
                if (item.isSeckill == 1) {
                    putExtra("commodity_end_time", item.seckillEndTime)
                }
            })
        }
        val ivCover = holder.getView<ImageView>(R.id.ivCover)
        // A null coverUrl is passed as "" and ic_store_funny_thumb is given as the placeholder.
        ivCover.setBackGroundByUri(item.coverUrl ?: "", R.drawable.ic_store_funny_thumb)
        holder.getView<View>(R.id.tvGoodsType).goneHide()
        holder.getView<TextView>(R.id.tvGoodsName).text = item.goodsName
        val discountPriceTxt = "￥" + item.amount?.fenToYuanByString()
        val discountPrice = holder.getView<TextView>(R.id.tvDiscountAmount)
        val memberPriceSpan = SpannableString(discountPriceTxt)
        // The span covers index 0 to 1, which is only the leading "￥", and draws it at 12dp; the
        // rest keeps the view's text size.
        memberPriceSpan.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        discountPrice.text = memberPriceSpan
        val originalPriceTxt = "￥" + item.marketValue?.fenToYuanByString()
        val originalPrice = holder.getView<TextView>(R.id.tvOriginalPrice)
        // Combining the flags with or keeps anti-aliasing alongside the strike-through.
        originalPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        val originalPriceSpan = SpannableString(originalPriceTxt)
        originalPriceSpan.setSpan(AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        originalPrice.text = originalPriceSpan
        // A currency of 0 or null hides tvPeng. Otherwise the badge is shown, so a currency of 50
        // reads "+50".
        if (item.currency == 0 || item.currency==null) {
            holder.getView<TextView>(R.id.tvPeng).goneHide()
        } else {
            val peng = holder.getView<TextView>(R.id.tvPeng)
            peng.show()
            peng.text = "+${item.currency}"
        }
    }
}

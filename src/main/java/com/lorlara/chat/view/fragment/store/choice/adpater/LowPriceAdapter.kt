/*
 * Shows a list of LowPrice items in a RecyclerView, one adapter_goods_low_prices_item per entry,
 * with a cover image, a struck-through market price and a discount price. Tapping an item opens
 * CommodityInfoActivity. The holder is an inner class, so bind reads the adapter's data list
 * directly by position and looks up its views again on every bind.
 */
package com.lorlara.chat.view.fragment.store.choice.adpater

import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.main.main_store.recommend.LowPrice
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity

class LowPriceAdapter(val data: List<LowPrice>) : RecyclerView.Adapter<LowPriceAdapter.LowPriceHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LowPriceHolder {
        return LowPriceHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_goods_low_prices_item, parent, false))
    }

    override fun onBindViewHolder(holder: LowPriceHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = data.size

    inner class LowPriceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(pos: Int) {
            val price = data[pos]
            // The listener captures this position's item. The remaining-count extra is added only
            // when isLimited is 1, and the end-time extra only when isSeckill is 1, so an item
            // with both flags at 0 sends only goodsId.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, CommodityInfoActivity::class.java)
                intent.putExtra("goodsId", price.goodsId)
                if (price.isLimited == 1) {
                    intent.putExtra("commodity_remaining_number", price.seckillNumber)
                }
                if (price.isSeckill == 1) {
                    intent.putExtra("commodity_end_time", price.seckillEndTime)
                }
                itemView.context.startActivity(intent)
            }
            val ivGoodsThumb = itemView.findViewById<ImageView>(R.id.ivGoodsThumb)
            val tvNormalPrice = itemView.findViewById<TextView>(R.id.tvNormalPrice)
            val tvDiscountPrice = itemView.findViewById<TextView>(R.id.tvDiscountPrice)
            // A null or empty cover URL shows the placeholder.
            ivGoodsThumb.setBackGroundByUri(price.coverUrl, R.drawable.ic_store_funny_thumb)
            // A market value of exactly 0 blanks the original price. Any other value is formatted
            // by fenToYuanByString and drawn struck through, and setting the flag this way
            // replaces the paint's other flags.
            if (price.marketValue == 0) {
                tvNormalPrice.text = ""
            } else {
                tvNormalPrice.text = "￥${price.marketValue?.fenToYuanByString()}"
                tvNormalPrice.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
            // The discount price uses currencyAmount when it is set. When it is null or 0 the
            // plain amount is shown instead: for example, currencyAmount 0 and amount 1990 formats
            // 1990.
            if (price.currencyAmount != null && price.currencyAmount != 0) {
                tvDiscountPrice.text = "￥${price.currencyAmount?.fenToYuanByString()}"
            } else {
                tvDiscountPrice.text = "￥${price.amount?.fenToYuanByString()}"
            }
        }
    }


}

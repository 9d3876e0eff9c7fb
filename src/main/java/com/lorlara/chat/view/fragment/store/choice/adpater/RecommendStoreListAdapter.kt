/*
 * Lists Boutique items in adapter_funny_choice_item_old rows using a plain RecyclerView adapter
 * that owns its list. addData swaps in a whole new list and refreshes, and getData exposes the
 * live list. ViewHolder.bind fills a row by position and reads the adapter's data and listener
 * directly. A tap first notifies the OnItemClickListener and then opens CommodityInfoActivity.
 */
package com.lorlara.chat.view.fragment.store.choice.adpater

import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.main.main_store.recommend.Boutique
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity

/**
 * com.lorlara.chat.view.fragment.store.choice.adpater
 *
 * description：商城精品商品列表适配器
 *
 */
class RecommendStoreListAdapter : RecyclerView.Adapter<RecommendStoreListAdapter.ViewHolder>() {

    /**
     * getData returns this same instance, so changes made through it alter the rows without any
     * notify call.
     */
    private val data: MutableList<Boutique> = mutableListOf()
    /**
     * Despite the name, this replaces the contents: it clears the list, then adds. Null or empty
     * input is ignored, keeping the current rows.
     */
    fun addData(newData: List<Boutique>?) {
        if (!newData.isNullOrEmpty()) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }
    }

    /**
     * No notify call is made here, so the rows on screen are redrawn only when something else
     * notifies the adapter.
     */
    fun clearData() {
        data.clear()
    }

    fun getData(): MutableList<Boutique> {
        return data
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    private var listener: OnItemClickListener<Boutique>? = null
    fun addItemClickListener(listener: OnItemClickListener<Boutique>) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_funny_choice_item_old, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // current is captured by the click lambda below, together with the position it was
            // bound at.
            val current = data[position]

            // The listener runs before the activity starts, with the bound position and item.
            itemView.findViewById<CardView>(R.id.cvContainer).setOnClickListener {
                listener?.onClick(position, current)
                itemView.context.startActivity(Intent(itemView.context, CommodityInfoActivity::class.java).apply {
                    putExtra("goodsId", current.goodsId)

                    // The remaining-number extra is sent only for isLimited 1, and the end-time
                    // extra only for isSeckill 1.
                    if (current.isLimited == 1) {
                        putExtra("commodity_remaining_number", current.seckillNumber)
                    }
                    if (current.isSeckill == 1) {
                        putExtra("commodity_end_time", current.seckillEndTime)
                    }
                })
            }
            // The views are looked up again on every bind rather than cached in the holder.
            val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
            val tvLowPrice = itemView.findViewById<TextView>(R.id.tvLowPrice)
            val tvGoodsName = itemView.findViewById<TextView>(R.id.tvGoodsName)
            val tvPrice = itemView.findViewById<TextView>(R.id.tvOriginalPrice)
            val tvMonthSales = itemView.findViewById<TextView>(R.id.tvMonthSales)
            val tvDiscountAmount = itemView.findViewById<TextView>(R.id.tvDiscountAmount)
            ivCover.setBackGroundByUri(current.coverUrl, R.drawable.ic_store_funny_thumb)
            tvGoodsName.text = current.goodsName


            // A marketValue of 0 clears the original price; any other value is shown struck
            // through.
            if (current.marketValue != 0) {
                tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvPrice.text = "￥" + current.marketValue?.fenToYuanByString()
            } else tvPrice.text = ""


            // A null or empty monthSales blanks the field; "120" reads "月销120".
            if (!current.monthSales.isNullOrEmpty()) {
                tvMonthSales.text = "月销${current.monthSales}"
            } else {
                tvMonthSales.text = ""
            }

            // With no currencyAmount (0 or null), tvLowPrice is hidden and amount is the shown
            // price. Otherwise currencyAmount is shown and tvLowPrice is made visible.
            if (current.currencyAmount == 0 || current.currencyAmount == null) {
                tvLowPrice.visibility = View.GONE
                tvDiscountAmount.text = "￥" + current.amount?.fenToYuanByString()
            } else {
                tvDiscountAmount.text = "￥" + current.currencyAmount.fenToYuanByString()
                tvLowPrice.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Generic callback; this adapter uses it with Boutique.
     */
    interface OnItemClickListener<T> {
        fun onClick(position: Int, data: T)
    }
}

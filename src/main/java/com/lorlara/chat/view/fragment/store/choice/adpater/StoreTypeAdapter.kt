/*
 * Plain RecyclerView adapter that keeps its own list of StoreInfoBean and renders each entry into
 * adapter_funny_choice_item_old. Callers fill or empty the list through addData and clearData,
 * which both refresh the whole list, and register a single click callback through
 * addItemClickListener. Each bind looks up the row's views and sets the name, prices and monthly
 * sales. It then picks at most one tag by a fixed priority of flags. Exceptions in adding,
 * clearing and binding are caught and dropped, so a row that fails to bind keeps whatever it
 * showed before.
 */
package com.lorlara.chat.view.fragment.store.choice.adpater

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
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean

class StoreTypeAdapter : RecyclerView.Adapter<StoreTypeAdapter.ViewHolder>() {
    val data: MutableList<StoreInfoBean> = mutableListOf() // 存储商品数据的可变列表
        @JvmName("data") get
    /**
     * Only one listener is kept, and a later addItemClickListener call replaces the earlier one.
     * With no listener set, clicks do nothing.
     */
    private var listener: OnItemClickListener<StoreInfoBean>? = null // 接口回调

    // 定义一个接口，用于处理项目点击事件
    interface OnItemClickListener<T> {
        fun onClick(position: Int, data: T)
    }

    fun addData(data: List<StoreInfoBean>?) {
        try {
            // A null or empty batch returns before notifyDataSetChanged, so no refresh happens.
            if (data.isNullOrEmpty()) return
            this.data.addAll(data)
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    fun clearData() {
        try {
            data.clear()
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the live list typed as read-only, so later addData or clearData calls show through
     * it.
     */
    fun getData(): List<StoreInfoBean> = data

    // 添加一个方法来设置点击监听器
    fun addItemClickListener(listener: OnItemClickListener<StoreInfoBean>) {
        this.listener = listener
    }

    // 创建ViewHolder的方法，用于初始化并返回ViewHolder实例
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 使用LayoutInflater加载项目布局，并创建ViewHolder
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_funny_choice_item_old, parent, false)
        return ViewHolder(rootView)
    }

    // ViewHolder绑定数据的方法，用于将数据绑定到特定位置的ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.bind(position)
        } catch (e: Exception) {
        }
    }

    // 获取数据项数量的方法
    override fun getItemCount(): Int {
        return data.size
    }

    // 内部类ViewHolder，用于将数据绑定到项目视图
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 绑定数据到ViewHolder中的方法
        fun bind(position: Int) {
            // 获取当前项目的数据
            val item = data[position]
            // The click handler set below captures position and item at bind time, so it reports
            // the values from this holder's last bind.
            val cvContainer = itemView.findViewById<CardView>(R.id.cvContainer)
            val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
            val tvLowPrice = itemView.findViewById<TextView>(R.id.tvLowPrice)
            val tvBarName = itemView.findViewById<TextView>(R.id.tvGoodsName)
            val tvOriginPrice = itemView.findViewById<TextView>(R.id.tvOriginPrice)
            val tvMonthSale = itemView.findViewById<TextView>(R.id.tvMonthSale)
            val tvSeckill = itemView.findViewById<TextView>(R.id.tvGoodsType)
            val tvRealityPrice = itemView.findViewById<TextView>(R.id.tvRealityPrice)
            // 设置项目点击事件的监听器
            cvContainer.setOnClickListener {
                // 调用自定义点击监听器的onClick方法，并传递点击位置和对应的数据
                listener?.onClick(position, item)
            }
            with(item) {
                // 设置项目数据到ViewHolder中的控件
                // A null coverUrl shows the placeholder image.
                ivCover.setBackGroundByUri(
                    coverUrl,
                    R.drawable.ic_store_funny_thumb
                )
                // 商品名
                tvBarName.text = goodsName
                // 商品价格
                if (item.marketValue != 0) {
                    // Assigning paint.flags replaces every other paint flag with strike-through
                    // alone.
                    tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    tvOriginPrice.text = "￥${marketValue?.fenToYuanByString()}"
                } else {
                    tvOriginPrice.text = ""
                }
                // 商品销量
                if (monthSales.isNullOrEmpty()) {
                    // A null or empty monthSales sets empty text, so a recycled row does not keep
                    // the previous item's value.
                    tvMonthSale.text = ""
                } else {
                    tvMonthSale.text = "月销${item.monthSales}"
                }
                // A nonzero currencyAmount replaces amount as the displayed price and makes
                // tvLowPrice visible. A null or zero value shows amount and hides tvLowPrice.
                if (currencyAmount == 0 || currencyAmount == null) {
                    tvLowPrice.visibility = View.GONE
                    tvRealityPrice.text = "￥${amount?.fenToYuanByString()}"
                } else {
                    tvLowPrice.visibility = View.VISIBLE
                    tvRealityPrice.text = "￥${currencyAmount.fenToYuanByString()}"
                }
                // The tag is hidden first, and only the first matching branch shows it. The
                // priority is isLimited, then isSeckill, then hotType 10, then hotType 20. For
                // example, an item with isLimited 1 and hotType 20 shows only the limited tag.
                tvSeckill.goneHide()
                //是否限量秒杀【0:否,1:是】
                if (isLimited == 1) {
                    tvSeckill.text = "限量秒杀"
                    tvSeckill.show()
                    tvSeckill.setBackgroundResource(R.drawable.corner_5_color_ed6c11)
                } else if (isSeckill == 1) {//是否限时秒杀
                    tvSeckill.text = "限时秒杀"
                    tvSeckill.show()
                    tvSeckill.setBackgroundResource(R.drawable.corner_5_color_ed6c11)
                } else if (hotType == 10) {//【10:好货低价,20:精品推荐】
                    tvSeckill.text = "好货低价"
                    tvSeckill.show()
                    tvSeckill.setBackgroundResource(R.drawable.corner_5_color_e4236e)
                } else if (hotType == 20) {
                    tvSeckill.text = "精品推荐"
                    tvSeckill.show()
                    tvSeckill.setBackgroundResource(R.drawable.corner_5_color_w0793ea)
                } else {
                    // Any other hotType, including null, leaves the tag hidden.
                    tvSeckill.goneHide()
                }
            }

        }
    }
}

/*
 * Shows a list of video beans as grid cells for a RecyclerView. Each cell has a thumbnail, a title
 * and a price. `data` is exposed for callers to fill, and nothing here notifies the adapter of
 * changes. A click on a cell passes the bound position and bean to `itemClickListener` when one is
 * set.
 */
package com.lorlara.chat.view.fragment.video.video_favorites.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.video.video_list.VideoInfoPagerBean

class FavoritesAdapter : RecyclerView.Adapter<FavoritesAdapter.ViewHolder>() {

    /**
     * Both the item count and each bind read this list, and positions index straight into it.
     */
    val data = mutableListOf<VideoInfoPagerBean>()
    /**
     * Returns the same list instance, exposed under the JVM name `data`.
     */
    @JvmName("data") fun getData() = data
    var itemClickListener: BaseClickListener? = null
    @JvmName("itemClickListener") fun setItemClickListener(value: BaseClickListener?) { itemClickListener = value }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(com.lorlara.chat.R.layout.video_grid_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(private val itemViews: View) :
        RecyclerView.ViewHolder(itemViews) {

        fun bind(
            position: Int,
        ) {
            // The click handler below captures this position and bean as they are when the cell is
            // bound.
            val bean = data[position]
            itemViews.run {
                val ivVideoThumb: ImageView = findViewById(R.id.ivVideoThumb)
                // The title view id comes from the `com.dorvavel.player` R class, not this
                // module's.
                val tvVideoTitle: TextView = findViewById(com.dorvavel.player.R.id.tvTitle)
                val tvMoney: TextView = findViewById(R.id.tvMoney)
                setOnClickListener {
                    itemClickListener?.onItemClick(position, bean)
                }
                ivVideoThumb.apply {
                    // Example: on a 2400 px screen the threshold is 1200. A `video_h` of 0 or 1300
                    // crops the thumbnail, while 800 fits it centred.
                    if (bean.video_h == 0 || bean.video_h >= ScreenUtils.getScreenHeight() / 2) {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                }
                // A null or empty cover leaves the thumbnail untouched.
                if (!bean.coverUrl.isNullOrEmpty()) {
                    ivVideoThumb.setBackGroundByUri(bean.coverUrl)
                }
                tvVideoTitle.text = bean.goodsName
                // A non-null, non-zero `currencyPrice` takes priority. Example: `currencyPrice` 0
                // with `goodsAmount` 1500 shows `goodsAmount` formatted by `fenToYuanByString`. A
                // null `goodsAmount` hides the price.
                val currencyPrice = bean.currencyPrice
                if (currencyPrice != null && currencyPrice != 0) {
                    tvMoney.apply {
                        isVisible = true
                        text = "￥" + currencyPrice.fenToYuanByString()
                    }
                } else {
                    // Every branch sets `tvMoney` visibility, so a recycled holder never keeps the
                    // previous item's visibility.
                    val packagePrice = bean.goodsAmount?.fenToYuanByString()
                    if (packagePrice == null) {
                        tvMoney.isVisible = false
                    } else {
                        tvMoney.text = "￥${packagePrice}"
                        tvMoney.isVisible = true
                    }
                }
            }
        }

    }
}

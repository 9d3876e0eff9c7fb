/*
 * Shows one pinch-zoomable image page in a ViewPager2 for each URI string. It also decides whether
 * the pager or the image gets a drag gesture. Each bind turns paging back on and loads the image.
 * A matrix listener, attached at most once per holder, then turns paging off while a zoomed image
 * overhangs the view's right and bottom edges, so a drag pans the image instead of changing the
 * page.
 */
package com.lorlara.chat.view.activity.picture.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.netease.nim.uikit.common.ui.widget.PinchImageView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import kotlin.math.abs

class PictureBannerAdapter(val data: List<String>,val viewpager:ViewPager2):RecyclerView.Adapter<PictureBannerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.picture_banner_item,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on the first bind, so a rebind of a recycled holder does not stack a second listener
         * on the same view.
         */
        private var matrixListenerAdded = false
        fun bind(position: Int) {
            viewpager.isUserInputEnabled = true
            val ivTouchImg = itemView.findViewById<PinchImageView>(R.id.ivTouchImg)
            ivTouchImg.setBackGroundByUri(data[position])
            // Let the pager swipe only while the image's right or bottom edge lines up with the view
            if (!matrixListenerAdded) {
            matrixListenerAdded = true
            ivTouchImg.addOuterMatrixChangedListener {
                val rect = it.getImageBound(null)
                // The tolerance is 10 pixels. For a view 1080 wide, an image right edge of 1075
                // gives 5, so swiping stays enabled.
                viewpager.isUserInputEnabled = abs(rect.right.toInt() - it.width)<10 || abs(rect.bottom.toInt()-it.height)<10
            }
            }
        }
    }
}

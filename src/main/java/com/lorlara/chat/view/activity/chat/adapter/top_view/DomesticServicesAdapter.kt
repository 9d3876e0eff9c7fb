/*
 * Fills a banner carousel with one image per domestic-service order, picking the image from the
 * order's status codes, and forwards taps to a single listener. The banner library builds each
 * holder from the item layout and calls onBindView for each page. The listener is read only when a
 * tap happens, so it can be set after binding.
 */
package com.lorlara.chat.view.activity.chat.adapter.top_view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.application.DomesticServicesData
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class DomesticServicesAdapter(private val list: MutableList<DomesticServicesData>) :
    BannerAdapter<DomesticServicesData, DomesticServicesAdapter.ViewHolder>(list) {

    private var bannerClickData: OnItemClickListener? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(BannerUtils.getView(parent, R.layout.domestic_services_item))
    }

    override fun onBindView(holder: ViewHolder, data: DomesticServicesData, position: Int, size: Int) {
        // Holders are reused, so any pending Glide load and the old click handler are cleared
        // first; an order with orderStatus 0 is therefore left unclickable.
        Glide.with(holder.ivBg.context).clear(holder.ivBg)
        val mData = list[position] ?: return
        holder.itemView.setOnClickListener(null)
        if (mData.orderStatus == 0) return
        // For example, orderStatus 150 with processingStatus 20 and processingType 30 shows the
        // pay image, while orderStatus 300 or more always shows the check image.
        when {
            mData.orderStatus < 300 -> {
                if (mData.processingStatus == 20){
                    when (mData.processingType) {
                        10 -> holder.ivBg.setBackGroundByUri(R.drawable.ic_choose_service_order)
                        20 -> holder.ivBg.setBackGroundByUri(R.drawable.ic_confirm_service_order)
                        30 -> holder.ivBg.setBackGroundByUri(R.drawable.ic_pay_service_order)
                    }
                }
            }
            else -> holder.ivBg.setBackGroundByUri(R.drawable.ic_check_service_order)
        }
        holder.itemView.setOnClickListener { bannerClickData?.itemClick(data, position) }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivBg: ImageView = view.findViewById(R.id.ivBg)
    }

    /**
     * Renamed on the JVM so this getter does not clash with getData().
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<DomesticServicesData> = list

    fun setData() {
    }


    /**
     * Replaces any earlier listener.
     */
    fun setItemClickListener(clickListener: OnItemClickListener) {
        bannerClickData = clickListener
    }

    interface OnItemClickListener {
        fun itemClick(data: DomesticServicesData?, position: Int)
    }
}

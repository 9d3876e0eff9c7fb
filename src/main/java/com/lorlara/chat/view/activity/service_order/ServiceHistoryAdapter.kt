/*
 * Binds each ServiceOrderDetail to one service-history row. It sets the click target, the service
 * type title, the creation time, the contact name and phone, a joined address, and a status icon.
 * A tap opens ServiceOrderDetailsActivity with the order's id.
 */
package com.lorlara.chat.view.activity.service_order

import android.content.Intent
import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.data.bean.service_order.ServiceOrderDetail

class ServiceHistoryAdapter(@LayoutRes layoutResId: Int) : BaseQuickAdapter<ServiceOrderDetail, BaseViewHolder>(layoutResId = layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ServiceOrderDetail) {
        holder.itemView.setOnClickListener {
            // The detail screen reads the order id from the "intent_service_id" extra.
            holder.itemView.context.startActivity(Intent(holder.itemView.context,ServiceOrderDetailsActivity::class.java).putExtra("intent_service_id",item.serviceOrderId))
        }

        val firstName = item.serviceTypeFname
        // Appends the second-level name only when present: "A" with "B" becomes "A - B", and "A"
        // with an empty or null second name stays "A".
        val secondName = if (item.serviceTypeSname.isNullOrEmpty()) "" else " - ${item.serviceTypeSname}"

        holder.setText(R.id.tvType, "$firstName$secondName")

        holder.setText(R.id.tvTime,item.createTime?.formatDate("yyyy-MM-dd HH:mm"))
        holder.setText(R.id.tvName,item.cnee)
        holder.setText(R.id.tvPhone,item.cneeMobile)
        var str=""
        // Each address part is added only if every part before it is non-empty, and each part ends
        // with a space. For example, province "P", empty city and area "X" give just "P ".
        if (!item.provinceName.isNullOrEmpty()){
            str=str+item.provinceName+" "
            if (!item.cityName.isNullOrEmpty()){
                str=str+item.cityName+" "
                if (!item.areaName.isNullOrEmpty()){
                    str=str+item.areaName+" "
                    if (!item.address.isNullOrEmpty()){
                        str=str+item.address+" "
                    }
                }
            }
        }
        holder.setText(R.id.tvAddress,str)
        val ivPic = holder.getView<ImageView>(R.id.ivPic)
        // Status values other than these five show no image.
        when(item.orderStatus){
             1000->{// 订单已取消
                 ivPic.setImageResource(R.drawable.ic_service_cancel)
            }
             100->{
                ivPic.setImageResource(R.drawable.ic_service_no_complete)
            }
             200->{
                 ivPic.setImageResource(R.drawable.ic_service_wait_pay)
            }
             300->{// 待服务
                 ivPic.setImageResource(R.drawable.ic_service_waiting_work)
            }
             400->{
                ivPic.setImageResource(R.drawable.ic_service_over_work)
            }
             else->{
                // The drawable is cleared because row views are reused; without this, an unknown
                // status would keep the previous row's icon.
                ivPic.setImageDrawable(null)
            }
        }




    }

}

/*
 * Binds one row per sign-up record into a RecyclerView list: onCreateViewHolder inflates
 * active_certificate_item and its ViewHolder looks up the row's views once, then onBindViewHolder
 * fills them from list[position]. The two constructor codes steer every bind: activityType chooses
 * between the free-event row and the paid one with a send state, and for paid events pickupMethod
 * decides whether the address block is shown. amountInfo and addressDetails are helpers that
 * onBindViewHolder calls to toggle and fill the payment line and the address section.
 */
package com.lorlara.chat.view.activity.active.certificate

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean

/**
 * The list is only read, by index in onBindViewHolder and by size in getItemCount, so it must not
 * shrink while the RecyclerView still shows its rows.
 */
class ActiveCertificateAdapter(
    private val context: Context,
    private val list: List<ActiveSignUpListBean.SignUpInfo>,
    private val activityType: Int,          //1：免费活动   2：付费活动
    private val pickupMethod: Int           //1上门自取  2 快递邮寄
) : RecyclerView.Adapter<ActiveCertificateAdapter.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.active_certificate_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.tvNumber.text = String.format("报名号：%s", item.signUpNo)
        // createTime is read as epoch milliseconds and shown to the minute, without seconds.
        holder.tvTime.text = TimeUtils.millis2String(item.createTime, "yyyy-MM-dd HH:mm")
        // The avatar falls back to ic_user_portrait when loading fails and gets 6dp rounded
        // corners, converted to pixels for the current screen.
        Glide.with(context)
            .load(item.headerUrl)
            .error(R.drawable.ic_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(6f))))
            .into(holder.ivHead)

        holder.tvName.text = item.nickname

        // Codes other than 1 and 2 match neither branch, so the payment line, send state and
        // address views keep whatever the layout gave them.
        if (activityType == 1) {
            //免费活动
            holder.ivLine.visibility = View.GONE

            amountInfo(item, holder)
        }else if (activityType == 2) {

            //付费活动
            amountInfo(item, holder)

            // Only deliveryStatus 10 looks at refundStatus: 10 shows not shipped, 20 shows
            // refunded. deliveryStatus 20 shows shipped whatever the refund state, and other code
            // pairs set no text.
            if (item.deliveryStatus == 10) {
                //未发货

                if (item.refundStatus == 10) {
                    holder.tvSendState.text = context.getString(R.string.not_shipped)
                }else if (item.refundStatus == 20) {
                    holder.tvSendState.text = context.getString(R.string.refunded)
                }
            }else if (item.deliveryStatus == 20) {
                //已发货
                holder.tvSendState.text = context.getString(R.string.shipped)
            }

            // Self pickup needs no address, so the divider and both address blocks are hidden;
            // mail delivery shows the divider and lets addressDetails pick which address block
            // appears.
            if (pickupMethod == 1) {
                //自取
                holder.ivLine.visibility = View.GONE
                holder.llLocation.visibility = View.GONE
                holder.llNoAddress.visibility = View.GONE
            }else if (pickupMethod == 2) {

                //邮寄
                holder.ivLine.visibility = View.VISIBLE

                if (item.applyCount > 0) {
                    addressDetails(item, holder)
                }else {
                    addressDetails(item, holder)
                }
            }
        }
    }

    override fun getItemCount(): Int = list.size

    /**
     * 活动费用
     */
    private fun amountInfo(
        item: ActiveSignUpListBean.SignUpInfo,
        holder: ViewHolder
    ){
        // A count of zero or below hides the payment line entirely, so no amount is shown.
        if (item.applyCount > 0) {

            holder.tvPayInfo.visibility = View.VISIBLE

            // applyAmount is passed in its string form to getBalanceToFormatYuan, and
            // formatWithSymbol turns that into the balance text that the colour span covers.
            val amount = DecimalUtils.getBalanceToFormatYuan("${item.applyAmount}")
            val balance = DecimalUtils.formatWithSymbol(amount)

            val textContent = String.format("已支付%s（数量：x%s）", balance, item.applyCount)

            //设置字体颜色
            val builder = SpannableString(textContent)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.FB7511))
            val colorLength = "已支付".length
            // The span starts after "已支付" and ends where the quantity suffix begins: "（数量：" is 4
            // characters and the 2 covers "x" and "）". With applyCount 3 the suffix "（数量：x3）" is 7
            // characters and 4+2+1 is 7, so exactly the balance text is coloured.
            builder.setSpan(colorSpan, colorLength, textContent.length-("（数量：".length+2+item.applyCount.toString().length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            holder.tvPayInfo.text = builder
        }else {
            holder.tvPayInfo.visibility = View.GONE
        }
    }

    /**
     * 用户地址信息
     */
    private fun addressDetails(
        item: ActiveSignUpListBean.SignUpInfo,
        holder: ViewHolder
    ) {
        // A provinceId above zero is taken to mean the user has a saved address. The text puts
        // consignee and mobile on the first line, then province, city, area and street joined with
        // no separators.
        if (item.provinceId > 0) {
            holder.llNoAddress.visibility = View.GONE
            holder.llLocation.visibility = View.VISIBLE
            holder.tvUserInfo.text = String.format("%s %s\n%s%s%s%s", item.cnee, item.mobile, item.provinceName, item.cityName, item.areaName, item.address)
        }else {
            holder.llLocation.visibility = View.GONE
            holder.llNoAddress.visibility = View.VISIBLE
        }
    }

    /**
     * Each view is looked up once when the row is inflated, so binds reuse these references
     * instead of searching the row again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvNumber: TextView = view.findViewById(R.id.tvNumber)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val ivLine: ImageView = view.findViewById(R.id.ivLine)
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvPayInfo: TextView = view.findViewById(R.id.tvPayInfo)
        val tvSendState: TextView = view.findViewById(R.id.tvSendState)
        val llLocation: LinearLayout = view.findViewById(R.id.llLocation)
        val tvUserInfo: TextView = view.findViewById(R.id.tvUserInfo)
        val llNoAddress: LinearLayout = view.findViewById(R.id.llNoAddress)
    }
}

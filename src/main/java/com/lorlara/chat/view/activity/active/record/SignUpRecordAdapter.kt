/*
 * Binds each sign-up record in a RecyclerView to the sign_up_record_item layout, showing the
 * sign-up number, creation time, rounded avatar and nickname for every row. The activityType
 * constructor value picks a branch in onBindViewHolder. For 1 it shows only payment info. For 2 it
 * adds shipping address rows, chosen by pickupMethod, and refund/confirm-receipt buttons, chosen
 * by each record's status codes. Button taps go to the OnItemClickListener registered through
 * setItemClickListener. The list passed in is the same reference that getData returns, so callers
 * that change it must notify the adapter themselves.
 */
package com.lorlara.chat.view.activity.active.record

import android.annotation.SuppressLint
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
 * activityType and pickupMethod are fixed for the adapter's lifetime, so every row takes the same
 * layout branch and only per-record fields vary.
 */
class SignUpRecordAdapter(
    private val context: Context,
    private val list: MutableList<ActiveSignUpListBean.SignUpInfo>,
    private val activityType: Int,
    private val payAmount: Int,
    private val pickupMethod: Int
) : RecyclerView.Adapter<SignUpRecordAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called, so taps before then do nothing because of
     * the safe calls.
     */
    private var clickListener: OnItemClickListener? = null

    /**
     * Looks up every child view once per inflated row, so rebinding a recycled row only sets
     * values and never searches the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNumber: TextView = view.findViewById(R.id.tvNumber)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val ivLine: ImageView = view.findViewById(R.id.ivLine)
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvPayInfo: TextView = view.findViewById(R.id.tvPayInfo)

        val llLocation: LinearLayout = view.findViewById(R.id.llLocation)
        val llNoAddress: LinearLayout = view.findViewById(R.id.llNoAddress)
        val tvUserInfo: TextView = view.findViewById(R.id.tvUserInfo)

        val llDorR: LinearLayout = view.findViewById(R.id.llDorR)
        val ivDelivery: ImageView = view.findViewById(R.id.ivDelivery)
        val ivRefund: ImageView = view.findViewById(R.id.ivRefund)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.sign_up_record_item, parent, false)
        return ViewHolder(inflate)
    }

    @SuppressLint("UseCompatTextViewDrawableXml", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = list[position]
        holder.tvNumber.text =
            String.format("报名号：%s", itemData.signUpNo)
        // createTime is treated as epoch milliseconds and shown to the minute, for example
        // 2024-05-01 09:30.
        holder.tvTime.text =
            TimeUtils.millis2String(itemData.createTime, "yyyy-MM-dd HH:mm")
        // The error drawable is shown when headerUrl fails to load, and the 6dp corner radius is
        // converted to pixels for the current screen density.
        Glide.with(context).load(itemData.headerUrl)
            .error(R.drawable.ic_user_portrait).apply(
            RequestOptions.bitmapTransform(
                RoundedCorners(
                    ConvertUtils.dp2px(6f)
                )
            )
        )
            .into(holder.ivHead)
        holder.tvName.text = itemData.nickname

        // Any activityType other than 1 or 2 binds only the common fields above, leaving the other
        // views with whatever visibility the layout or an earlier bind gave them.
        if (activityType == 1) {
            //隐藏虚线和订单状态
            holder.ivLine.visibility = View.GONE
            holder.llDorR.visibility = View.GONE
            //支付信息
            amountInfo(itemData, holder)
        } else if (activityType == 2) {
            //支付信息
            amountInfo(itemData, holder)
            // Pickup method 1 hides the whole address area, and method 2 shows the divider and
            // then lets addressDetails choose between the address block and the no-address block.
            if (this.pickupMethod == 1) {
                holder.ivLine.visibility = View.GONE
                holder.llLocation.visibility = View.GONE
                holder.llNoAddress.visibility = View.GONE
            } else if (this.pickupMethod == 2) {
                holder.ivLine.visibility = View.VISIBLE
                if(itemData.applyCount > 0){
                    addressDetails(itemData, holder)
                }else{
                    addressDetails(itemData, holder)
                }

            }
            // Runs for activityType 2 only, since type 1 has already hidden the button row.
            refundDeliveryState(holder, itemData, position)
        }
    }

    /*
    * 退款和确认收货的状态
    * */
    private fun refundDeliveryState(
        holder: ViewHolder,
        item: ActiveSignUpListBean.SignUpInfo,
        position: Int
    ) {
        //确认收货
        holder.ivDelivery.setOnClickListener { clickListener?.confirmReceiptClick(item, position) }
        //退款
        holder.ivRefund.setOnClickListener { clickListener?.refundClick(item, position) }

        // Delivery 10 with refund 10 shows both buttons, delivery 20 with refund 10 shows only
        // refund, and refund 20 hides the row. Any other combination leaves visibility unchanged.
        if (item.deliveryStatus == 10 && item.refundStatus == 10) {//显示退款，确认收货
            holder.llDorR.visibility = View.VISIBLE
            holder.ivRefund.visibility = View.VISIBLE
            holder.ivDelivery.visibility = View.VISIBLE
        } else if (item.deliveryStatus == 20 && item.refundStatus == 10) {//显示退款
            holder.ivDelivery.visibility = View.GONE
            holder.llDorR.visibility = View.VISIBLE
            holder.ivRefund.visibility = View.VISIBLE
        } else if (item.refundStatus == 20) {//不显示
            holder.llDorR.visibility = View.GONE
            holder.ivRefund.visibility = View.GONE
            holder.ivDelivery.visibility = View.GONE
        }
    }

    /*
    *  支付信息（金额、数量）
    * */
    @SuppressLint("SetTextI18n", "UseCompatTextViewDrawableXml")
    private fun amountInfo(item: ActiveSignUpListBean.SignUpInfo, holder: ViewHolder) {
        // A count of zero or less hides the payment line entirely.
        if (item.applyCount > 0) {
            holder.tvPayInfo.visibility = View.VISIBLE
            // applyAmount is passed as a string to be converted to yuan and then prefixed with a
            // currency symbol before it goes into the message.
            val moneyInfo = item.applyAmount.toString()
            val moneyYuan = DecimalUtils.getBalanceToFormatYuan(moneyInfo)
            val money = DecimalUtils.formatWithSymbol(moneyYuan)
            val message = String.format("已支付%s（数量：x%s）", money, item.applyCount)
            val spannable: Spannable = SpannableString(message)
            // Colours only the money part. Start 3 skips the three-character prefix, and the end
            // drops the suffix, which is five characters before the count, the count itself and
            // one closing bracket. For a 6-character money string and count 12, the length is
            // 3+6+5+2+1=17 and the end is 17-(2+6)=9, so the span covers indices 3 to 9.
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.FB7511
                    )
                ),
                3,
                message.length - (item.applyCount.toString().length + 6),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.tvPayInfo.text = spannable
        } else {
            holder.tvPayInfo.visibility = View.GONE
        }
    }

    /*
    * 地址信息
    * */
    @SuppressLint("SetTextI18n")
    private fun addressDetails(item: ActiveSignUpListBean.SignUpInfo, holder: ViewHolder) {
        // A provinceId above zero is taken to mean an address exists. Otherwise the no-address
        // layout is shown in its place.
        if (item.provinceId > 0) {
            holder.llLocation.visibility = View.VISIBLE
            holder.llNoAddress.visibility = View.GONE
            // The first line holds the recipient name and mobile, and the second joins province,
            // city, area and street with no separators.
            holder.tvUserInfo.text = String.format(
                "%s %s\n%s%s%s%s",
                item.cnee,
                item.mobile,
                item.provinceName,
                item.cityName,
                item.areaName,
                item.address
            )
        } else {
            holder.llLocation.visibility = View.GONE
            holder.llNoAddress.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * The JvmName annotation keeps the property getter from clashing with getData on the JVM, and
     * both return the same list reference.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<ActiveSignUpListBean.SignUpInfo> {
        return list
    }

    /**
     * Both callbacks receive the tapped record and its adapter position as captured at bind time.
     */
    interface OnItemClickListener {
        //confirm receipt 确认收货
        fun confirmReceiptClick(data: ActiveSignUpListBean.SignUpInfo, position: Int)

        //refund 退款
        fun refundClick(data: ActiveSignUpListBean.SignUpInfo, position: Int)
    }
}

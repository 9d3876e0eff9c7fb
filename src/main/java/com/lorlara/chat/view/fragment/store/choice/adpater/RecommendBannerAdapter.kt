/*
 * Feeds SeckillGood items to a Banner, drawing each page with its image, name, prices and either a
 * remaining-stock line or a live countdown to the seckill end. onBindView first resets a reused
 * holder, then starts a countdown Chronometer for seckill items and records it in timeMangerList.
 * releaseTimer stops and forgets those chronometers, and it runs when the adapter is detached.
 * When a countdown has ended, or is within a second of ending, the registered BannerResetListener
 * receives the item.
 */
package com.lorlara.chat.view.fragment.store.choice.adpater

import android.content.Intent
import android.graphics.Paint
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.main_store.recommend.SeckillGood
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.youth.banner.adapter.BannerAdapter
import kotlin.math.abs

class RecommendBannerAdapter(datas: List<SeckillGood>) :
    BannerAdapter<SeckillGood, RecommendBannerAdapter.RecommendHolder>(datas) {
    /**
     * Optional. When it is null, end-of-seckill events are dropped.
     */
    private var listener: BannerResetListener? = null
    /**
     * Every Chronometer this adapter has started, kept so releaseTimer can stop them all. A reused
     * holder's Chronometer is recorded only once.
     */
    private val timeMangerList = mutableListOf<Chronometer>()

    fun setBannerResetListener(listener: BannerResetListener?) {
        this.listener = listener
    }

    interface BannerResetListener {
        fun onBannerReset(data: SeckillGood)
    }

    inner class RecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivGoodsThumb: ShapedImageView? = itemView.findViewById(R.id.ivGoodsThumb)
        var gpTimer: Group? = itemView.findViewById(R.id.gpTimer)
        var gpCountNum: Group? = itemView.findViewById(R.id.gpCountNum)
        var tvEndTime: Chronometer? = itemView.findViewById(R.id.tvEndTime)
        var tvCountNum: TextView? = itemView.findViewById(R.id.tvCountNum)
        var tvGoodsName: TextView? = itemView.findViewById(R.id.tvGoodsName)
        var tvNormalPrice: TextView? = itemView.findViewById(R.id.tvNormalPrice)
        var tvDiscountPrice: TextView? = itemView.findViewById(R.id.tvDiscountPrice)
        var tvTimeName: TextView? = itemView.findViewById(R.id.tvTimeTip)
        var tvCountName: TextView? = itemView.findViewById(R.id.tvCountTip)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecommendHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.store_bannner_item, parent, false)
        // Each page fills the banner and has a 2dp bottom margin, converted to pixels.
        val lp = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.setMargins(0, 0, 0, ConvertUtils.dp2px(2f))
        view.layoutParams = lp
        return RecommendHolder(view)
    }

    override fun onBindView(holder: RecommendHolder?, data: SeckillGood?, position: Int, size: Int) {
        // The click listener is attached before the null check, so a page bound with null data
        // still opens CommodityInfoActivity with a null goodsId.
        holder?.itemView?.setOnClickListener {
            val intent = Intent(holder.itemView.context, CommodityInfoActivity::class.java)
            intent.putExtra("goodsId", data?.goodsId)
            if (data?.isLimited == 1) {
                intent.putExtra("commodity_remaining_number", data.seckillNumber)
            }
            if (data?.isSeckill == 1) {
                intent.putExtra("commodity_end_time", data.seckillEndTime)
            }
            holder.itemView.context.startActivity(intent)
        }
        if (data == null) return
        if (holder != null) {
            holder.ivGoodsThumb?.setBackGroundByUri(
                data?.imageUrl,
                R.drawable.ic_banner_holder
            )
        }
        if (!data?.goodsName.isNullOrEmpty()) {
            holder?.tvGoodsName?.text = data?.goodsName
        }
        if (data?.marketValue == 0) {
            holder?.tvNormalPrice?.text = ""
        } else {
            holder?.tvNormalPrice?.text = "￥${data?.marketValue?.fenToYuanByString()}"
            holder?.tvNormalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        if (data?.currencyAmount != null && data.currencyAmount != 0) {
            holder?.tvDiscountPrice?.text = "￥${data.currencyAmount?.fenToYuanByString()}"
        } else {
            holder?.tvDiscountPrice?.text = "￥${data?.amount?.fenToYuanByString()}"
        }
        // Holders are reused across pages, so both groups are hidden and the old countdown is
        // stopped and unhooked first. Without this, a reused page could keep ticking for a
        // different item.
        holder?.gpCountNum?.goneHide()
        holder?.gpTimer?.goneHide()
        holder?.tvEndTime?.stop()
        holder?.tvEndTime?.setOnChronometerTickListener(null)
        // Both tip views get the same label. A seckillType other than 10, 20 or 30 leaves the
        // holder's previous text in place.
        when (data?.seckillType) {
            10 -> {
                holder?.tvTimeName?.text = "限时秒杀"
                holder?.tvCountName?.text = "限时秒杀"
            }
            20 -> {
                holder?.tvTimeName?.text = "限量推荐"
                holder?.tvCountName?.text = "限量推荐"
            }
            30 -> {
                holder?.tvTimeName?.text = "限量抢购"
                holder?.tvCountName?.text = "限量抢购"
            }
        }
        // isLimited takes precedence over isSeckill, so a limited item shows only its stock count
        // and never starts a countdown.
        if (data?.isLimited == 1) {
            holder?.tvCountNum?.text = "剩余 ${data.seckillNumber} 件"
            holder?.gpCountNum?.show()
        } else if (data?.isSeckill == 1) {
            // Seckill already over or ending within a second: let the owner refresh the banner
            if ((data.seckillEndTime!!) < System.currentTimeMillis() || abs(data.seckillEndTime!! - System.currentTimeMillis()) <= 1000) {
                listener?.onBannerReset(data)
                return
            }
            // Remaining time in milliseconds. For example, an end 90000 ms away places the
            // Chronometer base 90 s after the current elapsedRealtime.
            val base = abs(data.seckillEndTime!! - System.currentTimeMillis())
            holder?.tvEndTime?.let {
                it.format = "距结束%s"
                it.base = SystemClock.elapsedRealtime() + base
                try {
                    // setCountDown exists only from API 24, so on older devices it can throw
                    // NoSuchMethodError, which is an Error and not an Exception; that is why both
                    // are caught.
                    it.isCountDown = true
                } catch (e: Error) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // A tick where elapsedRealtime has reached base marks the end: the chronometer
                // shows zero, stops and passes the item to the listener.
                it.setOnChronometerTickListener { chronometer ->
                    if (SystemClock.elapsedRealtime() - chronometer.base >= 0) {
                        chronometer.text = "距结束 00:00"
                        chronometer.stop()
                        listener?.onBannerReset(data)
                    } else {
                        // While the countdown runs, the timer group is visible only from
                        // seckillStartTime up to, but not including, seckillEndTime. The text is
                        // replaced with the wall-clock distance to the end, formatted by
                        // TimeUtils.
                        val nowTime = System.currentTimeMillis()
                        if (nowTime >= data.seckillStartTime!! && nowTime < data.seckillEndTime!!) {
                            if (holder.gpTimer?.visibility != View.VISIBLE) holder.gpTimer?.show()
                        } else {
                            holder.gpTimer?.goneHide()
                        }
                        try {
                            data.seckillEndTime?.let { seckillEndTime ->
                                if (seckillEndTime != 0L) {
                                    val long = nowTime - seckillEndTime
                                    chronometer.text =
                                        "距结束" + TimeUtils.formatSecondByMill(abs(long))
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                // The group is shown at once so the countdown is visible before the first tick.
                // That tick may hide it again if the start time is still ahead.
                holder.gpTimer?.show()
                it.start()
                if (!timeMangerList.contains(it)) timeMangerList.add(it)
            }
        }
    }


    /**
     * Stops every recorded Chronometer, ignoring failures, and then empties the list.
     */
    fun releaseTimer() {
        timeMangerList.forEach {
            try {
                it.stop()
            } catch (e: Exception) {
            }
        }
        timeMangerList.clear()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Detaching stops all countdowns, so they no longer tick or call the listener.
        releaseTimer()
    }
}

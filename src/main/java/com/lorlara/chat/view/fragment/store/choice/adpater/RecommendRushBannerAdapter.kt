/*
 * Binds flash-sale goods into banner pages, each with a Chronometer counting down to the item's
 * seckillEndTime. When an item is outside its start/end window, or its countdown reaches zero, the
 * registered BannerRushResetListener receives onRushBannerReset with that item. Every started
 * chronometer is recorded in timeMangerList, so releaseTimer can stop them all;
 * onDetachedFromRecyclerView calls it, and an owner may call it too. Tapping a page opens
 * CommodityInfoActivity with the goodsId extra.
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
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.main.main_store.recommend.SeckillGood
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.youth.banner.adapter.BannerAdapter

/**
 * com.lorlara.chat.view.fragment.store.choice.adpater
 *
 * description：限时抢购倒计时 适配器
 *
 */
class RecommendRushBannerAdapter(datas: List<SeckillGood>) :
        BannerAdapter<SeckillGood, RecommendRushBannerAdapter.RecommendHolder>(datas) {

    /**
     * Optional callback; while it is null, reset events are dropped.
     */
    private var listener: BannerRushResetListener? = null

    fun setRushBannerResetListener(listener: BannerRushResetListener?) {
        this.listener = listener
    }

    /**
     * The cached views are nullable, so a layout without one of these ids just skips that view
     * during binding through the ?. calls.
     */
    inner class RecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivGoodsThumb: ShapedImageView? = itemView.findViewById(R.id.ivGoodsThumb)
        var tvEndTime: Chronometer? = itemView.findViewById(R.id.tvEndTime)
        var tvCountNum: TextView? = itemView.findViewById(R.id.tvCountNum)
        var tvGoodsName: TextView? = itemView.findViewById(R.id.tvGoodsName)
        var tvNormalPrice: TextView? = itemView.findViewById(R.id.tvNormalPrice)
        var tvDiscountPrice: TextView? = itemView.findViewById(R.id.tvDiscountPrice)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecommendHolder {

        val itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.store_rush_banner_item, parent, false)
        // -1 for both dimensions is MATCH_PARENT, so each page fills the banner; the bottom margin
        // is 2dp converted to pixels.
        val layoutParams = RecyclerView.LayoutParams(-1, -1)
        layoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(2f))
        itemView.layoutParams = layoutParams
        return RecommendHolder(itemView)
    }

    /**
     * Chronometers that have been started. A recycled holder reuses its Chronometer, so the
     * contains check keeps each one listed only once.
     */
    private val timeMangerList = mutableListOf<Chronometer>()

    override fun onBindView(holder: RecommendHolder?, data: SeckillGood?, position: Int, size: Int) {
        // The click listener is set even when data is null, in which case the goodsId extra is
        // null.
        holder?.itemView?.setOnClickListener {
            val intent = Intent(holder.itemView.context, CommodityInfoActivity::class.java)
            intent.putExtra("goodsId", data?.goodsId)
            holder.itemView.context.startActivity(intent)
        }
        data?.let {

            holder?.ivGoodsThumb?.setBackGroundByUri(data.imageUrl, R.drawable.ic_banner_holder)
            if (!data.goodsName.isNullOrEmpty()) {
                holder?.tvGoodsName?.text = data?.goodsName
            }

            // A non-zero marketValue is shown as a struck-through original price; exactly 0 clears
            // the text.
            if (data?.marketValue != 0) {
                holder?.tvNormalPrice?.text = "￥" + data?.marketValue?.fenToYuanByString()
                holder?.tvNormalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                holder?.tvNormalPrice?.text = ""
            }

            // A currencyAmount of zero or null falls back to amount. For example, currencyAmount
            // null and amount 1990 shows "￥" plus 1990.fenToYuanByString().
            if (data?.currencyAmount == 0 || data?.currencyAmount==null) {
                holder?.tvDiscountPrice?.text = "￥" + data?.amount?.fenToYuanByString()
            } else {
                holder?.tvDiscountPrice?.text = "￥" + data?.currencyAmount?.fenToYuanByString()
            }

            // A null seckillNumber is shown as 0.
            holder?.tvCountNum?.text = "剩余 " + (data?.seckillNumber ?: 0).toString() + " 件"

            val current = System.currentTimeMillis()
            // The !! operators throw if either time is null. For example, start 1000, end 5000 and
            // current 5000 gives current >= end, so the item is treated as out of window. Stopping
            // the chronometer and clearing its tick listener keeps a recycled holder from ticking
            // for its previous item. The return skips the countdown setup.
            if (current < data.seckillStartTime!! || current >= data.seckillEndTime!!) {
                holder?.tvEndTime?.apply {
                    stop()
                    onChronometerTickListener = null
                    text = ""
                }
                listener?.onRushBannerReset(data)
                return
            }
            // This is the milliseconds left until the end. For example, an end time 60000 ms from
            // now gives a gap of 60000.
            val gap = Math.abs(data.seckillEndTime!!.minus(System.currentTimeMillis()))

            holder?.tvEndTime?.apply {
                format = "距结束%s"
                // In countdown mode the chronometer displays base minus elapsedRealtime. With
                // elapsedRealtime 1000000 and gap 60000, base is 1060000, so the display starts at
                // 01:00 and reaches zero at the end time.
                base = gap + SystemClock.elapsedRealtime()
                // setCountDown exists only from API 24. On older platforms it raises
                // NoSuchMethodError, which is an Error, which is why both catches are present.
                try {
                    isCountDown = true
                } catch (e: Error) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // When elapsed time passes base, the remaining time is zero or less, so the
                // chronometer stops and the listener is notified once. Otherwise the tick
                // re-checks the wall-clock window and notifies without stopping.
                setOnChronometerTickListener {
                    if (SystemClock.elapsedRealtime() - it.base >= 0) {
                        it.text = "距结束 00:00"
                        it.stop()
                        listener?.onRushBannerReset(data)
                        return@setOnChronometerTickListener
                    }
                    val current = System.currentTimeMillis()
                    if (current < data.seckillStartTime!! || current >= data.seckillEndTime!!) {
                        listener?.onRushBannerReset(data)
                    }
                }
                start()
                // This is kept so releaseTimer can stop it.
                if (!timeMangerList.contains(this)) timeMangerList.add(this)
            }
        }
    }

    /**
     * Exceptions are swallowed so that one failing stop does not skip the rest. Clearing the list
     * drops the references to the chronometers' views.
     */
    fun releaseTimer() {

        timeMangerList.forEach { chronometer ->
            try {
                chronometer.stop()
            } catch (e: Exception) {

            }
        }

        timeMangerList.clear()
    }

    interface BannerRushResetListener {
        fun onRushBannerReset(data: SeckillGood)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        releaseTimer()
    }
}

/*
 * Shows radio station video entries as rows with a number and a title, and keeps at most one of
 * them selected. addData replaces the whole list, and bind colours each row by the bean's isSelect
 * flag. A tap clears every flag, flags the tapped bean, calls listener and redraws all rows.
 * selectData gives back the first flagged bean, and RadioStationTask flags the first video entry
 * in advance.
 */
package com.lorlara.chat.view.activity.radio_station.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.data.bean.radio_station.RadioStationVideoBean

// 电台adapter
class RadioStationVideoAdapter : RecyclerView.Adapter<RadioStationVideoAdapter.ViewHolder>() {
    /**
     * Called with the position and bean only after the flags have been updated for the tap.
     */
    var listener: BaseClickListener? = null
    private val data = mutableListOf<RadioStationVideoBean>()

    /**
     * 更新数据
     */
    fun addData(newList: List<RadioStationVideoBean>) {
        // An empty list leaves the current rows as they are; any other list fully replaces them.
        if (newList.isNotEmpty()) {
            data.clear()
            data.addAll(newList)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.radio_station_video_item, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(private val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
        fun bind(position: Int, dataBean: RadioStationVideoBean) {
            // Resetting first means only the tapped bean stays flagged; notifyDataSetChanged
            // repaints the row that lost its highlight as well as this one.
            itemViews.setOnClickListener {
                reSetSelect()
                dataBean.isSelect = true
                listener?.onItemClick(position, dataBean)
                notifyDataSetChanged()
            }

            val tvNum = itemViews.findViewById<TextView>(R.id.tvNum)
            val tvVideoTitle = itemViews.findViewById<TextView>(R.id.tvTv)
            tvNum.text = dataBean.numTip
            tvVideoTitle.text = dataBean.stationName

            // Light background with dark text marks the selected row; every other row gets the
            // dark background and light text.
            if (dataBean.isSelect!!) {
                itemViews.setBackgroundResource(R.drawable.white_conner_4)
                tvNum.setTextColor(tvNum.context.resources.getColor(R.color._161616))
                tvVideoTitle.setTextColor(tvVideoTitle.context.resources.getColor(R.color._7A7A7A))
            } else {
                itemViews.setBackgroundResource(R.drawable.black_conner_4)
                tvNum.setTextColor(tvNum.context.resources.getColor(R.color.white))
                tvVideoTitle.setTextColor(tvVideoTitle.context.resources.getColor(R.color._999999))
            }
        }
    }

    /**
     * 重置选择
     */
    fun reSetSelect() {
        // Clears flags without redrawing; the click handler redraws right after calling it.
        if (data.isNotEmpty()) {
            for (bean in data) {
                bean.isSelect = false
            }
        }
    }

    /**
     * The JVM name is changed so the generated getter does not clash with the getSelectData
     * function.
     */
    val selectData @JvmName("selectData") get() = getSelectData()
    /**
     * 获取选中项
     */
    fun getSelectData(): RadioStationVideoBean? {
        // Scans in list order and stops at the first flagged bean; null if none is flagged or the
        // list is empty.
        for (i in data) {
            if (i.isSelect!!) {
                return i
            }
        }
        return null
    }
}

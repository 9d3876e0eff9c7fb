/*
 * Shows radio station audio entries as rows and keeps at most one of them selected. addData swaps
 * in a whole new list, and ViewHolder.bind fills in each row's texts and colours from the bean's
 * isSelect flag. A tap clears every flag through reSetSelect, marks the tapped bean, tells
 * listener and redraws all rows. The selection lives on the beans, not in the adapter, and
 * selectData reads it back by scanning for the first flagged bean.
 */
package com.lorlara.chat.view.activity.radio_station.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.data.bean.radio_station.RadioStationAudioBean

// 电台adapter
class RadioStationAudioAdapter : RecyclerView.Adapter<RadioStationAudioAdapter.ViewHolder>() {
    /**
     * Gets the tapped position and bean after the selection has moved; when null, a tap only
     * changes the highlight.
     */
    var listener: BaseClickListener? = null
    private val data = mutableListOf<RadioStationAudioBean>()

    /**
     * 更新数据
     */
    fun addData(newList: List<RadioStationAudioBean>) {
        // An empty list is ignored, so the old rows stay on screen; a non-empty one replaces every
        // row rather than being appended.
        if (newList.isNotEmpty()) {
            data.clear()
            data.addAll(newList)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.radio_station_audio_item, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(private val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
        fun bind(position: Int, dataBean: RadioStationAudioBean) {
            // Clearing all flags before setting this one keeps the selection to one bean; a full
            // redraw is needed because the row that was selected before may be anywhere in the
            // list.
            itemViews.setOnClickListener {
                reSetSelect()
                dataBean.isSelect = true
                listener?.onItemClick(position, dataBean)
                notifyDataSetChanged()
            }

            val tvNum = itemViews.findViewById<TextView>(R.id.tvNum)
            val tvAudioTitle = itemViews.findViewById<TextView>(R.id.tvAudioTitle)
            val tvAudioDes = itemViews.findViewById<TextView>(R.id.tvAudioDes)
            tvNum.text = dataBean.numTip
            tvAudioTitle.text = dataBean.stationName
            tvAudioDes.text = dataBean.fmName

            // A selected row gets the light background with dark text, and any other row gets the
            // dark background with light text.
            if (dataBean.isSelect!!) {
                itemViews.setBackgroundResource(R.drawable.white_conner_4)
                tvNum.setTextColor(tvNum.resources.getColor(R.color._161616))
                tvAudioTitle.setTextColor(tvAudioTitle.resources.getColor(R.color._76674E))
                tvAudioDes.setTextColor(tvAudioDes.resources.getColor(R.color._76674E))
            } else {
                itemViews.setBackgroundResource(R.drawable.black_conner_4)
                tvNum.setTextColor(tvNum.resources.getColor(R.color.white))
                tvAudioTitle.setTextColor(tvAudioTitle.resources.getColor(R.color.AB9D87))
                tvAudioDes.setTextColor(tvAudioDes.resources.getColor(R.color.AB9D87))
            }

            // Set on every bind whatever the selection, so the description stays dimmed in both
            // states.
            tvAudioDes.alpha = 0.4f
        }
    }

    /**
     * 重置选择
     */
    fun reSetSelect() {
        // Only clears flags and does not redraw, so a caller outside the click handler must notify
        // the adapter itself.
        if (data.isNotEmpty()) {
            for (bean in data) {
                bean.isSelect = false
            }
        }
    }

    /**
     * The default getter for this property would also be named getSelectData and clash with the
     * function below, so the JVM name is changed.
     */
    val selectData @JvmName("selectData") get() = getSelectData()
    /**
     * 获取选中项
     */
    fun getSelectData(): RadioStationAudioBean? {
        // Returns the first flagged bean in list order, or null when the list is empty or nothing
        // is flagged.
        for (i in data) {
            if (i.isSelect!!) {
                return i
            }
        }
        return null
    }
}

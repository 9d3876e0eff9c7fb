/*
 * Shows a list of dance video audit records, one row each with the creation time, video title,
 * race name and a colored audit status chosen from checkStatus, and passes row taps to one
 * registered listener. The list is replaced as a whole through the data property, whose setter
 * redraws every row, and each row reads its item from that list again when it is bound.
 */
package com.lorlara.chat.view.fragment.video.video_upload.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.square_dance.DanceAuditListData

/**
 * 舞蹈视频审核列表数据适配器
 */
class DanceAuditListAdapter(val context: Context) :
    RecyclerView.Adapter<DanceAuditListAdapter.DanceHolder>() {

    //数据源
    var data: MutableList<DanceAuditListData>? = null
        set(value) {
            // Only assigning a new list refreshes the view, because the refresh lives in this
            // setter; changing the current list in place does not redraw.
            field = value
            notifyDataSetChanged()
        }
    /**
     * Renamed on the JVM so it does not clash with the property's generated setter of the same
     * signature; it goes through that setter, so it refreshes too.
     */
    @JvmName("data") fun setData(value: MutableList<DanceAuditListData>?) { data = value }

    //点击数据回调
    interface OnItemClickListener {
        fun itemClick(data: DanceAuditListData?, position: Int)
    }

    private var clickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return if (data != null) data!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanceHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_dance_audit_list_item, parent, false)
        return DanceHolder(view)
    }

    override fun onBindViewHolder(holder: DanceHolder, position: Int) {
        holder.bind(position)
    }

    inner class DanceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val tvTaskTime: TextView = itemView.findViewById(R.id.tvTaskTime)
            val tvTaskTitle: TextView = itemView.findViewById(R.id.tvTaskTitle)
            val tvTaskMainTheme: TextView = itemView.findViewById(R.id.tvTaskMainTheme)
            val tvTaskStatus: TextView = itemView.findViewById(R.id.tvTaskStatus)
            // With no list, binding stops here and the recycled row keeps whatever it showed
            // before.
            val info = data?.get(position) ?: return
            // createTime is read as epoch milliseconds and shown as year-month-day hour:minute.
            tvTaskTime.text = TimeUtils.millis2String(info.createTime.toLong(), "yyyy-MM-dd HH:mm")
            tvTaskTitle.text = info.videoTitle
            tvTaskMainTheme.text = info.raceName

            // Only 10, 20 and 30 are handled; any other status leaves the text and color from the
            // item this holder showed last.
            when (info.checkStatus) {
                10 -> {
                    tvTaskStatus.text = "审核中"
                    tvTaskStatus.setTextColor(context.resources.getColor(R.color.F7B424))
                }
                20 -> {
                    tvTaskStatus.text = "审核通过"
                    tvTaskStatus.setTextColor(context.resources.getColor(R.color._64AE50))
                }
                30 -> {
                    tvTaskStatus.text = "审核未通过"
                    tvTaskStatus.setTextColor(context.resources.getColor(R.color.E95540))
                }
            }

            // The listener is read when the tap happens, so one set after binding still applies;
            // position is the one captured at bind time.
            itemView.setOnClickListener {//点击数据
                clickListener?.itemClick(info, position)
            }

        }
    }

    /** 设置点击数据监听事件 */
    fun setItemClickListener(clickListener: OnItemClickListener) {
        // Only one listener is kept; a later call replaces it.
        this.clickListener = clickListener
    }
}

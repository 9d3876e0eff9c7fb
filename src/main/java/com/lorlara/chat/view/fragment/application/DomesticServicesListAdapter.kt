/*
 * Binds a list of service entries to rows that show an icon, a title, detail text and a divider,
 * and reports row taps through one registered listener. Assigning data replaces the whole list and
 * redraws every row.
 */
package com.lorlara.chat.view.fragment.application

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.clearByUri
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.application.DomesticServicesListBean

class DomesticServicesListAdapter(val context: Context) :
    RecyclerView.Adapter<DomesticServicesListAdapter.ViewHolder>() {
    var data: List<DomesticServicesListBean?> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var clickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry binds nothing and gets no click handler.
        val data = data[position] ?: return

        // A blank url clears the icon so that a reused row does not keep an earlier item's image.
        if (!data.imageUrl.isNullOrBlank())
            holder.ivIcon.setBackGroundFilletByUri(data.imageUrl, 5f)
        else
            holder.ivIcon.clearByUri(context)
        holder.tvTitle.text = data.serviceTypeName
        holder.tvViceTitle.text = data.detail

        // The tap passes the bound item and the position it had at bind time.
        holder.itemView.setOnClickListener {
            clickListener?.advisoryClick(data, position)
        }
        // The divider is hidden under the last item
        if (position == this.data.size - 1) {
            holder.viewLine.goneHide()
        } else {
            holder.viewLine.show()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.domestic_services_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Only one listener is kept, so a later call replaces it, and taps before any call do nothing.
     */
    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvViceTitle: TextView = view.findViewById(R.id.tvViceTitle)
        val tvAdvisory: TextView = view.findViewById(R.id.tvAdvisory)
        val viewLine: View = view.findViewById(R.id.viewLine)
    }

    interface OnItemClickListener {
        fun advisoryClick(data: DomesticServicesListBean?, position: Int)
    }

}

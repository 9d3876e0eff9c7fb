/*
 * Binds a list of ChildType items to grid cells showing an icon and a name. Selected items get
 * elevation and a bordered background. Taps are passed to a listener the activity sets, and that
 * listener changes the selection flags.
 */
package com.lorlara.chat.view.activity.application.service_order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.clearByUri
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.bean.application.ChildType

class ApplicationClassListAdapter constructor(val context: Context) : RecyclerView.Adapter<ApplicationClassListAdapter.ViewHolder>(){
    private var list: MutableList<ChildType?> = mutableListOf()
    private var clickListener: OnItemClickListener? = null

    /**
     * Keeps the caller's list by reference instead of copying it, so later changes the caller
     * makes show up after a notify.
     */
    fun setData(list: MutableList<ChildType?>){
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list; callers that change it must notify the adapter themselves.
     */
    fun getData():MutableList<ChildType?> {
      return list
    }

    fun setItemClickListener(clickListener: OnItemClickListener){
        this.clickListener = clickListener
    }

    interface OnItemClickListener{
        fun itemClick(data: ChildType?, position: Int)
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view){
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.application_class_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Clears the recycled image first so a cell without an imageUrl does not keep a previous
        // item's icon.
        holder.ivIcon.clearByUri(context)
        val data = list[position]
        data?: return
        if (!data.imageUrl.isNullOrBlank()) {
            holder.ivIcon.setBackGroundFilletByUri(data.imageUrl, 12F)
        }
        holder.tvTitle.text = data.serviceTypeName
        // Sets both elevation and background in every branch, so a recycled cell never keeps the
        // previous item's selected style.
        if (data.isSelect){
            holder.itemView.elevation = 5F
            holder.itemView.setBackgroundResource(R.drawable.border_1_color_fd7d00_corner_5)
        }else{
            holder.itemView.elevation = 0F
            holder.itemView.setBackgroundResource(R.drawable.white_conner_5)
        }
        // The captured position is the one at bind time; notifyDataSetChanged rebinds every cell,
        // so it stays current after selection changes.
        holder.itemView.setOnClickListener { clickListener?.itemClick(data, position) }
    }
}

/*
 * Shows the store categories as a list in which one row is drawn as selected, based on the isClick
 * flag of each StoreTypeInfo in data. Callers fill data directly and register a listener. A tap on
 * a row that is not selected tells the listener, moves the flag to that row and redraws the whole
 * list.
 */
package com.lorlara.chat.view.fragment.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.data.bean.main.main_store.StoreTypeInfo

/**
 * 侧边栏商品分类
 */
class SidebarStoreTypeAdapter : RecyclerView.Adapter<SidebarStoreTypeAdapter.StoreTypeHolder>() {

    val data = mutableListOf<StoreTypeInfo>()
    private var listener: OnItemClickListener<StoreTypeInfo>? = null

    /**
     * Makes the first bind of row 0 look selected before any tap, without setting its isClick. It
     * is cleared after that one use, so later binds of row 0 follow isClick.
     */
    private var firstEnter=true

    fun addItemClickListener(listener: OnItemClickListener<StoreTypeInfo>) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreTypeHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_store_slde_item, parent, false)
        return StoreTypeHolder(view)
    }

    override fun onBindViewHolder(holder: StoreTypeHolder, position: Int) {
        try {
            // Any exception from binding is only printed, and the row stays as it was.
            holder.bind(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = data.size


    private fun reSetClickForData() {
        data.forEach {
            it.isClick = false
        }
    }

    inner class StoreTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val info = data[position]

            with(itemView) {
                val lineItem = findViewById<View>(R.id.viewType)
                val typeNameItem = findViewById<TextView>(R.id.tvTypeName)
                if(info.isClick){
                    lineItem.visibility=View.VISIBLE
                    typeNameItem.setTextColor(resources.getColor(R.color.ED6A0C))
                }else{
                    lineItem.visibility=View.GONE
                    typeNameItem.setTextColor(resources.getColor(R.color._333333))
                }
                typeNameItem.text = info.typeName
                setOnClickListener {
                    try {
                        // Tapping the row that is already selected does nothing, so the listener
                        // fires only when the selection changes.
                        if (info.isClick) return@setOnClickListener
                        // The listener runs before the flags move, so during the call the previous
                        // row still has isClick set.
                        listener?.onClick(position, data[position])
                        reSetClickForData()
                        info.isClick = true
                        // Every row is rebound, so the previous row loses its line and its
                        // highlight colour.
                        notifyDataSetChanged()
                    } catch (e: Exception) {

                    }
                }

                if (position==0&&firstEnter){
                    lineItem.visibility=View.VISIBLE
                    typeNameItem.setTextColor(resources.getColor(R.color.ED6A0C))
                    firstEnter=false
                }
            }


        }
    }

    interface OnItemClickListener<T> {
        fun onClick(position: Int, data: T)
    }
}

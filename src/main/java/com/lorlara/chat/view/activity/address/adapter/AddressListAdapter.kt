/*
 * Shows a list of AddressParams in a RecyclerView, followed by one trailing row that uses a
 * separate empty-item layout. The view type depends only on position: each index below data.size
 * binds an address row, and the index equal to data.size gets EMPTY_VIEW. Address rows pass
 * clicks, long presses and edit-button taps to the optional AdapterClick listener, along with the
 * row index and bean. Callers fill data through addData.
 */
package com.lorlara.chat.view.activity.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.address.AddressParams

class AddressListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type code for the trailing row. It has to differ from the default type that
         * super.getItemViewType returns, which the address rows use.
         */
        const val EMPTY_VIEW = 4097
    }

    val data = mutableListOf<AddressParams>()
    var adapterListener: AdapterClick? = null
    @JvmName("adapterListener") fun setAdapterListener(value: AdapterClick?) { adapterListener = value }

    interface AdapterClick {
        fun onEditClickListener(position: Int, bean: AddressParams)
        fun onClickListener(position: Int, bean: AddressParams)
        fun onLongListener(position: Int, bean: AddressParams)
    }

    /**
     * Appends without clearing, deduplicating or notifying observers, so the caller must call a
     * notify method afterwards. An empty list is ignored.
     */
    fun addData(newData: MutableList<AddressParams>) {
        if (newData.isNotEmpty()) {
            data.addAll(newData)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With three addresses the count is four, so position 3 takes this branch. With no data,
        // position 0 is the trailing row.
        if (position == data.size) {
            return EMPTY_VIEW
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == EMPTY_VIEW) {
            return EmptyHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_address_empty_item,
                    parent,
                    false
                )
            )
        } else {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.address_list_item, parent, false)
            )
        }
    }

    // One extra item for the trailing empty view
    override fun getItemCount(): Int {
        return data.size + 0x01
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bind(position)
        } else if (holder is EmptyHolder) {
            holder.bind()
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bind(position: Int) {
            val addressBean = data[position]
            val tvAddressName = itemView.findViewById<TextView>(R.id.tvName)
            val tvPhone = itemView.findViewById<TextView>(R.id.tvPhone)
            val tvEdt = itemView.findViewById<TextView>(R.id.tvEdt)
            val tvAddress = itemView.findViewById<TextView>(R.id.tvAddress)
            tvAddressName.text = addressBean.cnee
            tvPhone.text = addressBean.phone
            tvAddress.text =
                addressBean.provinceName + " " + addressBean.cityName + " " + addressBean.areaName + " " + addressBean.address
            // These listeners capture the position and bean from this bind call, so each rebind
            // replaces them.
            itemView.setOnClickListener {
                adapterListener?.onClickListener(position, addressBean)
            }
            itemView.setOnLongClickListener {
                adapterListener?.onLongListener(position, addressBean)
                // Returning false reports the long press as not consumed.
                false
            }
            tvEdt.setOnClickListener {
                adapterListener?.onEditClickListener(position, addressBean)
            }
        }
    }

    inner class EmptyHolder(view: View):RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created, instead of on every bind as in ViewHolder.
         */
        private val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)
        fun bind() {
            if (data.isNotEmpty()) {
                tvEmpty.text = ""
            } else {
                tvEmpty.text = ""
            }
        }
    }


}

/*
 * Serves as a base RecyclerView adapter for subclasses that supply one row layout and an item
 * count. Each row is inflated from that layout, and binding is handed to the holder's bind with
 * the row's position.
 */
package com.lorlara.chat.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : BaseAdapter.BaseHolder> : RecyclerView.Adapter<VH>() {

    @LayoutRes
    abstract fun layoutId(): Int

    abstract fun size(): Int
    /**
     * The row is inflated with attachToRoot set to false because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return BaseHolder(
            LayoutInflater.from(parent.context).inflate(
                layoutId(), parent, false
            )
        ) as VH
    }

    /**
     * The count comes entirely from the subclass's size().
     */
    override fun getItemCount(): Int {
        return size()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder!!.bind(position)
    }

    open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(position: Int) {}
    }
}

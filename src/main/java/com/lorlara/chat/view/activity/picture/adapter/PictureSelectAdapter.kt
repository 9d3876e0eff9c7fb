/*
 * Drives a list of selected picture URIs that ends with one extra add tile, and gives each picture
 * a delete button. The item count is the data size plus one, and the view type marks the last
 * position as TYPE_ADD, so every index below data.size maps directly into data. A delete edits
 * data in place and notifies the adapter. The add holder registers delListener so that a delete
 * can make a hidden add tile visible again. Clicks leave the adapter through a PictureItemClick
 * listener.
 */
package com.lorlara.chat.view.activity.picture.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.expand.setBackGroundByUri

open class PictureSelectAdapter : RecyclerView.Adapter<PictureSelectAdapter.BaseHolder>() {

    /**
     * Assigned only in the add tile's bind. Until that tile has been bound it is null, and a
     * delete then skips the step that shows the tile again.
     */
    private var delListener: View.OnClickListener? = null

    companion object {
        const val TYPE_ADD = 100
    }

    var listener: PictureItemClick? = null
    @JvmName("listener") fun setListener(value: PictureItemClick?) { listener = value }

    val data = mutableListOf<String>()

    override fun getItemViewType(position: Int): Int {
        // With 3 pictures, positions 0 to 2 are pictures and position 3 is the add tile.
        if (position == data.size) {
            return TYPE_ADD
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return if (viewType == TYPE_ADD) {
            PictureAddHolder(LayoutInflater.from(parent.context).inflate(R.layout.img_add_item, parent, false))
        } else {
            PictureHolder(LayoutInflater.from(parent.context).inflate(R.layout.img_delete_item, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return data.size + 1
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        holder.bind(position)
        holder.initViewStatus(position)
    }


    open inner class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(position: Int) {

        }

        // Hide the add button once nine pictures are selected
        fun initViewStatus(position: Int) {
            // data.size + 1 == 10 means nine pictures are selected. Nothing here sets the tile
            // back to VISIBLE; only delListener does that.
            if (data.size + 1 == 10 && this is PictureAddHolder) {
                itemView.visibility = View.GONE
            }
        }
    }

    inner class PictureHolder(itemView: View) : BaseHolder(itemView) {
        override fun bind(position: Int) {
            val ivTask = itemView.findViewById<ImageView>(R.id.ivTask)
            val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
            ivTask.setBackGroundByUri(data[position])
            ivTask.setOnClickListener {
                listener?.onItemClick(position, data[position])
            }
            ivDelete.setOnClickListener {
                // This removes the index captured at bind time. notifyItemRangeChanged then
                // rebinds the remaining pictures, so their click listeners capture the shifted
                // positions.
                data.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(0, data.size)
                // onPictureRemoveAll fires only when this delete leaves the list empty.
                if (data.isEmpty()) listener?.onPictureRemoveAll()
                delListener?.onClick(it)
            }
        }
    }

    open inner class PictureAddHolder(itemView: View) : BaseHolder(itemView) {
        override fun bind(position: Int) {
            // Show the add button again after a picture is deleted
            delListener = View.OnClickListener {
                itemView.visibility = View.VISIBLE
            }
            itemView.setOnClickListener {
                listener?.onPictureAdd()
            }
        }
    }


    /**
     * Subclasses must handle add and remove-all. Item clicks do nothing unless they are
     * overridden.
     */
    abstract class PictureItemClick : BaseClickListener {
        abstract fun onPictureAdd()
        override fun <T> onItemClick(position: Int, data: T) {}
        abstract fun onPictureRemoveAll()
    }


}

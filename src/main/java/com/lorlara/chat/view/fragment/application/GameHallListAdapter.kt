/*
 * Shows a list of ChildGameType entries as rows with an icon, the game name and a divider, and
 * reports row taps to an OnItemClickListener. Callers replace the whole list through data or
 * setData, which refreshes every row, and binding reads the current list by position.
 */
package com.lorlara.chat.view.fragment.application

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.application.ChildGameType

class GameHallListAdapter(val context: Context) :
    RecyclerView.Adapter<GameHallListAdapter.ViewHolder>() {

    private var clickListener: OnItemClickListener? = null

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged, with no per-item
     * diffing.
     */
    var data: List<ChildGameType> = arrayListOf()
    set(value) {
        field = value
        notifyDataSetChanged()
    }
    /**
     * The property setter already compiles to setData on the JVM, so this function gets the JVM
     * name data to avoid a signature clash; both routes run the same setter.
     */
    @JvmName("data") fun setData(value: List<ChildGameType>) { data = value }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position] ?: return

        // Only "mahjong" and "doudizhu" load a drawable. For any other or blank icon, ivIcon is
        // left empty.
        Glide.with(context).clear(holder.ivIcon)
        // Recycled rows may still hold an earlier item's image or a pending Glide load, so both
        // are cleared before the icon is chosen below.
        holder.ivIcon.setImageDrawable(null)
        if(!item.icon.isNullOrBlank()) {
            if(item.icon == "mahjong") {
                Glide.with(context).load(R.drawable.ic_mahjong).into(holder.ivIcon)
            }
            else if(item.icon == "doudizhu"){
                Glide.with(context).load(R.drawable.ic_doudizhu).into(holder.ivIcon)
            }
        }

        holder.tvTitle.text = item.gameName

        // The listener is read at tap time, so one set after binding still applies; position is
        // the value captured when the row was bound.
        holder.itemView.setOnClickListener {
            clickListener?.startGameClick(item, position)
        }

        //最后一行要隐藏分隔线
        if(position == data.size - 1) {
            holder.viewLine.goneHide()
        }
        else {
            // A recycled holder may have had its divider hidden while it was the last row, so the
            // divider has to be shown again explicitly.
            holder.viewLine.show()
        }
    }


    override fun getItemCount(): Int {
        return data.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.game_hall_list_item, parent, false)
        return ViewHolder(view)
    }

    public fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvStartGame: TextView = view.findViewById(R.id.tvStartGame)
        val viewLine: View = view.findViewById(R.id.viewLine)
    }


    public interface OnItemClickListener {
        fun startGameClick(data: ChildGameType?, position: Int)
    }
}

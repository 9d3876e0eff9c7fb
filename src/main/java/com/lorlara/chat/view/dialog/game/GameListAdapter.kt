/*
 * Binds a list of nullable GameInfo entries into a two-column grid cell by cell. Each cell shows
 * an image picked from the entry's icon key and the game name, and a tap is forwarded to whatever
 * listener setItemClickListener last stored. The item count is the list size, so a null entry
 * still takes a cell but gets no image, name or click handler set. The listener is read at tap
 * time, so it can be set before or after binding.
 */
package com.lorlara.chat.view.dialog.game

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.game.GameInfo

class GameListAdapter(private val context: Context, private val list: List<GameInfo?>)
    : RecyclerView.Adapter<GameListAdapter.ViewHolder>() {
    private var clickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.game_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast assumes a GridLayoutManager; under a layout manager that makes plain
        // RecyclerView.LayoutParams it throws ClassCastException.
        val layoutParams = holder.itemView.layoutParams as GridLayoutManager.LayoutParams
        // Spacing between the two grid columns
        if (position % 2 > 0){
            // With two spans, odd positions sit in the right column: position 3 gets a 10dp left
            // margin, position 2 a 10dp right margin, for a 20dp gap. Both margins are set each
            // time because a recycled view may arrive from the other column.
            layoutParams.leftMargin = ConvertUtils.dp2px(10f)
            layoutParams.rightMargin = 0
        }else{
            layoutParams.rightMargin = ConvertUtils.dp2px(10f)
            layoutParams.leftMargin = 0
        }

        val gameInfo = list[position]
        if (gameInfo != null) {
           // Only the icon keys "mahjong" and "doudizhu" load an image; any other value leaves
           // ivGame empty.
           when (gameInfo.icon) {
                "mahjong"->Glide.with(context).load(R.drawable.ic_game_item_mahjong_bg)
                    .into(holder.ivGame)
                "doudizhu"->Glide.with(context).load(R.drawable.ic_game_item_doudizhu_bg)
                    .into(holder.ivGame)
                else->Glide.with(context).clear(holder.ivGame)
            }

            holder.tvName.text = gameInfo.gameName

            // The lambda captures this bind's gameInfo and position, and a later rebind replaces
            // it.
            holder.itemView.setOnClickListener {
                clickListener?.itemClick(gameInfo,position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Views are looked up once per inflated item and reused on every rebind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlGameItem: RelativeLayout = view.findViewById(R.id.rlGameItem)
        val ivGame: ImageView = view.findViewById(R.id.ivGame)
        val tvName: TextView = view.findViewById(R.id.tvName)
    }

    /**
     * Receives the non-null entry and the position it had when the cell was bound.
     */
    interface OnItemClickListener {
        fun itemClick(gameInfo: GameInfo,position: Int)
    }

    fun setItemClickListener(clickListener: OnItemClickListener?) {
        this.clickListener = clickListener
    }
}

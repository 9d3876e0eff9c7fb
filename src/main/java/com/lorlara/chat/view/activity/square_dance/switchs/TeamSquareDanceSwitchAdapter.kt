/*
 * Binds DanceTeamData items to rows that show a short tag and the team name, and reports row taps
 * to a single OnItemClickListener. The activity fills it with setData for a new list, addAllData
 * for a further page and cleanData for an empty result, and each call redraws all rows. A non-null
 * titleName, taken from the activity's title extra, adds the team's number to each name.
 */
package com.lorlara.chat.view.activity.square_dance.switchs

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.common.utils.EmojiCharacterUtils
import com.lorlara.chat.data.bean.square_dance.DanceTeamData

class TeamSquareDanceSwitchAdapter(
    private val context: Context,
    private val titleName: String?
) : RecyclerView.Adapter<TeamSquareDanceSwitchAdapter.ViewHolder>() {

    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTag: TextView = view.findViewById(R.id.tvTag)
        val tvName: TextView = view.findViewById(R.id.tvName)
    }

    interface OnItemClickListener {
        fun itemClick(data: DanceTeamData?, position: Int)
    }

    /**
     * setData swaps in the caller's list object itself rather than copying it.
     */
    private var list: MutableList<DanceTeamData> = mutableListOf()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.team_square_dance_switch_item,
            parent, false
        )
    )

    fun getData(): MutableList<DanceTeamData> = list

    fun setData(list: MutableList<DanceTeamData>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun addAllData(list: MutableList<DanceTeamData>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun cleanData() {
        this.list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list?.get(position)
        data?.let {
            // Cleared first so a recycled row does not keep a previous team's tag when this name
            // is blank.
            holder.tvTag.text = ""
            if (!it.danceTeamName.isNullOrBlank()) {
                val teamName = it.danceTeamName.replace(" ", "")
                val teamNameChar = teamName[0]
                // The tag shows the name with spaces removed, cut by a length filter to two
                // characters, or to one if EmojiCharacterUtils judges the first character an
                // emoji. For example, "Sun Flower" becomes "SunFlower" and shows "Su". The filters
                // are set before the text because they apply when the text is set.
                if (!EmojiCharacterUtils.isEmojiCharacter(teamNameChar)) {
                    holder.tvTag.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
                } else {
                    holder.tvTag.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
                }
                holder.tvTag.text = teamName
            }
            // With a title, the name carries the number in full-width brackets: name Sun and
            // number 12 show "Sun（12）". A null name becomes empty in that case.
            holder.tvName.text = if (titleName == null) it.danceTeamName else "${it.danceTeamName ?: ""}（${it.number}）"
        }
        // The listener gets the item and position captured when this row was bound.
        holder.itemView.setOnClickListener {
            clickListener?.itemClick(data, position)
        }
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

}

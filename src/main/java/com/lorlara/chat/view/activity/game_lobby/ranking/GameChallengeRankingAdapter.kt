/*
 * Renders a game challenge ranking as RecyclerView rows, each with a rank, an avatar, an optional
 * level badge left of the nickname, a score and an optional bonus amount. The list is replaced as
 * a whole through setData or the data property, and both end in a full refresh. onBindViewHolder
 * first resets every view it sets only under some conditions, then fills the row from the item at
 * that position.
 */
package com.lorlara.chat.view.activity.game_lobby.ranking

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.clearByUri
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.game.GameChallengeRankingData

class GameChallengeRankingAdapter(val context: Context) :
    RecyclerView.Adapter<GameChallengeRankingAdapter.ViewHolder>() {
    /**
     * After setData this holds the caller's own list, not a copy, so later changes to that list
     * show only after another refresh.
     */
    private var list: MutableList<GameChallengeRankingData> = mutableListOf()
    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun advisoryClick(data: GameChallengeRankingData, position: Int)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so the name, badge, bonus label and avatar are reset here first;
        // otherwise a row could keep a badge, bonus or avatar from an earlier item that this item
        // lacks.
        holder.tvName.text = ""
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.tvBeans.visibility = View.GONE
        holder.ivHeader.clearByUri(context)
        val data: GameChallengeRankingData? = list[position]
        data?.also { d ->
            holder.tvRanking.text = "${d.ranking}"
            // The avatar is loaded only for a non-blank headerUrl; a null or blank one leaves it
            // as clearByUri left it above.
            if (!d.headerUrl.isNullOrBlank()){
                holder.ivHeader.setBackGroundByUri(d.headerUrl, placeholder = R.drawable.ic_user_portrait)
            }
            // Only level ids 10, 20, 30 and 40 pick a badge; any other id, such as 25, keeps the
            // badge cleared above.
            when(d.gameLevelId){
                10 -> setRankingDrawables(holder.tvName,context.resources.getDrawable(R.drawable.ic_game_arena_ranking_one))
                20 -> setRankingDrawables(holder.tvName,context.resources.getDrawable(R.drawable.ic_game_arena_ranking_two))
                30 -> setRankingDrawables(holder.tvName,context.resources.getDrawable(R.drawable.ic_game_arena_ranking_three))
                40 -> setRankingDrawables(holder.tvName,context.resources.getDrawable(R.drawable.ic_game_arena_ranking_other))
            }
            holder.tvName.text = d.nickname
            holder.tvScore.text = "${d.score}分"
            // The bonus label shows only for a positive currency, so 5 shows "+ 5", while null, 0
            // or a negative value leave it hidden.
            d.currency?.let {
                if (it > 0){
                    holder.tvBeans.visibility = View.VISIBLE
                    holder.tvBeans.text = "+ $it"
                }
            }
        }


    }

    private fun setRankingDrawables(tvName: TextView, drawable: Drawable) {
        tvName.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
    }

    fun setData(data: MutableList<GameChallengeRankingData>) {
        this.list = data
        notifyDataSetChanged()
    }

    /**
     * Kotlin-side property over getData and setData, so assigning it swaps the list and refreshes
     * every row just as setData does.
     */
    var data: MutableList<GameChallengeRankingData> @JvmName("data") get() = getData()
        @JvmName("data") set(value) = setData(value)
    fun getData(): MutableList<GameChallengeRankingData> {
        return list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameChallengeRankingAdapter.ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.game_challenge_ranking_item, parent, false)
        return ViewHolder(v)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.clickListener = itemClickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHeader: ShapedImageView = itemView.findViewById(R.id.ivHeader)
        val tvRanking: TextView = itemView.findViewById(R.id.tvRanking)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvScore: TextView = itemView.findViewById(R.id.tvScore)
        val tvBeans: TextView = itemView.findViewById(R.id.tvBeans)
    }
}

/*
 * Adapter for a RecyclerView of dance contest videos. Each row shows the cover, title, guess icon
 * and guess count, and a score or ranking block chosen by danceRaceState. The caller sets the rows
 * through setData, addAllData and cleanData. setData keeps the caller's own list object, so later
 * changes to that list show up after a notify. updateData applies a DanceVideoListEvent to one
 * row, and row taps go to the registered OnItemClickListener with the bound item and its position.
 */
package com.lorlara.chat.view.activity.square_dance.match.search

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.square_dance.DanceVideoListBean
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoListEvent
import java.math.BigDecimal

class MonthlyContestSearchAdapter(val context: Context) : RecyclerView.Adapter<MonthlyContestSearchAdapter.ViewHolder>() {
    private var list = mutableListOf<DanceVideoListBean>()
    private var clickListener: OnItemClickListener? = null

    /**
     * Returns the live backing list, not a copy.
     */
    fun getData(): MutableList<DanceVideoListBean> {
        return list
    }

    /**
     * Stores the reference itself, so a later cleanData also empties the caller's list.
     */
    fun setData(list: MutableList<DanceVideoListBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun addAllData(list: MutableList<DanceVideoListBean>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun cleanData() {
        this.list.clear()
        notifyDataSetChanged()
    }

    /**
     * Does nothing if event.index is null or the bean at that index has a different
     * danceRaceVideoId. An index outside the list throws. Each applied event adds 20 to
     * guessCurrency, even when isGuess is null: null becomes 20, and 35 becomes 55. isScore and
     * isGuess change only when the event carries a value.
     */
    fun updateData(event: DanceVideoListEvent) {
        event.index?.let { index ->
            if (this@MonthlyContestSearchAdapter.list[index]?.danceRaceVideoId == event.danceRaceVideoId) {
                event.isScore?.let {
                    this@MonthlyContestSearchAdapter.list[index]?.isScore = it
                }
                event.isGuess?.let {
                    this@MonthlyContestSearchAdapter.list[index]?.isGuess = it
                }
                this@MonthlyContestSearchAdapter.list[index]?.guessCurrency = if (this@MonthlyContestSearchAdapter.list[index]?.guessCurrency == null) {
                    20
                } else {
                    20 + this@MonthlyContestSearchAdapter.list[index]?.guessCurrency!!
                }
                this@MonthlyContestSearchAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dance_country_match_contest_info_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position] ?: return
        holder.apply {
            ivPhotoBg.setBackGroundByUri(item.coverUrl ?: "")
            tvName.text = item.videoTitle
            tvGuessCount.setCompoundDrawablesWithIntrinsicBounds(
                context.resources.getDrawable(
                    if (item.isGuess != 0) {
                        R.drawable.ic_dance_monthly_new_contest_info_guess
                    } else {
                        R.drawable.ic_dance_monthly_new_contest_info_no_guess
                    }
                ),
                null,
                null,
                null
            )
            tvGuessCount.text = "竞猜：${item.guessCurrency}"

            // The score is rounded half-up to two decimals. Rounded values of 100 or more show
            // "100", so 99.996 becomes 100.00 and shows "100". Other positive values show the
            // rounded text, so 87.456 shows "87.46". A null, zero or negative score shows "0".
            val totalScore = if ((item.score != null && item.score!!.setScale(2, BigDecimal.ROUND_HALF_UP) != null && item.score!!.setScale(2, BigDecimal.ROUND_HALF_UP)!! >= 100.toBigDecimal())) {
                "100"
            } else if ((item.score != null && item.score!!.setScale(2, BigDecimal.ROUND_HALF_UP) != null && item.score!!.setScale(2, BigDecimal.ROUND_HALF_UP)!! > BigDecimal.ZERO)) {
                item.score!!.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            } else {
                "0"
            }
            when {
                // States 0, 10, 20 and 30 hide both blocks. States 40 and 50 show the total score,
                // and state 60 shows the ranking and score. Any other state changes neither
                // block's visibility.
                item.danceRaceState == 0 ||
                        item.danceRaceState == 10 ||
                        item.danceRaceState == 20 ||
                        item.danceRaceState == 30 -> {
                    rlAfterAnnounce.visibility = View.GONE
                    rlBeforeAnnounce.visibility = View.GONE
                }
                item.danceRaceState == 40 ||
                        item.danceRaceState == 50 -> {
                    rlAfterAnnounce.visibility = View.GONE
                    rlBeforeAnnounce.visibility = View.VISIBLE
                    tvTotalScore.text = totalScore
                }
                item.danceRaceState == 60 -> {
                    rlBeforeAnnounce.visibility = View.GONE
                    rlAfterAnnounce.visibility = View.VISIBLE
                    val drawableRanking = SpannableString("排名：${item.ranking}")
                    // Sizes the first three characters, the label "排名：", at 15sp, converted to
                    // pixels.
                    drawableRanking.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(15f)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvRanking.text = drawableRanking
                    tvFraction.text = "${totalScore}分"
                }
            }
            // Only state 30 shows the scored or unscored tag. A null isScore counts as scored.
            if (item.danceRaceState == 30) {
                tvScoreType.visibility = View.VISIBLE
                tvScoreType.text = if (item.isScore != 0) {
                    "已评分"
                } else {
                    "未评分"
                }
            } else {
                tvScoreType.visibility = View.GONE
            }

            // The listener is read at click time, so it can be set after binding. The position is
            // the one captured when the row was bound.
            itemView.setOnClickListener {
                clickListener?.itemClick(item, position)
            }
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    interface OnItemClickListener {
        fun itemClick(data: DanceVideoListBean, position: Int)
    }

    /**
     * Looks up every row view once, when the holder is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPhotoBg: ShapedImageView = view.findViewById(R.id.ivPhotoBg)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvGuessCount: TextView = view.findViewById(R.id.tvGuessCount)

        val rlBeforeAnnounce: RelativeLayout = view.findViewById(R.id.rlBeforeAnnounce)
        val tvTotalScore: TextView = view.findViewById(R.id.tvTotalScore)

        val rlAfterAnnounce: RelativeLayout = view.findViewById(R.id.rlAfterAnnounce)
        val tvRanking: TextView = view.findViewById(R.id.tvRanking)
        val tvFraction: TextView = view.findViewById(R.id.tvFraction)
        val tvScoreType: TextView = view.findViewById(R.id.tvScoreType)
    }
}

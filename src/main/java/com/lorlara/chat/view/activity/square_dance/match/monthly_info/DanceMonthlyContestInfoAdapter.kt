/*
 * Binds a list of dance contest entries to a RecyclerView, where an entry flagged as top gets a
 * header layout and every other entry gets an entry row. Callers supply rows through setData,
 * which replaces the backing list and refreshes the whole view. Header content is not filled here:
 * binding hands the TopHolder to the TopViewListener. Entry rows show the award, ranking, cover,
 * title, code and score, and report taps through OnItemClickListener.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionData
import java.util.regex.Pattern

class DanceMonthlyContestInfoAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning this list always calls notifyDataSetChanged, so setData redraws every row at once.
     */
    private var list: MutableList<DanceCompetitionData> = arrayListOf()
    set(value) {
        field = value
        notifyDataSetChanged()
    }
    get() = field

    /**
     * Both listeners stay null until set. Until then, taps and header binding are skipped because
     * of the safe calls.
     */
    private var clickListener: OnItemClickListener? = null
    private var topViewListener: TopViewListener? = null

    companion object {
        const val TOP_VIEW = 0x1001
    }

    /**
     * The type comes from the row's own isTop flag, so header rows can sit at any position.
     * Non-top rows get the default type from the superclass.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position]?.isTop == true) TOP_VIEW else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TOP_VIEW) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dance_monthly_ranking_head_view, parent, false)
            TopHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dance_monthly_contest_info_item, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * A header row is only handed to the listener. If no TopViewListener is set, its views keep
     * whatever the layout inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TOP_VIEW) {
            topViewListener?.topViewData(holder as TopHolder)
        } else {
            val itemHolder = holder as ViewHolder
            val data = list[position] ?: return
            // award codes: 20 first prize, 30 second prize, 40 third prize
            itemHolder.tvAwardsNum.text = when (data.award) {
                20 -> {
                    itemHolder.tvAwardsNum.visibility = View.VISIBLE
                    "一等奖"
                }
                30 -> {
                    itemHolder.tvAwardsNum.visibility = View.VISIBLE
                    "二等奖"
                }
                40 -> {
                    itemHolder.tvAwardsNum.visibility = View.VISIBLE
                    "三等奖"
                }
                else -> {
                    itemHolder.tvAwardsNum.visibility = View.GONE
                    ""
                }
            }

            // A ranking of 0 shows a dash instead of a number. The span sets characters 0 to 3,
            // the label and its colon, to 15sp. The number after them keeps the layout's text
            // size.
            val  ranking = if (data.ranking == 0) "排名：-" else ("排名：" + data.ranking)
            val spannable: Spannable = SpannableString(ranking)
            spannable.setSpan(
                AbsoluteSizeSpan(ConvertUtils.sp2px(15f)),
                0,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemHolder.tvRanking.text = spannable

            // A null or blank cover URL is turned into an empty string before it is passed on.
            val path = if (!data.coverUrl.isNullOrBlank()) data.coverUrl else ""
            itemHolder.ivPhotoBg.setBackGroundByUri(path)

            val title = data.videoTitle
            if (!title.isNullOrBlank()) {
                // The pattern removes all whitespace, including spaces inside the title. The
                // result is then cut to 8 characters. For example, a 10-character title shows its
                // first 8 characters followed by "...".
                val dest: String =
                    Pattern.compile("\\s*|\t|\r|\n").matcher(title).replaceAll("")
                itemHolder.tvName.text = if (dest.length > 8) dest.substring(0, 8) + "..." else dest
            } else {
                itemHolder.tvName.text = ""
            }

            itemHolder.tvNumber.text = ("编号：" + data.videoCode)
            itemHolder.tvScore.text = ("" + data.score + "分")

            // The listener receives the entry and position captured when this row was bound.
            holder.itemView.setOnClickListener {
                clickListener?.itemClick(data, position)
            }
        }
    }

    /**
     * This exposes the same list object the adapter renders, without a copy. Changing it from
     * outside does not trigger a refresh.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<DanceCompetitionData> {
        return list
    }

    fun setData(list: MutableList<DanceCompetitionData>) {
        this.list = list
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    interface OnItemClickListener {
        fun itemClick(data: DanceCompetitionData?, position: Int)
    }

    interface TopViewListener {
        fun topViewData(topView: TopHolder)
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    fun setTopViewDataListener(topViewListener: TopViewListener) {
        this.topViewListener = topViewListener
    }

    /**
     * Each view is looked up once per inflated row and reused on every rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPhotoBg: ShapedImageView = itemView.findViewById(R.id.ivPhotoBg)
        val tvAwardsNum: TextView = itemView.findViewById(R.id.tvAwardsNum)
        val tvRanking: TextView = itemView.findViewById(R.id.tvRanking)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvNumber: TextView = itemView.findViewById(R.id.tvNumber)
        val tvScore: TextView = itemView.findViewById(R.id.tvScore)
    }

    class TopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMatchName: TextView = itemView.findViewById(R.id.tvMatchName)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
        val tvActivityDetails: TextView = itemView.findViewById(R.id.tvActivityDetails)
    }
}

/*
 * Shows a RecyclerView list of contest videos, optionally led by two header rows built from one
 * contest-info bean. The header rows appear only when top data has been set and the host is not
 * MonthlyContestSearchActivity; videoListTruePosition() gives the resulting offset.
 * getItemViewType, getItemCount, onBindViewHolder and updateData all use that offset to map
 * adapter positions to list indices. Callers load rows with addData or cleanData, set the header
 * with setTopViewData, and patch single rows with updateData. Each video row shows or hides its
 * score, ranking, rating badge and vote icon according to the row's race state and user type.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ConvertUtils
import com.noober.background.drawable.DrawableCreator
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.SpannableStringUtils
import com.lorlara.chat.common.utils.expand.dp2Px
import com.lorlara.chat.common.utils.expand.getColors
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestInfoBean
import com.lorlara.chat.data.bean.square_dance.DanceVideoListBean
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoListEvent
import com.lorlara.chat.view.activity.square_dance.match.rule.DanceMonthlyRuleActivity
import com.lorlara.chat.view.activity.square_dance.match.search.MonthlyContestSearchActivity
import com.lorlara.chat.view.activity.square_dance.match.theme_type.DanceCountryMatchThemeTypeActivity
import com.lorlara.chat.view.fragment.video.video_upload.history.DanceAuditListActivity

import java.math.BigDecimal

/**
 * The activity is used both as a type check that decides header visibility and as the host whose
 * class is compared on every call.
 */
class DanceCountryMatchContestInfoAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only the video rows, with no header placeholders, so list index equals adapter
     * position minus videoListTruePosition().
     */
    private var list: MutableList<DanceVideoListBean> = mutableListOf()
    private var clickListener: OnItemClickListener? = null
    /**
     * Null means no header rows and the list starts at position 0; setting it changes both the row
     * count and the type mapping.
     */
    private var topViewData: DanceCountryMatchContestInfoBean?= null
    /**
     * cityCode and cityName come from the caller rather than from topViewData; both are passed to
     * the activities that the header buttons start.
     */
    private var cityCode: String?= null
    private var cityName: String?= null
    /**
     * Both constants differ from the default type 0 that the superclass returns, so
     * onCreateViewHolder can send every other type to the video layout.
     */
    companion object{
        const val TOP_VIEW= 4097
        const val RACE_STATUS_VIEW= 4098
    }

    /**
     * Looks up every child view once when the holder is created; onBindViewHolder then only
     * toggles and fills them.
     */
    class DanceCountryMatchContestViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val clContent: ConstraintLayout= view.findViewById(R.id.clContent)
        val ivPhotoBg: ShapedImageView = view.findViewById(R.id.ivPhotoBg)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvGuessCount: TextView = view.findViewById(R.id.tvGuessCount)
        val rlBeforeAnnounce: RelativeLayout = view.findViewById(R.id.rlBeforeAnnounce)
        val tvTotalScore: TextView = view.findViewById(R.id.tvTotalScore)
        val rlAfterAnnounce: RelativeLayout = view.findViewById(R.id.rlAfterAnnounce)
        val tvFraction: TextView= view.findViewById(R.id.tvFraction)
        val tvRanking: TextView= view.findViewById(R.id.tvRanking)
        val rlPublished: RelativeLayout= view.findViewById(R.id.rlPublished)
        val tvPR: TextView= view.findViewById(R.id.tvPR)
        val tvPTScore: TextView= view.findViewById(R.id.tvPTScore)
        val tvScoreType: TextView= view.findViewById(R.id.tvScoreType)
        val ivVote: ImageView= view.findViewById(R.id.ivVote)

    }

    class TopHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMatchName: TextView= view.findViewById(R.id.tvMatchName)
        val tvUploadRecord: TextView= view.findViewById(R.id.tvUploadRecord)
        val tvActivityDetails: TextView= view.findViewById(R.id.tvActivityDetails)
        val tvSwitchMatch: TextView= view.findViewById(R.id.tvSwitchMatch)
        val tvCompetitionArea: TextView = view.findViewById(R.id.tvCompetitionArea)
    }

    class RaceStatusHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGuessHint: TextView= view.findViewById<TextView>(R.id.tvGuessHint)
    }

    /**
     * Video rows start at videoListTruePosition(). In the search screen, or before top data is
     * set, every row is a video; elsewhere rows 0 and 1 are the two header rows.
     */
    override fun getItemViewType(position: Int): Int {
        // This check must match videoListTruePosition() and getItemCount(), or the header types
        // would land on rows that are counted as videos.
        if (activity is MonthlyContestSearchActivity || topViewData == null) {
            return super.getItemViewType(position)
        }
        return when (position) {
            0 -> {
                TOP_VIEW
            }

            1 -> {
                RACE_STATUS_VIEW
            }

            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TOP_VIEW -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dance_country_match_new_ranking_head, parent, false)
                holder = TopHolder(view)
            }

            RACE_STATUS_VIEW -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dance_country_match_new_ranking_race_status, parent, false)
                holder = RaceStatusHolder(view)
            }

            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dance_country_match_contest_info_item, parent, false)
                holder = DanceCountryMatchContestViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The switch uses the holder's own view type rather than recomputing it from position, so
        // it matches the layout that onCreateViewHolder inflated.
        val itemViewType: Int= holder.itemViewType
        when (itemViewType){

            //顶部
            TOP_VIEW ->{
                holder as TopHolder
                val context: Context= holder.itemView.context
                // A type of 10 or 20 adds a five-character tag before the race name; any other
                // type leaves only the race name, or an empty string when raceName is null.
                val matchName= when(topViewData?.type){
                    10 -> {
                        "#资格赛#"
                    }
                    20 -> {
                        "#擂台赛#"
                    }
                    else -> {""}
                }.plus(topViewData?.raceName ?: "")

                // The color span covers characters 0 to 5, which is exactly the length of either
                // tag prefix.
                holder.tvMatchName.text=
                    SpannableStringUtils
                        .setSpanColor(context, matchName,
                            R.color._702022, 0, 5)

                // The listeners below read topViewData when they are clicked, not when the row is
                // bound, so they see any later setTopViewData value.
                holder.tvUploadRecord.setOnClickListener {
                    context.startActivity(Intent(context, DanceAuditListActivity::class.java))
                }

                holder.tvActivityDetails.setOnClickListener {
                    val i= Intent(context, DanceMonthlyRuleActivity::class.java)
                    context.startActivity(i.putExtra("dance_monthly_rule", topViewData?.raceRule))
                }

                holder.tvSwitchMatch.setOnClickListener {
                    val i = Intent(context, DanceCountryMatchThemeTypeActivity::class.java)
                    context.startActivity(i
                        .putExtra("provinceId", topViewData?.provinceId)
                        .putExtra("cityId", topViewData?.cityId)
                        .putExtra("city_name",
                            if (topViewData?.cityName.isNullOrEmpty()) cityName else topViewData?.cityName))
                }

                // Passes the adapter's cityCode and cityName as they are, without the fallback
                // used for the switch-match button.
                holder.tvCompetitionArea.setOnClickListener {
                    val i= Intent(context, DanceStyleInfoActivity::class.java)
                    context.startActivity(i
                        .putExtra("danceRaceId", topViewData?.danceRaceId)
                        .putExtra("provinceId", topViewData?.provinceId)
                        .putExtra("cityId", topViewData?.cityId)
                        .putExtra("city_code", cityCode)
                        .putExtra("city_name", cityName))
                }
            }

            RACE_STATUS_VIEW -> {
                holder as RaceStatusHolder
                // Hidden first because holders are recycled; it is shown again only when the
                // status maps to a non-empty hint.
                holder.tvGuessHint.goneHide()

                // Only raceStatus 30, 40, 50 and 60 have a hint; any other value or a null
                // topViewData gives an empty string and the view stays hidden.
                holder.tvGuessHint.text= when(topViewData?.raceStatus){
                    30 -> "“最终谁能出线？有奖竞猜！”试试自己的眼光\n和运气，猜中即可获得5倍乐豆奖励！"
                    40 -> "动用您大众评审的权力，为中意的视频\n点赞助力、提升分值！"
                    50 -> "分数及排名你追我赶中，榜单待公布..."
                    60 -> "最终排名已出炉，您猜中几支出线舞队？"
                    else -> ""
                }

                if (holder.tvGuessHint.text?.isNotEmpty() == true){
                    holder.tvGuessHint.show()
                }
            }

            else ->{
                holder as DanceCountryMatchContestViewHolder
                val context: Context= holder.itemView.context
                // Subtracts the header count to reach the list index. For example, with two header
                // rows, adapter position 5 reads list[3].
                val bean: DanceVideoListBean= list[position - videoListTruePosition()]?: return
                holder.ivPhotoBg.setBackGroundByUri(bean.coverUrl?: "")
                holder.tvName.text= bean.videoTitle
                // Sets the left compound drawable: isGuess 0 picks one icon, and every other
                // value, including null, picks the other.
                holder.tvGuessCount.setCompoundDrawablesWithIntrinsicBounds(when(bean.isGuess){
                    0 -> context.resources.getDrawable(R.drawable.ic_dance_monthly_new_contest_info_no_guess)
                    else -> context.resources.getDrawable(R.drawable.add_verification_bg)
                }, null, null, null)
                holder.tvGuessCount.text= "竞猜：${bean.guessCurrency}"
                // A null score shows "0". Otherwise the score is rounded half-up to two decimals,
                // so 87.456 gives "87.46". Any result at or below zero, such as -1, is shown as
                // "0".
                val fraction=
                    if (bean.score == null) {"0"}
                    else {
                        val data= bean.score?.setScale(2, BigDecimal.ROUND_HALF_UP)?: BigDecimal("0")
                        // Kotlin's <= on BigDecimal uses compareTo, so the scale difference
                        // between data and zero does not affect this check.
                        if (data <= 0.toBigDecimal()){
                            "0"
                        }else{
                            data.toString()
                        }
                    }
                // Each branch hides the other two groups before showing its own, so a recycled
                // holder does not keep a panel from an earlier state.
                when(bean.danceRaceState){
                    //这些状态下不展示分数和排名
                    10, 0, 20, 30 -> {
                        holder.rlAfterAnnounce.goneHide()
                        holder.rlBeforeAnnounce.goneHide()
                        holder.rlPublished.goneHide()
                    }
                    //40 展示分数和当前排名
                    40 -> {
                        holder.rlBeforeAnnounce.goneHide()
                        holder.rlPublished.goneHide()
                        holder.rlAfterAnnounce.show()
                        // The span enlarges only the last character, the unit. For "87.46分" it
                        // covers index 5 to 6.
                        val text= "${fraction}分"
                        holder.tvFraction.text=
                            SpannableString(text).apply {
                                setSpan(
                                    AbsoluteSizeSpan(ConvertUtils.sp2px(15f)),
                                    text.length - 1, text.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        holder.tvRanking.text= "当前排名：${bean.ranking}"
                    }
                    //50 只展示总分
                    50 -> {
                        holder.rlAfterAnnounce.goneHide()
                        holder.rlPublished.goneHide()
                        holder.rlBeforeAnnounce.show()
                        holder.tvTotalScore.text = fraction
                    }
                    //60 排名已出
                    60 -> {
                        holder.rlBeforeAnnounce.goneHide()
                        holder.rlAfterAnnounce.goneHide()
                        holder.rlPublished.show()
                        // The span covers characters 0 to 3, the label before the ranking number.
                        holder.tvPR.text= SpannableString("排名：${bean.ranking}").apply {
                            setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(15f)), 0, 3,
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        holder.tvPTScore.text= "${fraction}分"
                    }
                }

                // The rating badge appears only in race state 30 for userType 20; every other
                // combination hides it.
                if (bean.danceRaceState == 30 && bean.userType == 20){
                    holder.tvScoreType.show()
                    when(bean.isScore){
                        1 -> {
                            // Both branches build the same rounded, semi-transparent box and
                            // differ only in stroke and text color: white when isScore is 1, the
                            // yellow resource otherwise.
                            val drawable = DrawableCreator.Builder()
                                .setSolidColor(context.getColors(R.color.black_30))
                                .setStrokeColor(context.getColors(R.color.white))
                                .setStrokeWidth(0.5f.dp2Px())
                                .setCornersRadius(5f.dp2Px())
                                .build()
                            holder.tvScoreType.text= "已评分"
                            holder.tvScoreType.setTextColor(context.getColors(R.color.white))
                            holder.tvScoreType.background= drawable
                        }
                        else -> {
                            val drawable = DrawableCreator.Builder()
                                .setSolidColor(context.getColors(R.color.black_30))
                                .setStrokeColor(context.getColors(R.color.F8D46C))
                                .setStrokeWidth(0.5f.dp2Px())
                                .setCornersRadius(5f.dp2Px())
                                .build()
                            holder.tvScoreType.text= "未评分"
                            holder.tvScoreType.setTextColor(context.getColors(R.color.F8D46C))
                            holder.tvScoreType.background= drawable
                        }
                    }
                }else{
                    holder.tvScoreType.goneHide()
                }

                // The vote icon appears only in race state 30 for userType 10. A voteState of -1
                // hides it, while 0 and 1 show the not-voted and voted images.
                if (bean.danceRaceState == 30 && bean.userType == 10){
                    when(bean.voteState){
                        -1 -> holder.ivVote.goneHide()
                        0 -> {
                            holder.ivVote.show()
                            holder.ivVote.setBackGroundByUri(R.drawable.ic_dance_country_match_contest_not_voted)
                        }
                        1 -> {
                            holder.ivVote.show()
                            holder.ivVote.setBackGroundByUri(R.drawable.ic_dance_country_match_contest_have_voted)
                        }
                    }
                }else{
                    holder.ivVote.goneHide()
                }

                // The callback receives the adapter position, which includes header rows, not the
                // list index that updateData expects.
                holder.itemView.setOnClickListener {
                    clickListener?.itemClick(bean, position)
                }
            }
        }
    }

    /** 视频列表前的头部条目数 */
    private fun videoListTruePosition(): Int{
        return if (activity is MonthlyContestSearchActivity || topViewData == null){
            0
        }else{
            2
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 header rows when top data is null, and otherwise the same offset that
        // videoListTruePosition() gives, so the search screen never counts headers.
        val topViewSize= if (topViewData == null) 0 else videoListTruePosition()
        return list.size.plus(topViewSize)
    }

    fun addData(list: List<DanceVideoListBean>){
        // Appends to the end of the list and refreshes every row, headers included.
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun cleanData(){
        list.clear()
        notifyDataSetChanged()
    }

    fun updateData(event: DanceVideoListEvent){
        // event.index is a list index, not an adapter position. A null index ends the update at
        // once.
        val index= event.index?: return
        // The update is applied only if the index is in range and the row there still has the same
        // video id. A stale event for a list that has since been cleared or reloaded changes
        // nothing.
        if (index in list.indices && list[index]?.danceRaceVideoId == event.danceRaceVideoId){
            // Only the non-null fields of the event overwrite the row, so an event can change just
            // one of isScore, isGuess or voteState.
            event.isScore?.apply { list[index]?.isScore = this }
            event.isGuess?.apply { list[index]?.isGuess = this }
            event.voteState?.apply { list[index]?.voteState= this }
            // Every accepted event adds 20 to guessCurrency, whichever fields it carries. A null
            // count becomes 20.
            list[index]?.guessCurrency= list[index]?.guessCurrency?.plus(20) ?: 20
            // Shifts the list index by the header count. For example, index 3 with headers
            // refreshes adapter row 5.
            notifyItemChanged(index.plus(videoListTruePosition()))
        }
    }

    fun setItemClickListener(clickListener: OnItemClickListener){
        this.clickListener= clickListener
    }

    fun setTopViewData(data: DanceCountryMatchContestInfoBean?, cityCode: String, cityName: String){
        // A full refresh is needed here because switching between null and non-null data changes
        // the row count and the position of every video row.
        this.topViewData= data
        this.cityCode= cityCode
        this.cityName= cityName
        notifyDataSetChanged()
    }

    /**
     * The property and getData() return the adapter's own list, so a caller that changes it must
     * notify the adapter itself.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<DanceVideoListBean>{
        return list
    }

    /**
     * Updates only the city name that the header buttons pass on. cityCode keeps the value from
     * the last setTopViewData call.
     */
    fun setCityName(cityName: String){
        this.cityName= cityName
        notifyDataSetChanged()
    }

    /**
     * Implemented by the host to handle taps on video rows only; header rows use their own button
     * listeners.
     */
    interface OnItemClickListener{
        fun itemClick(data: DanceVideoListBean, position: Int)
    }

}

/*
 * Shows a list of TeamTimeListData posts in a RecyclerView, one inflated row per entry. Each row
 * has a day header, a title, a description, either a video cover or up to two images, a visibility
 * label and like and comment counts. Callers fill the shared list through setData or addData, and
 * each call redraws every row. onBindViewHolder first resets the recycled row, then asks
 * setDayDifference and descriptiveData whether the day header appears and how it reads. Row taps
 * go to the single listener set by setItemClickListener.
 */
package com.lorlara.chat.view.activity.team.team_time.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TeamTimeUserAdapter(val context: Context) : RecyclerView.Adapter<TeamTimeUserAdapter.ViewHolder>() {

    /**
     * The adapter keeps the list object it is given, so setData shares the caller's list rather
     * than copying it, and getData hands back this same mutable list.
     */
    private var list = mutableListOf<TeamTimeListData>()

    /**
     * Stays null until setItemClickListener runs, so taps before that do nothing.
     */
    private var clickListener: OnItemClickListener? = null

    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<TeamTimeListData> {
        return list
    }

    fun setData(list: MutableList<TeamTimeListData>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Null or empty input is ignored without a redraw; otherwise the items are appended and the
     * whole list is rebound, not just the new range.
     */
    fun addData(list: MutableList<TeamTimeListData>?) {
        if (!list.isNullOrEmpty()) {
            this.list.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so pending image loads are cancelled and per-row views are hidden or
        // blanked first; without this, an earlier post's images, tag or header could show on this
        // row.
        Glide.with(context).clear(holder.ivImgOne)
        Glide.with(context).clear(holder.ivImgTwo)

        holder.ivImgOne.visibility = View.INVISIBLE
        holder.ivImgTwo.visibility = View.INVISIBLE
        holder.tvPopularType.visibility = View.GONE
        holder.tvReleaseTime.text = ""
        val data = list[position] ?: return
        holder.llLikeComment.visibility = View.INVISIBLE
        // A post from today or yesterday gets that word at 25sp as its header. Any other post,
        // including one dated tomorrow, gets its month and day such as "04/20", sized by
        // setTimeSP.
        val monthDayTime = TimeUtils.millis2String(data.createTime, "MM/dd")
        val descriptiveTime = descriptiveData(data.createTime)
        when (descriptiveTime) {
            "今天" -> {
                // 添加今天标识
                setDayDifference(position, holder.tvReleaseTime, "今天", 25f, true)
            }
            "昨天" -> {
                //添加昨天标识
                setDayDifference(position, holder.tvReleaseTime, "昨天", 25f, true)
            }
            else -> {
                //04/20 添加多少天前的 月份/日子
                setDayDifference(position, holder.tvReleaseTime, monthDayTime, 0f, false)
            }
        }
        holder.tvTitle.text = data.title
        if (data.albumDescribe.isNullOrBlank()) {
            holder.tvContent.visibility = View.GONE
        } else {
            holder.tvContent.visibility = View.VISIBLE
            holder.tvContent.text = data.albumDescribe
        }
        //设置视频和图片显示
        holder.rlVideo.visibility = View.GONE
        holder.llImg.visibility = View.GONE
        // A non-blank coverUrl wins over imageUrl, so a post with both shows only the video cover.
        if (data.coverUrl.isNullOrBlank()) {
            holder.rlVideo.visibility = View.GONE
            val imageUrl = data.imageUrl
            if (imageUrl.isNullOrBlank()) {
                holder.llImg.visibility = View.GONE
            } else {
                holder.llImg.visibility = View.VISIBLE
                //设置ImageView的高度
                val widthSpace = 36f //margin + space
                // Two tiles share a row after three 36dp gaps. Example: a 1080px wide screen at
                // density 3 gives 36 × 3 = 108dp = 324px, so each tile is (1080 − 324) / 2 = 378px
                // tall.
                val width = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(widthSpace * 3)) / 2
                val layoutOne = holder.ivImgOne.layoutParams
                layoutOne.height = width

                val layoutTwo = holder.ivImgTwo.layoutParams
                layoutTwo.height = width

                // imageUrl is a comma-separated list. Only the first two entries are shown and any
                // further ones are ignored; a single entry leaves the second tile invisible.
                val imgList = data.imageUrl.split(",").toList()
                holder.ivImgOne.visibility = View.VISIBLE
                holder.ivImgOne.setBackGroundByUri(imgList[0], R.drawable.ic_qiqile_placeholder_bg)
                if (imgList.size > 1) {
                    holder.ivImgTwo.visibility = View.VISIBLE
                    holder.ivImgTwo.setBackGroundByUri(imgList[1], R.drawable.ic_qiqile_placeholder_bg)
                }
            }
        } else {
            holder.rlVideo.visibility = View.VISIBLE
            //如果宽度大于高度则显示宽视频封面，否则相反
            if (data.videoWidth > data.videoHeight) {
                holder.ivHeightVideo.visibility = View.GONE
                holder.ivWidthVideo.visibility = View.VISIBLE
                holder.ivWidthVideo.setBackGroundByUri(data.coverUrl)
            } else {
                holder.ivWidthVideo.visibility = View.GONE
                holder.ivHeightVideo.visibility = View.VISIBLE
                holder.ivHeightVideo.setBackGroundByUri(data.coverUrl)
            }
        }
        // 处理权限来源
        holder.ivPermissionType.goneHide()
        holder.tvPermissionTxt.goneHide()
        // auth selects the icon and label. Only auth 20 can show albumTypeName as a tag, and a
        // value other than 10, 20 or 30 sets neither.
        when (data.auth) {
            10 -> {
                holder.ivPermissionType.setBackGroundByUri(R.drawable.ic_my_permission_brown)
                holder.tvPermissionTxt.text = "本人可见"
            }
            20 -> {
                holder.ivPermissionType.setBackGroundByUri(R.drawable.ic_public_permission_brown)
                holder.tvPermissionTxt.text = "广场公开"
                if (!data.albumTypeName.isNullOrBlank()) {
                    holder.tvPopularType.visibility = View.VISIBLE
                    holder.tvPopularType.text = data.albumTypeName
                }
            }
            30 -> {
                holder.ivPermissionType.setBackGroundByUri(R.drawable.ic_friend_permission_brown)
                holder.tvPermissionTxt.text = "好友可见"
            }
        }
        // auth 10 hides the counts with INVISIBLE, so the row keeps its height. Every other value
        // shows them, and isLike 0 picks the plain icon while any other value picks the red one.
        if (data.auth == 10) {
            holder.llLikeComment.visibility = View.INVISIBLE
        } else {
            holder.llLikeComment.visibility = View.VISIBLE
            holder.tvPraise.text = data.likeNumber.toString()
            holder.tvComment.text = data.commentNumber.toString()
            if (data.isLike == 0) {
                holder.ivPraise.setImageResource(R.drawable.ic_team_time_praise)
            } else {
                holder.ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
            }
        }

        // 点击事件
        holder.itemView.setOnClickListener {
            // The lambda captures the item and position at bind time.
            clickListener?.itemClick(data, position)
        }
    }

    /**
     * Shows a header only on the first row, or when this post's calendar day, compared as
     * yyyy/MM/dd, differs from the previous row's. Example: two posts from the same day in rows 3
     * and 4 give row 3 a header and row 4 a blank. Because it reads list[position - 1], it assumes
     * the list is ordered so that same-day posts sit next to each other.
     */
    private fun setDayDifference(position: Int, tvReleaseTime: TextView, timeTxt: String, size: Float, isSetSp: Boolean) {
        if (position != 0) {
            val previousObj = list[position - 1]
            val curObj = list[position]
            if (previousObj != null && curObj != null) {
                //就看日期是不是一样，如果一样，不显示
                val previousDayTime = getTodayTime(previousObj.createTime)
                val thisDayTime = getTodayTime(curObj.createTime)
                if (previousDayTime == thisDayTime) {
                    tvReleaseTime.text = ""
                    return
                }
            } else {
                tvReleaseTime.text = ""
                return
            }
        }
        // Today and yesterday set the whole view's size in sp; the month/day text instead carries
        // its own size spans.
        if (isSetSp) {
            tvReleaseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            tvReleaseTime.text = timeTxt
        } else {
            tvReleaseTime.text = setTimeSP(timeTxt)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_team_time_user_item, parent, false)
        )

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Expects text shaped like "MM/dd". The first three characters, e.g. "04/", get 15sp and the
     * rest, "20", get 22sp. A string shorter than three characters would make setSpan throw.
     */
    private fun setTimeSP(monthDayTime: String): CharSequence {
        val desc: Spannable = SpannableString(monthDayTime)
        desc.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(15f)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        desc.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(22f)), 3, monthDayTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return desc
    }

    private fun getDayDifference(createTime: String): String {
        return TimeUtils.getFitTimeSpanByNow(createTime, 1)
    }

    private fun getTodayTime(createTime: Long): String {
        return TimeUtils.millis2String(createTime, "yyyy/MM/dd")
    }

    /**
     * Compares the calendar day of the year only within the same year: a difference of 0 gives
     * "今天", 1 gives "昨天" and -1 gives "明天". Across a year boundary, such as a post from the last
     * day of last year viewed on the first day of this one, no word matches. A full yyyy-MM-dd
     * HH:mm:ss string comes back instead, which onBindViewHolder treats as an older date.
     */
    private fun descriptiveData(timestamp: Long): String {
        var time: String? = null
        val curC = Calendar.getInstance()
        val oldCD = Calendar.getInstance()
        oldCD.timeInMillis = timestamp
        var timeFormat = "yyyy-MM-dd HH:mm:ss"
        if (curC[Calendar.YEAR] == oldCD[Calendar.YEAR]) {
            when (curC[Calendar.DAY_OF_YEAR] - oldCD[Calendar.DAY_OF_YEAR]) {
                0 -> {
                    timeFormat = "HH:mm:ss"
                    time = "今天"
                }
                1 -> {
                    timeFormat = "HH:mm:ss"
                    time = "昨天"
                }
                -1 -> {
                    timeFormat = "HH:mm:ss"
                    time = "明天"
                }
            }
        }
        val dateFormat = SimpleDateFormat(timeFormat, Locale.getDefault())
        return if (time.isNullOrBlank()) {
            dateFormat.format(oldCD.time)
        } else time
    }

    /**
     * Looks up every child view once when the row is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvReleaseTime: TextView = view.findViewById(R.id.tvReleaseTime)
        val tvPopularType: TextView = view.findViewById(R.id.tvPopularType)
        val tvTitle: TextView = view.findViewById(com.dorvavel.player.R.id.tvTitle)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val rlVideo: RelativeLayout = view.findViewById(R.id.rlVideo)
        val ivWidthVideo: ShapedImageView = view.findViewById(R.id.ivWidthVideo)
        val ivPlayer: ImageView = view.findViewById(R.id.ivPlayer)
        val ivHeightVideo: ShapedImageView = view.findViewById(R.id.ivHeightVideo)
        val llImg: LinearLayout = view.findViewById(R.id.llImg)
        val ivImgOne: ShapedImageView = view.findViewById(R.id.ivImgOne)
        val ivImgTwo: ShapedImageView = view.findViewById(R.id.ivImgTwo)
        val ivPermissionType: ImageView = view.findViewById(R.id.ivPermissionType)
        val tvPermissionTxt: TextView = view.findViewById(R.id.tvPermissionTxt)
        val ivPraise: ImageView = view.findViewById(R.id.ivPraise)
        val tvPraise: TextView = view.findViewById(R.id.tvPraise)
        val ivComment: ImageView = view.findViewById(R.id.ivComment)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val llLikeComment: LinearLayout = view.findViewById(R.id.llLikeComment)
    }

    /**
     * 条目的点击事件
     */
    interface OnItemClickListener {
        /**
         * Receives the item and its adapter position as they were when the row was last bound.
         */
        fun itemClick(data: TeamTimeListData?, position: Int)
    }
}

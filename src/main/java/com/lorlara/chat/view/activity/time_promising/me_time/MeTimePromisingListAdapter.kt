/*
 * Fills RecyclerView rows from a list of TeamTimeListData with a date header, title, description,
 * either a video cover or up to two images, a visibility label and like and comment counts. The
 * whole list is replaced through the data property or setData, and either one triggers a full
 * refresh. onBindViewHolder first resets each recycled row, then fills it from list[position].
 * descriptiveData picks the header wording, and setDayDifference blanks the header when the
 * previous entry falls on the same calendar day. Row clicks go to the listener registered with
 * setItemClickListener.
 */
package com.lorlara.chat.view.activity.time_promising.me_time

import android.content.Context
import android.text.Spanned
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
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MeTimePromisingListAdapter(
    val context: Context
) : RecyclerView.Adapter<MeTimePromisingListAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, and clicks do nothing until then.
     */
    private var clickListener: OnItemClickListener? = null
    private var list: MutableList<TeamTimeListData> = mutableListOf()

    var data: MutableList<TeamTimeListData>
        get() = this.list
        set(value) {
            // Stores the caller's list object itself, not a copy.
            list = value

            // No diff is computed, so every visible row is rebound.
            notifyDataSetChanged()
        }
    /**
     * The JvmName lets this function sit beside the property's generated setter, which has the JVM
     * name setData.
     */
    @JvmName("data") fun setData(value: MutableList<TeamTimeListData>) { data = value }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.me_time_promising_item, parent, false)
        return ViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Cancels any Glide request still tied to these recycled image views, so an older load
        // cannot finish onto this row.
        Glide.with(context).clear(holder.ivImgOne)
        Glide.with(context).clear(holder.ivImgTwo)

        // 先隐藏视图并清空图片，防止图片复用闪烁
        holder.ivImgOne.visibility = View.INVISIBLE
        holder.ivImgTwo.visibility = View.INVISIBLE

        holder.tvPopularType.visibility = View.GONE

        holder.tvReleaseTime.text = ""

        val data = list[position] ?: return

        // Hidden here, then decided again below from the auth value.
        holder.llLikeComment.visibility = View.INVISIBLE

        val monthDayTime = TimeUtils.millis2String(data.createTime, "MM/dd")
        // Example: an entry from earlier today gives the word for today, which is drawn at 25sp.
        // An entry from last week gives its MM/dd text with two font sizes. A timestamp for
        // tomorrow also falls into the MM/dd branch.
        val sourceTimeStr = descriptiveData(data.createTime)
        if (sourceTimeStr == "今天" || sourceTimeStr == "昨天"){
            setDayDifference(position, holder.tvReleaseTime, sourceTimeStr,25f, true)
        } else {
            setDayDifference(position, holder.tvReleaseTime, monthDayTime, 0f, false)
        }

        holder.tvTitle.text = data.title

        if (data.albumDescribe.isNullOrBlank()) {
            holder.tvContent.visibility = View.GONE
        } else {
            holder.tvContent.visibility = View.VISIBLE
            holder.tvContent.text = data.albumDescribe
        }

        // 重置布局可见性
        holder.rlVideo.visibility = View.GONE
        // Both media areas start hidden because a recycled row may still show the previous item's
        // video or images.
        holder.llImg.visibility = View.GONE

        // 封面逻辑
        if (data.coverUrl.isNullOrBlank()) {
            holder.rlVideo.visibility = View.GONE

            // 图片列表逻辑
            val imgList = data.imageUrl
            if (imgList.isNullOrBlank()) {
                holder.llImg.visibility = View.GONE
            } else {
                holder.llImg.visibility = View.VISIBLE

                // 计算宽度：(屏幕宽 - 边距) / 2
                val w = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(108f)) / 2
                holder.ivImgOne.layoutParams.height = w
                holder.ivImgTwo.layoutParams.height = w

                // The field is a comma-separated list, and at most the first two entries are
                // shown. For example, "a,b,c" displays a and b and ignores c.
                val urls = imgList.split(",").toList()

                // 显示第一张 (只要有图就显示第一张)
                holder.ivImgOne.visibility = View.VISIBLE
                holder.ivImgOne.setBackGroundByUri(urls[0], R.drawable.ic_qiqile_placeholder_bg)

                // 只有当有第二张图时才显示第二张位置
                if (urls.size > 1) {
                    holder.ivImgTwo.visibility = View.VISIBLE
                    holder.ivImgTwo.setBackGroundByUri(urls[1], R.drawable.ic_qiqile_placeholder_bg)
                }
            }
        } else {
            holder.rlVideo.visibility = View.VISIBLE
            holder.ivVideo.setBackGroundByUri(data.coverUrl, R.drawable.ic_qiqile_placeholder_bg)
        }

        // 10 means visible to the owner only, 20 means public on the square and 30 means visible
        // to friends. Only code 20 shows the category label.
        when (data.auth) {
            10 -> {
                holder.ivPermissionType.setBackGroundByUri(R.drawable.ic_my_permission_brown)
                holder.tvPermissionTxt.setText("本人可见")
            }
            20 -> {
                holder.ivPermissionType.setBackGroundByUri(R.drawable.ic_public_permission_brown)
                holder.tvPermissionTxt.setText("广场公开")

                if (!data.albumTypeName.isNullOrBlank()) {
                    holder.tvPopularType.visibility = View.VISIBLE
                    holder.tvPopularType.text = data.albumTypeName
                }
            }
            30 -> {
                holder.ivPermissionType.setBackGroundByUri(R.drawable.ic_friend_permission_brown)
                holder.tvPermissionTxt.setText("好友可见")
            }
        }

        // Counts appear for every auth value except 10. An isLike of 0 shows the plain icon, and
        // any other value shows the red one.
        if (data.auth != 10) {
            holder.llLikeComment.visibility = View.VISIBLE
            holder.tvPraise.text = data.likeNumber.toString()
            holder.tvComment.text = data.commentNumber.toString()
            if (data.isLike == 0){
                holder.ivPraise.setImageResource(R.drawable.ic_team_time_praise)
            } else {
                holder.ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
            }
        } else{
            holder.llLikeComment.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            // Passes the item and the position as they were when this row was bound.
            clickListener?.itemClick(data, position)
        }
    }

    /**
     * The first row always shows its date. Each later row compares its yyyy/MM/dd with the
     * previous entry, so two entries at 09:00 and 18:00 on the same day leave the second header
     * blank. size is applied only when isSetSp is true.
     */
    private fun setDayDifference(position: Int, tvReleaseTime: TextView, timeTxt: String, size: Float, isSetSp: Boolean){
        // 与上一条同一天时不重复显示日期
        if (position != 0) {
            if (list[position - 1] == null || list[position] == null) {
                tvReleaseTime.text = ""
                return
            }
            val sourceTimeStr = getTodayTime(list[position - 1].createTime)
            val nextSourceTimeStr = getTodayTime(list[position].createTime)
            if (sourceTimeStr == nextSourceTimeStr){
                tvReleaseTime.text = ""
                return
            }
        }
        if (isSetSp){
            tvReleaseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,size) // 按 sp 设置文本大小
            tvReleaseTime.text = timeTxt
        } else {
            tvReleaseTime.text = setTimeSP(timeTxt)
        }
    }

    /**
     * Looks up every child view once, when the holder is created, so binding does no view
     * searches.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvReleaseTime: TextView = view.findViewById(R.id.tvReleaseTime)
        val tvPopularType: TextView = view.findViewById(R.id.tvPopularType)
        val tvTitle: TextView = view.findViewById(com.dorvavel.player.R.id.tvTitle)
        val tvContent: TextView = view.findViewById(R.id.tvContent)

        val rlVideo: RelativeLayout = view.findViewById(R.id.rlVideo)
        val ivVideo: ShapedImageView = view.findViewById(R.id.ivVideo)
        val ivPlayer: ImageView = view.findViewById(R.id.ivPlayer)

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

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    interface OnItemClickListener {
        /**
         * Receives the bound item and its position in the list.
         */
        fun itemClick(data: TeamTimeListData?, position: Int)
    }

    // 格式为 MM/dd，月份部分与日期部分使用不同字号
    private fun setTimeSP(monthDayTime: String): CharSequence {
        //设置要显示内容
        val mString = monthDayTime
        //用改变字体大小的功能，用SpannableString配合AbsoluteSizeSpan
        val ss = SpannableString(mString)
        //设置月份和斜杠的字体大小
        ss.setSpan(AbsoluteSizeSpan( ConvertUtils.sp2px(15f)), 0, 3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置日期的字体大小
        ss.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(22f)), 3, mString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return ss
    }


    //  返回与当前时间的时间差描述
    private fun getDayDifference(createTime: String?): String {
        return TimeUtils.getFitTimeSpanByNow(createTime, 1)
    }

    //   按 yyyy/MM/dd 格式化时间戳
    private fun getTodayTime(createTime: Long): String {
        // Includes the year, so the same month and day in different years counts as different days
        // in setDayDifference.
        return TimeUtils.millis2String(createTime,"yyyy/MM/dd")
    }

    // 今年内的今天、昨天、明天返回对应文字，否则返回格式化后的时间
    private fun descriptiveData(timestamp: Long): String {
        val today = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp

        var tempTimeString: String? = ""
        var tempFormatType = "yyyy-MM-dd HH:mm:ss"

        // Both calendars use the device's default time zone, so what counts as "today" depends on
        // the device setting.
        if (today[Calendar.YEAR] == calendar[Calendar.YEAR]) {
            val todayItem = today[Calendar.DAY_OF_YEAR]
            val calenderItem = calendar[Calendar.DAY_OF_YEAR]
            val monthDiff = todayItem - calenderItem
            when (monthDiff) {
                -1 -> {
                    tempTimeString = "明天"
                    tempFormatType = "HH:mm:ss"
                }
                0 -> {
                    tempTimeString = "今天"
                    tempFormatType = "HH:mm:ss"
                }
                1 -> {
                    tempTimeString = "昨天"
                    tempFormatType = "HH:mm:ss"
                }
            }
        }
        // 格式化后的时间
        val sdf = SimpleDateFormat(tempFormatType, Locale.getDefault())
        val tempTime = sdf.format(calendar.time)

        // When one of the words was chosen, it is returned in place of the formatted time.
        return tempTimeString.takeIf { it.isNullOrBlank().not() } ?: tempTime
    }
}

/*
 * Binds a list of posts to the rows of a RecyclerView, each row showing the author, a relative
 * creation time, title, optional description, either a video cover or up to two images, and like
 * and comment counts. Callers hand over the whole list through data, which redraws every row, and
 * onBindViewHolder fills a recycled ViewHolder from one post. Row taps go to a single optional
 * OnItemClickListener that is read at click time. Images are loaded through the setBackGroundByUri
 * extensions, and Glide requests on the two image slots are cleared first.
 */
package com.lorlara.chat.view.activity.time_promising.friends_time

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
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
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.bean.team_time.TeamTimeListData

class FriendsTimePromisingListAdapter(val context: Context) :
    RecyclerView.Adapter<FriendsTimePromisingListAdapter.ViewHolder>() {
    private var list: List<TeamTimeListData> = ArrayList()
    /**
     * Assigning a new list calls notifyDataSetChanged, so every row is rebound. Swapping lists
     * through this property keeps the adapter's item count in step with the list.
     */
    var data: List<TeamTimeListData>
        get() = list
        set(dataList) {
            this.list = dataList
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.friends_time_promising_item, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so any Glide load still pending on the image slots is cancelled and
        // both slots are hidden. Without this, a row could show the previous post's pictures or
        // have a late load land on it.
        Glide.with(context).clear(holder.ivImgOne)
        Glide.with(context).clear(holder.ivImgTwo)
        holder.ivImgOne.visibility=View.INVISIBLE
        holder.ivImgTwo.visibility=View.INVISIBLE
        val 实体 = list[position] ?: return
        val yearTime= TimeUtils.millis2String(实体.createTime, "yyyy")
        // With precision 3 the span text carries day, hour or minute units. Any span with a day
        // part shows a calendar date instead. The year is added only when the post is from an
        // earlier year than now.
        var md = TimeUtils.getFitTimeSpanByNow(实体.createTime, 3)
        if(md.contains("天")==true){
            var year=TimeUtils.millis2String(实体.createTime, "yyyy")
            var nowYear=TimeUtils.millis2String(System.currentTimeMillis(), "yyyy")
            if(year==nowYear){
                holder.tvCreateTime.text = TimeUtils.millis2String(实体.createTime, "MM/dd")
            }else{
                holder.tvCreateTime.text = TimeUtils.millis2String(实体.createTime, "yyyy/MM/dd")
            }
        }else if(md.contains("小时")==true){
            var hourIndex= md.indexOf("小时",0,false)+2
            // The first character of the span text is dropped, and the text is cut right after the
            // unit. For example, "-2小时5分钟" gives "2小时", which is shown as "2小时前". Spans with no
            // day, hour or minute unit fall through to "1分钟前".
            var time= md.substring(1,hourIndex)
            holder.tvCreateTime.text = time+"前"
        }else if(md.contains("分钟")==true){
            var minuteIndex= md.indexOf("分钟",0,false)+2
            var time= md.substring(1,minuteIndex)
            holder.tvCreateTime.text = time+"前"
        } else{
            holder.tvCreateTime.text = "1分钟前"
        }

        if (实体.headerUrl.isNullOrBlank().not()) {
            holder.ivHead.setBackGroundFilletByUri(
                实体.headerUrl,
                R.drawable.ic_user_portrait,
                5f
            )
        }
        holder.ivName.text = 实体.nickname
        //类别名称
        val albumTypeName = 实体.albumTypeName
        //权限为20时显示类别名称
        val auth = 实体.auth
        if (albumTypeName.isNullOrBlank().not() && auth != null && auth == 20) {
            holder.tvPopularType.visibility = View.VISIBLE
            holder.tvPopularType.text = 实体.albumTypeName
        } else {
            holder.tvPopularType.visibility = View.GONE
        }
        holder.tvTitle.text = 实体.title
        if (实体.albumDescribe.isNullOrBlank()) {
            holder.tvContent.visibility = View.GONE
        } else {
            holder.tvContent.visibility = View.VISIBLE
            holder.tvContent.text = 实体.albumDescribe
        }
        // Both media areas start hidden on each bind. A non-blank coverUrl wins, showing the video
        // cover only, and otherwise the images are shown.
        holder.rlVideo.visibility = View.GONE
        holder.llImg.visibility = View.GONE
        if (实体.coverUrl.isNullOrBlank()) {
            holder.rlVideo.visibility = View.GONE
            if (实体.imageUrl.isNullOrBlank()) {
                holder.llImg.visibility = View.GONE
            } else {
                holder.llImg.visibility = View.VISIBLE
                // Each image slot is made square-ish at half of the screen width left after 108dp.
                // For example, a 1080px screen at 3x density gives (1080 - 324) / 2 = 378px.
                val imgHeight = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(108F)) / 2
                holder.ivImgOne.layoutParams.height = imgHeight
                holder.ivImgTwo.layoutParams.height = imgHeight
                // imageUrl is a comma-separated list, and only the first two entries are shown. A
                // string with no comma fills just the first slot, and the second slot stays hidden
                // from the reset above.
                val split = 实体.imageUrl.split(",")
                holder.ivImgOne.visibility=View.VISIBLE
                holder.ivImgOne.setBackGroundByUri(split[0], R.drawable.ic_qiqile_placeholder_bg)
                if (split.size > 1) {
                    holder.ivImgTwo.visibility=View.VISIBLE
                    holder.ivImgTwo.setBackGroundByUri(split[1], R.drawable.ic_qiqile_placeholder_bg)
                }
            }
        } else {
            holder.rlVideo.visibility = View.VISIBLE
            holder.ivVideo.setBackGroundByUri(实体.coverUrl, R.drawable.ic_qiqile_placeholder_bg)
        }
        holder.tvPraise.text = 实体.likeNumber.toString()
        holder.tvComment.text = 实体.commentNumber.toString()
        // isLike equal to 0 shows the plain praise icon, and any other value shows the red one.
        if(实体.isLike==0){
            holder.ivPraise.setImageResource(R.drawable.ic_team_time_praise)
        }else{
            holder.ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        }
        // The listener is looked up when the row is tapped, so one set after binding still
        // receives clicks. The position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (null != clickListener) {
                clickListener?.itemClick(实体, position)
            }
        })
    }

    override fun getItemCount(): Int = list.size

    private var clickListener: OnItemClickListener? = null
    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }
    interface OnItemClickListener {
        fun itemClick(data: TeamTimeListData, position: Int)
    }

    /**
     * Builds a string whose characters from index 3 to the end are drawn at 22sp. For example,
     * "05/12" enlarges "12". The input must be at least 3 characters long, or setSpan rejects the
     * range.
     */
    private fun setTimeSP(monthDayTime: String): CharSequence {
        val builder = SpannableString(monthDayTime)
        builder.setSpan(
            AbsoluteSizeSpan( ConvertUtils.sp2px(22F)),
            3,
            monthDayTime.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values on
     * these cached references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead: ImageView = view.findViewById(R.id.ivHead)//头像
        val ivName: TextView = view.findViewById(R.id.tvName)//名称
        val tvPopularType: TextView = view.findViewById(R.id.tvPopularType)//人气类别
        val tvTitle: TextView = view.findViewById(com.dorvavel.player.R.id.tvTitle)//标题
        val tvContent: TextView = view.findViewById(R.id.tvContent)//内容
        val rlVideo: RelativeLayout = view.findViewById(R.id.rlVideo)//视频布局
        val ivVideo: ShapedImageView = view.findViewById(R.id.ivVideo)//视频图片封面
        val ivPlayer: ImageView = view.findViewById(R.id.ivPlayer)//视频播放
        val llImg: LinearLayout = view.findViewById(R.id.llImg)//图片布局
        val ivImgOne: ShapedImageView = view.findViewById(R.id.ivImgOne)//图片封面
        val ivImgTwo: ShapedImageView = view.findViewById(R.id.ivImgTwo)//图片封面
        val tvCreateTime: TextView = view.findViewById(R.id.tvCreateTime)//文章发表日期
        val ivPraise: ImageView = view.findViewById(R.id.ivPraise)//点赞图标
        val tvPraise: TextView = view.findViewById(R.id.tvPraise)//点赞数量
        val ivComment: ImageView = view.findViewById(R.id.ivComment)//评论图标
        val tvComment: TextView = view.findViewById(R.id.tvComment)//评论数量
    }
}

/*
 * Binds a list of team-time posts to RecyclerView rows. Each row shows the author's avatar and
 * name, an optional type tag, the title and description, a relative creation time, like and
 * comment counts, and either a video cover or up to two images. Items come in through setData or
 * the data property, which swap the backing list and refresh every row. onBindViewHolder then
 * reads one item by position and fills the views cached in ViewHolder. Row clicks go to the
 * OnItemClickListener, if one was set, and a nested adapter can lay photo URLs out in a fixed
 * three-column grid.
 */
package com.lorlara.chat.view.activity.team_time.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team_time.TeamTimeListData

class TeamTimeListAdapter(
    val context: Context
) : RecyclerView.Adapter<TeamTimeListAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setData is called. After that it is the caller's
     * own list instance, not a copy.
     */
    private var list: MutableList<TeamTimeListData> = arrayListOf()
    private var clickListener: OnItemClickListener? = null

    /**
     * Replaces the whole list and redraws every row. Because the caller's list is kept by
     * reference, later changes to it only show after another notify call.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<TeamTimeListData>) {
        this.list = list
        notifyDataSetChanged()
    }

    var data: MutableList<TeamTimeListData> @JvmName("data") get() = getData()
        @JvmName("data") set(value) = setData(value)
    fun getData() = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.team_time_list_item, parent, false)
        )
    }

    /**
     * The item is passed as nullable, but this adapter always passes a non-null item together with
     * the position it had when the row was bound.
     */
    interface OnItemClickListener {
        fun itemClick(data: TeamTimeListData?, position: Int)
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Recycled holders may still show the previous row's images or have a load in flight, so
        // these are cleared and hidden before anything new is bound. The second image stays hidden
        // unless the post has at least two.
        Glide.with(context).clear(holder.ivImgOne)
        Glide.with(context).clear(holder.ivImgTwo)
        holder.ivImgOne.visibility = View.INVISIBLE
        holder.ivImgTwo.visibility = View.INVISIBLE
        val data = list[position] ?: return
        TimeUtils.millis2String(data.createTime, "yyyy")
        // Relative time span such as "-2小时30分钟"; the leading sign is stripped below
        val anHourAgoTime = TimeUtils.getFitTimeSpanByNow(data.createTime, 3)
        // Spans of a day or more show a date: "MM/dd" within the current calendar year and
        // "yyyy/MM/dd" otherwise.
        if (anHourAgoTime.contains("天")) {
            if (TimeUtils.millis2String(data.createTime, "yyyy") == TimeUtils.millis2String(
                    System.currentTimeMillis(), "yyyy"
                )
            ) {
                holder.tvCreateTime.text = TimeUtils.millis2String(data.createTime, "MM/dd")
            } else {
                holder.tvCreateTime.text =
                    TimeUtils.millis2String(data.createTime, "yyyy/MM/dd")
            }
        } else if (anHourAgoTime.contains("小时")) {
            // Keeps everything up to and including the unit. For example, "-2小时30分钟" has "小时" at
            // index 2, so substring(1, 4) gives "2小时", and the text becomes "2小时前".
            holder.tvCreateTime.text =
                anHourAgoTime.substring(1, anHourAgoTime.indexOf("小时") + 2) + "前"
        } else if (anHourAgoTime.contains("分钟")) {
            holder.tvCreateTime.text =
                anHourAgoTime.substring(1, anHourAgoTime.indexOf("分钟") + 2) + "前"
        } else {
            // Spans with no day, hour or minute part, meaning only seconds or milliseconds, are
            // shown as one minute ago.
            holder.tvCreateTime.text = "1分钟前"
        }
        holder.ivHead.setBackGroundByUri(data.headerUrl ?: "", R.drawable.ic_user_portrait)
        holder.tvName.text = data.nickname
        // An albumTypeId of 0 means the post has no type, so the tag is removed from the layout.
        if (data.albumTypeId != 0) {
            holder.tvPopularType.visibility = View.VISIBLE
            holder.tvPopularType.text = data.albumTypeName
        } else {
            holder.tvPopularType.visibility = View.GONE
        }
        holder.tvTitle.text = data.title
        if (data.albumDescribe.isNullOrBlank()) {
            holder.tvContent.visibility = View.GONE
        } else {
            holder.tvContent.visibility = View.VISIBLE
            holder.tvContent.text = data.albumDescribe
        }
        // Both media blocks start hidden so a recycled row never keeps the other media type. When
        // a cover URL is present it wins, and the images are not shown.
        holder.rlVideo.visibility = View.GONE
        holder.llImg.visibility = View.GONE
        if (data.coverUrl.isNullOrBlank()) {
            holder.rlVideo.visibility = View.GONE
            if (data.imageUrl.isNullOrBlank()) {
                holder.llImg.visibility = View.GONE
            } else {
                holder.llImg.visibility = View.VISIBLE
                // 两图解决方案
                val w = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(75F)) / 2
                // Both images get the same height, which is half the screen width minus 75dp. For
                // example, 1080px minus 225px at density 3 gives 855 / 2 = 427px.
                holder.ivImgOne.layoutParams.height = w
                holder.ivImgTwo.layoutParams.height = w
                // The URLs are comma-separated, and only the first two are shown. Any beyond the
                // second are ignored.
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
            holder.ivVideo.setBackGroundByUri(data.coverUrl, R.drawable.ic_qiqile_placeholder_bg)
        }
        holder.tvPraise.text = data.likeNumber.toString()
        holder.tvComment.text = data.commentNumber.toString()
        // An isLike of 0 shows the plain icon, and any other value shows the red one.
        if (data.isLike == 0) {
            holder.ivPraise.setImageResource(R.drawable.ic_team_time_praise)
        } else {
            holder.ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        }
        holder.itemView.setOnClickListener {
            clickListener?.itemClick(data, position)
        }
    }

    override fun getItemCount() = list.size

    /**
     * Looks up every child view once, when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead: ShapedImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvShared: TextView = view.findViewById(R.id.tvShared)
        val tvPopularType: TextView = view.findViewById(R.id.tvPopularType)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val rlVideo: RelativeLayout = view.findViewById(R.id.rlVideo)
        val ivVideo: ShapedImageView = view.findViewById(R.id.ivVideo)
        val ivPlayer: ImageView = view.findViewById(R.id.ivPlayer)
        val llImg: LinearLayout = view.findViewById(R.id.llImg)
        val ivImgOne: ShapedImageView = view.findViewById(R.id.ivImgOne)
        val ivImgTwo: ShapedImageView = view.findViewById(R.id.ivImgTwo)
        val tvCreateTime: TextView = view.findViewById(R.id.tvCreateTime)
        val ivPraise: ImageView = view.findViewById(R.id.ivPraise)
        val tvPraise: TextView = view.findViewById(R.id.tvPraise)
        val ivComment: ImageView = view.findViewById(R.id.ivComment)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
    }

    /**
     * Uses a three-column grid with scrolling turned off both ways, so the grid only sizes itself
     * to its content inside the row.
     */
    private fun initRV(rvPhoto: RecyclerView, list: MutableList<String>) {
        rvPhoto.layoutManager = object : GridLayoutManager(context, 3) {

            override fun canScrollVertically() = false

            override fun canScrollHorizontally() = false
        }
        rvPhoto.adapter = TeamTimeListPhotoAdapter(list)
    }

    inner class TeamTimeListPhotoAdapter(var list: MutableList<String>) : RecyclerView.Adapter<TeamTimeListPhotoAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.team_time_list_son_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val path = list[position]
            // Each photo cell is one third of the screen width minus 90dp. For example, (1080 −
            // 270) / 3 gives 270px at density 3.
            val w = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(90F)) / 3
            holder.ivPhoto.layoutParams.height = w
            holder.ivPhoto.setBackGroundByUri(path, R.drawable.ic_qiqile_placeholder_bg)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivPhoto: ShapedImageView = view.findViewById(R.id.ivPhoto)
        }

        /**
         * Empties the list in place. That list is the one passed to the constructor, so the
         * caller's list is emptied too.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun sonClean() {
            list.clear()
            notifyDataSetChanged()
        }
    }
}

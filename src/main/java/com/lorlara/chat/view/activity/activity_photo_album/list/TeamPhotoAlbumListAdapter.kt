/*
 * Binds team photo album posts to rows of a RecyclerView, showing author, description, up to two
 * images, a relative creation time, and like and comment counts. The owning screen hands a list to
 * setData, which triggers a full rebind. onBindViewHolder then resets the recycled row and fills
 * it from the item at that position. A listener set through setItemClickListener receives row
 * taps. A nested adapter can also lay a list of image URLs out in a three-column grid.
 */
package com.lorlara.chat.view.activity.activity_photo_album.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumListData

class TeamPhotoAlbumListAdapter(
    val context: Context
) : RecyclerView.Adapter<TeamPhotoAlbumListAdapter.ViewHolder>() {

    /**
     * Holds the caller's list reference rather than a copy, so outside changes to it show up only
     * after the next notify call.
     */
    private var list: MutableList<TeamPhotoAlbumListData>? = null

    private var clickListener: OnItemClickListener? = null

    /**
     * Kotlin property that reads through getData; the JvmName keeps its JVM getter from clashing
     * with the explicit getData method.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<TeamPhotoAlbumListData>? = list

    fun setData(list: MutableList<TeamPhotoAlbumListData>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.team_photo_album_list_item,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Rows are recycled, so pending loads are cancelled and both image slots hidden first;
        // otherwise a one-image post could keep a previous post's second image.
        Glide.with(context).clear(holder.ivImgOne)
        Glide.with(context).clear(holder.ivImgTwo)
        holder.ivImgOne.visibility=View.INVISIBLE
        holder.ivImgTwo.visibility=View.INVISIBLE

        // With no list set, the row stays in its reset state.
        val data = list?.get(position) ?: return

        TimeUtils.millis2String(data.createTime, "yyyy")
        // Precision 3 keeps up to three units, so a post made 2 hours 15 minutes ago yields a
        // signed span such as "-2小时15分钟".
        val time = TimeUtils.getFitTimeSpanByNow(data.createTime, 3)
        // A span containing a day unit switches to a calendar date: month/day within the current
        // year, full date otherwise.
        if (time.contains("天")) {
            if (TimeUtils.millis2String(data.createTime, "yyyy") ==
                TimeUtils.millis2String(System.currentTimeMillis(), "yyyy")
            ) {
                holder.tvCreateTime.text = TimeUtils.millis2String(data.createTime, "MM/dd")

            } else {
                holder.tvCreateTime.text =
                    TimeUtils.millis2String(data.createTime, "yyyy/MM/dd")
            }
        } else if (time.contains("小时")) {
            // Skips the leading sign of the span
            holder.tvCreateTime.text = time.substring(1, time.indexOf("小时") + 2) + "前"
        } else if (time.contains("分钟")) {
            // Same trimming as the hour case, so "-5分钟" becomes "5分钟前".
            holder.tvCreateTime.text = time.substring(1, time.indexOf("分钟") + 2) + "前"
        } else {
            // Spans under a minute contain none of the three units and fall back to a fixed
            // one-minute label.
            holder.tvCreateTime.text = "1分钟前"
        }

        // Without an avatar URL the earlier load is cleared, so a recycled row cannot show another
        // user's picture.
        if (data.headerUrl != null) {
            holder.ivHead.setBackGroundByUri(data.headerUrl, R.drawable.ic_user_portrait)
        } else {
            Glide.with(context).clear(holder.ivHead)
            holder.ivHead.setImageResource(R.drawable.ic_user_portrait)
        }
        holder.tvName.text = data.nickname

        if (data.albumDescribe.isNullOrBlank()) {
            holder.tvContent.visibility = View.GONE
        } else {
            holder.tvContent.visibility = View.VISIBLE
            holder.tvContent.text = data.albumDescribe
        }

        holder.llImg.visibility = View.GONE
        if (data.imageUrl.isNullOrBlank()) {
            holder.llImg.visibility = View.GONE
        } else {
            holder.llImg.visibility = View.VISIBLE
            // Each image is sized square-ish from the screen width minus 75dp, split in two; for
            // example 1080px minus 225px at density 3 gives 427px per image.
            val width = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(75f)) / 2
            holder.ivImgOne.layoutParams.height = width
            holder.ivImgTwo.layoutParams.height = width
            // The URL field is comma separated, and only the first two entries are shown; split
            // always returns at least one element, so urls[0] exists.
            val urls = data.imageUrl!!.split(",")
            holder.ivImgOne.visibility=View.VISIBLE

            holder.ivImgOne.setBackGroundByUri(urls[0], R.drawable.ic_qiqile_placeholder_bg)
            if (urls.size > 1) {
                holder.ivImgTwo.visibility=View.VISIBLE
                holder.ivImgTwo.setBackGroundByUri(urls[1], R.drawable.ic_qiqile_placeholder_bg)
            }
        }
        holder.tvPraise.text = data.likeNumber.toString()
        holder.tvComment.text = data.commentNumber.toString()

        // Only 0 counts as not liked; any other value selects the red icon.
        if (data.isLike == 0) {
            holder.ivPraise.setImageResource(R.drawable.ic_team_time_praise)
        } else {
            holder.ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        }


        holder.itemView.setOnClickListener {
            // The lambda captures the item and position from this bind, so the callback reports
            // them as they were when the row was bound.
            clickListener?.itemClick(data, position)
        }

    }

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val ivHead: ShapedImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvShared: TextView = view.findViewById(R.id.tvShared)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val llImg: LinearLayout = view.findViewById(R.id.llImg)
        val ivImgOne: ShapedImageView = view.findViewById(R.id.ivImgOne)
        val ivImgTwo: ShapedImageView = view.findViewById(R.id.ivImgTwo)
        val tvCreateTime: TextView = view.findViewById(R.id.tvCreateTime)
        val ivPraise: ImageView = view.findViewById(R.id.ivPraise)
        val tvPraise: TextView = view.findViewById(R.id.tvPraise)
        val ivComment: ImageView = view.findViewById(R.id.ivComment)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }


    interface OnItemClickListener {
        fun itemClick(data: TeamPhotoAlbumListData?, position: Int)
    }

    private fun initRV(rv: RecyclerView, list: MutableList<String>) {
        // Three-column grid with both scroll directions turned off, so it does not scroll inside
        // the row that holds it.
        rv.layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv.adapter = TeamPhotoAlbumListPhotoAdapter(list)
    }

    inner class TeamPhotoAlbumListPhotoAdapter(
        val list: MutableList<String>
    ) : RecyclerView.Adapter<TeamPhotoAlbumListPhotoAdapter.ViewHolder>() {
        inner class ViewHolder(
            view: View
        ) : RecyclerView.ViewHolder(view) {
            val ivPhoto: ShapedImageView = view.findViewById(R.id.ivPhoto)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.team_photo_album_list_son_item,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = list[position]
            // Cells take the screen width minus 90dp, split three ways, as their height.
            val width = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(90f)) / 3
            holder.ivPhoto.layoutParams.height = width
            holder.ivPhoto.setBackGroundByUri(data, R.drawable.ic_qiqile_placeholder_bg)
        }

        override fun getItemCount(): Int = list.size
        /**
         * Clears the very list given to the constructor, so the caller's list is emptied too.
         */
        fun sonClean() {
            list.clear()
            notifyDataSetChanged()
        }
    }
}

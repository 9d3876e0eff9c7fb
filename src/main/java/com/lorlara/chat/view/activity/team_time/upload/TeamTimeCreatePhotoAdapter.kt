/*
 * A RecyclerView adapter that shows a list of photo and video entries followed by one trailing
 * "add" tile. getItemCount reports one more than the list size, getItemViewType marks that last
 * position as type 1, and onCreateViewHolder and onBindViewHolder use the type to build and fill
 * either an AddHolder or an ItemHolder. Taps go to the OnItemClickListener set by
 * setItemClickListener: addClick for the tile, and itemPhotoClick or itemVideoClick with the bound
 * position and url for entries. setData, add and both addAll overloads change the list and then
 * redraw everything with notifyDataSetChanged.
 */
package com.lorlara.chat.view.activity.team_time.upload

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByBitmap
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team_time.TimeVideoOrPhotoBean

class TeamTimeCreatePhotoAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be null. A null entry keeps its slot and is drawn as a placeholder. After
     * setData this is the caller's own list object, so later changes the caller makes to it show
     * up here too.
     */
    private var list: MutableList<TimeVideoOrPhotoBean?> = mutableListOf()
    private var clickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Type 1 is only returned for position == list.size, which is the add tile.
        if (holder.itemViewType == 1) {
            (holder as AddHolder).ivAdd.layoutParams.height =
                (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(60f + 10f)) / 3
            holder.itemView.setOnClickListener {
                clickListener?.addClick()
            }
        } else {
            (holder as ItemHolder).ivVideoPlay.visibility = View.GONE
            // Null entries keep their slot and show the placeholder, with no click.
            val bean = list[position] ?: run {
                holder.ivPhoto.setBackGroundByUri(null, R.drawable.ic_qiqile_placeholder_bg)
                // Clearing the listener stops a recycled view from still firing a click for the
                // item it showed before.
                holder.ivPhoto.setOnClickListener(null)
                return
            }
            holder.ivPhoto.layoutParams.height =
                (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(60f + 10f)) / 3
            if (bean.isVideo) {
                // An entry without a url returns here, after the height is set but before the
                // background or click listener is assigned.
                bean.url ?: return
                // Only a thumbnail already stored on the bean is used. Without one, the
                // placeholder is shown.
                if (bean.videoThumbBitmap != null) {
                    holder.ivPhoto.setBackGroundByBitmap(bean.videoThumbBitmap, R.drawable.ic_qiqile_placeholder_bg)
                } else {
                    holder.ivPhoto.setBackGroundByUri(null, R.drawable.ic_qiqile_placeholder_bg)
                }
                holder.ivVideoPlay.visibility = View.VISIBLE
                holder.ivPhoto.setOnClickListener {
                    // The position passed here is the one captured when this holder was bound.
                    clickListener?.itemVideoClick(position, bean.url)
                }
            } else {
                bean.url ?: return
                holder.ivVideoPlay.visibility = View.GONE
                holder.ivPhoto.setBackGroundByUri(bean.url, R.drawable.ic_qiqile_placeholder_bg)
                holder.ivPhoto.setOnClickListener {
                    clickListener?.itemPhotoClick(position, bean.url)
                }
            }
        }

    }

    /**
     * Returns the adapter's live list as a read-only view, not a copy.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): List<TimeVideoOrPhotoBean?> = list

    //设置数据源
    fun setData(list: MutableList<TimeVideoOrPhotoBean?>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun add(bean: TimeVideoOrPhotoBean) {
        this.list.add(bean)
        notifyDataSetChanged()
    }

    fun addAll(list: List<TimeVideoOrPhotoBean?>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Adds a single entry, the same as add.
     */
    fun addAll(data: TimeVideoOrPhotoBean) {
        this.list.add(data)
        notifyDataSetChanged()
    }

    val realItemCount @JvmName("realItemCount") get() = getRealItemCount()
    /**
     * Counts entries only, leaving out the add tile. With 4 entries this returns 4 while
     * getItemCount returns 5.
     */
    fun getRealItemCount(): Int {
        return this.list.size
    }

    //设置Item个数（末尾多一个添加按钮）
    override fun getItemCount(): Int {
        return list.size + 1
    }

    //设置点击事件
    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    override fun getItemViewType(position: Int): Int {
        // Position list.size is the tile. Every other position gets the default type from
        // RecyclerView.Adapter, which is 0.
        if (list.size == position) {
            return 1
        } else {
            return super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder =
            if (viewType == 1) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.team_time_create_add_item, parent, false)
                AddHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.team_time_create_photo_video_item, parent, false)
                ItemHolder(view)
            }
        return holder
    }

    class AddHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAdd: ImageView = view.findViewById(R.id.ivAdd)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPhoto: ShapedImageView = view.findViewById(R.id.ivPhoto)
        val ivVideoPlay: ImageView = view.findViewById(R.id.ivVideoPlay)
    }

    interface OnItemClickListener {
        fun itemPhotoClick(position: Int, data: String?)
        fun itemVideoClick(position: Int, data: String?)
        fun addClick()
    }

    /**
     * Returns the frame MediaMetadataRetriever gives for frameAtTime, or null if any step throws.
     * Exceptions are printed, not rethrown.
     */
    private fun getVideoThumb(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val media = MediaMetadataRetriever()
            media.setDataSource(path)
            bitmap = media.frameAtTime
            media.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

}

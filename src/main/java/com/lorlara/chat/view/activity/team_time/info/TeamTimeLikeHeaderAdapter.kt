/*
 * Binds a list of nullable like entries to avatar cells, one per entry. setData replaces the list
 * and redraws every cell. Each bind sizes the image height from the screen width, then loads
 * headerUrl.
 */
package com.lorlara.chat.view.activity.team_time.info

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team_time.AlbumLikeVo

class TeamTimeLikeHeaderAdapter(
    val context: Context
) :
    RecyclerView.Adapter<TeamTimeLikeHeaderAdapter.ViewHolder>() {
    private var list: MutableList<AlbumLikeVo?> = mutableListOf()

    /**
     * Java callers get a data() method that returns the same list as getData().
     */
    val data @JvmName("data") get() = getData()
    fun getData() = list

    fun setData(list: MutableList<AlbumLikeVo?>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.team_time_like_header_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Null entries still count in getItemCount but are skipped here, so the holder keeps what
        // it had.
        val data = list[position] ?: return

        // The screen width, less 86.5dp, is split into seven parts, e.g. (1080 - 260) / 7 = 117px
        // at density 3; only the height is set.
        val width = (ScreenUtils.getAppScreenWidth() - ConvertUtils.dp2px(86.5f)) / 7
        holder.ivHeader.layoutParams.height = width

        holder.ivHeader.setBackGroundByUri(data.headerUrl ?: "", R.drawable.ic_user_portrait)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHeader: ShapedImageView = view.findViewById(R.id.ivHeader)
    }
}

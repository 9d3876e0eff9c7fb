/*
 * Shows a feed of TeamTimeListData posts in a RecyclerView, with one SquareHolder bound per list
 * entry. Callers append pages with addData or empty the list with clearData, and both trigger a
 * full refresh. Position 0 gets its own view type, so it can use a different layout when
 * topItemMargin is set. Set that flag before the first holder is created, because it is read only
 * at inflation. Binding fills each post's header, title, counters, thumbnail and source line, and
 * wires click handlers that open a detail or profile activity using tabPosition and the bound
 * position.
 */
package com.lorlara.chat.view.activity.main.square.adapter

import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.hide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeNewInfoActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeUserInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity

import java.io.Serializable

class SquareTimeNewAdapter : RecyclerView.Adapter<SquareTimeNewAdapter.SquareHolder>() {

    companion object {
        /**
         * Negative so it cannot clash with the 0 that super.getItemViewType returns for every
         * other position.
         */
        const val FIRST_ITEM = -2
    }

    private var topItemMargin = false
    private var list = mutableListOf<TeamTimeListData>()

    /**
     * Stays null until setTabPosition is called; while null, the tab extra is simply left out of
     * the detail intents.
     */
    private var tabPosition: Int? = null

    fun setTabPosition(tabPosition: Int) {
        this.tabPosition = tabPosition
    }

    fun setTopItemMargin(topItemMargin: Boolean) {
        this.topItemMargin = topItemMargin
    }

    /**
     * Exposes the backing list itself, so edits made through it do not notify the adapter.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<TeamTimeListData> {
        return list
    }

    /**
     * A null or empty page is ignored without a refresh; otherwise items are appended after the
     * existing ones.
     */
    fun addData(data: List<TeamTimeListData>?) {
        data?.let {
            if (it.isNotEmpty()) {
                list.addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Only two view types exist: FIRST_ITEM for position 0 and the default for the rest. This
     * keeps the first row's holder in its own recycle pool.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return FIRST_ITEM
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquareHolder {
        // FIRST_ITEM alone is not enough; with topItemMargin false the first row inflates the
        // normal layout too.
        val view = LayoutInflater.from(parent.context)
            .inflate(if (FIRST_ITEM == viewType && topItemMargin) R.layout.adapter_square_common_first_new_item else R.layout.adapter_square_common_new_item, parent, false)

        return SquareHolder(view)
    }

    override fun onBindViewHolder(holder: SquareHolder, position: Int) {
        // The position passed here is captured by the click listeners and sent as
        // intent_item_position.
        holder.bind(position, list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class SquareHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivHeader: ShapedImageView = itemView.findViewById(R.id.ivHeader)
        private val flType: ViewGroup = itemView.findViewById(R.id.flType)
        private val viewHelper: View = itemView.findViewById(R.id.viewHelper)
        private val tvComeFrom: TextView = itemView.findViewById(R.id.tvComeFrom)
        private val ivPraise: ImageView = itemView.findViewById(R.id.ivPraise)
        /**
         * These two ids come from other modules' R classes but are looked up in the same inflated
         * item view.
         */
        private val tvUserName: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tvUserName)
        private val tvTitle: TextView = itemView.findViewById(com.dorvavel.player.R.id.tvTitle)
        private val tvPopularType: TextView = itemView.findViewById(R.id.tvPopularType)
        private val ivHotTeamBgs: ImageView = itemView.findViewById(R.id.ivHotTeamBgs)
        private val ivThumb: ImageView = itemView.findViewById(R.id.ivThumb)
        private val ivPlayerBg: ImageView = itemView.findViewById(R.id.ivPlayerBg)
        private val tvTitleSub: TextView = itemView.findViewById(R.id.tvTitleSub)
        private val tvTimeClock: TextView = itemView.findViewById(R.id.tvTimeClock)
        private val tvPraise: TextView = itemView.findViewById(R.id.tvPraise)
        private val tvComment: TextView = itemView.findViewById(R.id.tvComment)

        /**
         * Listeners are replaced on every bind, so a recycled holder never opens the previous
         * post.
         */
        fun bind(position: Int, data: TeamTimeListData) {
            // teamId takes priority over userId, so a post with both opens the team page. With
            // neither, the tap does nothing.
            ivHeader.setOnClickListener {
                if (!data.teamId.isNullOrEmpty()) {
                    itemView.context.startActivity(Intent(itemView.context, TeamTimeNewInfoActivity::class.java).putExtra("intent_source_id", data.teamId))
                } else if (!data.userId.isNullOrEmpty()) {
                    itemView.context.startActivity(Intent(itemView.context, TeamTimeUserInfoActivity::class.java).putExtra("intent_source_id", data.userId))
                }
            }

            itemView.setOnClickListener {
                // Only subject 10 and subject 20 open a screen, and each opens a different
                // activity. Any other subject makes the row click a no-op.
                if (data.subject == 10) {

                    it.context.startActivity(
                        Intent(it.context, TeamTimeInfoActivity::class.java).apply {
                            putExtra("team_time_info_album_id", data.albumId)
                            putExtra("intent_item_position", position)
                            putExtra("team_time_info_type", data.subject!!)
                            tabPosition?.let {
                                // The cast picks the Serializable putExtra overload, so the tab
                                // index is stored as a Serializable extra rather than an int
                                // extra.
                                putExtra("INTENT_ITEM_TAB_POSITION", it as Serializable)
                            }
                        })
                } else if (data.subject == 20) {
                    it.context.startActivity(
                        Intent(it.context, TeamPhotoAlbumInfoActivity::class.java).apply {
                            putExtra("team_time_info_album_id", data.albumId)
                            putExtra("intent_item_position", position)
                            putExtra("team_time_info_type", data.subject!!)
                            tabPosition?.let {
                                putExtra("INTENT_ITEM_TAB_POSITION", it as Serializable)
                            }
                        })
                }
            }
            if (data.isHot == 1) {
                ivHotTeamBgs.show()
            } else {
                ivHotTeamBgs.goneHide()
            }

            // Hot posts get a highlighted tag in front of the title
            var hotTitle = ""
            // The tagged HTML string is built for every post but only used when isHot is 1.
            hotTitle += String.format("<font color=\"#F66A3D\">%s</font>", "#热圈#")
            hotTitle += data.title
            tvTitle.text = if (data.isHot == 1) Html.fromHtml(hotTitle) else data.title
            // The subtitle falls back to the title when the description is null or empty.
            tvTitleSub.text = if (data.albumDescribe.isNullOrEmpty()) data.title else data.albumDescribe
            // Clearing first cancels any pending load for a recycled view. If userId is empty, no
            // new image is requested and the header stays cleared.
            Glide.with(itemView.context).clear(ivHeader)
            if (!data.userId.isNullOrEmpty()) {
                ivHeader.setBackGroundByUri(data.headerUrl ?: "", R.drawable.ic_user_portrait)
            }
            tvUserName.text = data.nickname
            tvTimeClock.text = TimeUtils.formatForAdapter(data.createTime)
            // For example, 9999 is shown as "9999", while 10000 and above go through unitW.
            if (data.likeNumber >= 10000) {
                tvPraise.text = data.likeNumber.unitW()
            } else {
                tvPraise.text = data.likeNumber.toString()
            }
            // Only 0 selects the plain praise icon; any other value selects the red one.
            if (data.isLike == 0) {
                ivPraise.setImageResource(R.drawable.ic_team_time_praise)
            } else {
                ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
            }
            if (data.commentNumber >= 10000) {
                tvComment.text = data.commentNumber.unitW()
            } else {
                tvComment.text = data.commentNumber.toString()
            }


            // An albumTypeId of 0 hides the type badge. Otherwise the badge shows albumTypeName.
            if (data.albumTypeId == 0) {
                flType.goneHide()
            } else {
                flType.show()
                tvPopularType.text = data.albumTypeName
            }
            Glide.with(itemView.context).clear(ivThumb)

            // Video wins over images: the cover URL fills the thumbnail, the player overlay is
            // shown, and the subtitle is hidden.
            if (!data.videoUrl.isNullOrEmpty()) {
                ivThumb.setBackGroundByUri(data.coverUrl ?: "", R.drawable.ic_loading_thumb)
                tvTitleSub.goneHide()
                ivPlayerBg.show()
                ivThumb.show()
            } else {
                if (!data.imageUrl.isNullOrEmpty()) {
                    tvTitleSub.goneHide()
                    ivPlayerBg.goneHide()
                    ivThumb.show()
                    // imageUrl is a comma-separated list, and only its first entry is shown; for
                    // example, "a.jpg,b.jpg" loads "a.jpg".
                    data.imageUrl?.split(",")?.let { it ->
                        if (it.isNotEmpty()) {
                            ivThumb.setBackGroundByUri(it[0], R.drawable.ic_loading_thumb)
                        }
                    }
                } else {
                    // A post with neither video nor images shows the subtitle text instead of a
                    // thumbnail.
                    tvTitleSub.show()
                    ivPlayerBg.goneHide()
                    ivThumb.goneHide()
                }
            }

            // Only team posts show the source line. A missing team name falls back to the fixed
            // placeholder text.
            if (!data.teamId.isNullOrEmpty()) {
                viewHelper.show()
                tvComeFrom.show()
                tvComeFrom.text = "来自圈子：${if (data.teamName.isNullOrEmpty()) "未命名的圈子" else data.teamName}"
            } else {
                viewHelper.hide()
                tvComeFrom.goneHide()
            }
        }
    }
}

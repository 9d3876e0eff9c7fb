/*
 * Binds one TeamTimeListData entry to a recycled row in the square feed. bind first sets a click
 * listener that opens a detail screen chosen by the entry's subject. It then hides the optional
 * sections and shows again only those the data fills: team name, type label, description, a video
 * cover or up to two images. Like and comment counts and a formatted creation time follow. A video
 * takes priority over images, and its cover load callbacks toggle a thumb overlay.
 */
package com.lorlara.chat.view.activity.main.square.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.bumptech.glide.Glide
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.TimeUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.unitW
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity

/**
 * Looks up each child view once at construction, so bind, which runs on every reuse, does no view
 * searches.
 */
class SquareHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val gpTeamName = view.findViewById<Group>(R.id.gpTeamName)
    private val ivHeader = view.findViewById<ShapedImageView>(R.id.ivHeader)
    private val ivPicOne = view.findViewById<ShapedImageView>(R.id.ivPicOne)
    private val picViewHelper = view.findViewById<View>(R.id.picViewHelper)
    private val ivPicTwo = view.findViewById<ShapedImageView>(R.id.ivPicTwo)
    private val ivPraise = view.findViewById<ImageView>(R.id.ivPraise)
    private val ivWidthVideo = view.findViewById<ShapedImageView>(R.id.ivWidthVideo)
    private val ivHeightVideo = view.findViewById<ShapedImageView>(R.id.ivHeightVideo)

    private val tvTeamName = view.findViewById<TextView>(R.id.tvTeamName)
    private val tvUserName = view.findViewById<TextView>(R.id.tvUserName)
    private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
    private val tvContent = view.findViewById<TextView>(R.id.tvContent)
    private val tvPopularType = view.findViewById<TextView>(R.id.tvPopularType)
    private val tvTimeClock = view.findViewById<TextView>(R.id.tvTimeClock)
    private val tvPraise = view.findViewById<TextView>(R.id.tvPraise)
    private val tvComment = view.findViewById<TextView>(R.id.tvComment)

    private val lnPicContainer = view.findViewById<ViewGroup>(R.id.lnPicContainer)
    private val videoPicContainer = view.findViewById<ViewGroup>(R.id.con_tip)
    private val rlVideo = view.findViewById<ViewGroup>(R.id.rlVideo)
    private val rlHeightVideo = view.findViewById<ViewGroup>(R.id.rlHeightVideo)
    private val rlWidthVideo = view.findViewById<ViewGroup>(R.id.rlWidthVideo)

    private val ivVideoThumb = view.findViewById<ImageView>(R.id.ivVideoThumb)

    fun bind(position: Int, hideComeTeamDes: Boolean, data: TeamTimeListData) {
        // Subject 10 opens TeamTimeInfoActivity and 20 opens TeamPhotoAlbumInfoActivity, both with
        // the album id, the adapter position and the subject; any other subject makes the tap do
        // nothing. The listener is replaced on every bind, so it refers to the current entry.
        itemView.setOnClickListener {
            when (data.subject) {
                10 -> {
                    //图文
                    itemView.context.startActivity(
                        Intent(
                            itemView.context,
                            TeamTimeInfoActivity::class.java
                        )
                            .putExtra("team_time_info_album_id", data.albumId)
                            .putExtra("intent_item_position", position)
                            .putExtra("team_time_info_type", data.subject!!)
                    )
                }
                20 -> {
                    //相册
                    itemView.context.startActivity(
                        Intent(
                            itemView.context,
                            TeamPhotoAlbumInfoActivity::class.java
                        )
                            .putExtra("team_time_info_album_id", data.albumId)
                            .putExtra("intent_item_position", position)
                            .putExtra("team_time_info_type", data.subject!!)
                    )
                }
            }
        }

        // These four are hidden up front because the holder is reused; each is shown again below
        // only when the entry has content for it, so a reused row does not keep the previous
        // entry's content.
        gpTeamName.goneHide()
        lnPicContainer.goneHide()
        rlVideo.goneHide()
        tvContent.goneHide()

        // A type id of 0 means no type label; both branches set visibility, so a reused row cannot
        // keep a stale label.
        if (data.albumTypeId == 0) {
            tvPopularType.goneHide()
        } else {
            tvPopularType.show()
            tvPopularType.text = data.albumTypeName
        }

        // Cancels any header load still pending from the row's previous entry, so it cannot land
        // on this one.
        Glide.with(itemView.context).clear(ivHeader)

        // The team line appears only when the entry has a team id and the adapter has not asked to
        // hide it; an empty team name falls back to a fixed placeholder text.
        if (!data.teamId.isNullOrEmpty() && !hideComeTeamDes) {
            gpTeamName.show()
            tvTeamName.text =
                if (data.teamName.isNullOrEmpty()) "未命名的圈子" else data.teamName
        }

        // Without a user id no header load starts; a null header URL is passed as an empty string,
        // with the portrait drawable as placeholder.
        if (!data.userId.isNullOrEmpty()) {
            ivHeader.setBackGroundByUri(
                data.headerUrl ?: "",
                R.drawable.ic_user_portrait
            )
        }
        tvUserName.text = data.nickname
        tvTitle.text = data.title ?: ""

        if (!data.albumDescribe.isNullOrEmpty()) {
            tvContent.show()
            tvContent.text = data.albumDescribe
        }

        // The media container is visible whenever there is a video URL or an image URL.
        if (!data.videoUrl.isNullOrEmpty() || (!data.imageUrl.isNullOrEmpty())) {
            videoPicContainer.show()
        } else {
            videoPicContainer.goneHide()
        }

        // A video URL wins over images; imageUrl is read only when videoUrl is empty.
        if (!data.videoUrl.isNullOrEmpty()) {
            rlVideo.show()
            // The thumb overlay starts visible and is hidden once the cover loads; on failure, or
            // when coverUrl is null and no load starts, it stays shown.
            ivVideoThumb.show()
            // Only a strictly wider video uses the landscape frame: 1920x1080 goes to
            // rlWidthVideo, while 1080x1080 or 1080x1920 goes to rlHeightVideo.
            if (data.videoWidth > data.videoHeight) {
                rlHeightVideo.goneHide()
                rlWidthVideo.show()
                data.coverUrl?.let {
                    ivWidthVideo.setBackGroundByUri(
                        it,
                        0,
                        object :
                            BaseCallBack<Any, String> {
                            override fun onSuccess(data: Any) {
                                ivVideoThumb.goneHide()

                            }

                            override fun onFail(error: String) {
                                ivVideoThumb.show()
                            }
                        })
                }
            } else {
                rlWidthVideo.goneHide()
                rlHeightVideo.show()
                data.coverUrl?.let {
                    ivHeightVideo.setBackGroundByUri(
                        it,
                        0,
                        object :
                            BaseCallBack<Any, String> {
                            override fun onSuccess(data: Any) {
                                ivVideoThumb.goneHide()
                            }

                            override fun onFail(error: String) {
                                ivVideoThumb.show()
                            }
                        })
                }
            }
        } else if (!data.imageUrl.isNullOrEmpty()) {
            lnPicContainer.show()
            // Splitting a non-empty string yields at least one part, so one of the two branches
            // below runs. For "a,b,c" the size is 3, the first two URLs fill the two slots and the
            // third is not shown.
            val split = data.imageUrl.split(",")
            // A single image uses the video-thumb loading drawable and hides the second slot and
            // the spacer view.
            if (split.size == 1) {
                ivPicOne.show()
                ivPicTwo.goneHide()
                picViewHelper.goneHide()
                ivPicOne.setBackGroundByUri(
                    split[0],
                    R.drawable.ic_loading_video_thumb
                )
            } else if (split.size >= 2) {
                ivPicOne.show()
                ivPicTwo.show()
                picViewHelper.show()
                ivPicOne.setBackGroundByUri(
                    split[0],
                    R.drawable.ic_loading_thumb
                )
                ivPicTwo.setBackGroundByUri(
                    split[1],
                    R.drawable.ic_loading_thumb
                )
            }


            split.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        if (split.size == 1) {
                            ivPicOne.setBackGroundByUri(
                                s,
                                R.drawable.ic_loading_video_thumb
                            )
                        } else {
                            ivPicOne.setBackGroundByUri(
                                s,
                                R.drawable.ic_loading_thumb
                            )
                        }
                    }
                    1 -> ivPicTwo.setBackGroundByUri(s, R.drawable.ic_loading_thumb)
                }
            }
        }

        // Counts of 10000 and above are shortened by unitW; 9999 is shown as is.
        if (data.likeNumber >= 10000) {
            tvPraise.text = unitW(data.likeNumber)
        } else {
            tvPraise.text = data.likeNumber.toString()
        }
        // An isLike of 0 shows the plain icon, and any other value shows the red one.
        if (data.isLike == 0) {
            ivPraise.setImageResource(R.drawable.ic_team_time_praise)
        } else {
            ivPraise.setImageResource(R.drawable.ic_team_time_red_praise)
        }

        if (data.commentNumber >= 10000) {
            tvComment.text = unitW(data.commentNumber)
        } else {
            tvComment.text = data.commentNumber.toString()
        }

        tvTimeClock.text = TimeUtils.formatForAdapter(data.createTime)
    }
}

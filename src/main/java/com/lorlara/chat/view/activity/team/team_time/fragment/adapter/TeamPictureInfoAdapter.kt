/*
 * Shows a team album feed: each row carries the poster's avatar, name, time, optional text, like
 * and comment counts, and a three-column grid of thumbnails drawn by the nested
 * SmallPictureAdapter. All rows read from the one dataList, which addData fills and the delete
 * callback shrinks. A like toggle calls TeamPictureInfoTask.changeDiscuss and, only on success,
 * updates the bean in place. A delete goes through a confirm dialog, then deletePictureTask, then
 * removal and notify calls. SimpleLikeListener turns both LikeButton callbacks into one onClick.
 */
package com.lorlara.chat.view.activity.team.team_time.fragment.adapter

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.like.LikeButton
import com.like.OnLikeListener
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.formatDate
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.splitToMutableList
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_time.TeamTimeInfoBean
import com.lorlara.chat.view.activity.picture.PictureBannerActivity
import com.lorlara.chat.view.activity.team.team_discuss.DiscussListActivity
import com.lorlara.chat.view.activity.team.team_time.fragment.task.TeamPictureInfoTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import java.io.Serializable

class TeamPictureInfoAdapter : RecyclerView.Adapter<TeamPictureInfoAdapter.ViewHolder>() {

    /**
     * Single backing list for every row; getData hands out this same mutable instance, so a
     * caller's edits change what the adapter shows.
     */
    private val dataList = mutableListOf<TeamTimeInfoBean>()

    /**
     * The property's JVM getter is renamed to data() so it does not clash with the getData()
     * method declared below.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<TeamTimeInfoBean> {
        return dataList
    }

    /**
     * Null or empty input is ignored. Items are only appended and no notify method is called, so
     * the caller must notify the adapter afterwards.
     */
    fun addData(data: MutableList<TeamTimeInfoBean>?) {
        if (data.isNullOrEmpty()) return
        dataList.addAll(data)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // The row is read by the position passed from onBindViewHolder, and every view is
            // looked up again on each bind.
            val bean = dataList[position]
            val ivHeader = itemView.findViewById<ImageView>(R.id.ivAvatar)
            val tvNickname = itemView.findViewById<TextView>(R.id.tvTitle)
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
            val tvDesc = itemView.findViewById<TextView>(R.id.tvDescribe)
            val tvLikeNum = itemView.findViewById<TextView>(R.id.tvLikeNum)
            val tvCommentNum = itemView.findViewById<TextView>(R.id.tvCommentNumber)
            val rvSmallPic = itemView.findViewById<RecyclerView>(R.id.rvSmallPic)
            val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
            val ivLike = itemView.findViewById<LikeButton>(R.id.ivLike)
            val ivDisCuss = itemView.findViewById<ImageView>(R.id.ivDisCuss)
            //设置图片样式显示
            rvSmallPic.layoutManager = GridLayoutManager(itemView.context, 3)
            // A new adapter is built on each bind from the bean's image string split at commas,
            // one thumbnail per piece, and it shares the bean for the viewer screen.
            rvSmallPic.adapter = SmallPictureAdapter(
                bean.imageUrls.toString().splitToMutableList(","),
                dataList[position]
            )
            // Requires headerUrl to be non-null, or the !! throws.
            ivHeader.setBackGroundByUri(bean.headerUrl!!)
            tvNickname.text = bean.nickname
            tvTime.text = bean.creatTime?.formatDate("yyyy-MM-dd HH:mm")

            // Both branches set visibility because recycled holders may carry the other state from
            // an earlier row.
            if (bean.describe.isNullOrEmpty()) {
                tvDesc.visibility = View.GONE
            } else {
                tvDesc.visibility = View.VISIBLE
                tvDesc.text = bean.describe
            }

            // Below 1000 the raw count shows. Otherwise it is divided as a Double, so 1500 shows
            // "1.5k" and 1234 shows "1.234k". likeNumber must be non-null here.
            if (bean.likeNumber!! / 1000.0 < 1.0) {
                tvLikeNum.text = bean.likeNumber.toString()
            } else {
                tvLikeNum.text = bean.likeNumber?.div(1000.0).toString() + "k"
            }

            // Same rule as the like count, for commentNumber. For example, 2000 gives "2.0k".
            if (bean.commentNumber!! / 1000.0 < 1.0) {
                tvCommentNum.text = bean.commentNumber.toString()
            } else {
                tvCommentNum.text = (bean.commentNumber!! / 1000.0).toString() + "k"
            }

            //1:自己的点赞 0 没人点赞 看自己的设置
            if (bean.isLike == 1) {
                tvLikeNum.setTextColor(
                    itemView.context.resources.getColor(
                        R.color._FF7A2E
                    )
                )
                ivLike.isLiked = true
            } else {
                tvLikeNum.setTextColor(
                    itemView.context.resources.getColor(
                        R.color._919191
                    )
                )
                ivLike.isLiked = false
            }
            // The listener is replaced on every bind so it captures this row's bean. Both the
            // liked and unLiked callbacks reach onClick.
            ivLike.setOnLikeListener(object : TeamPictureInfoAdapter.SimpleLikeListener() {
                override fun onClick(likeButton: LikeButton?) {
                    super.onClick(likeButton)
                    Log.d("---------tag", likeButton?.isLiked.toString())
                    // Read once, after the button has already toggled, so it holds the new state
                    // the user asked for. The async callbacks use this captured value.
                    val liked = likeButton?.isLiked == true
                    // The same call is made whether liking or unliking, with only albumId, so the
                    // server side decides the toggle.
                    TeamPictureInfoTask().changeDiscuss(bean.albumId, object : SimpleCallBack<Any, String>() {
                        override fun onSuccess(data: Any?) {
                            super.onSuccess(data)
                            if (liked) {
                                // The new count builds on the count stored in the bean.
                                val count = (bean.likeNumber ?: 0) + 1
                                bean.likeNumber = count
                                bean.isLike = 1
                                // The bean is updated even if this holder was recycled while the
                                // request ran. The text is touched only if the holder still shows
                                // this same bean. If adapterPosition is -1, getOrNull gives null
                                // and nothing is redrawn.
                                if (dataList.getOrNull(adapterPosition) === bean) {
                                    tvLikeNum.text = count.toString()
                                    tvLikeNum.setTextColor(
                                        itemView.context.resources.getColor(
                                            R.color._FF7A2E
                                        )
                                    )
                                }
                            } else {
                                // The count is clamped so it never goes below zero: 5 becomes 4,
                                // and 0 or null become 0.
                                val count = if ((bean.likeNumber ?: 0) > 0) {
                                    bean.likeNumber!! - 1
                                } else {
                                    0
                                }
                                bean.likeNumber = count
                                bean.isLike = 0
                                if (dataList.getOrNull(adapterPosition) === bean) {
                                    tvLikeNum.text = count.toString()
                                    tvLikeNum.setTextColor(
                                        itemView.context.resources.getColor(
                                            R.color._919191
                                        )
                                    )
                                }
                            }
                        }

                        override fun onFail(error: String?) {
                            super.onFail(error)
                            ToastUtils.showToast(error)
                            // On failure the bean is left alone and the button is flipped back to
                            // its state before the click, but only if the holder still shows this
                            // bean.
                            if (dataList.getOrNull(adapterPosition) === bean) ivLike.isLiked = !liked
                        }
                    })

                }

            })

            //删除图片
            if (bean.uploadUserId == GlobalUser.account) {
                // The delete icon shows only when the uploader id equals GlobalUser.account.
                ivDelete.visibility = View.VISIBLE
            } else {
                ivDelete.visibility = View.GONE
            }

            ivDelete.setOnClickListener {
                val commonDialogTD = CommonDialogTD(itemView.context)
                commonDialogTD.setTitle(itemView.context.getString(R.string.dialog_delete_title))
                commonDialogTD.setContent(itemView.context.getString(R.string.dialog_delete_content))
                commonDialogTD.addOnConfirmListener {
                    // Deletion is requested only after the user confirms in the dialog.
                    TeamPictureInfoTask().deletePictureTask(
                        bean.albumId,
                        object : SimpleCallBack<Any, String>() {
                            override fun onSuccess(data: Any?) {
                                super.onSuccess(data)
                                // The index is looked up by identity at callback time, not taken
                                // from the bind position, because rows may have shifted. If the
                                // bean is already gone, indexOf gives -1 and nothing changes.
                                val index = dataList.indexOf(bean)
                                if (index >= 0) {
                                    dataList.removeAt(index)
                                    notifyItemRemoved(index)
                                    // Rebinds every row after the removed one. For example, with 5
                                    // rows left after removing index 2, rows 2 to 4 are refreshed.
                                    notifyItemRangeChanged(index, dataList.size - index)
                                }

                            }
                            override fun onFail(error: String?) {
                                super.onFail(error)
                                ToastUtils.showToast(error)
                            }

                        })
                }
                commonDialogTD.show()


            }

            // Opens the discussion list for this album and passes the current like count. This
            // requires likeNumber to be non-null.
            ivDisCuss.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, DiscussListActivity::class.java).putExtra(
                        "intent_album_id", bean.albumId
                    ).putExtra("intent_like_num", bean.likeNumber!!)
                )
            }

        }

    }


    /**
     * Rows are inflated without being attached; RecyclerView adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.picture_show_info_item, parent, false)
        )

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * 图片样式的适配器
     * */
    class SmallPictureAdapter(val data: MutableList<String>, val bean: TeamTimeInfoBean) :
        RecyclerView.Adapter<SmallPictureAdapter.ViewHolder>() {
        /**
         * Binds one thumbnail of the parent row's image list.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                /**
                 * 初始化布局
                 * */

                val ivPicture = itemView.findViewById<ImageView>(R.id.ivTask)
                // The URL comes from the comma-split list, in the same order used for the index
                // sent on click.
                val url = data[position]
                ivPicture.setBackGroundByUri(url)
                //打开图片
                ivPicture.setOnClickListener {
                    // Passes the whole bean, so the viewer gets every image, along with the tapped
                    // index. The cast throws if the bean type is not Serializable.
                    itemView.context.startActivity(
                        Intent(
                            itemView.context,
                            PictureBannerActivity::class.java
                        ).putExtra("intent_bean", bean as Serializable)
                            .putExtra("intent_select_num", position)
                    )

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.team_show_maker_info_imge_item,parent,false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(position)
        }

    }


    /**
     * Lets a subclass override one onClick instead of two callbacks. To know the direction, it
     * must read likeButton.isLiked, as the row listener does.
     */
    abstract class SimpleLikeListener : OnLikeListener {
        open fun onClick(likeButton: LikeButton?) {}
        /**
         * Both directions forward to the same onClick, so they cannot be told apart here.
         */
        override fun liked(likeButton: LikeButton?) {
            onClick(likeButton)

        }

        override fun unLiked(likeButton: LikeButton?) {
            onClick(likeButton)
        }
    }

}

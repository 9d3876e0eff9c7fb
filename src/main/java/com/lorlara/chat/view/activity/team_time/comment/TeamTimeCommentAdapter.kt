/*
 * Shows the comments and rewards on a team time post as RecyclerView rows, each with an avatar,
 * name, time and a content line styled by commentType. The adapter keeps the very list passed to
 * setData and reads rows straight from it, so getData returns that same instance. Taps on the row
 * or avatar, and long presses, go with the item and its position to a single OnItemClickListener
 * set through setItemClickListener. Without a listener, they are ignored.
 */
package com.lorlara.chat.view.activity.team_time.comment

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.TimeUtils
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.team_time.AlbumCommentVo

class TeamTimeCommentAdapter(val context: Context) :
    RecyclerView.Adapter<TeamTimeCommentAdapter.ViewHolder>() {
    private var list = mutableListOf<AlbumCommentVo>()

    private var clickListener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.team_time_comment_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Holders are reused, so the text and any reward icon left from an earlier row are cleared
        // first. A commentType other than 10 or 30 therefore leaves the content empty.
        holder.tvContent.text = ""
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        list[position]?.let { vo ->

            setBackGroundByUri(
                holder.ivHead,
                vo.headerUrl ?: "",
                R.drawable.ic_user_portrait
            )
            holder.tvName.text = vo.nickname
            // createTime is taken as epoch milliseconds.
            holder.tvTime.text = TimeUtils.millis2String(vo.createTime, "yyyy-MM-dd HH:mm")

            // 10: comment, 30: reward
            when (vo.commentType) {
                10 -> {
                    if(vo.replyNickname.isNullOrBlank()){
                        MoonUtil.identifyFaceExpressionAndATags(
                            context,
                            holder.tvContent,
                            vo.detail,
                            0.45F,
                            0
                        )
                    }else{
                        // The prefix 回复 plus a space is three characters, so the nickname sits at
                        // index 3 up to 3 plus its length.
                        val detail = "回复 ${vo.replyNickname}：${vo.detail}"
                        val sp = MoonUtil.identifyFaceExpressionAndATags(
                            context,
                            holder.tvContent,
                            detail,
                            0.45F,
                            0
                        )

                        // For a 4-character nickname, indexes 3 until 7 alone get the _576B95
                        // colour, and the rest keeps MoonUtil's styling.
                        sp.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color._576B95)),
                            3, 3 + vo.replyNickname!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        holder.tvContent.text = sp
                    }
                }
                30 -> {
                    // The whole reward text is coloured, e.g. 打赏了5个 for a currency of 5, and the
                    // ic_time_msg_red_ledou drawable is placed at its end.
                    val content = "打赏了${vo.currency}个"
                    val sp = SpannableString(content)
                    sp.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color._FF6735)),
                        0,
                        content.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.tvContent.text = sp
                    holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        context.resources.getDrawable(R.drawable.ic_time_msg_red_ledou), null
                    )
                }
            }


            holder.itemView.setOnClickListener {
                clickListener?.apply {
                    itemClick(vo, position)
                }
            }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            holder.itemView.setOnLongClickListener {
                clickListener?.apply {
                    itemLongClick(vo, position)
                }
                true
            }
            holder.ivHead.setOnClickListener {
                clickListener?.apply {
                    headClick(vo, position)
                }
            }
        }
    }

    /**
     * Java callers see this getter as data(). It returns the live list, not a copy.
     */
    val data @JvmName("data") get() = getData()
    public fun getData(): MutableList<AlbumCommentVo> {
        return list
    }

    /**
     * The given list replaces the current one by reference, and every row is redrawn. Later edits
     * to that list from outside need their own notify call.
     */
    public fun setData(data: MutableList<AlbumCommentVo>) {
        list = data
        notifyDataSetChanged()
    }

    public interface OnItemClickListener {
        public fun itemClick(data: AlbumCommentVo?, position: Int)

        public fun itemLongClick(item: AlbumCommentVo?, position: Int)

        public fun headClick(data: AlbumCommentVo?, position: Int)
    }

    public fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

}

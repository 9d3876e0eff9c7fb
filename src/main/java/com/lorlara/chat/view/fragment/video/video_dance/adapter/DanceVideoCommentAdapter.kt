/*
 * Displays the comments on a dance video in a RecyclerView. Each row shows an avatar, a name, a
 * formatted time and content that depends on the comment type. The rows come from the mutable data
 * property, and replacing it, clearing it or appending through addData all redraw every row.
 * getItemViewType marks only the final row so that onBindViewHolder can hide its divider. Taps and
 * long presses on a row go, with its bean and position, to the listener set through
 * setItemClickListener.
 */
package com.lorlara.chat.view.fragment.video.video_dance.adapter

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
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.video.video_list.race_video.DiscussBean

class DanceVideoCommentAdapter(val context: Context) :
    RecyclerView.Adapter<DanceVideoCommentAdapter.ViewHolder>() {
    /**
     * Assigning a new list keeps that reference rather than copying it, then rebinds all rows.
     */
    var data: MutableList<DiscussBean> = mutableListOf()
        set(value) {
            field = value;notifyDataSetChanged()
        }

    fun clear() = data.clear().also { notifyDataSetChanged() }

    /**
     * viewType is stored at creation so that binding can tell whether this holder was made for the
     * last row.
     */
    class ViewHolder(view: View,val viewType:Int) : RecyclerView.ViewHolder(view) {
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val viewLine: View = view.findViewById(R.id.viewLine)
    }

    private var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun itemClick(data: DiscussBean?, position: Int)
        fun itemLongClick(item: DiscussBean?, position: Int)
    }

    fun setItemClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

    companion object {
        const val LAST_DATA = -100
    }

    /**
     * With five items only position 4 returns LAST_DATA; every other row gets the default type, so
     * the last row is built in its own holder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.size -1 == position)
            LAST_DATA
        else
            super.getItemViewType(position)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_dance_video_commen, parent, false),viewType
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The last row hides its separator line, and every other row shows it.
        if (holder.viewType == LAST_DATA) {
            goneHide(holder.viewLine)
        }else{
            show(holder.viewLine)
        }
        // Holders are reused, so the old text and drawable are reset first; comments of type 20
        // and of unknown types are left with empty content.
        holder.tvContent.text = ""
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        val bean = data[position] ?: return
        setBackGroundByUri(
            holder.ivHead,
            bean.headerUrl ?: "",
            R.drawable.ic_user_portrait
        )
        holder.tvName.text = bean.nickname
        // createTime must be non-null and is read as epoch milliseconds.
        holder.tvTime.text = TimeUtils.millis2String(bean.createTime!!, "yyyy-MM-dd HH:mm")
        when (bean.commentType) {
            // Type 10 is a text comment whose face expressions and @ tags are handled by MoonUtil;
            // a blank or null replyNickname means it is not a reply.
            10 -> {
                if (bean.replyNickname == null || bean.replyNickname!!.isBlank()) {
                    MoonUtil.identifyFaceExpressionAndATags(context, holder.tvContent, bean.detail, 0.45f, 0)
                } else {
                    // The prefix before the nickname is three characters long, so the colour span
                    // starts at index 3; for the nickname "Ann" it covers indices 3 to 6.
                    val comment = "回复 " + bean.replyNickname + "：" + bean.detail
                    val spannable = MoonUtil.identifyFaceExpressionAndATags(context, holder.tvContent, comment, 0.45f, 0)
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color._576B95)),
                        3,
                        3+bean.replyNickname!!.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.tvContent.text = spannable
                }
            }
            20 -> {}
            // Type 30 shows the currency count as one coloured line with an icon drawn at its
            // right end.
            30 -> {
                val str = "打赏了${bean.currency}个"
                val sp: Spannable = SpannableString(str)
                sp.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color._FF6735)),
                    0,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.tvContent.text = sp
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    context.resources.getDrawable(R.drawable.ic_time_msg_red_ledou),
                    null
                )
            }
            else -> {}
        }
        holder.itemView.setOnClickListener {
            clickListener?.itemClick(bean, position)
        }
        holder.itemView.setOnLongClickListener {
            clickListener?.itemLongClick(bean, position)
            // Returning true consumes the long press, so the click listener does not also fire.
            return@setOnLongClickListener true

        }
    }

    /**
     * An empty list is ignored and causes no refresh; otherwise the rows are appended and all rows
     * rebind, which also shows the divider again on the old last row.
     */
    fun addData(data: List<DiscussBean>) {
        if (data.isNotEmpty()) {
            this.data.addAll(data)
            notifyDataSetChanged()
        }
    }
}

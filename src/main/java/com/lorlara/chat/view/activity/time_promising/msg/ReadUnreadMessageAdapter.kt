package com.lorlara.chat.view.activity.time_promising.msg

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.TimeUtils
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.data.bean.time_promising.ReadUnreadMessageListData

class ReadUnreadMessageAdapter(val context: Context) : RecyclerView.Adapter<ReadUnreadMessageAdapter.ViewHolder>() {

    private var list: List<ReadUnreadMessageListData> = mutableListOf()
    private var clickListener: OnItemClickListener? = null
    var isFirstDataRead: Boolean = false

    var data: List<ReadUnreadMessageListData>
        get() = list
        set(value) {
            list = value
            this.notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvContent.text = ""
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        val bean = list[position] ?: return
        if (position == 0 && bean.createTime < bean.readTime) {
            isFirstDataRead = true
            (context as ReadUnreadMessageActivity).isTvReadMessagesHide()
        }
        if (bean.createTime < bean.readTime && !(context as ReadUnreadMessageActivity).isClickReadMessages() && !isFirstDataRead) {
            holder.llContent.visibility = View.GONE
            context.isTvReadMessagesShow()
        } else {
            holder.llContent.visibility = View.VISIBLE
            holder.ivHead.setBackGroundFilletByUri(
                bean.headerUrl,
                R.drawable.ic_user_portrait,
                5f
            )
            holder.tvName.text = bean.nickname
            holder.tvTime.text = TimeUtils.millis2String(bean.createTime, "yyyy-MM-dd HH:mm")
            when (bean.commentType) {
                10 -> {
                    if (bean.replyNickname.isNullOrBlank()) {
                        MoonUtil.identifyFaceExpressionAndATags(
                            context,
                            holder.tvContent,
                            bean.detail,
                            0.45f,
                            0
                        )
                    } else {
                        val body = "回复 " + bean.replyNickname + "：" + bean.detail
                        val spannableString = MoonUtil.identifyFaceExpressionAndATags(
                            context,
                            holder.tvContent,
                            body,
                            0.45f,
                            0
                        )
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    context,
                                    R.color._2F3E80
                                )
                            ),
                            3,
                            3 + (bean.replyNickname.length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        holder.tvContent.text = spannableString
                    }
                }
                20 -> {
                    holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.resources.getDrawable(R.drawable.ic_time_msg_red_like),
                        null
                    )
                }
                30 -> {
                    val body = "打赏了" + bean.currency + "个"
                    val spannableString: Spannable = SpannableString(body)
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color._FF6735
                            )
                        ),
                        0,
                        body.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.tvContent.text = spannableString
                    holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.resources.getDrawable(R.drawable.ic_time_msg_red_ledou),
                        null
                    )
                }
            }
            holder.itemView.setOnClickListener {
                clickListener?.itemClick(bean, position)
            }
            when {
                !bean.coverUrl.isNullOrBlank() -> {
                    holder.tvTxtTheme.visibility = View.GONE
                    holder.ivPhoto.visibility = View.VISIBLE
                    holder.ivPlay.visibility = View.VISIBLE
                    holder.ivPhoto.setBackGroundByUri(
                        bean.coverUrl,
                        R.drawable.ic_qiqile_placeholder_bg
                    )
                }
                !bean.imageUrl.isNullOrBlank() -> {
                    holder.ivPlay.visibility = View.GONE
                    holder.tvTxtTheme.visibility = View.GONE
                    holder.ivPhoto.visibility = View.VISIBLE
                    holder.ivPhoto.setBackGroundByUri(
                        bean.imageUrl.split(",").toMutableList()[0],
                        R.drawable.ic_qiqile_placeholder_bg
                    )
                }
                else -> {
                    holder.ivPlay.visibility = View.GONE
                    holder.ivPhoto.visibility = View.GONE
                    holder.tvTxtTheme.visibility = View.VISIBLE
                    holder.tvTxtTheme.text = bean.title
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.read_unread_message_item, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llContent : LinearLayout = view.findViewById(R.id.llContent)
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val ivPhoto: ShapedImageView = view.findViewById(R.id.ivPhoto)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val tvTxtTheme: TextView = view.findViewById(R.id.tvTxtTheme)
    }

    /**
     * Set item click
     */
    fun setItemClickListener(l: OnItemClickListener) {
        clickListener = l
    }

    /**
     * 实际用到的item的点击事件
     */
    interface OnItemClickListener {
        fun itemClick(data: ReadUnreadMessageListData, position: Int)
    }
}

/*
 * Adapts a list of NewMessage friend requests into rows built from friend_apply_item. Each row
 * shows the requester's name and avatar, the request text or a default line, and a near or far
 * section header. The header appears only where the request type changes from the row above. Each
 * row also shows an accept button or a status label. Taps on the button or the row go to the one
 * listener set through setItemClickListener. setData, addAllData and cleanData change the backing
 * list and then call notifyDataSetChanged to redraw every row.
 */
package com.lorlara.chat.view.activity.friend_apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.chat.NewMessage
import com.lorlara.chat.data.bean.contact_response.FriendReqTypeEnum

class FriendApplyAdapter() : RecyclerView.Adapter<FriendApplyAdapter.ViewHolder>() {
    private var clickListener: OnItemClickListener? = null
    /**
     * Backing list for every row. setData swaps in the caller's own list object rather than
     * copying it, so both sides then share one list.
     */
    private var list: MutableList<NewMessage> = ArrayList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNear: TextView = view.findViewById(R.id.tvNear)
        val tvFar: TextView = view.findViewById(R.id.tvFar)
        val ivHead: ImageView = view.findViewById(R.id.ivHead)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvMsg: TextView = view.findViewById(R.id.tvMsg)
        val btnAccept: Button = view.findViewById(R.id.btnAccept)
        val ivAdded: TextView = view.findViewById(R.id.ivAdded)
    }

    /**
     * Exposes the live backing list, not a copy, so changes made through it skip the adapter's
     * refresh calls.
     */
    val data @JvmName("data") get() = getData()
    fun getData(): MutableList<NewMessage> = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.friend_apply_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fields are read with safe calls, and each section below runs only if its part of the
        // message is present.
        val model = list[position]
        val user = model?.user
        val msg = model?.message
        val resp = model?.resp

        if (user != null) {
            holder.tvName.text = user.name
            //头像圆角
            Glide.with(holder.itemView.context)
                .load(user.avatar)
                .placeholder(holder.ivHead.drawable)
                .error(R.drawable.ic_user_portrait)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(8f))))
                .into(holder.ivHead)

        }

        if (msg != null) {
            val msgNotice = msg.content
            // A null or blank content falls back to the request_add_you_friend text.
            if (msgNotice.isNullOrBlank()) {
                holder.tvMsg.text = holder.itemView.context.getString(R.string.request_add_you_friend)
            } else {
                holder.tvMsg.text = msgNotice
            }
        }

        if (resp != null) {
            // Section header rule: row 0 always shows its header, and later rows show it only when
            // the row above has a different request type. For types NEAR, NEAR, FAR, tvNear shows
            // at 0, hides at 1, and tvFar shows at 2. The header of the other type is always
            // hidden here.
            if (resp.type == FriendReqTypeEnum.NEAR) {
                //很近
                holder.tvFar.visibility = View.GONE
                val index = position - 1
                if (position != 0) {
                    if (list[index] != null) {
                        // The elvis operator binds tighter than !=, so this checks only that the
                        // previous row's resp is non-null.
                        if (list[index]?.resp ?: null != null) {
                            if (resp.type!=list[index].resp!!.type) {
                                holder.tvNear.visibility = View.VISIBLE
                            } else {
                                holder.tvNear.visibility = View.GONE
                            }
                        } else {
                            holder.tvNear.visibility = View.GONE
                        }
                    } else {
                        holder.tvNear.visibility = View.GONE
                    }
                } else {
                    holder.tvNear.visibility = View.VISIBLE
                }

            } else if (resp.type == FriendReqTypeEnum.FAR) {
                //很远
                holder.tvNear.visibility = View.GONE
                val index = position - 1
                if (position != 0) {
                    if (list[index] != null) {
                        // Same precedence as the NEAR branch: the elvis operator binds first, so
                        // this tests only whether the previous resp is non-null.
                        if (list[index]?.resp ?: null != null) {
                            if (resp.type!=list[index].resp!!.type) {
                                holder.tvFar.visibility = View.VISIBLE
                            } else {
                                holder.tvFar.visibility = View.GONE
                            }
                        } else {
                            holder.tvFar.visibility = View.GONE
                        }
                    } else {
                        holder.tvFar.visibility = View.GONE
                    }
                } else {
                    holder.tvFar.visibility = View.VISIBLE
                }
            }

            // applyStatus 1 is a pending request: it shows the accept button unless checkOverdue
            // is 2, in which case the label reads expired instead. applyStatus 2 shows the added
            // label.
            if (resp.applyStatus == 1) {
                //过期
                if (resp.checkOverdue != 2) {
                    holder.ivAdded.visibility = View.GONE
                    holder.btnAccept.visibility = View.VISIBLE
                }else{
                    holder.btnAccept.visibility = View.GONE
                    holder.ivAdded.visibility= View.VISIBLE
                    holder.ivAdded.text = holder.itemView.context.getString(R.string.expired)
                }
            } else if (resp.applyStatus == 2) {
                //已添加
                holder.btnAccept.visibility = View.GONE
                holder.ivAdded.visibility= View.VISIBLE
                holder.ivAdded.text = holder.itemView.context.getString(R.string.added)
            }
        }

        /**
         * 同意
         */
        holder.btnAccept.setOnClickListener {
            if (model == null) return@setOnClickListener
            // The position is the one captured when the row was bound, not re-read at click time.
            clickListener?.agreeClick(model, position)
        }

        /**
         * item点击
         */
        holder.itemView.setOnClickListener {
            if (model == null) return@setOnClickListener
            // Row taps pass the same bound position as the accept button does.
            clickListener?.itemClick(model, position)
        }
    }

    fun setData(list: MutableList<NewMessage>) {
        // Later calls to addAllData and cleanData change this same list, so they also change the
        // caller's list.
        this.list = list
        notifyDataSetChanged()
    }

    fun addAllData(list: MutableList<NewMessage>) {
        // Appends to the end of the list. Because the whole list is then redrawn, the near and far
        // headers are worked out again from the new neighbours.
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun cleanData() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * item点击回调接口
     */
    interface OnItemClickListener {
        //接受验证通知
        fun agreeClick(newMessage: NewMessage, position: Int)

        //点击item
        fun itemClick(newMessage: NewMessage, position: Int)
    }

    /**
     * item点击
     */
    fun setItemClickListener(clickListener: OnItemClickListener) {
        // Only one listener is kept, and a new call replaces the old one. Until one is set, taps
        // do nothing.
        this.clickListener = clickListener
    }
}

/*
 * Shows a list of team task activities in a RecyclerView, binding each row from a TaskInfoBean in
 * the shared data list. Each row gets a title, author, status, team name, price, a thumbnail and a
 * type label. Tapping a row opens a detail screen chosen by activityType and passes activityId as
 * an extra. Rows are appended through addData, which never notifies the RecyclerView, so callers
 * must trigger the refresh themselves. Position 0 gets its own view type so that only the first
 * row is inflated with an extra top margin.
 */
package com.lorlara.chat.view.activity.team.team_task.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.fenToYuanByString
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.team.team_task.TaskInfoBean
import com.lorlara.chat.view.activity.active.group_buy.GroupBuyInfoActivity
import com.lorlara.chat.view.activity.active.notice.NoticeInfoActivity
import com.lorlara.chat.view.activity.active.party.PartyInfoActivity

class TaskListAdapter : RecyclerView.Adapter<TaskListAdapter.ViewHolder>() {
    /**
     * bind reads this list by position and getItemCount returns its size, so the list must hold
     * exactly the items the RecyclerView was last told about.
     */
    val data = mutableListOf<TaskInfoBean>()

    /**
     * Null or empty input is ignored. A non-empty list is appended in order with duplicates kept,
     * and no notify call is made here.
     */
    fun addData(newData: List<TaskInfoBean>?) {
        if (!newData.isNullOrEmpty()) {
            data.addAll(newData)
        }
    }

    /**
     * Position 0 maps to FIRST_ITEM and every other position gets the base type. Because holders
     * are pooled by view type, the margined view is only ever reused for position 0.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> FIRST_ITEM
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_task_list_item, parent, false)
        when (viewType) {
            FIRST_ITEM -> {
                // The cast holds because inflating with the RecyclerView as parent (attachToRoot
                // false) gives the view layout params generated by the RecyclerView.
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                // 16dp is converted for the screen density, so at density 3 the margin is 48px.
                val margin = ConvertUtils.dp2px(16f)
                layoutParams.topMargin = margin
            }
        }
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The view type is passed along, but bind never reads it.
        holder.bind(position, getItemViewType(position))
    }

    inner class ViewHolder(private val itemViews: View) :
        RecyclerView.ViewHolder(itemViews) {

        fun bind(position: Int, type: Int) {
            val bean = data[position]
            // The listener is set again on each bind so it captures the current bean. Types other
            // than 1, 2 and 3 do nothing on tap.
            itemViews.setOnClickListener {
                when (bean.activityType) {
                    1 -> {
                        itemView.context.startActivity(
                            Intent(
                                itemView.context,
                                PartyInfoActivity::class.java
                            ).putExtra("activityId", bean.activityId)
                        )
                    }
                    2 -> {
                        itemView.context.startActivity(
                            Intent(
                                itemView.context,
                                GroupBuyInfoActivity::class.java
                            ).putExtra("activityId", bean.activityId)
                        )
                    }
                    3 -> {
                        itemView.context.startActivity(
                            Intent(
                                itemView.context,
                                NoticeInfoActivity::class.java
                            ).putExtra("activityId", bean.activityId)
                        )
                    }
                }
            }
            val title = itemViews.findViewById<TextView>(R.id.type_task_title)
            val tvMoney = itemViews.findViewById<TextView>(R.id.tvMoney)
            val ivHeader = itemViews.findViewById<ImageView>(R.id.ivHeader)
            val ivThumbBg = itemViews.findViewById<ImageView>(R.id.ivThumbBg)
            val tvTaskAuthor = itemViews.findViewById<TextView>(R.id.tvTaskAuthor)
            val tvTaskOver = itemViews.findViewById<TextView>(R.id.tvTaskOver)
            val tvTogetherType = itemViews.findViewById<TextView>(R.id.tvTogetherType)
            val tvTeamName = itemViews.findViewById<TextView>(R.id.task_type_teamName)


            title?.text = bean.title
            ivHeader.setBackGroundByUri(bean.headerUrl ?: "", R.drawable.ic_user_default_bg)
            // A null or empty nickname hides the author line. Names of four or more characters are
            // cut to their first four and get an ellipsis, so an exactly four-character name still
            // shows the ellipsis.
            if (bean.nickname == null || bean.nickname.isEmpty()) {
                tvTaskAuthor?.visibility = View.GONE
            } else {
                tvTaskAuthor?.visibility = View.VISIBLE
                tvTaskAuthor?.text = if (bean.nickname.length >= 4) {
                    bean.nickname.substring(0, 4) + "... 发起的活动"
                } else {
                    bean.nickname.toString() + " 发起的活动"
                }
            }
            //队任务：endStatus 为 1 表示活动已结束，其余为进行中
            if (bean.endStatus == 1) {
                tvTaskOver.text = "已结束"
                tvTaskOver.setBackgroundResource(R.drawable.corner_2_color_91)
            } else {
                tvTaskOver.text = "进行中"
                tvTaskOver.setBackgroundResource(R.drawable.corner_2_color_f87)
            }
            tvTeamName?.text = bean.teamName

            // Only a non-zero amount is shown. It is converted by fenToYuanByString and prefixed
            // with the currency sign, and a zero amount removes the view.
            if (bean.amount != 0) {
                tvMoney.show()
                tvMoney.text = "￥" + fenToYuanByString(bean.amount)
            } else {
                tvMoney.goneHide()
            }
            // imageUrls is treated as a comma-separated list and only the first entry is loaded. A
            // URL with no comma is used whole, and null or empty falls back to the default image
            // for the type.
            if (bean.imageUrls.isNullOrEmpty()) {
                ivThumbBg.setImageResource(getDefaultBgByType(bean.activityType))
            } else {
                try {
                    val split = bean.imageUrls.split(",")[0]
                    ivThumbBg.setBackGroundByUri(
                        split,
                        getDefaultBgByType(bean.activityType)
                    )
                } catch (e: Exception) {

                }
            }

            try {
                // A recycled row may still carry the previous item's icon, so it is cleared before
                // the type-specific icon is set.
                tvTogetherType?.setCompoundDrawables(null, null, null, null)
            } catch (e: Exception) {

            }
            when (bean.activityType) {
                1 -> {
                    var tag = ""
                    var drawable = 0
                    // Tags 1 to 7 each pick a label and an icon. Any other tag leaves drawable at
                    // 0, so getDrawable throws, the catch swallows it, and the row shows no icon
                    // and an empty label.
                    when (bean.tag) {
                        1 -> {
                            tag = "出游"
                            drawable = R.drawable.ic_plain
                        }
                        2 -> {
                            tag = "聚餐"
                            drawable = R.drawable.ic_room
                        }
                        3 -> {
                            tag = "K歌"
                            drawable = R.drawable.ic_k_voice
                        }
                        4 -> {
                            tag = "跳舞"
                            drawable = R.drawable.ic_dance
                        }
                        5 -> {
                            tag = "健身"
                            drawable = R.drawable.ic_ball
                        }
                        6 -> {
                            tag = "钓鱼"
                            drawable = R.drawable.ic_go_fish
                        }
                        7 -> {
                            tag = "其他"
                            drawable = R.drawable.ic_other
                        }
                    }
                    try {
                        val drawableTag = itemView.context.resources.getDrawable(drawable);
                        // setCompoundDrawables draws nothing without bounds, so they are set to
                        // the drawable's minimum size.
                        drawableTag.setBounds(
                            0,
                            0,
                            drawableTag.minimumWidth,
                            drawableTag.minimumHeight
                        );
                        tvTogetherType?.setCompoundDrawables(drawableTag, null, null, null);
                    } catch (e: Exception) {

                    }
                    tvTogetherType.text = tag
                }
                // Type 2 gets the group-buy label, and every other type, including 3 and null,
                // gets the notice label in the else branch.
                2 -> {
                    tvTogetherType.text = "团购"
                }
                else -> {
                    tvTogetherType.text = "通知"
                }
            }
        }

        /**
         * Picks the placeholder image from activityType: 1 and 2 have their own images, and null
         * or any other value uses the notification image.
         */
        private fun getDefaultBgByType(type: Int?): Int {
            return when (type) {
                1 -> R.drawable.ic_task_party_default_bg
                2 -> R.drawable.ic_task_make_team_default_bg
                else -> R.drawable.ic_task_notify_default_bg
            }
        }
    }

    companion object {
        /**
         * Any value works as long as it differs from the default view type that other positions
         * get.
         */
        const val FIRST_ITEM = 0x11011
    }
}

/*
 * Fills one team verification row from the adapter's list: who is shown, the request text, a
 * section label, and either an agree button or a status text. Rows fall into a within-three-days
 * group or an older group by isThreeDayIn on createTime. The label is set only where a group
 * starts, found by checking the row before this one. Taps on agree go to the adapter's listener,
 * and a tap on the row opens the contact page.
 */
package com.lorlara.chat.view.activity.team.team_verify.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.expand.isThreeDayIn
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.friend.ContactInfoActivity

class TeamVerifyHolder(private val  itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    fun <T : View> getView(id: Int): T {
        return itemViews.findViewById(id)
    }

    @SuppressLint("SetTextI18n")
    fun bind(position: Int, data: List<TeamVerifyBean.TeamManageModel>, clickListener: BaseClickListener?) {
        val model = data[position]
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val ivHead = itemView.findViewById<ImageView>(R.id.ivHeader)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        val tvAdded = itemView.findViewById<TextView>(R.id.tvAdded)
        val btnAgree = itemView.findViewById<Button>(R.id.btnAgree)

        // 申请入圈
        if (model.inviterUserId.isNullOrEmpty()) {
            tvName.text = model.targetNickname
            GlideHelper.loadImageView(getLocalUser(model.targetUserId)?.avatar, ivHead)
            tvContent.text = "申请入圈"
        } else { // 邀请入圈
            GlideHelper.loadImageView(model.inviterHeaderUrl, ivHead)
            tvName.text = model.inviterNickname

            tvContent.text = "邀请 ${model.targetNickname} 入圈"
        }

        //处理时间显示
        if (isThreeDayIn(model.createTime!!)) {
            // 在三天内的数据
            if (position == 0) {
                // 如果第一个数据在三天内
                tvTime.visibility = View.VISIBLE
                tvTime.text = itemView.context.getString(R.string.team_verify_threeday)
            } else {

                // createTime must be non-null on this row and on the one before it, or the !!
                // throws.
                if (isThreeDayIn(data[position - 1].createTime!!)) {
                    // 上一个有显示,该条数据不用显示
                    tvTime.visibility = View.GONE
                }

            }
        } else {
            // 三天以外的数据
            if (position == 0) {
                // 如果第一个数据在三天外
                tvTime.visibility = View.VISIBLE
                tvTime.text = itemView.context.getString(R.string.team_verify_threeday_after)

            } else {

                // Example: rows created 1, 2 and 5 days ago get the recent label at position 0, no
                // label at 1, and the older label at 2, because row 2's predecessor is recent.
                if (isThreeDayIn(data[position - 1].createTime!!)) {
                    // 上一个在三天内,需要显示
                    tvTime.visibility = View.VISIBLE
                    tvTime.text = itemView.context.getString(R.string.team_verify_threeday_after)

                } else {
                    // 上一个不是第一个数据也在三天外,不需要显示了
                    tvTime.visibility = View.GONE
                }
            }
        }

        //判断是否三天外
        //如果三天外,根据圈子状态显示
        //如果在三天内,但是状态不为待审核,也显示
        if (isThreeDayIn(model.createTime!!)) {
            // Within three days, only approvalStatus 1 keeps the agree button; any other status
            // shows the team_verify_add text instead.
            if (model.approvalStatus != 1) {
                btnAgree.visibility = View.GONE
                tvAdded.visibility = View.VISIBLE
                tvAdded.text = itemView.context.getString(R.string.team_verify_add)
            } else {
                btnAgree.visibility = View.VISIBLE
                tvAdded.visibility = View.GONE
            }
        } else {
            btnAgree.visibility = View.GONE
            tvAdded.visibility = View.VISIBLE
            // Past three days the button is never shown: status 2 shows team_verify_add, and every
            // other status shows team_verify_last.
            tvAdded.text = if(model.approvalStatus == 2) {
                itemView.context.getString(R.string.team_verify_add)
            } else {
                itemView.context.getString(R.string.team_verify_last)
            }
        }

        // The listener gets the position and model from this bind; with no listener set, the tap
        // does nothing.
        btnAgree.setOnClickListener {
            clickListener?.onItemClick(position, model)
        }


        // Opens ContactInfoActivity with the target user id under the "session" extra, for both
        // kinds of request.
        itemViews.setOnClickListener {
            itemViews.context.startActivity(
                Intent(
                    itemViews.context,
                    ContactInfoActivity::class.java
                ).putExtra("session", model.targetUserId)
            )
        }

    }

}

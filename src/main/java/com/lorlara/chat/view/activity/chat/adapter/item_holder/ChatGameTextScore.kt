/*
 * Binds a text-form game result row: it shows the game name and a Chinese-formatted play duration,
 * and lists user scores through RecordAdapter in a RecyclerView whose vertical scrolling is turned
 * off. init looks up the views, sets the layout manager, then fills the header and the score list.
 */
package com.lorlara.chat.view.activity.chat.adapter.item_holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.lorlara.chat.R
import com.lorlara.chat.base.adapter.BaseViewHolder
import com.lorlara.chat.data.chat.attachment.GameScoreTxtAttachment
import com.lorlara.chat.view.activity.chat.adapter.ChatAdapter

/**
 * 游戏结束消息文字版消息体
 */
class ChatGameTextScore(itemView: View) :
    BaseViewHolder(itemView) {
    /**
     * These lateinit views are reassigned on every init call, before initRV and setTopLayoutOrData
     * read them.
     */
    private lateinit var tvGameName: TextView
    private lateinit var tvGameDuration: TextView
    private lateinit var rvRecord: RecyclerView
    override fun init(adapter: ChatAdapter, msg: IMMessage?, position: Int) {
        val attachment = msg?.attachment as GameScoreTxtAttachment
        tvGameDuration = getView(R.id.tvGameDuration)
        tvGameName = getView(R.id.tvGameName)
        rvRecord = getView(R.id.rvRecord)
        initRV()
        setTopLayoutOrData(attachment)
        if (attachment.userScores != null) {
            val recordAdapter =
                RecordAdapter(itemView.context, attachment.userScores)
            rvRecord.adapter = recordAdapter
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTopLayoutOrData(attachment: GameScoreTxtAttachment) {
        val duration = attachment.duration
        val setTimeData: String?
        setTimeData = when {
            duration < 60 -> {
                duration.toString() + itemView.context.getString(R.string.second)
            }
            duration < 3600 -> {
                val minFormat = "%s分钟%s秒"
                String.format(minFormat, duration / 60, duration % 60)
            }
            else -> setTimeData(duration)
        }
        setTimeData?.let {
            tvGameDuration.text = String.format("游戏时长：%s", setTimeData)
        }
        // A null game name hides the name view, so a reused row does not keep the name from an
        // earlier bind.
        if (attachment.gameName != null) {
            tvGameName.visibility = View.VISIBLE
            tvGameName.text = attachment.gameName
        } else {
            tvGameName.visibility = View.GONE
        }
    }

    @SuppressLint("DefaultLocale")
    private fun setTimeData(duration: Int): String {
        val result = "%s小时%s分钟%s秒"
        // For 3725 seconds: h = 1, m = 125 / 60 = 2, s = 5, giving 1小时2分钟5秒.
        val h = duration / (60 * 60)
        val m = duration % (60 * 60) / 60
        val s = duration % 60
        return String.format(result, h, m, s)
    }

    private fun initRV() {
        // Vertical scrolling is disabled so the score list cannot scroll on its own inside the
        // chat row.
        val mLinearLayoutManager = object : LinearLayoutManager(itemView.context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        rvRecord.layoutManager = mLinearLayoutManager
    }
}

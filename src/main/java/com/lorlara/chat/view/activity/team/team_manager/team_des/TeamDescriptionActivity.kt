/*
 * Shows a read-only team description and joining fee, decoded from a JSON extra passed in the
 * intent under "team_bean_intent". initView parses the extra into TeamInfoExtra and fills the
 * scrollable description, using a gray placeholder when the text is empty. It then maps monthCard
 * to a fee label. initDate is empty, so all content is set in initView.
 */
package com.lorlara.chat.view.activity.team.team_manager.team_des

import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra

class TeamDescriptionActivity : BaseHttpActivity() {
    /**
     * These codes are compared against TeamInfoExtra.monthCard to choose the fee label text.
     */
    companion object {
        const val MONTH_CARD_TYPE_FREE = 10 //免费加入
        const val MONTH_CARD_TYPE_BEAN = 20 //个乐豆加入
        const val MONTH_CARD_TYPE_MONEY = 30 //按金钱加入
    }

    private var teamInfoExtra: TeamInfoExtra? = null
    override fun setTitleBgColor(): Int? {
        return ContextCompat.getColor(this, R.color.main_bg)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_desription
    }

    override fun setTitle(): String {
        return getString(R.string.team_description_title)
    }

    override fun initView() {
        //获取群信息
        try {
            val teamBean = intent.getStringExtra("team_bean_intent")
            teamInfoExtra = teamBean?.toJsonObject(TeamInfoExtra::class.java)
        } catch (_:Exception) { }
        findViewById<TextView>(R.id.tvDesContent).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvDesContent).text =
            if (teamInfoExtra?.teamDescribe.isNullOrEmpty()) {
                // The gray color is set only in the placeholder branch, as a side effect inside
                // the expression. A real description keeps the layout's own text color.
                findViewById<TextView>(R.id.tvDesContent).setTextColor(getColor(this, R.color.gray_400))
                getString(R.string.team_info_des_default)
            } else {
                teamInfoExtra?.teamDescribe
            }

        //收费方式
        findViewById<TextView>(R.id.tvFeeType).text =
        when (teamInfoExtra?.monthCard) {
            MONTH_CARD_TYPE_FREE -> {
                getString(R.string.team_desription_free) //免费
            }
            MONTH_CARD_TYPE_BEAN -> {
                "${teamInfoExtra?.currency}个乐豆"
            }
            MONTH_CARD_TYPE_MONEY -> {
                "${teamInfoExtra?.amount?.fenToYuanByStringNoZero()}元"
            }
            else -> {
                // Any unrecognised or null monthCard, including the case where no extra was
                // parsed, falls back to the free label.
                getString(R.string.team_desription_free)
            }
        }
    }

    override fun initDate() {
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int = R.color.main_bg
}

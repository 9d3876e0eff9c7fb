/*
 * Shows one dance team's details and lets its creator disband it, using a contract view/presenter
 * split. initDate creates the presenter and asks it for the team whose id came in the intent. The
 * presenter answers through setTeamInfoData, which fills the labels and keeps the bean in
 * dancingTeamInfoData. The disband button opens a confirmation dialog whose confirm step sends
 * that stored team id to the presenter. disbandTeamSuccess then broadcasts the result and closes
 * the screen.
 */
package com.lorlara.chat.view.activity.square_dance.team_Info

import android.text.InputFilter
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.EmojiCharacterUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.square_dance.DancingTeamInfoBean
import com.lorlara.chat.data.bean.square_dance.DisbandTeamBean
import com.lorlara.chat.data.mvp.square_dance.dance_team_info.contact.DanceTeamInfoContract
import com.lorlara.chat.data.mvp.square_dance.dance_team_info.present.DanceTeamInfoPresenterImpl
import com.lorlara.chat.view.dialog.CommonDialogTD
import kotlinx.android.synthetic.main.activity_dance_team_info.*

class DanceTeamInfoActivity : BaseHttpActivity(), DanceTeamInfoContract.IView {

    // Assigned only through setPresenter; every call on it is null-safe, so requests are silently
    // skipped while it is unset.
    private var presenter: DanceTeamInfoContract.IPresenter? = null

    // Last bean passed to setTeamInfoData; the disband confirm reads its id, so confirming before
    // data arrives does nothing.
    private var dancingTeamInfoData : DancingTeamInfoBean? = null

    companion object {
        /**
         * Intent extra key holding the team id as a String.
         */
        const val DANCE_TEAM_ID = "DANCE_TEAM_ID"
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_dance_team_info
    }

    override fun setTitle(): String {
        return getString(R.string.team_details)
    }

    override fun initDate() {
        // The instance is not kept here; the presenter field is filled only by setPresenter, which
        // the block below and the fetch depend on.
        DanceTeamInfoPresenterImpl(this)
        presenter?.apply {
            lifecycle.addObserver(lifeObserver)
            bindLifeCycle(this@DanceTeamInfoActivity.lifecycle)
        }

        // Without this extra no request is made and the layout keeps its default values.
        val danceTeamId = intent.getStringExtra(DANCE_TEAM_ID)
        if (danceTeamId != null) {
            presenter?.getTeamInfoData(danceTeamId)
        }
    }

    override fun setPresenter(presenter: DanceTeamInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        btnDisbandTeam.setOnClickListener {
            val dialog = CommonDialogTD(this)
            dialog.setTitle("解散队伍")
            dialog.setContent("解散后该队伍不能再\n发起跳舞活动")
            dialog.setCancelBg(R.drawable.border_1_color_c35472_corner_16)
            dialog.setSubmitBg(R.drawable.color_c35472_corner_16)
            dialog.setCancelTvColor(ContextCompat.getColor(dialog.context, R.color.C35472))
            dialog.addOnConfirmListener {
                if (dancingTeamInfoData != null && dancingTeamInfoData!!.danceTeamId != null) {
                    presenter?.disbandTeam(dancingTeamInfoData!!.danceTeamId!!)
                }
            }
            dialog.setCancelable(false)
            dialog.show()
            dialog.setContentViewGravity(Gravity.CENTER)
        }
    }

    override fun setTeamInfoData(data: DancingTeamInfoBean?) {
        if (data == null) {
            return
        }
        dancingTeamInfoData = data

        // Only the account that created the team sees the disband button.
        if (data.userId == GlobalUser.account){
            btnDisbandTeam.visibility = View.VISIBLE
        }else{
            btnDisbandTeam.visibility = View.GONE
        }

        // Builds a short badge from the name with spaces stripped: the length filter keeps two
        // characters, or one when the first is an emoji, so "Sun Dance" becomes "SunDance" and
        // shows "Su".
        if (data.danceTeamName != null && !data.danceTeamName.isBlank()) {
            val tagText = data.danceTeamName.replace(" ", "")
            if (!EmojiCharacterUtils.isEmojiCharacter(tagText[0])) {
                tvTag.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
            } else {
                tvTag.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
            }
            tvTag.text = tagText
        }

        // A null name shows as empty, while the badge above keeps whatever text it had.
        tvName.text = data.danceTeamName ?: ""
        tvCreateName.text = "创建人：${data.nickname}"
        tvCreateTime.text =
            "创建时间：${TimeUtils.millis2String(data.createTime, "yyyy-MM-dd HH:mm:ss")}"
        tvCreateNum.text = "成员数量：${data.number}人"

        tvFrequencyNum.text = data.danceNum.toString()
        tvPersonNum.text = data.signNum.toString()
        tvValueNum.text = data.danceStrength.toString()
        tvDouNum.text = data.currency.toString()
        tvMonthValueNum.text = data.danceStrengthMonth.toString()
    }

    override fun disbandTeamSuccess(data: DisbandTeamBean?) {
        // Subscribers on the event bus receive the disband result before this screen closes.
        eventBus.post(data)
        finish()
    }

    override fun needBackIcon(): Boolean {
        return true;
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

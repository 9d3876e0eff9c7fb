/*
 * Lets the user enter a five-character team code, submit it, and then opens that team's chat.
 * Typing in etPwd triggers onTextChanged, which enables the confirm button only when the length is
 * exactly 5. Tapping the button asks for confirmation in a dialog and passes the text to the
 * presenter. The presenter is created in initDate and reaches this class through setPresenter. It
 * reports back through submitJoinTeamCodeData, which shows a reward dialog first when currency is
 * nonzero, then starts ChatActivity and finishes this screen.
 */
package com.lorlara.chat.view.activity.join_team_code

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.chat.BeanRedPointEvent
import com.lorlara.chat.data.bean.join_team_code.SubmitJoinTeamCodeBean
import com.lorlara.chat.data.mvp.join_team_code.contact.JoinTeamCodeContract
import com.lorlara.chat.data.mvp.join_team_code.present.JoinTeamCodePresenterImpl
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.RewardDialog
import kotlinx.android.synthetic.main.activity_join_team_code.*

class JoinTeamCodeActivity : BaseHttpActivity(), TextWatcher, JoinTeamCodeContract.IView {

    override fun getLayoutId(): Int? {
        return R.layout.activity_join_team_code
    }


    override fun initView() {
        etPwd.addTextChangedListener(this)
        // Focus and the soft keyboard are posted on the field with a 300 ms delay, so they do not
        // run at once inside initView.
        etPwd.postDelayed(Runnable {
            etPwd.isFocusable = true
            etPwd.isFocusableInTouchMode = true
            etPwd.requestFocus()
            KeyboardUtils.showSoftInput(etPwd)
        }, 300)
    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        JoinTeamCodePresenterImpl(this)
        // This runs only if the constructor above has already called setPresenter. The presenter's
        // lifeObserver is added to this lifecycle, and the lifecycle is then handed to the
        // presenter.
        presenter?.let {
            lifecycle.addObserver(presenter?.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }
        btConfirm.setOnClickListener {
            KeyboardUtils.hideSoftInput(etPwd)
            // The text is read at tap time, before the dialog opens, so the value submitted on
            // confirm is this snapshot even if the field changes while the dialog is shown.
            val pwd = etPwd.text.toString()
            val dialog = CommonDialogTD(this)
            dialog.setTitle("提示")
            dialog.setContent("确定提交？")
            dialog.addOnConfirmListener {
                presenter?.submitJoinTeamCodeData(pwd)
            }
            dialog.show()
            dialog.setContentViewGravity(Gravity.CENTER)
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun setTitle(): String {
        return getString(R.string.participation_code)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val pwd = etPwd.text.toString()
        // Only a length of exactly 5 enables the button, and that length already implies
        // isNotEmpty. For example, 4 or 6 characters give alpha 0.6 and a disabled button. The
        // text is read from etPwd, not from s.
        if (pwd.isNotEmpty() && pwd.length == 5) {
            btConfirm.alpha = 1.0f
            btConfirm.isEnabled = true
        } else {
            btConfirm.alpha = 0.6f
            btConfirm.isEnabled = false
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }


    // This stays null until the presenter calls setPresenter from its constructor in initDate, so
    // every presenter?. call before that does nothing.
    private var presenter: JoinTeamCodeContract.IPresenter? = null
    override fun setPresenter(presenter: JoinTeamCodeContract.IPresenter) {
        this.presenter = presenter
    }

    // Nothing happens when data or its teamId is null. A nonzero currency such as 50 marks the red
    // point as shown, posts BeanRedPointEvent and shows a RewardDialog with 50, and the chat opens
    // only after that dialog is confirmed. A currency of 0 opens the chat at once. In both cases
    // teamId is the session extra and the session type marks it as a team.
    override fun submitJoinTeamCodeData(data: SubmitJoinTeamCodeBean?) {
        if (data == null) return
        data.teamId?.let { teamId ->
            if (data.currency != 0) {
                GlobalUser.setRedPointBeanShow(true)
                eventBus.post(BeanRedPointEvent())
                val rewardDialog = RewardDialog(this)
                rewardDialog.setRewardBean(data.currency)
                rewardDialog.addOnConfirmListener {
                    startActivity(
                        Intent(this, ChatActivity::class.java).putExtra(
                            "session",
                            teamId
                        ).putExtra("session_type", "session_type_teams")
                    )
                    finish()
                }
                rewardDialog.show()
            } else {
                startActivity(
                    Intent(this, ChatActivity::class.java).putExtra(
                        "session",
                        teamId
                    ).putExtra("session_type", "session_type_teams")
                )
                finish()
            }
        }
    }
}

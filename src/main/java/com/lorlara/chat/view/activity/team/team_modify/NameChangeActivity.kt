/*
 * Edits either a team name or the user's own nickname in one text field, with the mode chosen by
 * the session_type extra. setViewBefore picks the mode, initView fills the field from the intent,
 * and the right-hand title button checks the input and passes it to TeamModifyTask with this
 * activity as the callback. A wait dialog stays up until onSuccess or onFail dismisses it. On
 * success an event is posted on eventBus and the screen closes.
 */
package com.lorlara.chat.view.activity.team.team_modify

import android.graphics.Typeface

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.noSymbol
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.user.UserEvent

import kotlinx.android.synthetic.main.activity_team_modify.*

import kotlin.properties.Delegates

/**
 * 修改名字
 */
class NameChangeActivity : BaseHttpActivity(), BaseCallBack<String, String> {
    /**
     * Assigned only in setViewBefore, so setTitle and initView depend on that call having run
     * first; reading it before assignment throws IllegalStateException.
     */
    private var isTeam: Boolean by Delegates.notNull()
    /**
     * Name passed in by the caller; the click handler compares it with the input so an unchanged
     * name is never submitted.
     */
    private var name: String? = null
    private var sessionId : String? = null
    override fun getLayoutId(): Int = R.layout.activity_team_modify

    override fun setTitleBgColor(): Int = ContextCompat.getColor(this, R.color.main_bg)

    override fun setTitleFontStyle(): Typeface? =
        ResourcesCompat.getFont(this, R.font.oppo_san_b)

    override fun setViewBefore() {
        super.setViewBefore()
        isTeam = intent.getStringExtra("session_type") == "session_type_teams"
    }

    override fun setTitle(): String =
        if (isTeam) getString(R.string.update_team_name) else getString(R.string.change_nick_name)


    override fun needBackIcon(): Boolean = true

    override fun initView() {
        sessionId = intent.getStringExtra("session")
        name = intent.getStringExtra("session_name")
        // If the caller passes the not-set placeholder text, it becomes a hint and the field
        // starts empty; a null name falls to the else branch.
        if (name.equals(getString(R.string.modify_name_un_set_nick))){
            edtInput.hint = getString(R.string.modify_name_un_set_nick)
        }else {
            edtInput.setText(name)
        }
        // The limit passed to noSymbol is 20 for team names and 10 for nicknames.
        edtInput.noSymbol(if (isTeam) 20 else 10)
    }

    override fun initDate() {
        tvRight.setOnClickListener {
            val value = edtInput.text.toString()
            if (value.isEmpty()){
                ToastUtils.showToast(getString(R.string.modify_name_not_null))
                return@setOnClickListener
            }
            if (name == value){
                ToastUtils.showToast(getString(R.string.modify_name_unsame))
                return@setOnClickListener
            }
            // Every path in TeamModifyTask ends in onSuccess or onFail, and those are the only
            // places that dismiss this dialog.
            WaitDialog.show(this@NameChangeActivity, getString(R.string.loading))
            if (isTeam){
                TeamModifyTask.modifyTeamName(sessionId, value, this)
            }else{
                TeamModifyTask.modifyUserName(value, this)
            }

        }
        ivClose.setOnClickListener {
            edtInput.setText("")
        }
    }

    override fun needRightTv(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg


    override fun onSuccess(data: String?) {
        WaitDialog.dismiss()
        ToastUtils.showToast(data)
        if (isTeam){
            eventBus.post(TeamEvent().apply {
                teamModify = true
                // The new name is read from the field again at callback time, not kept from the
                // click.
                teamName = edtInput.text.toString()
            })
        }else{
            eventBus.post(UserEvent())
        }
        finish()
    }

    override fun onFail(error: String?) {
        WaitDialog.dismiss()
        ToastUtils.showToast(error)
    }
}

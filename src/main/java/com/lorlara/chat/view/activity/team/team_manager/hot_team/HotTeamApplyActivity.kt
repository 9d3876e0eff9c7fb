/*
 * Lets the user write and submit an application for hot-team status. The team bean arrives as JSON
 * under "team_bean_intent". INTENT_EDIT_CONTENT chooses the starting view: true opens the input
 * section at once, and false shows the apply section, whose btApply button then switches to input.
 * btCommit sends the trimmed text as approveDetail through TeamManagerTask.hotTeamCommit. On
 * success the screen posts TeamMangerSetEvent, opens HotTeamStatusActivity in the verifying state
 * and finishes. afterTextChanged keeps btCommit dimmed and disabled while the input is empty.
 */
package com.lorlara.chat.view.activity.team.team_manager.hot_team

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.team.team_info.TeamMangerSetEvent
import com.lorlara.chat.view.activity.team.team_manager.task.manager.TeamManagerTask

class HotTeamApplyActivity : BaseHttpActivity(), View.OnClickListener, TextWatcher {

    companion object {
        const val INTENT_EDIT_CONTENT: String = "intent_edit_content"
    }

    /**
     * If the extra is missing or fails to parse, the exception is swallowed and this stays null.
     * approveDetail is then not set, and hotTeamCommit receives null.
     */
    private var teamInfoExtra: TeamInfoExtra? = null
    override fun needBackIcon(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_hot_team
    override fun setTitle(): String = getString(R.string.hot_team_title)
    override fun setTitleBgColor(): Int = ContextCompat.getColor(this, R.color.main_bg)
    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        try {
            teamInfoExtra =
                intent.getStringExtra("team_bean_intent")?.toJsonObject(
                    TeamInfoExtra::class.java
                )

        } catch (e: Exception) {

        }
        // Lets the input text scroll inside its own bounds.
        findViewById<EditText>(R.id.edtInput).movementMethod = ScrollingMovementMethod()
        // Both groups are hidden first, and then the branch below shows exactly one of them.
        findViewById<Group>(R.id.gpApply).goneHide()
        findViewById<Group>(R.id.gpApplyCommit).goneHide()
        if (intent.getBooleanExtra(INTENT_EDIT_CONTENT, false)) {
            findViewById<Group>(R.id.gpApplyCommit).show()
            findViewById<Group>(R.id.gpApply).goneHide()
        } else {
            findViewById<Group>(R.id.gpApplyCommit).goneHide()
            findViewById<Group>(R.id.gpApply).show()
            // The safe call tolerates layouts that lack this helper line.
            findViewById<View>(R.id.viewHelperLine)?.goneHide()
        }
    }

    override fun initDate() {
        findViewById<EditText>(R.id.edtInput).addTextChangedListener(this)
        findViewById<TextView>(R.id.btApply).setOnClickListener(this)
        findViewById<TextView>(R.id.btCommit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The comparison is by identity against the views found by id.
        if (v == findViewById<TextView>(R.id.btApply)) {
            findViewById<Group>(R.id.gpApply).goneHide()
            findViewById<Group>(R.id.gpApplyCommit).show()
        } else if (v == findViewById<TextView>(R.id.btCommit)) {
            val input =
                findViewById<EditText>(R.id.edtInput).text.toString().trim()
            // trim has already removed surrounding whitespace, so input made only of spaces is
            // empty here and gets the error toast.
            if (input.isNotEmpty() && !input.isBlank()) {
                // Writes into the bean taken from the intent before it is sent.
                teamInfoExtra?.approveDetail = input
                TeamManagerTask.hotTeamCommit(this, teamInfoExtra, object :
                    BaseCallBack<Any, String> {
                    override fun onSuccess(result: Any?) {
                        findViewById<Group>(R.id.gpApply).goneHide()
                        findViewById<Group>(R.id.gpApplyCommit).goneHide()
                        eventBus.post(TeamMangerSetEvent())
                        // Only the status code is passed, not the team bean, so the status screen
                        // opens with no failDetail. The verifying view does not need one.
                        startActivity(Intent(this@HotTeamApplyActivity,HotTeamStatusActivity::class.java).apply {
                            putExtra(HotTeamStatusActivity.INTENT_STATUS, HotTeamStatusActivity.VERIFYING_CODE)
                        })
                        finish()
                    }

                    override fun onFail(error: String) {
                        ToastUtils.showToast(error)
                    }

                })

            } else {
                ToastUtils.showToast("内容不能为空！")
            }
        }

    }

    /**
     * afterTextChanged runs only on edits, so before the first change btCommit keeps its layout
     * state. onClick therefore checks for empty input again.
     */
    override fun afterTextChanged(s: Editable?) {
        if (findViewById<EditText>(R.id.edtInput).text.toString().trim().isEmpty()) {
            findViewById<TextView>(R.id.btCommit).alpha = 0.5F
            findViewById<TextView>(R.id.btCommit).isEnabled = false
        } else {
            findViewById<TextView>(R.id.btCommit).alpha = 1.0F
            findViewById<TextView>(R.id.btCommit).isEnabled = true
        }
    }

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

}

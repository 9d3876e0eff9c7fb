/*
 * Shows the state of a hot-team application, chosen by the INTENT_STATUS code: verifying, failed
 * or succeeded. If the code is missing, it falls back to verifying. All three sections are hidden
 * first and then the matching one is shown, so an unknown code leaves all three hidden. The failed
 * view shows failDetail from the team bean, which arrives as JSON under "team_bean_intent".
 * tvReSetApply goes back to HotTeamApplyActivity in edit mode and finishes this screen.
 */
package com.lorlara.chat.view.activity.team.team_manager.hot_team

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra

class HotTeamStatusActivity : BaseHttpActivity() {

    companion object {
        const val INTENT_STATUS: String = "intent_status"
        /**
         * These three codes must match what callers put under INTENT_STATUS. HotTeamApplyActivity
         * sends VERIFYING_CODE.
         */
        const val VERIFYING_CODE: Int = 17
        const val VERIFY_FAIL_CODE: Int = 18
        const val VERIFY_SUCCESS_CODE: Int = 19

    }


    /**
     * Stays null when the extra is missing or cannot be parsed, because the exception is
     * swallowed.
     */
    private var teamInfoExtra: TeamInfoExtra? = null
    override fun needBackIcon(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_hot_team_status
    override fun setTitle(): String = getString(R.string.hot_team_stutus_title)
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
        findViewById<LinearLayout>(R.id.lnCheck).goneHide()
        findViewById<NestedScrollView>(R.id.svFail).goneHide()
        findViewById<Group>(R.id.gpApplySuc).goneHide()

        when (intent.getIntExtra(INTENT_STATUS, VERIFYING_CODE)) {
            VERIFYING_CODE -> {
                findViewById<LinearLayout>(R.id.lnCheck).show()
                findViewById<NestedScrollView>(R.id.svFail).goneHide()
                findViewById<Group>(R.id.gpApplySuc).goneHide()
            }
            VERIFY_FAIL_CODE -> {
                findViewById<LinearLayout>(R.id.lnCheck).goneHide()
                findViewById<NestedScrollView>(R.id.svFail).show()
                findViewById<Group>(R.id.gpApplySuc).goneHide()
                // A null bean or a null failDetail shows empty text.
                findViewById<TextView>(R.id.tvErrorContent).text = teamInfoExtra?.failDetail?:""
            }
            VERIFY_SUCCESS_CODE -> {
                findViewById<LinearLayout>(R.id.lnCheck).goneHide()
                findViewById<NestedScrollView>(R.id.svFail).goneHide()
                findViewById<Group>(R.id.gpApplySuc).show()
            }
        }
    }

    override fun initDate() {
        // The click listener is attached whatever the status, so it takes effect whichever section
        // holds tvReSetApply.
        findViewById<TextView>(R.id.tvReSetApply).setOnClickListener {
            startActivity(Intent(this,HotTeamApplyActivity::class.java).apply {
                putExtra(HotTeamApplyActivity.INTENT_EDIT_CONTENT,true)
                // The bean is serialized back to JSON under the key the apply screen reads. If
                // teamInfoExtra is null, the null extra leaves that screen's bean null too.
                putExtra("team_bean_intent",teamInfoExtra?.toJson())
            })
            finish()
        }
    }
}

/*
 * Edits the entry tip of a hot team. The team extra comes in as JSON in the intent and is parsed
 * in initView to fill the input. Pressing Complete writes the trimmed text into that same object,
 * sends it through TeamManagerTask, and on success posts it on the EventBus and closes. If parsing
 * fails, the extra stays null and Complete does nothing.
 */
package com.lorlara.chat.view.activity.team.team_manager.hot_team_tip

import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.TextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.view.activity.team.team_manager.task.manager.TeamManagerTask

/**
 * 编辑热门圈子的入群提示（teamJoinTips），与圈子介绍编辑页共用布局
 */
class HotTeamTipEditActivity : BaseHttpActivity() {

    private var teamInfoExtra: TeamInfoExtra? = null

    override fun getLayoutId(): Int = R.layout.activity_team_des_edit

    override fun setTitle(): String = "入群提示"

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        // Lets long text scroll inside the input.
        findViewById<EditText>(R.id.edtInput).movementMethod = ScrollingMovementMethod()
        try {
            // Any parse error is swallowed and leaves teamInfoExtra null.
            teamInfoExtra = intent.getStringExtra("team_bean_intent")?.toJsonObject(TeamInfoExtra::class.java)
        } catch (_: Exception) {
        }
        teamInfoExtra?.teamJoinTips?.let { findViewById<EditText>(R.id.edtInput).setText(it) }
    }

    override fun initDate() {
        findViewById<TextView>(R.id.btComplete).setOnClickListener {
            // Without a parsed extra there is nothing to update, so the click is ignored.
            val extra = teamInfoExtra ?: return@setOnClickListener
            // This mutates the held object itself, so the local copy changes even if the update
            // fails.
            extra.teamJoinTips = findViewById<EditText>(R.id.edtInput).text.toString().trim()
            TeamManagerTask.teamMangerExtraUpdate(this, extra, object : SimpleCallBack<Any, String>() {
                override fun onSuccess(data: Any?) {
                    // Only a TeamInfoExtra result counts as success; any other data gives no toast
                    // and no finish.
                    if (data is TeamInfoExtra) {
                        // 管理页收到 TeamInfoExtra 后刷新显示
                        eventBus.post(extra)
                        ToastUtils.showToast("入群提示保存成功！")
                        finish()
                    }
                }

                override fun onFail(error: String?) {
                    ToastUtils.showToast(error)
                }
            })
        }
    }
}

/*
 * Edits the team description. initView parses the TeamInfoExtra JSON from the intent and pre-fills
 * the input with the current text. initDate wires the complete button, which writes the trimmed
 * input back into that same object and submits it through TeamManagerTask.teamMangerExtraUpdate.
 * On a qualifying success the edited object is posted on the event bus and the activity finishes;
 * on failure the error text is shown and the screen stays open.
 */
package com.lorlara.chat.view.activity.team.team_manager.team_des

import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.view.activity.team.team_manager.task.manager.TeamManagerTask

class TeamDescriptionEditActivity : BaseHttpActivity() {
    /**
     * Holds the original description so that a save which changes nothing can be rejected.
     */
    private var defaultStr: String? = null

    var teamInfoExtra: TeamInfoExtra? = null
    override fun setTitleBgColor(): Int? {
        return ContextCompat.getColor(this, R.color.main_bg)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_des_edit
    }

    override fun setTitle(): String {
        return getString(R.string.team_des_title)
    }

    override fun initView() {
        findViewById<EditText>(R.id.edtInput).movementMethod = ScrollingMovementMethod()
        //获取群信息
        try {
            val teamBean = intent.getStringExtra("team_bean_intent")
            teamInfoExtra = teamBean?.toJsonObject(TeamInfoExtra::class.java)
        } catch (_:Exception) { }
        // defaultStr stays null when parsing fails or no description exists, so the
        // unchanged-content check cannot match in those cases.
        defaultStr = teamInfoExtra?.teamDescribe
        if (!defaultStr.isNullOrEmpty()) {
            findViewById<EditText>(R.id.edtInput).setText(defaultStr)
        }
    }

    override fun initDate() {
        findViewById<TextView>(R.id.btComplete).setOnClickListener {
            //完成提交
            val content = findViewById<EditText>(R.id.edtInput).text.toString().trim()
            // Only non-empty unchanged text is rejected. For example, if the stored description
            // was already empty, input of "   " trims to "" and is still submitted.
            if (content == defaultStr && content.isNotEmpty()) {
                ToastUtils.showLongToast("新旧内容不能一致！")
                return@setOnClickListener
            }
            // The shared teamInfoExtra is changed before the request, so it carries the new text
            // even if the update later fails.
            teamInfoExtra?.teamDescribe = content
            TeamManagerTask.teamMangerExtraUpdate(
                this,
                teamInfoExtra,
                object : BaseCallBack<Any, String> {
                    override fun onSuccess(data: Any?) {
                        // Success is acted on only when the payload is a TeamInfoExtra; any other
                        // payload leaves the screen open with no message. The object posted is the
                        // locally edited teamInfoExtra, not data.
                        if (data is TeamInfoExtra) {
                            //成功
                            eventBus.post(teamInfoExtra)
                            ToastUtils.showToast("圈子介绍保存成功！")
                            finish()
                        }
                    }

                    override fun onFail(error: String) {
                        ToastUtils.showToast(error )
                    }
                })
        }
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int = R.color.main_bg
}

/*
 * Shows a rule title and its body text, both taken from the launching intent, with the body
 * scrolling inside its own TextView.
 */
package com.lorlara.chat.view.activity.game_lobby.rule_info

import android.text.method.ScrollingMovementMethod
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import kotlinx.android.synthetic.main.activity_rule_info.*

class RuleInfoActivity : BaseHttpActivity() {
    private var title:String = ""
    private var content:String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_rule_info
    }
    override fun setViewBefore() {
        super.setViewBefore()
        // A missing extra becomes an empty string, so initView never sets null text; these fields
        // must be filled before initView reads them.
        title = intent.getStringExtra("title").orEmpty()
        content = intent.getStringExtra("intent_content").orEmpty()
    }
    override fun setTitle(): String {
        return ""
    }

    override fun initView() {
        tvTitle.text = title
        tvContent.text = content
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun initDate() {

    }
    override fun needBackIcon(): Boolean {
        return true
    }
    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

/*
 * Dialog using the shared dialog style: onCreate inflates dialog_rule, and its tvSubmitTxt button
 * dismisses the dialog.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.lorlara.chat.R

/**
 * 跳舞评分规则说明，规则文字在布局里
 */
class RuleDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rule)
        findViewById<TextView>(R.id.tvSubmitTxt).setOnClickListener { dismiss() }
    }
}

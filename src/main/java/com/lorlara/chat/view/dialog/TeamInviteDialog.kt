/*
 * Shows a confirm dialog with Cancel and Submit buttons and optional content text, which is read
 * once in onCreate. Each button dismisses the dialog and then calls its own listener, if one was
 * set. Touching outside the dialog does not close it.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R

/**
 * 自定义弹框
 */
class TeamInviteDialog(context: Context) :
    Dialog(
        context,
        R.style.dialog_style
    ) {

    // 中间文字
    var content: String? = null
    /**
     * Renamed for the JVM because the property's own setter already has the name setContent.
     */
    @JvmName("content") fun setContent(value: String?) { content = value }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_team_invite)
        setCanceledOnTouchOutside(false)
        // Null or empty content leaves the text from the layout in place, and the view is not
        // hidden.
        if (!content.isNullOrEmpty()) findViewById<NoSpaceTextView>(R.id.tvCon).text = content

        val btnCancel: Button = findViewById(R.id.btnCancel)
        // Whether or not a listener is set, the dialog is already dismissed when cancelListener
        // runs.
        btnCancel?.setOnClickListener(View.OnClickListener { v: View? ->
            dismiss()
            cancelListener?.onClick(v)
        })
        val btnSubmit: Button = findViewById(R.id.btnSubmit)
        // This follows the same order as Cancel: dismiss first, then confirmListener if one is
        // set.
        btnSubmit?.setOnClickListener(View.OnClickListener { v: View? ->
            dismiss()
            confirmListener?.onClick(v)
        })
    }

    private var confirmListener: View.OnClickListener? = null
    fun addOnConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

    private var cancelListener: View.OnClickListener? = null
    fun addOnCancelListener(listener: View.OnClickListener?) {
        cancelListener = listener
    }
}

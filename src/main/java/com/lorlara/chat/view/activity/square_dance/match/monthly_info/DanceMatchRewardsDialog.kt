/*
 * A non-cancelable single-button dialog whose title and body come from setType and setContent.
 * Those values are read in onCreate, which Dialog runs on the first show, so they must be set
 * before then. The confirm button dismisses the dialog and then calls the listener.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorlara.chat.R

/**
 * 月赛消息（获奖等）弹框：类型标题、内容、确认；确认后页面接着弹下一条
 */
class DanceMatchRewardsDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    private var type: String? = null
    private var content: String? = null
    private var confirmListener: View.OnClickListener? = null

    fun setType(type: String?) {
        this.type = type
    }

    fun setContent(content: String?) {
        this.content = content
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    fun addOnConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_button)
        // Back and outside touches are both disabled, so the confirm button is the only way to
        // close.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<TextView>(R.id.tvTitle).text = type
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvSubmitTxt).setOnClickListener {
            // Dismissing first lets the listener open the next dialog without this one still on
            // screen.
            dismiss()
            confirmListener?.onClick(it)
        }
    }
}

/*
 * Builds a dialog with one button from optional title, content, button text, colours and
 * background, all read once in onCreate. Set the fields before the first show. A null or empty
 * title or content hides that view instead of showing blank space. Tapping the button calls the
 * confirm listener first and then dismisses, the reverse of the order in RewardDialog and
 * TeamInviteDialog.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.getColor

/**
 * 单个按钮弹出框
 */

class SingleButtonDialog(context: Context) :
    Dialog(
        context,
        R.style.dialog_style
    ) {
    /** 标题*/
    var title: String? = null

    /** 内容*/
    var content: String? = null
    /**
     * Renamed for the JVM because the property's own setter already has the name setContent.
     */
    @JvmName("content") fun setContent(value: String?) { content = value }

    /** 按钮文字*/
    var submitTxt: String? = null

    /** 标题字体颜色*/
    var titleColor: Int? = null

    /** 内容字体颜色*/
    var contentColor: Int? = null

    /** 按钮背景*/
    var submitBg: Int? = null
    /**
     * Renamed for the JVM for the same reason as setContent.
     */
    @JvmName("submitBg") fun setSubmitBg(value: Int?) { submitBg = value }

    /** 按钮字体颜色*/
    var submitTvColor: Int? = null


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_button)
        setCanceledOnTouchOutside(false)
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).text = title
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
        if (!content.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvContent).text = content
        } else {
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }
        // An empty or null submitTxt keeps the button text from the layout.
        submitTxt.let {
            if (!it.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvSubmitTxt).text = it
            }
        }
        // submitBg is used as a background resource id, and submitTvColor is passed to
        // setTextColor as is. titleColor and contentColor instead go through the getColor
        // extension with the context.
        submitBg?.let { findViewById<TextView>(R.id.tvSubmitTxt).setBackgroundResource(it) }
        submitTvColor?.let { findViewById<TextView>(R.id.tvSubmitTxt).setTextColor(it) }
        titleColor?.let { findViewById<TextView>(R.id.tvTitle).setTextColor(context.getColor(context, it))}
        contentColor?.let { findViewById<TextView>(R.id.tvContent).setTextColor(context.getColor(context, it))}

        findViewById<TextView>(R.id.tvSubmitTxt).setOnClickListener {
            confirmListener?.onClick(it)
            dismiss()
        }
    }

    private var confirmListener: View.OnClickListener? = null
    /**
     * This overload sets submitTxt to null, which discards any button text set earlier.
     */
    fun addOnConfirmListener(listener: View.OnClickListener?) {
        addOnConfirmListener(listener, null)
    }

    fun addOnConfirmListener(listener: View.OnClickListener?,subMsg: String?) {
        confirmListener = listener
        submitTxt = subMsg
    }

}

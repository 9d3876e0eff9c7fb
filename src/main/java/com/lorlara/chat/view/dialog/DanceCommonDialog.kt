/*
 * Keeps title and content through setters, then fills the shared single-button layout in onCreate.
 * Either text view is hidden when its value is null or empty, and the button only dismisses the
 * dialog.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorlara.chat.R

/**
 * 跳舞上传页的说明弹框：标题 + 内容 + 一个"知道了"按钮，与单按钮弹框共用布局
 */
class DanceCommonDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    @set:JvmName("setTitleText")
    var title: String? = null

    /**
     * The JVM setter is renamed so it does not collide with the explicit setContent(String?)
     * method.
     */
    @set:JvmName("setContentText")
    var content: String? = null

    /**
     * Overrides Dialog.setTitle to keep the text for tvTitle instead of the window title; a null
     * title stays null.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title?.toString()
    }

    fun setContent(content: String?) {
        this.content = content
    }

    /**
     * title、content 需在 show() 前设置
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_button)
        findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvContent).apply {
            text = content
            visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tvSubmitTxt).setOnClickListener { dismiss() }
    }
}

/*
 * Non-cancelable confirmation dialog that inflates its layout and shows itself as soon as it is
 * constructed. Callers therefore attach the btnBack and btnSubmit listeners while it is already
 * visible, and must close it themselves.
 */
package com.lorlara.chat.view.activity.logout

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.lorlara.chat.R

/**
 * 注销账户说明弹窗
 */
class LogoutNoteDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    init {
        val localView = LayoutInflater.from(context).inflate(R.layout.dialog_logout_note, null)
        setContentView(localView)
        setCancelable(false)
        show()
    }

    /**
     * 设置左边点击监听
     */
    fun setOnLeftListener(listener: View.OnClickListener) {
        findViewById<Button>(R.id.btnBack).setOnClickListener(listener)
    }

    /**
     * 设置右边点击监听
     */
    fun setOnRightListener(listener: View.OnClickListener) {
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(listener)
    }
}

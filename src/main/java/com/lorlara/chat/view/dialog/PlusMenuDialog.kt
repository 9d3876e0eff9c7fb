/*
 * Builds a popup menu dialog with no dim mask that closes on an outside touch. Each setter
 * attaches a click handler to one menu row and returns the dialog, so calls can be chained before
 * show().
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.lorlara.chat.R
import kotlinx.android.synthetic.main.dialog_plus_menu_layout.*

/**
 * 加项菜单
 */
class PlusMenuDialog(context: Context) : Dialog(context, R.style.dialog_no_mask_style) {

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_plus_menu_layout, null))
        setCanceledOnTouchOutside(true)
    }

    // 添加好友
    fun setAddFriendsListen(listener: View.OnClickListener ): PlusMenuDialog {
        // The listener is bound straight to the row and nothing here dismisses the dialog on a
        // click, so the handler must call dismiss itself if needed.
        rlAddFriends.setOnClickListener(listener)
        return this
    }

    // 创建圈子
    fun setCreateCircleListen(listener: View.OnClickListener ): PlusMenuDialog {
        rlCreateCircle.setOnClickListener(listener)
        return this
    }

    // 扫一扫
    fun setScanItListen(listener: View.OnClickListener ): PlusMenuDialog {
        rlScanIt.setOnClickListener(listener)
        return this
    }

    // 充值乐豆
    fun setRechargeLedouListen(listener: View.OnClickListener ): PlusMenuDialog {
        rlRechargeLedou.setOnClickListener(listener)
        return this
    }

    // 输入企业码
    fun setJoinTeamCodeListen(listener: View.OnClickListener ): PlusMenuDialog {
        rlJoinTeamCode.setOnClickListener(listener)
        return this
    }
}

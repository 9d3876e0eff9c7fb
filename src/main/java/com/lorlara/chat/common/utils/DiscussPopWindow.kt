/*
 * Shows a single bottom comment sheet and exposes its widgets as shared properties that the page
 * fills in. showDiscussPopWindow calls clear first, then inflates the layout, records the widgets
 * and shows the popup. clear removes the dismiss listener before dismissing, so closing an old
 * sheet through clear never calls its onDismiss. The widget properties are null before the first
 * show and after clear.
 */
package com.lorlara.chat.common.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lorlara.chat.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 视频评论区底部弹窗。弹窗内的控件以属性公开，页面直接设置列表、提示和评论数；
 * 页面销毁时调用 [clear] 释放。同一时间只有一个评论弹窗。
 */
object DiscussPopWindow {
    /** 评论输入框 */
    var discussEdt: EditText? = null

    /** 标题中的评论数 */
    var discussTv: TextView? = null

    /** 没有评论时的占位 */
    var lnEmpty: View? = null

    /** 评论列表 */
    var rvView: RecyclerView? = null

    /** 评论列表的上拉加载 */
    var smartRefreshLayout: SmartRefreshLayout? = null

    private var popupWindow: PopupWindow? = null

    /**
     * 从 anchor 所在窗口底部弹出 layoutRes（高度为屏幕的 2/3），点击外部或关闭按钮收起。
     * 发送按钮回调 listener.onSendClick，收起时回调 listener.onDismiss。
     */
    fun showDiscussPopWindow(activity: AppCompatActivity, anchor: View, layoutRes: Int, listener: PopWindowListener): PopupWindow {
        // Closing any open sheet first keeps the shared widget properties tied to one sheet only.
        clear()
        val view = LayoutInflater.from(activity).inflate(layoutRes, null)
        discussEdt = view.findViewById(R.id.discussEdt)
        discussTv = view.findViewById(R.id.discussTv)
        lnEmpty = view.findViewById(R.id.lnEmpty)
        rvView = view.findViewById(R.id.rvView)
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout)
        smartRefreshLayout?.setEnableRefresh(false)

        // Height is two thirds of the app screen height; for example, 2400 px gives 1600. The
        // final true makes the popup focusable so the input field can take the keyboard.
        val pop = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getAppScreenHeight() * 2 / 3, true)
        pop.isOutsideTouchable = true
        // 输入法弹出时压缩弹窗，输入框保持在键盘上方
        pop.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        pop.animationStyle = R.style.chat_pop_win_anim
        view.findViewById<View>(R.id.ivClose)?.setOnClickListener { pop.dismiss() }
        view.findViewById<View>(R.id.tvSend)?.setOnClickListener { listener.onSendClick() }
        // Runs on every dismiss, whether from the close button, an outside touch or back: it hides
        // the keyboard first and then notifies the listener.
        pop.setOnDismissListener {
            discussEdt?.let { KeyboardUtils.hideSoftInput(it) }
            listener.onDismiss()
        }
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        popupWindow = pop
        return pop
    }

    /** 关闭弹窗并释放控件引用 */
    fun clear() {
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        discussEdt = null
        discussTv = null
        lnEmpty = null
        rvView = null
        smartRefreshLayout = null
    }

    interface PopWindowListener : BasePopListener {
        fun onDismiss()

        fun onSendClick()
    }
}

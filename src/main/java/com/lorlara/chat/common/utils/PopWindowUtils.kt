/*
 * Shows the publish-permission bottom sheet and dims the activity window while the sheet is open.
 * Alpha drops to 0.5 when the sheet appears, and the dismiss listener restores it to 1, so the
 * window undims however the popup closes.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lorlara.chat.R

/**
 * 底部弹窗
 */
object PopWindowUtils {
    /**
     * 发布权限选择弹窗（layoutRes 中的 tvAllUser、tvMaster、tvSpecialUser、tvCancel 对应 listener
     * 的四个回调）。从底部弹出，弹出期间窗口背景变暗；点击外部关闭。调用方在回调中自行 dismiss。
     */
    fun showPublishPopWindow(activity: Activity, anchor: View, layoutRes: Int, listener: PublicViewListener): PopupWindow {
        val view = LayoutInflater.from(activity).inflate(layoutRes, null)
        view.findViewById<View>(R.id.tvAllUser)?.setOnClickListener { listener.onAllUserClick() }
        view.findViewById<View>(R.id.tvMaster)?.setOnClickListener { listener.onMasterClick() }
        view.findViewById<View>(R.id.tvSpecialUser)?.setOnClickListener { listener.onSpecialUserClick() }
        view.findViewById<View>(R.id.tvCancel)?.setOnClickListener { listener.onCancel() }
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A background drawable is set so that outside touches can dismiss the popup; it is
        // transparent, so the layout keeps its own look.
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.isOutsideTouchable = true
        pop.animationStyle = R.style.chat_pop_win_anim
        setWindowAlpha(activity, 0.5f)
        pop.setOnDismissListener { setWindowAlpha(activity, 1f) }
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        return pop
    }

    /**
     * Alpha applies to the whole activity window, so 0.5 dims everything behind the popup. The
     * attributes must be assigned back for the change to take effect.
     */
    private fun setWindowAlpha(activity: Activity, alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }
}

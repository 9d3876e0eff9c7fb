/*
 * Each setListener call creates an instance that stays registered on the decor view's layout
 * observer. The first layout pass only records a baseline height. Later passes compare against
 * that baseline, and the baseline changes only when a show or hide is reported.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 软键盘弹出/收起监听：比较窗口可见区域高度的变化，变化超过 200px 视为键盘状态改变。
 */
class SoftKeyBoardListener private constructor(activity: Activity) {
    private val rootView: View = activity.window.decorView
    private var rootViewVisibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            val diff = rootViewVisibleHeight - visibleHeight
            // For example, a baseline of 2000 and a visible height of 1200 give diff 800, which is
            // reported as keyBoardShow(800); a later height of 2000 gives -800 and
            // keyBoardHide(800). Changes of 200 or less keep the old baseline.
            if (diff > KEYBOARD_MIN_HEIGHT) {
                // 可见区域变小：键盘弹出，高度为差值
                listener?.keyBoardShow(diff)
                rootViewVisibleHeight = visibleHeight
            } else if (-diff > KEYBOARD_MIN_HEIGHT) {
                listener?.keyBoardHide(-diff)
                rootViewVisibleHeight = visibleHeight
            }
        })
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }

    companion object {
        private const val KEYBOARD_MIN_HEIGHT = 200

        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            // The instance is not returned; the layout observer holds it, and each call adds
            // another observer.
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}

/*
 * Keeps the parent from intercepting vertical drags while handing horizontal ones to it: down
 * blocks interception, each move re-decides from the larger of the x and y distance since down,
 * and up or cancel releases the parent.
 */
package com.lorlara.chat.view.widget.reycyle

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 放在左右滑动容器（ViewPager）中的竖向列表：竖向拖动时不让父容器拦截，横向拖动时交给父容器翻页。
 */
class TouchRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Ties count as vertical: 10 px right and 10 px down keeps the parent blocked.
                val horizontal = abs(ev.x - downX) > abs(ev.y - downY)
                parent?.requestDisallowInterceptTouchEvent(!horizontal)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}

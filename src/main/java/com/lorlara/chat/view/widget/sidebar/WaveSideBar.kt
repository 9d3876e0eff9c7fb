/*
 * Draws a column of index strings centred vertically and reports the one under the finger. Touch
 * handling sets selected, which onDraw uses to colour that entry and push nearby entries left; up
 * or cancel resets it to -1 so all entries return. setIndexes replaces the strings and clears the
 * selection.
 */
package com.lorlara.chat.view.widget.sidebar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import kotlin.math.abs

/**
 * 通讯录右侧的字母索引条。按住或滑过某个字母时回调该字母，
 * 手指附近的字母向左鼓出（波浪效果），松手后复原。
 */
class WaveSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Null entries are drawn as empty text and never reported.
     */
    private var indexes: Array<out String?> = emptyArray()
    private var listener: OnSelectIndexItemListener? = null
    private var selected = -1
    /**
     * Both the largest leftward shift and the width of the right-edge strip where a touch may
     * start.
     */
    private val waveWidth = ConvertUtils.dp2px(40f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = ConvertUtils.sp2px(12f).toFloat()
    }

    fun setIndexes(indexes: Array<out String?>) {
        this.indexes = indexes
        selected = -1
        requestLayout()
        invalidate()
    }

    fun setOnSelectIndexItemListener(listener: OnSelectIndexItemListener?) {
        this.listener = listener
    }

    /** 每个字母占的高度：字母竖直居中排列 */
    private fun itemHeight(): Float = paint.textSize * 1.6f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (indexes.isEmpty()) return
        val itemHeight = itemHeight()
        // Example: 10 entries of 30 px in a 500 px view start at y 100.
        val top = (height - itemHeight * indexes.size) / 2
        val baseX = width - paddingRight - paint.textSize
        for (i in indexes.indices) {
            // 离选中项越近鼓出越多，相隔 3 项以上不动
            val distance = if (selected < 0) 3 else abs(i - selected).coerceAtMost(3)
            // Distances 0, 1, 2 and 3 shift by all, two thirds, one third and none of waveWidth.
            val offset = waveWidth * (3 - distance) / 3
            paint.color = if (i == selected) Color.parseColor("#F15A24") else Color.parseColor("#666666")
            // Subtracting half of descent plus ascent centres the glyphs on the row middle.
            val y = top + itemHeight * (i + 0.5f) - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(indexes[i] ?: "", baseX - offset, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (indexes.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // 只响应索引条右侧的触摸起点，左侧留给列表
                if (event.actionMasked == MotionEvent.ACTION_DOWN && event.x < width - waveWidth) return false
                val top = (height - itemHeight() * indexes.size) / 2
                // Rows outside the block clamp to the first or last entry: y 95 with top 100 gives
                // -0.17, which toInt makes 0.
                val index = ((event.y - top) / itemHeight()).toInt().coerceIn(0, indexes.size - 1)
                // Only a change of row fires the listener, so moving within one row reports once.
                if (index != selected) {
                    selected = index
                    indexes[index]?.let { listener?.onSelectIndexItem(it) }
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selected = -1
                invalidate()
            }
        }
        return true
    }

    fun interface OnSelectIndexItemListener {
        fun onSelectIndexItem(index: String)
    }
}

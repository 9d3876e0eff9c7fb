/*
 * Adds long-press selection to a TextView. A touch listener records the character offset under
 * each ACTION_DOWN, and the long-click handler then selects either all text or the word at that
 * offset. select marks the range with a BackgroundColorSpan and shows a PopupWindow bar just above
 * the view. A click while a span exists, or a call to reset, removes the span and closes the bar,
 * and a scroll anywhere in the view tree closes a showing bar. The companion map keeps the current
 * helper for each TextView, so building a new one releases the previous helper's scroll listener
 * and bar.
 */
package com.lorlara.chat.view.widget.chat_popwindow

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import java.text.BreakIterator
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 聊天文本的选择：长按选中文字（setSelectAll 为 true 时选中全部，否则选中按住的词）并以 selectedColor 高亮，
 * 在文字上方弹出操作条（addItem 添加的各项）；点击文字或调用 reset 取消选择。
 * 本实现不绘制拖动游标和放大镜，相关设置只被保存。
 */
class SelectTextHelper private constructor(private val builder: Builder) {
    private val textView: TextView = builder.textView
    /**
     * A copy, so removeWithdraw can drop entries without touching the Builder's list.
     */
    private val items = builder.items.toMutableList()
    private var listener: OnSelectListener? = null
    /**
     * The single span marking the current selection; null means nothing is selected, which the
     * click handler and the delayed re-show both test.
     */
    private var selectionSpan: BackgroundColorSpan? = null
    private var operatePop: PopupWindow? = null
    /**
     * Offset of the character nearest the last ACTION_DOWN, used by the next long press.
     */
    private var touchOffset = 0
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { onScrolled() }
    /**
     * Removing before adding keeps one registration across repeated attaches; detaching runs
     * release, dropping the scroll listener and the bar.
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }

        override fun onViewDetachedFromWindow(v: View) = release()
    }

    init {
        // These three setters replace any touch, long-click and click listeners already on the
        // view. Returning false lets the event go on to normal click handling; only the down
        // position is kept.
        textView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) touchOffset = textView.getOffsetForPosition(event.x, event.y)
            false
        }
        // The listener is told to close any custom popup before the new selection is made;
        // returning true consumes the long press.
        textView.setOnLongClickListener {
            listener?.onLongClick(it)
            listener?.onDismissCustomPop()
            if (builder.selectAll) selectAll() else selectWordAt(touchOffset)
            true
        }
        textView.setOnClickListener {
            if (selectionSpan != null) reset()
            listener?.onClick(it)
        }
        textView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        textView.addOnAttachStateChangeListener(attachListener)
        // 列表复用时同一个 TextView 会重新 build，先释放上一个 helper 的监听和弹窗
        helpers.put(textView, WeakReference(this))?.get()?.let {
            textView.removeOnAttachStateChangeListener(it.attachListener)
            it.release()
        }
    }

    private fun release() {
        textView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        dismissOperatePop()
    }

    fun setSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /** 选中全部文字并弹出操作条（setSelectedAllNoPop 为 true 时改为回调 onSelectAllShowCustomPop） */
    fun selectAll() {
        select(0, textView.text.length)
    }

    /** 选中 offset 处的一个词（中文为一个字） */
    private fun selectWordAt(offset: Int) {
        val text = textView.text.toString()
        if (text.isEmpty()) return
        val words = BreakIterator.getWordInstance()
        words.setText(text)
        // getOffsetForPosition can return text.length for a touch after the last character;
        // clamping keeps following inside the text.
        val at = offset.coerceIn(0, text.length - 1)
        val end = words.following(at).let { if (it == BreakIterator.DONE) text.length else it }
        val start = words.preceding(end).let { if (it == BreakIterator.DONE) 0 else it }
        // Example: for "hello world" at offset 7, following gives 11 and preceding(11) gives 6, so
        // "world" is selected; offset 5 selects just the space.
        select(start, end)
    }

    private fun select(start: Int, end: Int) {
        // setText with SPANNABLE replaces the text object, so it is read again below before the
        // span is added.
        if (textView.text !is Spannable) textView.setText(textView.text, TextView.BufferType.SPANNABLE)
        val text = textView.text as? Spannable ?: return
        clearSelection()
        val span = BackgroundColorSpan(builder.selectedColor)
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        selectionSpan = span
        listener?.onTextSelected(text.subSequence(start, end).toString())
        // Also true when one word covers the whole text, so a one-word message can reach the
        // custom popup even with selectAll off.
        val all = start == 0 && end == text.length
        if (all && builder.selectedAllNoPop) listener?.onSelectAllShowCustomPop() else showOperatePop()
    }

    /** 取消选择并关闭操作条 */
    fun reset() {
        clearSelection()
        dismissOperatePop()
        listener?.onReset()
    }

    /** 从操作条中移除文字为 label 的一项（自己的消息超过撤回时限时移除“撤回”） */
    fun removeWithdraw(label: String) {
        // Each item's string resource is resolved and compared, so every item with that label
        // goes; a showing bar is rebuilt at once.
        items.removeAll { textView.context.getString(it.textRes) == label }
        if (operatePop?.isShowing == true) showOperatePop()
    }

    private fun clearSelection() {
        selectionSpan?.let { (textView.text as? Spannable)?.removeSpan(it) }
        selectionSpan = null
    }

    private fun onScrolled() {
        if (operatePop?.isShowing != true) return
        listener?.onScrolling()
        dismissOperatePop()
        // setScrollShow(true)：滚动停止后在新位置重新弹出
        if (builder.scrollShow) textView.postDelayed({ if (selectionSpan != null) showOperatePop() }, SCROLL_SHOW_DELAY)
    }

    private fun showOperatePop() {
        dismissOperatePop()
        if (items.isEmpty() || !textView.isAttachedToWindow) return
        val content = LinearLayout(textView.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(operateBar(textView.context, items, builder.popSpanCount, builder.popBgRes) { reset() })
            if (builder.popArrowRes != 0) addView(ImageView(textView.context).apply { setImageResource(builder.popArrowRes) })
        }
        val pop = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.setOnDismissListener { listener?.onDismiss() }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        textView.getLocationOnScreen(location)
        // Centred over the view and sitting on its top edge: a 300 px view at x 100 with a 200 px
        // bar gives x 150; y is the view top minus bar height, clamped at 0.
        val x = location[0] + (textView.width - content.measuredWidth) / 2
        val y = location[1] - content.measuredHeight
        pop.showAtLocation(textView, Gravity.NO_GRAVITY, x.coerceAtLeast(0), y.coerceAtLeast(0))
        operatePop = pop
    }

    private fun dismissOperatePop() {
        operatePop?.dismiss()
        operatePop = null
    }

    /**
     * build hands over this builder itself; the helper reads flags and colours from it when used
     * and copies only the items, so later setters still apply except addItem.
     */
    class Builder(val textView: TextView) {
        internal val items = mutableListOf<PopItem>()
        internal var selectedColor = Color.parseColor("#AFE1F4")
        internal var cursorHandleColor = Color.parseColor("#0000FF")
        internal var cursorHandleSizeInDp = 24f
        internal var selectAll = true
        internal var scrollShow = true
        internal var selectedAllNoPop = false
        internal var magnifierShow = true
        internal var popSpanCount = 5
        internal var popBgRes = 0
        internal var popArrowRes = 0

        fun setCursorHandleColor(color: Int) = apply { cursorHandleColor = color }
        fun setCursorHandleSizeInDp(size: Float) = apply { cursorHandleSizeInDp = size }
        fun setSelectedColor(color: Int) = apply { selectedColor = color }
        fun setSelectAll(selectAll: Boolean) = apply { this.selectAll = selectAll }
        fun setScrollShow(scrollShow: Boolean) = apply { this.scrollShow = scrollShow }
        fun setSelectedAllNoPop(noPop: Boolean) = apply { selectedAllNoPop = noPop }
        fun setMagnifierShow(show: Boolean) = apply { magnifierShow = show }
        fun setPopSpanCount(count: Int) = apply { popSpanCount = count }

        /** 操作条背景和指向文字的箭头 */
        fun setPopStyle(bgRes: Int, arrowRes: Int) = apply {
            popBgRes = bgRes
            popArrowRes = arrowRes
        }

        /** 添加操作条的一项 */
        fun addItem(iconRes: Int, textRes: Int, listener: () -> Unit) = apply { items.add(PopItem(iconRes, textRes, listener)) }

        fun build() = SelectTextHelper(this)
    }

    interface OnSelectListener {
        fun onClick(v: View?)
        fun onLongClick(v: View?)
        fun onTextSelected(content: CharSequence)
        fun onDismiss()
        fun onReset()
        fun onSelectAllShowCustomPop()
        fun onDismissCustomPop()
        fun onScrolling()
        fun onClickUrl(url: String)
    }

    companion object {
        private const val SCROLL_SHOW_DELAY = 300L
        /**
         * Weak keys and weak values, so the map keeps neither a TextView nor its helper alive.
         */
        private val helpers = WeakHashMap<TextView, WeakReference<SelectTextHelper>>()
    }
}

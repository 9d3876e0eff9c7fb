package com.lorlara.chat.view.widget.chat_popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.data.bean.chat.SelectTextEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天消息长按的操作弹窗（复制、全选、撤回……）。文本消息显示在消息上方，
 * 图片、视频、语音等显示在消息中间。弹出期间收到任何 SelectTextEvent 都会关闭。
 */
class CustomPop(private val context: Context, private val anchor: View, private val isText: Boolean) :
    PopupWindow(context) {
    private val items = mutableListOf<PopItem>()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = false
        setOnDismissListener { EventBus.getDefault().unregister(this) }
    }

    /** 添加一项：图标、文字和点击操作；点击后弹窗关闭 */
    fun addItem(iconRes: Int, textRes: Int, listener: () -> Unit) {
        items.add(PopItem(iconRes, textRes, listener))
    }

    fun show() {
        if (items.isEmpty()) return
        contentView = operateBar(context, items, items.size, R.drawable.chat_long_press_toolbox_bg) { dismiss() }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val x = location[0] + (anchor.width - contentView.measuredWidth) / 2
        val y = if (isText) location[1] - contentView.measuredHeight
        else location[1] + (anchor.height - contentView.measuredHeight) / 2
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        showAtLocation(anchor, Gravity.NO_GRAVITY, x.coerceAtLeast(0), y.coerceAtLeast(0))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSelector(event: SelectTextEvent) {
        if (event.type.isNotBlank() && isShowing) dismiss()
    }
}

/** 操作弹窗的一项 */
internal class PopItem(val iconRes: Int, val textRes: Int, val listener: () -> Unit)

/**
 * 操作条：每行 spanCount 项，每项为图标在上、文字在下；点击某项先执行 afterClick 再执行该项操作。
 */
internal fun operateBar(
    context: Context,
    items: List<PopItem>,
    spanCount: Int,
    backgroundRes: Int,
    afterClick: () -> Unit
): View {
    val padding = ConvertUtils.dp2px(8f)
    val bar = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(backgroundRes)
        setPadding(padding, padding, padding, padding)
    }
    items.chunked(spanCount.coerceAtLeast(1)).forEach { rowItems ->
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        rowItems.forEach { item ->
            val cell = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(padding, 0, padding, 0)
                addView(ImageView(context).apply { setImageResource(item.iconRes) },
                    LinearLayout.LayoutParams(ConvertUtils.dp2px(22f), ConvertUtils.dp2px(22f)))
                addView(TextView(context).apply {
                    setText(item.textRes)
                    setTextColor(Color.WHITE)
                    textSize = 12f
                })
                setOnClickListener {
                    afterClick()
                    item.listener()
                }
            }
            row.addView(cell)
        }
        bar.addView(row)
    }
    return bar
}

/*
 * Builds a bottom-anchored popup menu with delete, edit and cancel entries and shows it at once
 * over an Activity, dimming that window while it is open. setView must run first: it inflates the
 * layout, binds the views, shows the popup and returns this, so deleteClick, editClick and
 * goneEdit can be chained. Those three act on views that setView binds, and they do nothing if
 * called before it. Every way of dismissing the popup restores the window to full opacity.
 */
package com.lorlara.chat.view.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorlara.chat.R

class TeamTimeInfoBottomPop : PopupWindow() {
    private var view: View? = null
    private var llDelete: LinearLayout? = null
    private var llEdit: LinearLayout? = null
    private var tvCancel: TextView? = null
    private var lineView: View? = null

    /**
     * @param mContext 上下文
     */
    fun setView(mContext: Context): TeamTimeInfoBottomPop {
        val inflate =  LayoutInflater.from(mContext)
        view = inflate.inflate(R.layout.team_time_info_bottom_menu_dialog, null)
        // Each `as` cast throws if the id is missing from the layout, because the nullable lookup
        // result is cast to a non-null type.
        llDelete = view?.findViewById<View>(R.id.llDelete) as LinearLayout
        llEdit = view?.findViewById<View>(R.id.llEdit) as LinearLayout
        tvCancel = view?.findViewById<View>(R.id.tvCancel) as TextView
        lineView = view?.findViewById<View>(R.id.lineView) as View
        // Cancel only dismisses; the dismiss listener set below undoes the dimming.
        tvCancel?.setOnClickListener { dismiss() }
        this.isOutsideTouchable = true
        // 点击弹窗内容区域上方时关闭
        view?.setOnTouchListener(View.OnTouchListener { v, event ->
            val llPop = view?.findViewById<View>(R.id.llPop) as LinearLayout
            // Both top and event.y are measured from the root view, so with top = 300 an ACTION_UP
            // at y = 100 lands above the menu and dismisses it.
            val top: Int = llPop.top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
            }

            // Returning true consumes every touch that reaches the root, not only the ones that
            // dismiss.
            return@OnTouchListener true
        })
        //设置好参数之后再show
        this.contentView = view
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // A focusable popup receives key events, so the back key can close it.
        this.setFocusable(true)

        //设置背景透明度
        val lp = (mContext as Activity).window.attributes
        lp.alpha = 0.5f
        mContext.window.attributes = lp

        //设置动画
        this.animationStyle = R.style.chat_pop_win_anim

        // 设置窗体显示的位置
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
        //监听器
        this.setOnDismissListener {
            // lp is the same attributes object changed above, so resetting alpha to 1 and
            // reapplying it undoes the dimming after any dismissal.
            lp.alpha = 1f
            mContext.window.attributes = lp
        }
        return this
    }



    /**
     * Hides the edit row together with its divider line.
     */
    fun goneEdit(){
        llEdit?.visibility = View.GONE
        lineView?.visibility = View.GONE
    }


    /**
     * The popup is not dismissed on click, so the given listener must call dismiss itself if the
     * menu should close.
     */
    fun deleteClick(itemsOnClick: View.OnClickListener): TeamTimeInfoBottomPop {
        llDelete?.setOnClickListener(itemsOnClick)
        return this
    }

    fun editClick(itemsOnClick: View.OnClickListener): TeamTimeInfoBottomPop {
        llEdit?.setOnClickListener(itemsOnClick)
        return this
    }
}

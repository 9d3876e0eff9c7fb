/*
 * A popup menu anchored to the screen bottom that offers audio and video choices. setView inflates
 * the layout, wires the cancel button and release-above-panel dismissal, dims the host activity
 * window to half opacity, shows the popup, and restores full opacity on dismiss. audioClick and
 * videoClick attach caller listeners afterwards, so setView must run first or their targets stay
 * null and the calls do nothing. All three return the same instance for chaining.
 */
package com.lorlara.chat.view.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorlara.chat.R

  class ChatBottomAVPop:PopupWindow() {

    private var tvCancel: TextView? = null
    private  var view : View?=null
    private var llAudio:LinearLayout?=null
    private var llVideo:LinearLayout?=null
    /**
     * mContext must be an Activity, because it is cast to one to reach its window.
     */
    fun  setView(mContext:Context?):ChatBottomAVPop{
        view = LayoutInflater.from(mContext).inflate(R.layout.chat_bottom_av_menu_dialog, null)
        llAudio=view?.findViewById(R.id.llAudio) as LinearLayout
        llVideo=view?.findViewById(R.id.llVideo) as LinearLayout
        tvCancel = view?.findViewById(R.id.tvCancel) as TextView
        tvCancel?.setOnClickListener { dismiss() }
        this.isOutsideTouchable=true
        // Dismiss when the touch is released above the menu panel
        view?.setOnTouchListener { v, event ->
            val top = (view?.findViewById(R.id.llPop) as LinearLayout).top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
            }
            // Returning true consumes every touch the content view receives.
            true
        }

        this.contentView=view
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.width =ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        // Dim the activity window while the popup is shown
        val lp: WindowManager.LayoutParams = (mContext as Activity).window.getAttributes()
        lp.alpha = 0.5f
        mContext.getWindow().setAttributes(lp)
        this.animationStyle = R.style.chat_pop_win_anim
        showAtLocation(view, Gravity.BOTTOM, 0, 0)

        // Reuses the captured lp, so dismissing sets the activity window back to alpha 1.0.
        setOnDismissListener {
            lp.alpha=1.0f
            mContext.getWindow().setAttributes(lp)
        }
        return this
    }

    fun audioClick(itemsOnClick: View.OnClickListener?):ChatBottomAVPop{
        llAudio?.setOnClickListener(itemsOnClick)
        return this
    }
    fun videoClick(itemsOnClick: View.OnClickListener?):ChatBottomAVPop{
        llVideo?.setOnClickListener(itemsOnClick)
        return this
    }
}

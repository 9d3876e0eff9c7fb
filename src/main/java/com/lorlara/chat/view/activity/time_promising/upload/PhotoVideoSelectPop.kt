/*
 * Builds and at once shows a full-width bottom menu with video, pictures and shoot rows, and dims
 * the host activity window while it is open. setView must be called first: it inflates the layout,
 * fills the three row fields and shows the popup. The click methods only attach listeners to those
 * fields, so if they are called earlier they find null rows and do nothing. Each method returns
 * the popup, so the calls can be chained.
 */
package com.lorlara.chat.view.activity.time_promising.upload

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R

class PhotoVideoSelectPop : PopupWindow() {
    private var view: View? = null
    private var llVideo: LinearLayout? = null
    private var llPictures: LinearLayout? = null
    private var llPhotoOrVideo: LinearLayout? = null

    fun setView(context: Context): PhotoVideoSelectPop {
        val layoutInflater = LayoutInflater.from(context)
        //pop布局
        view =
            layoutInflater.inflate(R.layout.photo_video_select_bottom_menu_pop, null)
        // The casts assume the layout holds these ids as LinearLayouts; a missing id or a
        // different view type throws here.
        llVideo = view?.findViewById<View>(R.id.llVideo) as LinearLayout
        llPictures = view?.findViewById<View>(R.id.llPictures) as LinearLayout
        llPhotoOrVideo = view?.findViewById<View>(R.id.llPhotoOrVideo) as LinearLayout


        //点击外部隐藏销毁pop
        isOutsideTouchable = true
        // Every touch on the root is consumed, and a release above the top edge of llPop closes
        // the popup. For example, with llPop's top at 800 px, a release at y 300 dismisses and one
        // at y 900 does not.
        view?.setOnTouchListener { _, event ->
            val height = (view?.findViewById<View>(R.id.llPop) as LinearLayout).top
            val y: Int = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss()
                }
            }
            true
        }//监听
        contentView = view
        height = WindowManager.LayoutParams.WRAP_CONTENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true

        //背景颜色调暗
        val activity: Activity = context as Activity
        val layoutParams = activity.window.attributes
        layoutParams.alpha = 0.5f
        activity.window.attributes = layoutParams
        //动画
        animationStyle = R.style.chat_pop_win_anim
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
        //popWindow消失监听方法
        setOnDismissListener {
            layoutParams.alpha = 1f
            activity.window.attributes = layoutParams
        }
        //隐藏键盘
        KeyboardUtils.hideSoftInput(activity)
        return this
    }

    fun videoClick(itemsOnClick: View.OnClickListener): PhotoVideoSelectPop {
        llVideo?.setOnClickListener(itemsOnClick)
        return this
    }

    fun picturesClick(itemsOnClick: View.OnClickListener): PhotoVideoSelectPop {
        llPictures?.setOnClickListener(itemsOnClick)
        return this
    }

    fun shootPictureClick(itemsOnClick: View.OnClickListener): PhotoVideoSelectPop {
        llPhotoOrVideo?.visibility = View.GONE
        llPhotoOrVideo?.setOnClickListener(itemsOnClick)
        return this
    }

}

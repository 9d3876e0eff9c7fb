/*
 * Puts a full-width overlay bar at the top of the screen announcing an incoming voice or video
 * call, and takes it down when the user lifts a finger from it. The window manager and view are
 * shared state that show() fills only when both are empty and remove() clears. While a bar is
 * showing, further show() calls do nothing, so the text is not updated. Without the overlay
 * permission, show() returns silently.
 */
package com.lorlara.chat.view.widget

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.lzf.easyfloat.permission.PermissionUtils
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R

/**
 * 语音/视频通话来电悬浮提示窗口
 */
object AudioVideoFW {
    /**
     * Both are set together in show() and cleared together in remove(); both null means no bar is
     * on screen.
     */
    private var windowManagers: WindowManager? = null
    private var views: View? = null
    /**
     * Touch-down and touch-up positions, relative to the view, compared on release.
     */
    private var viewX1: Float? = null
    private var viewX2: Float? = null
    private var viewY1: Float? = null
    private var viewY2: Float? = null

    /**
     * Type 1 means a voice call and type 2 a video call; any other value leaves the text empty.
     */
    fun show(type:Int){
        /*检测权限*/
        if (!PermissionUtils.checkPermission(ChatApp.context))return
        if (windowManagers==null&&views==null){
            windowManagers= ChatApp.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            views= LayoutInflater.from(ChatApp.context).inflate(R.layout.audio_video_floating_notification, null)
            val textView = views?.findViewById<TextView>(R.id.textView5)
              textView?.text=when(type){
                  1->"您有语音通话，请点击接听"
                  2->"您有视频通话，请点击接听"
                  else -> ""
              }
            val params = WindowManager.LayoutParams()
                params.gravity  = Gravity.TOP // 调整悬浮窗口至顶部
               // API 26 and above require the application overlay type; older versions use the
               // phone window type.
               params.type    =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
                params.format   = PixelFormat.RGBA_8888        // 背景透明
                params.width    = WindowManager.LayoutParams.MATCH_PARENT // 悬浮窗口长宽
                params.height   =ViewGroup.LayoutParams.WRAP_CONTENT
                 // Touches outside the bar go to the windows below, and the bar never takes key
                 // focus.
                 params.flags    =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                /*设置x，y初始值（相对于gravity）*/
                params.x  = 0
                params.y  = 0
            views?.setOnTouchListener { _, event ->
                when(event?.action){
                    MotionEvent.ACTION_DOWN->{
                        // 记录按下时相对视图的坐标
                        viewX1=event.x
                        viewY1=event.y
                    }
                    MotionEvent.ACTION_MOVE->{
                    }
                    MotionEvent.ACTION_UP->{
                        viewX2=event.x
                        viewY2=event.y
                        // Thresholds in pixels: a horizontal move must exceed 100dp and a vertical
                        // move must exceed 30dp. For example, a press at y=200 and a release at
                        // y=80 is a 120px move, which is above 90px (30dp on a 3x screen).
                        val dp2 = ConvertUtils.dp2px(100F)
                        val dp3 = ConvertUtils.dp2px(30F)
                        val y01=viewY1
                        val y02=viewY2
                        if (y01!=null&&y02!=null){
                            if (y01-y02>dp3){
                                remove()
                                return@setOnTouchListener true
                            }
                            if (y02-y01>dp3){
                                remove()
                                return@setOnTouchListener true
                            }
                        }
                        val x01=viewX1
                        val x02=viewX2
                        if (x01!=null&&x02!=null){
                            if (x01-x02>dp2){
                                remove()
                                return@setOnTouchListener true
                            }
                            if (x02-x01>dp2){
                                remove()
                                return@setOnTouchListener true
                            }
                        }
                        // A release that passes neither swipe check, such as a plain tap, also
                        // ends in remove(), so every release takes the bar down.
                        remove()
                    }
                }
                // Returning true for the down event is what lets this view receive the following
                // move and up events.
                return@setOnTouchListener true
            }

            windowManagers?.addView(views, params)
        }
    }

    /**
     * Does nothing if no bar is showing. The bar is removed synchronously, and the fields are
     * cleared only if removal succeeds; if it throws, the state stays set and show() will not
     * build a new bar.
     */
    fun remove(){
        if (windowManagers != null && views != null) {
            try {
                windowManagers?.removeViewImmediate(views)
                windowManagers=null
                views=null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/*
 * Shows toasts built from the widget_toast layout, inflated with the application context and
 * centred on screen through the Blankj ToastUtils builder. The two string overloads quietly skip
 * the exact text "用户未登陆". All three catch and print any exception, so a failed toast never reaches
 * the caller.
 */
package com.lorlara.chat.common.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R

object ToastUtils {


    /**
     * 参数:
     * 字符串资源id
     */
    fun showToast(i:Int){
        try {
            val view: View =
                LayoutInflater.from(ChatApp.getContext()).inflate(R.layout.widget_toast, null)
            val textView = view.findViewById<TextView>(R.id.tvToast)
            // An unknown resource id throws here and is caught below.
            textView.text = ChatApp.getContext().getString(i)
            // 更新吐司的显示位置
            com.blankj.utilcode.util.ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showToast(str:String?){
        try {
            // Only an exact match is skipped; a null str passes and is set on the TextView.
            if (str =="用户未登陆")return
            val view: View =
                LayoutInflater.from(ChatApp.getContext()).inflate(R.layout.widget_toast, null)
            val textView = view.findViewById<TextView>(R.id.tvToast)
            textView.text = str
            // 更新吐司的显示位置
            com.blankj.utilcode.util.ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLongToast(str:String?){
        try {
            if (str =="用户未登陆")return
            val view: View =
                LayoutInflater.from(ChatApp.getContext()).inflate(R.layout.widget_toast, null)
            val textView = view.findViewById<TextView>(R.id.tvToast)
            textView.text = str
            // 更新吐司的显示位置
            com.blankj.utilcode.util.ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(true).show(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Shows a full-screen popup over an Activity where the user either sends a recorded audio file or
 * sends text typed in an EditText, with the result passed to callback. The caller sets file,
 * audioLength, content and callback, then calls show. On show, content is placed in the editor,
 * the window behind is dimmed and the keyboard is opened after a delay. Dismissing the popup by
 * any path restores full window alpha. The context must be an Activity, because show and
 * darkenBackground cast it.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import java.io.File

class ChatAudioOverUtils(private val context: Context) {
    private var view: View? = null
    private var ivClose: ImageView? = null
    private var edtContent: EditText? = null
    private var tvSendAudio: TextView? = null
    private var tvSendText: TextView? = null
    private var popupWindow: PopupWindow? = null
    var file: File? = null
    /**
     * A plain setFile(File?) would clash with the property's generated JVM setter, so this
     * function gets a different JVM name; the same holds for the setters below.
     */
    @JvmName("file") fun setFile(value: File?) { file = value }
    var audioLength: Long? = null
    @JvmName("audioLength") fun setAudioLength(value: Long?) { audioLength = value }
    var content: String? = null
    @JvmName("content") fun setContent(value: String?) { content = value }
    var callback:  BaseCallBack<Any, String>? = null
    @JvmName("callback") fun setCallback(value: BaseCallBack<Any, String>?) { callback = value }

    init {
        // The views are inflated and found before the listeners are attached, since initData
        // relies on the fields set by initView.
        initView()
        initData()
    }

    private fun initView() {
        view = LayoutInflater.from(context).inflate(R.layout.chat_record_over, null)?.let {
            ivClose = it.findViewById(R.id.ivRecordClose)
            edtContent = it.findViewById(R.id.edtContent)
            tvSendAudio = it.findViewById(R.id.tvSendAudio)
            tvSendText = it.findViewById(R.id.tvSendText)
            it
        }
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            animationStyle = R.style.record_anim_side_style
        }
        edtContent?.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun initData() {

        ivClose?.setOnClickListener({
            KeyboardUtils.hideSoftInput(ivClose!!)
            popupWindow?.dismiss()
        })

        tvSendAudio?.setOnClickListener({
            KeyboardUtils.hideSoftInput(tvSendAudio!!)
            popupWindow?.dismiss()
            // The audio result arrives as a two-element Array of file and audioLength, while text
            // arrives as a String, which is why the callback takes Any.
            callback?.onSuccess(arrayOf(file, audioLength))
        })

        tvSendText?.setOnClickListener {
            val trim = edtContent?.text.toString().trim()
            // Text that is empty after trimming keeps the popup open and only shows a prompt hint.
            if (trim.isNotEmpty()) {
                KeyboardUtils.hideSoftInput(tvSendText!!)
                popupWindow?.dismiss()
                callback?.onSuccess(trim)
            } else {
                edtContent?.setHint("请输入内容！")
            }
        }

        popupWindow?.setOnDismissListener {
            //设置背景色
            darkenBackground(1f)
        }
    }

    fun show(){
        // A null or empty content leaves the editor's current text as it is.
        content?.let {content ->
            if (content.isNotEmpty()){
                edtContent?.setText(content)
            }
        }
        // Focusable is set before showAtLocation so the popup is shown able to take focus and the
        // EditText can receive keyboard input.
        popupWindow?.isFocusable = true
        popupWindow?.showAtLocation((context as Activity).findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isTouchable = true
        // The 350 ms delay lets the popup lay out before the cursor moves to the end of the text
        // and the keyboard opens.
        edtContent?.postDelayed({
            edtContent?.let {edtContent ->
                edtContent.setSelection(edtContent.text!!.length)
            }
            KeyboardUtils.showSoftInput(edtContent!!)
        }, 350)
        //设置背景色
        darkenBackground(0.3f)
    }

    private fun darkenBackground(alpha: Float) {
        val window = (context as Activity?)!!.window
        val lp: WindowManager.LayoutParams = window.attributes
        // Alpha applies to the whole host window: 0.3 dims it while the popup is shown, and 1
        // restores it on dismiss.
        lp.alpha = alpha
        window.attributes = lp
    }

}

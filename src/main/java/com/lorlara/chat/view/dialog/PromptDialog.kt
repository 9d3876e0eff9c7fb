/*
 * Provides a general prompt dialog whose title, subtitle, message and left and right buttons are
 * filled in by setters after construction. The layout is inflated in init, so the setters work
 * before or after show(). Setting a subtitle, message or button also makes it visible, and
 * hideLeftButton and hideRightButton remove a button again. Overloads that take a size delegate to
 * the basic setter and apply the size.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import cn.finalteam.toolsfinal.DeviceUtils
import com.lorlara.chat.R
import kotlinx.android.synthetic.main.dialog_prompt.*

/**
 * 提示弹窗
 */
class PromptDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null))
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String?,isPromptIcon: Boolean) {
        titleTv.text = title
        // A true flag shows the icon left of the title; false removes it from layout with GONE
        // rather than INVISIBLE.
        if (isPromptIcon){
            titleLeftImg.visibility = View.VISIBLE
        }else{
            titleLeftImg.visibility = View.GONE
        }
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String?,titleSizeSp: Float,isPromptIcon: Boolean) {
        // TextView.textSize takes sp, so 18f here gives an 18sp title.
        titleTv.textSize = titleSizeSp
        setTitle(title,isPromptIcon)
    }

    /**
     * 设置副标题
     */
    fun setSubtitleTxt(subtitle: String?) {
        subtitleTv.text = subtitle
        subtitleTv.visibility = View.VISIBLE
    }

    /**
     * 设置提示内容
     */
    fun setMessage(content: String?) {
        contentTv.visibility = View.VISIBLE
        contentTv.text = content
    }

    /**
     * 设置提示内容
     */
    fun setMessage(content: String?, contentSizeSp: Float) {
        setMessage(content)
        contentTv.textSize = contentSizeSp
    }

    /**
     * 设置左边按钮
     */
    fun setOnLeftListener(listener: View.OnClickListener?, cancelName: String?) {
        leftBtn.visibility = View.VISIBLE
        leftBtn.setOnClickListener(listener)
        leftBtn.text = cancelName
    }

    /**
     * 设置左边按钮
     */
    fun setOnLeftListener(listener: View.OnClickListener?, cancelName: String?, textSize: Int) {
        setOnLeftListener(listener, cancelName)
        // The Int size is applied in sp after the basic setter runs, so it replaces the layout's
        // size.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    /**
     * 设置右边按钮
     */
    fun setOnRightListener(listener: View.OnClickListener?, confirmName: String?) {
        rightBtn.visibility = View.VISIBLE
        rightBtn.setOnClickListener(listener)
        rightBtn.text = confirmName
    }

    /**
     * 设置右边按钮
     */
    fun setOnRightListener(listener: View.OnClickListener?, confirmName: String?, textSize: Int) {
        setOnRightListener(listener, confirmName)
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    /**
     * 隐藏左边按钮
     */
    fun hideLeftButton() {
        leftBtn.visibility = View.GONE
    }

    /**
     * 隐藏右边按钮
     */
    fun hideRightButton() {
        rightBtn.visibility = View.GONE
    }
    /** 设置字体大小*/
    fun setBottomTvSize(size: Float){
        // Sets both buttons to the same sp size, replacing any size given through the button
        // setter overloads.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,size)
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,size)
    }
    /** 设置行间距*/
    fun setContextLineSpace(height: Int){
       // The height goes through DeviceUtils.dip2px and becomes extra spacing between lines with a
       // multiplier of 1, so only the added spacing changes.
       contentTv.setLineSpacing(DeviceUtils.dip2px(context,height).toFloat(),1f)
    }
}

/*
 * A generic dialog with a title, an optional subtitle and two buttons, inflated from
 * dialog_common. Each setter writes straight to its view, and the overloads that take a size apply
 * it in sp. The subtitle becomes visible only through a setTitleSubtitle call; the Spannable
 * overload also makes its links tappable. Button listeners are attached as given, so any dismissal
 * is up to the caller's listener.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import com.lorlara.chat.R
import kotlinx.android.synthetic.main.dialog_common.*

class CommonDialog(context: Context): Dialog(context, R.style.dialog_style) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_common,null)
        setContentView(view)
    }

    // Only a String argument reaches this overload; a CharSequence argument goes to
    // Dialog.setTitle instead and leaves titleTv unchanged.
    fun setTitle(content: String?) {
        titleTv.text = content
    }

    // size is in sp, so 16 gives 16sp text.
    fun setTitle(content: String?, size: Int) {
        titleTv.text = content
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    fun setTitleSubtitle(content: String?) {
        subtitleTitleTv.text = content
        subtitleTitleTv.visibility = View.VISIBLE
    }
    // GONE removes the title from the layout rather than leaving blank space.
    fun hideTitle(){
        titleTv.visibility = View.GONE
    }

    fun setTitleSubtitle(content: Spannable?) {
        subtitleTitleTv.text = content
        // LinkMovementMethod lets ClickableSpans in the text respond to taps.
        subtitleTitleTv.movementMethod = LinkMovementMethod.getInstance()
        subtitleTitleTv.visibility = View.VISIBLE
    }

    fun setTitleSubtitle(content: String?, size: Int) {
        subtitleTitleTv.text = content
        subtitleTitleTv.visibility = View.VISIBLE
        subtitleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    // Replaces both the left button's handler and its text; a null name leaves the button blank.
    fun setOnLeftListener(listener: View.OnClickListener?, cancelName: String?) {
        leftBtn.setOnClickListener(listener)
        leftBtn.text = cancelName
    }

    fun setOnLeftListener(listener: View.OnClickListener?, cancelName: String?, size: Int){
        leftBtn.setOnClickListener(listener)
        leftBtn.text = cancelName
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    fun setOnRightListener(listener: View.OnClickListener?, confirmName: String?) {
        rightBtn.setOnClickListener(listener)
        rightBtn.text = confirmName
    }


    // color is a packed ARGB value as setTextColor expects, not a resource id.
    fun setRightBtnColor(color:Int){
        rightBtn.setTextColor(color)
    }

    fun setOnRightListener(listener: View.OnClickListener?, confirmName: String?, size: Int){
        rightBtn.setOnClickListener(listener)
        rightBtn.text = confirmName
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    // Hides the left button together with the divider view line.
    fun setOnCancelGone(){
        leftBtn.visibility = View.GONE
        line.visibility = View.GONE
    }

    // Forwards to setCancelable, which controls whether back and outside touches can cancel the
    // dialog.
    fun isCancelable(isCancelable: Boolean){
        setCancelable(isCancelable)
    }

}

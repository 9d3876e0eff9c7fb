/*
 * Shows a configurable two-button confirm dialog built from the dialog_three_d layout. Callers set
 * the public properties and listeners first. onCreate, which Dialog runs on the first show, reads
 * them all once and copies them onto the views, so later changes do not reach views already built.
 * A null style property leaves the layout's own look in place. Each button dismisses before
 * calling its listener, and the title and content views are hidden when their text ends up empty.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.getColor

class CommonDialogTD(context: Context) : Dialog(context, R.style.dialog_style) {

    private var cancelListener: View.OnClickListener? = null
    private var confirmListener: View.OnClickListener? = null
    var cancelGone: Int? = null
    /**
     * The JvmName keeps this function from clashing with the property's generated setter on the
     * JVM, so Java code calls it as cancelGone(value). The same pattern repeats for the setters
     * below.
     */
    @JvmName("cancelGone") fun setCancelGone(value: Int?) { cancelGone = value }
    var btnCancelTxt: String = context.getString(R.string.dialog_cancel)
    @JvmName("btnCancelTxt") fun setBtnCancelTxt(value: String) { btnCancelTxt = value }
    var btnSubmitTxt: String = context.getString(R.string.dialog_confirm)
    @JvmName("btnSubmitTxt") fun setBtnSubmitTxt(value: String) { btnSubmitTxt = value }
    /**
     * Width in dp. -1 keeps the layout's own width, while a value such as 280 becomes dp2px(280f)
     * pixels on the root view.
     */
    var dialogWidth: Int = -1
    var cancelBg: Int? = null
    @JvmName("cancelBg") fun setCancelBg(value: Int?) { cancelBg = value }
    /**
     * Passed straight to setTextColor, so it holds a color value, as submitTvColor does.
     */
    var cancelTvColor: Int? = null
    @JvmName("cancelTvColor") fun setCancelTvColor(value: Int?) { cancelTvColor = value }
    var submitBg: Int? = null
    @JvmName("submitBg") fun setSubmitBg(value: Int?) { submitBg = value }
    var submitTvColor: Int? = null
    var titleSize: Float? = null
    @JvmName("titleSize") fun setTitleSize(value: Float?) { titleSize = value }
    /**
     * Unlike the button colors, this value and contentColor go through the getColor extension with
     * the context before use.
     */
    var titleColor: Int? = null
    var contentSize: Float? = null
    @JvmName("contentSize") fun setContentSize(value: Float?) { contentSize = value }
    var contentColor: Int? = null
    var confirmSize: Float? = null
    var cancelSize: Float? = null
    var content: String? = null
    @JvmName("content") fun setContent(value: String?) { content = value }
    var title: String? = null

    /** Callers also set the title through Dialog's setTitle: it goes to tvTitle the same way. */
    override fun setTitle(title: CharSequence?) {
        // Dialog's own setTitle is not called. The text is only stored, and it reaches tvTitle
        // when onCreate runs.
        this.title = title?.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_three_d)
        setCanceledOnTouchOutside(false)
        if (dialogWidth != -1) {
            val layoutParams = findViewById<LinearLayout>(R.id.dialogRoot).layoutParams
            layoutParams.width = ConvertUtils.dp2px(dialogWidth.toFloat())
        }
        cancelBg?.let { findViewById<Button>(R.id.btnCancel).setBackgroundResource(it) }
        cancelTvColor?.let { findViewById<Button>(R.id.btnCancel).setTextColor(it) }

        submitBg?.let { findViewById<Button>(R.id.btnSubmit).setBackgroundResource(it) }
        submitTvColor?.let { findViewById<Button>(R.id.btnSubmit).setTextColor(it) }

        findViewById<TextView>(R.id.tvTitle)?.text = title
        titleSize?.let { findViewById<TextView>(R.id.tvTitle).textSize = it }
        titleColor?.let {
            findViewById<TextView>(R.id.tvTitle).setTextColor(context.getColor(context, it))
        }

        findViewById<TextView>(R.id.tvContent)?.text = content
        contentSize?.let { findViewById<TextView>(R.id.tvContent).textSize = it }
        contentColor?.let {
            findViewById<TextView>(R.id.tvContent).setTextColor(context.getColor(context, it))
        }

        findViewById<Button>(R.id.btnSubmit).text = btnSubmitTxt
        // dismiss runs before the listener, so the listener always sees a dialog that is already
        // closed.
        findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {
            dismiss()
            confirmListener?.onClick(it)
        }
        confirmSize?.let { findViewById<Button>(R.id.btnSubmit).textSize = it }

        findViewById<Button>(R.id.btnCancel).text = btnCancelTxt
        findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            dismiss()
            cancelListener?.onClick(it)
        }
        cancelSize?.let { findViewById<Button>(R.id.btnCancel).textSize = it }

        // One visibility value, such as View.GONE, applies to both the cancel button and the
        // divider view.
        cancelGone?.let {
            findViewById<Button>(R.id.btnCancel).visibility = it
            findViewById<View>(R.id.line).visibility = it
        }

        // A null or empty title leaves tvTitle with empty text, and the view is hidden here.
        // Content is handled the same way below.
        if (findViewById<TextView>(R.id.tvTitle).text.toString().isEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
        if (findViewById<TextView>(R.id.tvContent).text.toString().isEmpty()) {
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }
    }

    fun addOnCancelListener(listener: View.OnClickListener) {
        cancelListener = listener
    }

    fun addOnConfirmListener(listener: View.OnClickListener) {
        confirmListener = listener
    }

    /**
     * Only usable after onCreate has set the content view, because tvContent cannot be found
     * before that.
     */
    fun setContentViewGravity(gravity: Int) {
        findViewById<TextView>(R.id.tvContent).gravity = gravity
    }
}

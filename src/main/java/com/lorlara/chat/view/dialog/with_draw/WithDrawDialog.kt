/*
 * Shows a confirmation dialog for a withdrawal that tapping outside cannot close. It fills three
 * text views from string fields and routes its two buttons to optional listeners. Callers set
 * withDrawMoney, handlingFee and curAmount and register listeners before the dialog is shown,
 * because onCreate reads them only once.
 */
package com.lorlara.chat.view.dialog.with_draw

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R

class WithDrawDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null
    var withDrawMoney: String? = null
    @JvmName("withDrawMoney") fun setWithDrawMoney(value: String?) { withDrawMoney = value }
    var handlingFee: String? = null
    @JvmName("handlingFee") fun setHandlingFee(value: String?) { handlingFee = value }
    var curAmount: String? = null
    @JvmName("curAmount") fun setCurAmount(value: String?) { curAmount = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw)
        setCanceledOnTouchOutside(false)
        // A null or empty value leaves the layout's own text in place, and setting a field after
        // onCreate has run does not update the view.
        if (!withDrawMoney.isNullOrEmpty()) {
            findViewById<NoSpaceTextView>(R.id.tvWRMoney).text = withDrawMoney
        }
        if (!handlingFee.isNullOrEmpty()) {
            findViewById<NoSpaceTextView>(R.id.tvHandlingFee).text = handlingFee
        }
        if (!curAmount.isNullOrEmpty()) {
            findViewById<NoSpaceTextView>(R.id.tvCurAmount).text = curAmount
        }
        // Each button dismisses the dialog before calling its listener. The Back key still cancels
        // the dialog without calling cancelListener.
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
            cancelListener?.onClick(it)
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            dismiss()
            confirmListener?.onClick(it)
        }
    }

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    fun addOnCancelListener(listener: View.OnClickListener?) {
        cancelListener = listener
    }

    fun addOnConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }

}

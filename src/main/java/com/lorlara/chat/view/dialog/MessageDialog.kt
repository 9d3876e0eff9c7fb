/*
 * Shows a dialog with a title, a message and cancel and confirm buttons from dialog_message.
 * onCreate fills it from properties, so they must be set before the first show.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorlara.chat.R

class MessageDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    var dialogTitle: String? = null
    @JvmName("dialogTitle") fun setDialogTitle(value: String?) { dialogTitle = value }
    var dialogMsg: String? = null
    @JvmName("dialogMsg") fun setDialogMsg(value: String?) { dialogMsg = value }
    var cancelText: String? = null
    var confirmText: String? = null
    @JvmName("confirmText") fun setConfirmText(value: String?) { confirmText = value }
    var cancelListener: View.OnClickListener? = null
    @JvmName("cancelListener") fun setCancelListener(value: View.OnClickListener?) { cancelListener = value }
    var confirmListener: View.OnClickListener? = null
    @JvmName("confirmListener") fun setConfirmListener(value: View.OnClickListener?) { confirmListener = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.tvTitle).text = dialogTitle
        findViewById<TextView>(R.id.tvMessage).text = dialogMsg
        // Null or empty texts leave the button labels from the layout unchanged.
        if (!cancelText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvCancel).text = cancelText
        }
        if (!confirmText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvConfirm).text = confirmText
        }
        // A supplied cancelListener replaces the default dismiss, so it must dismiss the dialog
        // itself if the dialog should close.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(cancelListener ?: View.OnClickListener { dismiss() })
        // Confirm has no default. The listener is set as given and nothing here dismisses, so with
        // a null listener tapping confirm leaves the dialog open.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(confirmListener)
    }
}

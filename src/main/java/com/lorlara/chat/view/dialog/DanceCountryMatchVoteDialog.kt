/*
 * Shows a vote reminder dialog with a title, a subtitle and one confirm button. It is inflated in
 * the constructor, so the setters work before or after show. Confirm dismisses and then calls the
 * stored listener.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.dp2Px
import com.lorlara.chat.common.utils.expand.goneHide

class DanceCountryMatchVoteDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_dance_country_match_vote, null))
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            confirmListener?.onClick(it)
        }
    }

    private var confirmListener: View.OnClickListener? = null

    fun hideResidue() {
        findViewById<TextView>(R.id.tvSubtitle).goneHide()
        // The cast requires tvTitle to sit in a LinearLayout. With the subtitle gone, the title
        // gets a 38 dp top margin instead.
        val layoutParams = findViewById<TextView>(R.id.tvTitle).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = 38f.dp2Px().toInt()
    }

    /**
     * This is an overload for String, not an override of Dialog.setTitle, so it writes tvTitle
     * rather than the window title.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setResidue(residue: Int) {
        findViewById<TextView>(R.id.tvSubtitle).text = "还剩${residue}票未投。\n全部投完后投票生效！"
    }

    /**
     * Replaces the whole subtitle, whereas the Int overload fills a fixed template with the count.
     */
    fun setResidue(subtitle: String) {
        findViewById<TextView>(R.id.tvSubtitle).text = subtitle
    }

    fun addConfirmListener(confirmListener: View.OnClickListener) {
        this.confirmListener = confirmListener
    }
}

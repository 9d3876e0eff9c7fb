/*
 * Shows a leader voting summary dialog whose views are inflated in the constructor, so setSum and
 * setResidue can fill the total, the remaining count and the explanation at any time. Cancel only
 * dismisses. Confirm dismisses and then calls the stored listener.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorlara.chat.R

class DanceCountryMatchCaptainVotingDialog(context: Context) : Dialog(context, R.style.dialog_style) {

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_dance_country_match_captain_voting, null))
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            confirmListener?.onClick(it)
        }
    }

    /**
     * Declared after init, so its null initializer runs after the init block. That does no harm,
     * because the click lambdas read it only when tapped.
     */
    private var confirmListener: View.OnClickListener? = null

    fun setSum(sum: Int) {
        findViewById<TextView>(R.id.tvSum).text = "总数\n${sum}"
        findViewById<TextView>(R.id.tvExplain).text = "投票说明：\n1、每个领队拥有${sum}票，全部投完后才生效；\n2、每支舞队仅可投一票，1票计1分。"
    }

    fun setResidue(residue: Int) {
        findViewById<TextView>(R.id.tvResidue).text = "剩余\n${residue}"
    }

    fun addConfirmListener(confirmListener: View.OnClickListener) {
        this.confirmListener = confirmListener
    }
}

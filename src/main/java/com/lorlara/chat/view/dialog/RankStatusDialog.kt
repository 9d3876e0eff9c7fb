/*
 * Shows a result dialog whose success or failure icon is chosen by the constructor flag, with
 * content text that setContent stores and onCreate applies. onCreate runs on first show, so the
 * content must be set before then. The confirm button calls the optional listener and then
 * dismisses the dialog.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show

class RankStatusDialog(context: Context,private val rankSuccess:Boolean = true) : Dialog(context, R.style.dialog_style) {
    private var beanCount = 0
    private var confirmListener:View.OnClickListener? = null
    private var content = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rank_status_info)
        // Only the icon differs between the branches: the chosen one is shown, the other is hidden
        // with goneHide, and both use the same content text.
        if (rankSuccess){
            findViewById<ImageView>(R.id.ivRankStatusSuc).show()
            findViewById<ImageView>(R.id.ivRankStatusFail).goneHide()
            findViewById<NoSpaceTextView>(R.id.tvContent).text = content
        }else{
            findViewById<ImageView>(R.id.ivRankStatusSuc).goneHide()
            findViewById<ImageView>(R.id.ivRankStatusFail).show()
            findViewById<NoSpaceTextView>(R.id.tvContent).text = content
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            confirmListener?.onClick(it)
            dismiss()
        }

    }

    fun setContent(content: String){
        this.content = content
    }

    fun setBeanCount(beanCount: Int){
        this.beanCount = beanCount
    }

    fun addOnConfirmListener(listener: View.OnClickListener){
        confirmListener = listener
    }



}

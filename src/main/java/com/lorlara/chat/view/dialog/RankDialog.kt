/*
 * Shows a rank dialog whose level image, content text and image position are stored by setters and
 * applied only in onCreate, which runs when the dialog is first shown, so the setters must be
 * called before show(). The confirm button runs the optional listener and then dismisses the
 * dialog. Touching outside does not close it.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.lorlara.chat.R

class RankDialog(context: Context) : Dialog(context, R.style.dialog_style) {
    private var confirmListener: View.OnClickListener? = null
    private var levelRes = 0
    private var viewLeftMargin = 0f
    private var viewTopMargin = 0f
    private var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rank_info)
        setCanceledOnTouchOutside(false)
        // Zero or empty values keep whatever the layout defines.
        if (levelRes != 0)
            findViewById<ImageView>(R.id.ivRankLevel).setImageResource(levelRes)
        if (content.isNotEmpty())
            findViewById<NoSpaceTextView>(R.id.tvContent).text = content

        // A non-zero left margin pins the image to the parent's left edge; for example, 20f gives
        // ALIGN_PARENT_LEFT with ConvertUtils.dp2px(20) pixels. Otherwise the image is centred
        // horizontally.
        if (viewLeftMargin != 0f) {
            val layoutParams = findViewById<ImageView>(R.id.ivRankLevel).layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.leftMargin = ConvertUtils.dp2px(viewLeftMargin)
        } else {
            val layoutParams = findViewById<ImageView>(R.id.ivRankLevel).layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }

        if (viewTopMargin != 0f) {
            val layoutParams = findViewById<ImageView>(R.id.ivRankLevel).layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = ConvertUtils.dp2px(viewTopMargin)
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            confirmListener?.onClick(it)
            dismiss()
        }

    }

    fun addOnConfirmListener(listener: View.OnClickListener) {
        confirmListener = listener
    }

    fun setRankLevelBg(levelRes: Int, viewLeftMargin: Float = 0f) {
        this.levelRes = levelRes
        // Passing 0f keeps any earlier left margin instead of resetting the image to centred.
        if (viewLeftMargin != 0f)
            this.viewLeftMargin = viewLeftMargin
    }

    fun setLevelBgTopMargin(viewTopMargin: Float) {
        this.viewTopMargin = viewTopMargin
    }

    fun setContent(content: String) {
        this.content = content
    }
}

/*
 * Shows a reward amount with one confirm button. onCreate reads title and rewardBean only once, so
 * both must be set before the dialog is first shown. Confirming dismisses the dialog and then
 * calls the listener registered with addOnConfirmListener.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lorlara.chat.R

/**
 * 自定义弹框
 */
class RewardDialog(context: Context) :
    Dialog(
        context,
        R.style.dialog_style
    ) {

    // 中间文字
    var title: String? = null

    // 积分
    var rewardBean: Int? = null
    /**
     * The property already has a JVM setter named setRewardBean, so this one is exposed to Java
     * under the name rewardBean to avoid a clash.
     */
    @JvmName("rewardBean") fun setRewardBean(value: Int?) { rewardBean = value }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reward)
        setCanceledOnTouchOutside(false)
        val btConfirm: Button? = findViewById(R.id.btConfirm)
        btConfirm?.setOnClickListener(View.OnClickListener { v: View? ->
            dismiss()
            // A null listener just closes the dialog.
            confirmListener?.onClick(v)
        })
        title?.let { findViewById<TextView>(R.id.tvTitle).text = it }
        // Example: 50 is shown as "+50". When the value is null the layout's own text stays.
        rewardBean?.let { findViewById<TextView>(R.id.tvRewardNum).text = "+$it" }
    }

    private var confirmListener: View.OnClickListener? = null
    fun addOnConfirmListener(listener: View.OnClickListener?) {
        confirmListener = listener
    }
}

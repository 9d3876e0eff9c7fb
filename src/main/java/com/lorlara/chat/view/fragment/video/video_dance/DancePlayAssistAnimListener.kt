/*
 * Runs when the assist animation ends. An Int result is taken as the new ticket total: the label
 * shows that total, the change from the old total appears as "+n", and the fragment's ticket
 * animation starts. The dialog's assist button is re-enabled whatever the result was.
 */
package com.lorlara.chat.view.fragment.video.video_dance

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.nim.uikit.common.ui.widget.NoPaddingTextView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.SimpleAnimalListener
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.view.dialog.CommonDialogTD

/**
 * 助力动画监听
 */
class DancePlayAssistAnimListener(val data: Any?, val fragment: DancePlayVideoFragment, val dialog: CommonDialogTD) :
    SimpleAnimalListener() {
    override fun onFinished() {
        super.onFinished()
        data?.let {
            if (data is Int) {
                // Example: an old total of 7 and a new one of 10 shows +3. With no earlier total,
                // the whole new value is shown.
                var assistNum = fragment.danceBean?.assistTicket?.let { Math.abs(data - it) } ?: data
                fragment.danceBean?.assistTicket = data
                fragment.view?.findViewById<NoPaddingTextView>(R.id.tvTicketNum)?.text = fragment.danceBean?.assistTicket?.toString() ?: "0"
                fragment.view?.findViewById<TextView>(R.id.tvTicketAddNum)?.apply {
                    show()
                    text = "+".plus(assistNum)
                }
                fragment.assistTicketAnim()
            }
        }
        dialog.findViewById<ConstraintLayout>(R.id.clAssist)?.isEnabled = true
    }
}

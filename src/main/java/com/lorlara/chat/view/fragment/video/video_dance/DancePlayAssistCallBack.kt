/*
 * Handles the assist request result. On success, while the fragment is usable, it clears the
 * new-user flag and disables the assist button. It then plays the SVGA animation, whose listener
 * applies the result and re-enables the button. Failures only toast the message.
 */
package com.lorlara.chat.view.fragment.video.video_dance

import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGAImageView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.view.dialog.CommonDialogTD

/**
 * 助力回调
 */
class DancePlayAssistCallBack(val fragment: DancePlayVideoFragment, val dialog: CommonDialogTD) : BaseCallBack<Any, String> {
    override fun onSuccess(data: Any) {
        if (!fragment.isFragmentEnable()) {
            return
        }
        if (fragment.danceBean?.isNewUser == 1) {
            fragment.danceBean?.isNewUser = 0
        }
        dialog.findViewById<ConstraintLayout>(R.id.clAssist)?.isEnabled = false
        fragment.svgaHelper?.playAnimator(
            fragment.view?.findViewById<SVGAImageView>(R.id.svgaView)!!, DancePlayAssistAnimListener(data, fragment, dialog)
        )
    }

    override fun onFail(error: String) {
        ToastUtils.showToast(error)
    }
}

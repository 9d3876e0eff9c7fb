/*
 * Shows the final onboarding page. Its button posts GuideIndexEvent(3), which falls into
 * GuideActivity's else branch, so the guide closes and the login screen opens.
 */
package com.lorlara.chat.view.activity.launcher.fragment

import android.view.View
import android.widget.Button
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseFragment
import com.lorlara.chat.data.bean.guide.GuideIndexEvent

class LastGuideFragment: BaseFragment() {
    override fun getLayoutId()=R.layout.fragment_last_guide

    override fun initDate() {
    }

    override fun setTitle(): String {
        return ""
    }

    /**
     * The view parameter is unused here, and the hard cast fails if the layout has no R.id.btn.
     */
    override fun viewCreated(view: View) {
        (this.view?.findViewById<Button>(R.id.btn) as Button).setOnClickListener {
            eventBus.post(GuideIndexEvent(3))
        }
    }
    override fun setLabel(): String {
        return "最后一个引导页"
    }

}

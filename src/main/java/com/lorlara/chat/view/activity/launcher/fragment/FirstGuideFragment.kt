/*
 * Shows the first onboarding page. Tapping its button posts GuideIndexEvent(1) on the event bus,
 * and GuideActivity answers that by replacing this page with the second guide page.
 */
package com.lorlara.chat.view.activity.launcher.fragment

import android.view.View
import android.widget.Button
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseFragment
import com.lorlara.chat.data.bean.guide.GuideIndexEvent

class FirstGuideFragment: BaseFragment() {
    override fun getLayoutId()=R.layout.fragment_frist_guide

    override fun initDate() {
    }

    override fun setTitle(): String {
        return ""
    }

    /**
     * The button is looked up through this.view rather than the parameter. If R.id.btn is missing,
     * the cast throws.
     */
    override fun viewCreated(view: View) {
       (this.view?.findViewById<Button>(R.id.btn) as Button).setOnClickListener {
           eventBus.post(GuideIndexEvent(1))
       }
    }
    override fun setLabel(): String {
        return "第一个引导页"
    }


}

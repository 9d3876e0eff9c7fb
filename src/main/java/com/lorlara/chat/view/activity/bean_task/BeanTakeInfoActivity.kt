/*
 * Shows the amount just received and the balance, both read from intent extras, and opens the
 * detail page from a link.
 */
package com.lorlara.chat.view.activity.bean_task

import android.content.Intent
import android.widget.TextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanInfoActivity

/**
 * 看视频领乐豆成功页：本次领取数与乐豆余额
 */
class BeanTakeInfoActivity : BaseHttpActivity() {

    override fun getLayoutId(): Int = R.layout.activity_bean_take_info

    override fun setTitle(): String = "领取成功"

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        // Missing extras default to 0, so the text shows "+0" and a balance of 0.
        findViewById<TextView>(R.id.tvBeanNum).text = "+${intent.getIntExtra("intent_bean_num", 0)}"
        findViewById<TextView>(R.id.tvBeanTotal).text = "乐豆余额：${intent.getIntExtra("intent_bean_total", 0)}"
        findViewById<TextView>(R.id.tvBeanInfo).setOnClickListener {
            startActivity(Intent(this, FunBeanInfoActivity::class.java))
            // Calling finish after starting the detail page removes this page from the back stack.
            finish()
        }
    }

    override fun initDate() {
    }
}

/*
 * Test screen with no title and a fixed layout; on data setup it passes the numbers 2 and 3
 * through a lambda helper and discards the result.
 */
package com.lorlara.chat.test

import android.widget.TextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity

class TestAct : BaseActivity() {

    override fun setTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int? {
        return R.layout.test_tv_pading
    }

    private fun logView(size: Int, view: TextView): String {
        return size.toString() + "sp top-height " + view.firstBaselineToTopHeight +
                "、bom-height " + view.lastBaselineToBottomHeight + " "
    }

    override fun initView() {
    }

    override fun initDate() {
        var first = 2
        var second = 3
        resultByOpt(first, second, { _: Int, _: Int -> 0 })
    }


    /**
     * Returns whatever the lambda gives for the two numbers; with the lambda used in initDate, 2
     * and 3 give 0.
     */
    private fun resultByOpt(num1: Int, num2: Int, result: (num1: Int, num2: Int) -> Int): Int {
        return result(num1, num2)
    }
}

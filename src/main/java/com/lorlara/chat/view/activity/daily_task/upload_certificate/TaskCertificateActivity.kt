/*
 * Shows the proof a user submitted for a daily task: a text note and a three-column grid of
 * images. initView decodes a DailyTaskInfoBean from the JSON string in the "intent_bean" extra and
 * stores it in bean. initDate then fills the views from that stored bean. voucherText goes to
 * tvDes, and voucherUrl is split on commas into image URLs for TaskInfoAdapter. If the bean is
 * null, nothing is filled in.
 */
package com.lorlara.chat.view.activity.daily_task.upload_certificate

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.data.bean.daily_task.DailyTaskInfoBean

import kotlinx.android.synthetic.main.activity_task_certificate.*

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 任务凭证查看界面
 */
class TaskCertificateActivity : BaseHttpActivity() {

    /**
     * Stays null when the extra is missing or its JSON fails to parse; initDate then skips filling
     * the views.
     */
    private var bean: DailyTaskInfoBean? = null

    private val adapter = TaskInfoAdapter(R.layout.adpater_task_certificate_img)

    override fun getLayoutId(): Int? {
        return R.layout.activity_task_certificate
    }

    override fun setTitle(): String {
        return getString(R.string.task_certificate_title)
    }

    override fun initView() {
        try {
            // Parse errors are swallowed on purpose so the screen still opens, just without data.
            bean = intent.getStringExtra("intent_bean")?.toJsonObject(DailyTaskInfoBean::class.java)
        } catch (e: Exception) {
        }

        OverScrollDecoratorHelper.setUpOverScroll(rootView)
    }

    override fun initDate() {
        // The span count 3 must match the first argument of the spacing decoration below, or the
        // column gaps go wrong.
        rvList.layoutManager = GridLayoutManager(this, 3)
        rvList.addItemDecoration(
            GridSpacingItemDecoration(3, ConvertUtils.dp2px(6f), true)
        )
        rvList.adapter = adapter

        bean?.let {

            // A null or empty note hides the text view instead of showing a blank line.
            if (it.voucherText.isNullOrEmpty()) {
                tvDes.goneHide()
            } else {
                tvDes.text = it.voucherText
            }

            //刷新图片
            val data = it.voucherUrl?.split(",")
            // A null voucherUrl gives a null list and adds nothing; "a,b" becomes two grid items,
            // "a" and "b".
            if (!data.isNullOrEmpty()) {
                adapter.addData(data)
            }
        }

    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

/*
 * Shows a paged history of bill records in a pull-to-refresh list. A pull-down refresh calls
 * FunBeanBillTask.beanList with true, and a load-more at the bottom calls it with false. Both
 * requests report back to this activity's onSuccess or onFail. The task keeps the paging state
 * between calls, and onDestroy resets it so the next visit starts again from the first page.
 */
package com.lorlara.chat.view.activity.user_center.fun_bean

import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.fun_beans.RechargeBillBean
import com.lorlara.chat.view.activity.user_center.fun_bean.adapter.FunBeanInfoAdapter
import com.lorlara.chat.view.activity.user_center.fun_bean.task.FunBeanBillTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FunBeanBillActivity : BaseHttpActivity(), BaseCallBack<List<RechargeBillBean>, String> {
 override fun getLayoutId(): Int {
  return R.layout.activity_fun_beans_info_list
 }

 override fun setTitle(): String {
  return getString(R.string.fun_bean_info_title)
 }

 override fun needBackIcon(): Boolean {
  return true
 }

 override fun statusBarColor(): Int {
  return R.color.main_bg
 }

 private lateinit var adapter: FunBeanInfoAdapter

 override fun initView() {
  findViewById<SmartRefreshLayout>(R.id.refreshView)
   .setRefreshHeader(ClassicsHeader(this))
  findViewById<SmartRefreshLayout>(R.id.refreshView)
   .setRefreshFooter(ClassicsFooter(this))
  // Refresh and load-more both use this activity as the callback, so onSuccess tells them apart by
  // checking the layout's isRefreshing and isLoading flags.
  findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
   FunBeanBillTask.beanList(true, this)
  }
  findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
   FunBeanBillTask.beanList(false, this)
  }
  // autoRefresh makes the first request through the refresh listener. onSuccess reads the lateinit
  // adapter, so initDate must assign it before that response arrives.
  findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
  findViewById<SmartRefreshLayout>(R.id.refreshView)
   .setEnableLoadMoreWhenContentNotFull(false)
  findViewById<RecyclerView>(R.id.rvView).layoutManager = LinearLayoutManager(this)
 }

 override fun initDate() {
  adapter = FunBeanInfoAdapter()
  findViewById<RecyclerView>(R.id.rvView).adapter = adapter
 }

 override fun onDestroy() {
  super.onDestroy()
  // The task's paging state outlives this screen, so it is reset here.
  FunBeanBillTask.reSetPage()
 }


 override fun onSuccess(t: List<RechargeBillBean>) {
  if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
   findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
   // A refresh replaces the list: old rows are cleared before the new page is added below. A
   // load-more skips this and appends.
   adapter.data.clear()
  }

  if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
   findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
  }
  adapter.addData(t)
 }

 override fun onFail(str: String?) {
  if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
   findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
  }
  if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
   findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
  }
  ToastUtils.showToast(str)
 }

 override fun setTitleFontStyle(): Typeface? {
  return ResourcesCompat.getFont(this, R.font.oppo_san_b)
 }
}

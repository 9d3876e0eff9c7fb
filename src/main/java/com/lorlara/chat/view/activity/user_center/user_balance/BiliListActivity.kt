/*
 * Lists bill records in a RecyclerView with pull-to-refresh and load-more from SmartRefreshLayout.
 * Both gestures call BillListTask.biliList with this activity as the callback: true for a refresh
 * and false for the next page. onSuccess and onFail each end whichever gesture is running, and
 * onDestroy calls BillListTask.reSetPage so the task's page state does not carry into a later
 * visit.
 */
package com.lorlara.chat.view.activity.user_center.user_balance

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.user_balance.BillInfoBean
import com.lorlara.chat.view.activity.user_center.user_balance.adapter.BillListAdapter
import com.lorlara.chat.view.activity.user_center.user_balance.task.BillListTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 类的作用:我的乐比列表
 */
class BiliListActivity : BaseHttpActivity(),BaseCallBack<List<BillInfoBean>,String>{
    //适配
    private lateinit var adapter: BillListAdapter

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_fun_beans_info_list
    }

    override fun setTitle(): String {
        return getString(R.string.bili_title)
    }

    override fun initView() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            BillListTask.biliList(true,this)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            BillListTask.biliList(false,this)
        }

        // autoRefresh fires the refresh listener, so the first page is requested without a user
        // gesture; its response reaches onSuccess, which uses the lateinit adapter, so initDate
        // must have assigned it by then.
        findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
        // Load-more stays off while the rows do not fill the screen, so a short first page does
        // not at once request another one.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<RecyclerView>(R.id.rvView).layoutManager = LinearLayoutManager(this)
    }

    override fun initDate() {
        adapter = BillListAdapter()
        findViewById<RecyclerView>(R.id.rvView).adapter = adapter
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        BillListTask.reSetPage()
    }

    override fun onSuccess(data: List<BillInfoBean>?) {
        // During a refresh the old rows are cleared before the new ones are added, so a refresh
        // replaces the list, while a load-more only appends.
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing){
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            adapter.getData().clear()
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading){
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
        // data must not be null here, because the !! throws on null.
        adapter.addData(data!!)
    }

    override fun onFail(error: String) {
        // A failure stops whichever spinner is running and keeps the rows already shown; the error
        // text is then shown as a toast.
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing){
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading){
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
        //吐丝提示错误
        ToastUtils.showToast(error)
    }
}

/*
 * Shows the user's addresses in a refreshable list and, when started with the NEED_CLICK extra,
 * lets the caller pick one. Pull-to-refresh and load-more both call AddressTask.addressList with
 * this activity as the callback. onSuccess handles two kinds of result: a List is a page of
 * addresses, and an Int is the index removed by addressDel. Tapping an item in picking mode posts
 * it on the event bus and closes the screen. If the user leaves without tapping, the first address
 * is returned as the activity result instead.
 */
package com.lorlara.chat.view.activity.address

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.address.ServiceAddressEvent
import com.lorlara.chat.view.activity.address.adapter.AddressListAdapter
import com.lorlara.chat.view.activity.address.task.AddressTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_address_list.*
import java.io.Serializable

/**
 * 地址列表
 */
class AddressListActivity : BaseHttpActivity(), AddressListAdapter.AdapterClick,
    BaseCallBack<Any, String> {

    private val task = AddressTask()
    private lateinit var adapter: AddressListAdapter
    /**
     * Records that an address was chosen, so activePayOrPage does not replace the choice with the
     * first address.
     */
    private var isItemClick = false
    /**
     * Read from NEED_CLICK in initView. When it is false, item taps do nothing and the help button
     * stays hidden.
     */
    private var needClick = false
    override fun setTitle(): String = getString(R.string.address_list_title)
    override fun setTitleFontStyle(): Typeface? =
        ResourcesCompat.getFont(this, R.font.oppo_san_b)

    override fun needBackIcon(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_address_list
    override fun statusBarColor(): Int = R.color.main_bg
    override fun initView() {
        needClick = intent.getBooleanExtra(NEED_CLICK, false)
        rView.layoutManager = LinearLayoutManager(this@AddressListActivity)
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setRefreshHeader(ClassicsHeader(this@AddressListActivity))
        refreshView.setRefreshFooter(ClassicsFooter(this@AddressListActivity))
        refreshView.setOnRefreshListener {
            task.addressList(this@AddressListActivity)
        }
        refreshView.setOnLoadMoreListener {
            // Same request as refresh but with false as the second argument. onSuccess tells the
            // two responses apart by whether isRefreshing or isLoading is set.
            task.addressList(this@AddressListActivity, false)
        }
    }

    override fun initDate() {
        adapter = AddressListAdapter()
        adapter.setAdapterListener(this@AddressListActivity)
        rView.adapter = adapter
        btnAdd.setOnClickListener {
            startActivity(
                Intent(this@AddressListActivity, AddressEditActivity::class.java).putExtra(
                    "INTENT_IS_EDIT", false
                )
            )
        }
        if (needClick) {
            btnHelp.visibility = View.VISIBLE
        }
        btnHelp.setOnClickListener {
            getEventBus().post(ServiceAddressEvent())
            finish()
        }
        imgLeft.setOnClickListener {
            activePayOrPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first showing and the return from
        // AddressEditActivity, so edits appear without a manual pull.
        refreshView.autoRefresh()
    }

    /**
     * 长按删除确认
     */
    override fun onLongListener(position: Int, bean: AddressParams) {
        val confirmTD = CommonDialogTD(this@AddressListActivity)
        confirmTD.setTitle(getString(R.string.address_list_del_title))
        confirmTD.setContent(getString(R.string.address_list_content))
        confirmTD.addOnConfirmListener {
            // The position is passed along so that the success callback receives it as an Int and
            // can remove that row.
            task.addressDel(this@AddressListActivity, position, bean.userAddressId, this)
        }
        confirmTD.show()
    }

    override fun onClickListener(position: Int, bean: AddressParams) {
        if (needClick) {
            bean.click = true
            isItemClick = bean.click
            getEventBus().post(bean)
            finish()
        }
    }

    /**
     * 编辑
     */
    override fun onEditClickListener(position: Int, bean: AddressParams) {
        startActivity(
            Intent(this@AddressListActivity, AddressEditActivity::class.java).putExtra(
                "INTENT_IS_EDIT", true
            ).putExtra("intent_bean", bean.toJson())
        )
    }

    /**
     * 接口实现成功后回调
     */
    override fun onSuccess(data: Any?) {
        if (data is List<*>) {
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
                // Old rows are cleared only when the new page has data, so an empty refresh result
                // leaves the previously shown addresses in place.
                if (data.isNotEmpty()) {
                    adapter.data.clear()
                }
                adapter.addData(data as MutableList<AddressParams>)
                adapter.notifyDataSetChanged()
            }
            // This check is separate from the refreshing one, so a load-more result is appended to
            // the current rows.
            if (refreshView.isLoading) {
                refreshView.finishLoadMore()
                adapter.addData(data as MutableList<AddressParams>)
                adapter.notifyItemRangeChanged(0, adapter.data.size)
            }
        } else if (data is Int) {
            // The data is the position given to addressDel. For example, deleting position 2 of 5
            // rows leaves 4, and rows 0 to 3 are rebound.
            adapter.data.removeAt(data)
            adapter.notifyItemRemoved(data)
            adapter.notifyItemRangeChanged(0, adapter.data.size)
        }
        // Runs after either branch, so the empty view follows the list after deletions too.
        resetEmptyViewStatus()
    }

    /**
     * 接口失败回调
     */
    override fun onFail(error: String?) {
        // On failure the rows are kept, so the empty view reflects whatever data is already shown.
        resetEmptyViewStatus()
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
        ToastUtils.showToast(error)
    }

    /**
     * 重置空视图状态
     */
    private fun resetEmptyViewStatus() {
        if (adapter.data.isEmpty()) {
            viewEmpty.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The choice is set before finish so the caller receives it. Returning true stops the
            // default back handling.
            activePayOrPage()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 需要下单,但是未点击地址则默认取第一个
     */
    private fun activePayOrPage() {
        if (needClick) {
            if (!isItemClick && adapter.data.isNotEmpty()) {
                // In picking mode, with three addresses and no tap, the first address is returned
                // with RESULT_OK. With an empty list, no result is set.
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("active_pay_or_address_key", adapter.data[0] as Serializable)
                )
            }
        }
    }

    companion object {
        const val NEED_CLICK = "need_click"
    }
}

/*
 * Shows the sign-up records and totals for one activity, with pull-to-refresh and load-more
 * paging. The intent supplies the activity id, type, pay amount and pickup method. Type 1 lists
 * every record with status 0 and hides the status tabs. Type 2 filters by the checked tab, using
 * status 10, 20 or 30. Every list request goes through the shared page counter, which resume, next
 * and back change before the presenter is called, and setSignUpData reads it when the reply
 * arrives to decide whether to replace or append rows. The ship and refund dialogs call the
 * presenter, and their success callbacks reload the current tab.
 */
package com.lorlara.chat.view.activity.active.record

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.active.ActiveCountBean
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean
import com.lorlara.chat.data.mvp.active.record.contact.SignUpRecordContract
import com.lorlara.chat.data.mvp.active.record.present.SignUpRecordPresenterImpl
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SignUpRecordActivity : BaseHttpActivity(), SignUpRecordContract.IView,
    RadioGroup.OnCheckedChangeListener {
    private var presenter: SignUpRecordContract.IPresenter? = null
    private var activityId: String? = null
    private var activityType: Int = 0
    /**
     * Page number of the latest list request. It is reset to 1 on refresh or tab change, raised on
     * load-more, and lowered again when a later page comes back empty or fails.
     */
    private var page = 1
    private var signUpRecordAdapter: SignUpRecordAdapter? = null
    /**
     * Row whose shipment or refund was last confirmed in a dialog. It is stored just before the
     * presenter call.
     */
    private var deliveryData: ActiveSignUpListBean.SignUpInfo? = null
    private var refundData: ActiveSignUpListBean.SignUpInfo? = null
    private var payAmount: Int = 0
    private var pickupMethod: Int = 0
    override fun setPresenter(presenter: SignUpRecordContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_sign_up_record
    }

    override fun setTitle(): String {
        return getString(R.string.activity_registration_record)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        findViewById<RadioGroup>(R.id.rgStatus).setOnCheckedChangeListener(this)
        initRV()
    }

    private fun initRV() {
        // Vertical scrolling is turned off in the layout manager, so the RecyclerView never
        // scrolls by itself and any scrolling must come from its parent layout.
        val lm = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        lm.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rvSignUp).layoutManager = lm
    }

    override fun initDate() {
        // The created instance is not kept here; the presenter field is set only through
        // setPresenter, so the block below runs only if that callback happened during
        // construction.
        SignUpRecordPresenterImpl(this)
        presenter?.let { present ->
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            present.bindLifeCycle(lifecycle)
        }
        // With no activityId extra, no first request is made. Later refresh and load-more calls
        // also skip their requests.
        activityId = intent.getStringExtra("activityId")
        activityType = intent.getIntExtra("active_type", 0)
        payAmount = intent.getIntExtra("active_pay_amount", 0)
        pickupMethod = intent.getIntExtra("active_pickup_method", 0)
        activityId?.let { activeId ->
            when (activityType) {
                1 -> {
                    findViewById<RadioGroup>(R.id.rgStatus).visibility = View.GONE
                    presenter?.getSignUpData(activeId, page, 0)
                }
                2 -> {
                    findViewById<RadioGroup>(R.id.rgStatus).visibility = View.VISIBLE
                    // Type 2 starts with status 10, the filter used for the not-shipped tab in
                    // refreshCurrentTab.
                    presenter?.getSignUpData(activeId, page, 10)
                }
            }
            presenter?.getActiveCountData(activeId)
        }
        initRefresh()
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener { layout ->
            when (activityType) {
                1 -> {
                    activityId?.let {
                        if (it.isNotEmpty()) {
                            presenter?.getActiveCountData(it)
                        }
                    }
                    activityId?.let {
                        if (it.isNotEmpty()) {
                            presenter?.getSignUpData(it, resume(), 0)
                        }
                    }

                }

                2 -> {
                    activityId?.let {
                        if (it.isNotEmpty()) {
                            presenter?.getActiveCountData(it)
                        }
                    }
                    refreshCurrentTab()
                }
            }
        }
        // Load-more raises the page before asking. For example, with page 2 the request is for
        // page 3, and an empty or failed reply steps it back to 2, so the next pull asks for page
        // 3 again.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener { layout ->
            when (activityType) {
                1 -> {
                    activityId?.let {
                        if (it.isNotEmpty()) {
                            presenter?.getSignUpData(it, next(), 0)
                        }
                    }
                }

                2 -> {
                    loadCurrent()
                }
            }
        }
    }


    /**
     * The reply is matched to the request only through the current page value and the refresh or
     * load spinner state, not through anything in the data.
     */
    override fun setSignUpData(data: ActiveSignUpListBean?) {
        if (data == null || data.list == null || data.list.isEmpty()) {
            // An empty first page clears the rows. An empty later page undoes the next() that
            // asked for it, so paging does not run past the end.
            if (page == 1) {
                signUpRecordAdapter?.data?.clear()
                signUpRecordAdapter?.notifyDataSetChanged()
            } else {
                back()
            }
            if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }
            if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
            }
        } else {
            // A first page replaces the adapter with a new one holding only these rows. The old
            // adapter's rows are cleared first.
            if (page == 1) {
                signUpRecordAdapter?.data?.clear()
                signUpRecordAdapter?.notifyDataSetChanged()
                signUpRecordAdapter =
                    SignUpRecordAdapter(
                        this,
                        data.list.toMutableList(),
                        activityType,
                        payAmount,
                        pickupMethod
                    )
                findViewById<RecyclerView>(R.id.rvSignUp).adapter = signUpRecordAdapter
            }
            if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
            }
            // Later pages are appended only while load-more is active. This keeps page 1 from
            // being added twice, since that path already built the adapter with those rows.
            if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
                signUpRecordAdapter!!.data.addAll(data.list)
                signUpRecordAdapter!!.notifyDataSetChanged()
                findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
            }
            // The listener is set again after every non-empty reply, because page 1 may have
            // created a new adapter that has no listener yet.
            setClick()
        }
    }

    private fun setClick() {
        signUpRecordAdapter?.setItemClickListener(object :
            SignUpRecordAdapter.OnItemClickListener {
            override fun confirmReceiptClick(data: ActiveSignUpListBean.SignUpInfo, position: Int) {
                val td = CommonDialogTD(this@SignUpRecordActivity).apply {
                    setTitle(getString(R.string.confirm_ship))
                    setContent(getString(R.string.Make_sure_that_user_purchase_has_been_shipped))
                    addOnCancelListener { _ ->
                        dismiss()
                    }
                    // Confirming keeps the row and sends its activityPartakeId. If that id is
                    // null, nothing is sent. On success, setActiveConfirmReceiptData toasts and
                    // reloads the tab.
                    addOnConfirmListener { _ ->
                        deliveryData = data
                        data.activityPartakeId?.let {
                            presenter?.getActiveConfirmReceiptData(it)
                        }
                    }
                }
                td.show()
            }

            override fun refundClick(data: ActiveSignUpListBean.SignUpInfo, position: Int) {
                val td = CommonDialogTD(this@SignUpRecordActivity).apply {
                    setTitle(getString(R.string.confirm_refund))
                    setContent(getString(R.string.are_you_sure_that_user_has_been_refunded))
                    addOnCancelListener { _ ->
                        dismiss()
                    }
                    // Works like the ship dialog but calls the refund endpoint, and the reply
                    // arrives in setActiveRefundData.
                    addOnConfirmListener { _ ->
                        refundData = data
                        data.activityPartakeId?.let {
                            presenter?.getActiveRefundData(it)
                        }
                    }
                }
                td.show()
            }

        })
    }


    /**
     * Steps the page counter back after a failed later page and stops whichever refresh or load-more
     * spinner is running.
     */
    override fun getListFailure() {
        // On page 1 the counter stays put, because there is no earlier page to step back to.
        if (page > 1) back()
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
    }

    override fun setActiveConfirmReceiptData() {
        ToastUtils.showToast(getString(R.string.confirm_success_ship))
        // After a shipment the row changes status, so the checked tab is reloaded from page 1
        // rather than edited in place.
        refreshCurrentTab()
    }

    private fun refreshCurrentTab() {
        // 根据当前选中的状态刷新数据
        when (findViewById<RadioGroup>(R.id.rgStatus).checkedRadioButtonId) {
            R.id.rbNotShipped -> {
                // The old rows are cleared before the request. While it is in flight the list
                // shows empty instead of stale entries from the previous status.
                cleanData()
                activityId?.let {
                    presenter?.getSignUpData(it, resume(), 10)
                }
            }

            R.id.rbShipped -> {
                cleanData()
                activityId?.let {
                    presenter?.getSignUpData(it, resume(), 20)
                }
            }

            R.id.rbRefunded -> {
                cleanData()
                activityId?.let {
                    presenter?.getSignUpData(it, resume(), 30)
                }
            }
        }
    }

    private fun loadCurrent() {
        // 根据当前选中的状态加载下一页数据
        when (findViewById<RadioGroup>(R.id.rgStatus).checkedRadioButtonId) {
            R.id.rbNotShipped -> {
                activityId?.let {
                    presenter?.getSignUpData(it, next(), 10)
                }
            }

            R.id.rbShipped -> {
                activityId?.let {
                    presenter?.getSignUpData(it, next(), 20)
                }
            }

            R.id.rbRefunded -> {
                activityId?.let {
                    presenter?.getSignUpData(it, next(), 30)
                }
            }
        }
    }

    override fun setActiveRefundData() {
        ToastUtils.showToast(getString(R.string.refund_success))
        refreshCurrentTab()
    }

    /**
     * A null reply leaves the header texts unchanged.
     */
    override fun setActiveCountData(data: ActiveCountBean?) {
        data?.let {
            findViewById<TextView>(R.id.tvNumPeople).text = String.format(
                "%s人",
                data.signUpNumber
            )
            findViewById<TextView>(R.id.tvNum).text = String.format(
                "%s份",
                data.signUpCount
            )
            // signUpAmount is in fen. fenToYuan divides by 100, so 12345 becomes 123.45 before
            // formatWithSymbol adds the symbol.
            findViewById<TextView>(R.id.tvTotal).text =
                DecimalUtils.formatWithSymbol(DecimalUtils.fenToYuan((data.signUpAmount.toString())))
        }
    }

    /**
     * Resets paging to the first page and returns 1 for the request.
     */
    private fun resume(): Int {
        page = 1
        return page
    }

    /**
     * Steps the page back and returns the new value. Callers use it only after a later page came
     * back empty or failed.
     */
    private fun back(): Int {
        page--
        return page
    }

    /**
     * Advances the page before the request is sent, so the counter already names the page being
     * loaded.
     */
    private fun next(): Int {
        page++
        return page
    }

    /**
     * Switching tabs restarts paging at 1 and clears the list first, so rows from the previous
     * status are never mixed with the new status.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbNotShipped -> {
                cleanData()
                activityId?.let {
                    presenter?.getSignUpData(it, resume(), 10)
                }
            }

            R.id.rbShipped -> {
                cleanData()
                activityId?.let {
                    presenter?.getSignUpData(it, resume(), 20)
                }
            }

            R.id.rbRefunded -> {
                cleanData()
                activityId?.let {
                    presenter?.getSignUpData(it, resume(), 30)
                }
            }
        }
    }

    /**
     * Empties the current adapter's rows but keeps the adapter. Before the first page arrives, the
     * adapter is null and nothing happens.
     */
    private fun cleanData() {
        if (signUpRecordAdapter != null) {
            signUpRecordAdapter!!.data.clear()
            signUpRecordAdapter!!.notifyDataSetChanged()
        }
    }
}

/*
 * Lists an event's sign-up credentials in a vertical RecyclerView. initDate creates the presenter
 * and reads the event id, pickup method and activity type from the intent. It then requests the
 * current page of sign-up data and wires pull-to-refresh to repeat that request. Each non-empty
 * result replaces the whole adapter, built with the activity type and pickup method, and any
 * running refresh is ended.
 */
package com.lorlara.chat.view.activity.active.certificate

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean
import com.lorlara.chat.data.mvp.active.certificate.contact.ActiveCertificateContract
import com.lorlara.chat.data.mvp.active.certificate.present.ActiveCertificatePresenterImpl
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/*
 * 查看活动报名照片
 */
class ActiveCertificateActivity : BaseHttpActivity(), ActiveCertificateContract.IView {

    private var presenter: ActiveCertificateContract.IPresenter? = null
    override fun setPresenter(presenter: ActiveCertificateContract.IPresenter) {
        this.presenter = presenter
    }

    private var activityId: String? = null
    /**
     * Both default to 0 when the intent lacks them and are passed unchanged to
     * ActiveCertificateAdapter.
     */
    private var activityType = 0
    private var pickupMethod = 0

    override fun getLayoutId(): Int? {
        return R.layout.activity_active_certificate
    }

    override fun setTitle(): String {
        return getString(R.string.my_credentials)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun initView() {
        // 初始化rv
        initRV()
    }

    private fun initRV() {
        findViewById<RecyclerView>(R.id.rvProve).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    /**
     * Page number used by the initial load and by every refresh; it starts at 1, so a refresh
     * reloads the same page unless page is changed.
     */
    private var page = 1

    override fun initDate() {
        // 构造时会通过 setPresenter 回设 presenter
        ActiveCertificatePresenterImpl(this)
        // The lifecycle is bound only if the constructor set the presenter; getLifeObserver must
        // return non-null, or the !! throws.
        presenter?.let {
            lifecycle.addObserver(this.presenter?.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }

        activityId = intent.getStringExtra("activityId")

        pickupMethod = intent.getIntExtra("active_pickup_method", 0)

        activityType = intent.getIntExtra("active_type", 0)

        // 获取凭证数据
        activityId?.let {
            this@ActiveCertificateActivity.presenter?.getSignUpData(it, page)
        }

        initRefresh()
    }

    private fun initRefresh() {
        // A refresh re-requests the same page; the answer arrives in setSignUpData, which ends the
        // refresh indicator.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            // 刷新
            if (activityId.isNullOrEmpty()) return@setOnRefreshListener

            presenter?.getSignUpData(activityId!!, page = page)
        }
    }

    private fun resume(): Int {
        page = 1
        return page
    }

    private fun back(): Int {
        return --page
    }

    private fun next(): Int {
        return ++page
    }

    /**
     * A null bean or an empty list keeps the current adapter and only ends the refresh. Otherwise
     * a new adapter replaces the old one, so the list shows only the latest page, not an appended
     * one.
     */
    override fun setSignUpData(data: ActiveSignUpListBean?) {
        data?.list.let {
            if (it.isNullOrEmpty()) {
                // 没有报名数据
                if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
                }
            } else {
                findViewById<RecyclerView>(R.id.rvProve).adapter =
                    ActiveCertificateAdapter(this, it, activityType, pickupMethod)
                if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
                }
            }
        }
    }
}

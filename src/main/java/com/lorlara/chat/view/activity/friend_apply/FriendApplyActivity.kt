/*
 * Shows the paged list of incoming friend applications, lets the user accept one, and opens the
 * contact page for accepted ones. Setup creates the presenter, attaches its lifecycle observer and
 * requests page 1. The presenter answers through setApplyList, getListFailure or passApply. The
 * single page field is shared by all requests. resume, next and back change it before a request or
 * undo it afterwards. setApplyList reads it to decide between replacing, appending or rolling
 * back.
 */
package com.lorlara.chat.view.activity.friend_apply

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.chat.NewMessage
import com.lorlara.chat.data.bean.contact_response.FriendApplyEvent
import com.lorlara.chat.data.mvp.add_friend.contact.FriendApplyContract
import com.lorlara.chat.data.mvp.add_friend.present.FriendApplyPresenterImpl
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import kotlinx.android.synthetic.main.activity_friend_apply.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新的朋友列表
 */
class FriendApplyActivity : BaseHttpActivity(), FriendApplyContract.IView {
    //好友列表数据
    private var friendListAdapter: FriendApplyAdapter? = null

    //第几页码
    private var page = 1

    //p层
    private var presenter: FriendApplyContract.IPresenter? = null
    override fun getLayoutId(): Int? {
        return R.layout.activity_friend_apply
    }

    override fun setTitle(): String {
        return getString(R.string.new_friend)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun needRightTv(): Boolean {
        // Besides returning true, this labels the right-hand text and makes it open
        // AddFriendActivity.
        tvRight.text = getString(R.string.add_friends)
        tvRight.setOnClickListener {
            startActivity(Intent(this, AddFriendActivity::class.java))
        }
        return true
    }


    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun setPresenter(presenter: FriendApplyContract.IPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        initRV()
        initRefresh()
    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        FriendApplyPresenterImpl(this)
        presenter?.bindLifeCycle(lifecycle.apply {
            // The !! throws if the presenter offers no lifecycle observer.
            addObserver(presenter?.getLifeObserver()!!)
        })
        presenter?.getApplyListRequest(page)
    }

    private fun initRefresh() {
        // Load-more stays off while the content does not fill the screen, so a short first page
        // does not at once request page 2.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setOnRefreshListener {
            presenter?.getApplyListRequest(resume())
        }
        refreshView.setOnLoadMoreListener {
            presenter?.getApplyListRequest(next())
        }
    }

    private fun initRV() {
        rvFriend.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        friendListAdapter = FriendApplyAdapter()
        rvFriend.adapter = friendListAdapter
        setItemClick()
    }

    //设置列表数据
    override fun setApplyList(data: List<NewMessage>?) {
        closeRefreshLoad()

        // An empty page 1 clears the list and shows the empty view. An empty later page, such as
        // page 3, steps page back to 2, so the next load-more asks for 3 again.
        if (data.isNullOrEmpty()) {
            if (page == 1) {
                //相关视图
                friendListAdapter?.cleanData()
                llNoData.visibility = View.VISIBLE
            } else {
                back()
            }
        } else {
            if (llNoData.visibility == View.VISIBLE) {
                llNoData.visibility = View.GONE
            }
            // Page 1 replaces the adapter data so a refresh drops old rows; later pages append.
            if (page == 1) {
                friendListAdapter?.setData(data.toMutableList())
            } else {
                friendListAdapter?.addAllData(data.toMutableList())
            }
        }

    }

    //点击事件
    private fun setItemClick() {
        friendListAdapter?.setItemClickListener(object :
            FriendApplyAdapter.OnItemClickListener {
            override fun agreeClick(newMessage: NewMessage, position: Int) {
                // Applications without an id are skipped. The position goes with the request so
                // that passApply can update the same row.
                newMessage.resp?.userFriendApplyId?.let {
                    presenter?.passApplyRequest(it, position)
                }
            }

            override fun itemClick(newMessage: NewMessage, position: Int) {
                //同意了的就显示好友详情
                if (newMessage.resp?.applyStatus == 2) {
                    startActivity(
                        Intent(
                            this@FriendApplyActivity,
                            ContactInfoActivity::class.java
                        ).putExtra("session", newMessage.user?.account)
                    )
                }
            }
        })
    }

    //网络请求失败
    override fun getListFailure() {
        // A failed load-more rolls page back so that page is retried; a failed page 1 leaves page
        // at 1.
        if (page > 1) back()
        closeRefreshLoad()
    }

    //刷新布局停止
    private fun closeRefreshLoad() {
        // Either a refresh or a load-more may be running, so both are checked.
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    //同意申请操作成功
    override fun passApply(position: Int) {
        // Only this row is marked accepted and redrawn, rather than reloading the list.
        friendListAdapter?.data?.get(position)?.resp?.applyStatus =
            2//设置同意状态
        friendListAdapter?.notifyItemChanged(position)
        WaitDialog.dismiss()
        ToastUtils.showToast(getString(R.string.apply_through_friends))
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is FriendApplyEvent) {
            presenter?.getApplyListRequest(resume())
        }
    }

    /**
     * These helpers change page and return the new value, so the requested page and the stored one
     * stay equal.
     */
    private fun resume(): Int {
        page = 1
        return page
    }

    private fun back(): Int {
        page -= 1
        return page
    }

    private fun next(): Int {
        page += 1
        return page
    }
}

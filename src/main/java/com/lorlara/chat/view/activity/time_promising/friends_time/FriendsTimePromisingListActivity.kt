/*
 * Shows friends' time posts in a paged list. Page 1 is requested from initDate, from
 * pull-to-refresh and when a true EventBus event arrives; each load-more asks the presenter for
 * the next page. The presenter answers through setFriendsTimeList or getListFailure, which adjust
 * page and stop whichever refresh or load-more animation is running. Tapping a post opens the time
 * or album detail page chosen by its subject.
 */
package com.lorlara.chat.view.activity.time_promising.friends_time

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.data.mvp.time_promising.friends_time.contact.FriendsTimePromisingListContract
import com.lorlara.chat.data.mvp.time_promising.friends_time.present.FriendsTimePromisingPresenterImpl
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 好友的时光列表，分页加载
 */
class FriendsTimePromisingListActivity : BaseHttpActivity(), FriendsTimePromisingListContract.IView {

    /**
     * Set by setPresenter during initDate; while it is null, every request call is skipped.
     */
    private var presenter: FriendsTimePromisingListContract.IPresenter? = null
    private val adapter by lazy { FriendsTimePromisingListAdapter(this) }
    /**
     * Number of the last page requested; load-more raises it before asking, and an empty or failed
     * later page lowers it again.
     */
    private var page = 1

    override fun getLayoutId(): Int = R.layout.activity_friends_time_promising_list

    override fun setTitle(): String = "好友时光"

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    private val refreshView: SmartRefreshLayout get() = findViewById(R.id.refreshView)

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvTime).apply {
            layoutManager = LinearLayoutManager(this@FriendsTimePromisingListActivity)
            adapter = this@FriendsTimePromisingListActivity.adapter
        }
        adapter.setItemClickListener(object : FriendsTimePromisingListAdapter.OnItemClickListener {
            // A subject other than 10 or 20 returns from itemClick without opening anything; the
            // album id and subject are passed as extras.
            override fun itemClick(data: TeamTimeListData, position: Int) {
                // 10 时光详情，20 相册详情
                val target = when (data.subject) {
                    10 -> TeamTimeInfoActivity::class.java
                    20 -> TeamPhotoAlbumInfoActivity::class.java
                    else -> return
                }
                startActivity(
                    Intent(this@FriendsTimePromisingListActivity, target)
                        .putExtra("team_time_info_album_id", data.albumId)
                        .putExtra("team_time_info_type", data.subject ?: 0)
                )
            }
        })
        refreshView.setRefreshHeader(MaterialHeader(this))
        refreshView.setRefreshFooter(ClassicsFooter(this))
        // Load-more stays off while the list does not fill the screen, so a short first page never
        // triggers a request for page 2.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setOnRefreshListener {
            page = 1
            presenter?.getFriendsTimeList(page)
        }
        // Pre-increment: with page 2 loaded, this requests page 3.
        refreshView.setOnLoadMoreListener { presenter?.getFriendsTimeList(++page) }
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        FriendsTimePromisingPresenterImpl(this)
        // The presenter's lifecycle observer, if any, is added and the lifecycle bound before the
        // first request is sent.
        presenter?.let {
            it.getLifeObserver()?.let { observer -> lifecycle.addObserver(observer) }
            it.bindLifeCycle(lifecycle)
        }
        presenter?.getFriendsTimeList(page)
    }

    override fun setPresenter(presenter: FriendsTimePromisingListContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setFriendsTimeList(data: TeamTimeListBean?) {
        val list = data?.list.orEmpty()
        // Page 1 replaces the list, so a refresh drops older pages; a later page is appended as a
        // new concatenated list. Example: page went to 3 and came back empty, so page returns to
        // 2.
        if (page == 1) {
            adapter.data = list
        } else if (list.isEmpty()) {
            // 空页不前进，下次加载更多仍请求这一页
            page--
        } else {
            adapter.data = adapter.data + list
        }
        // The empty-state view follows the list after every response, including a refresh that
        // returns nothing.
        findViewById<View>(R.id.llNoData).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        closeRefreshLoad()
    }

    override fun getListFailure(error: String?) {
        ToastUtils.showToast(error)
        // A failed page 3 sets page back to 2, so the next load-more retries page 3; page 1 is
        // never lowered.
        if (page > 1) page--
        closeRefreshLoad()
    }

    /**
     * Finishes whichever indicator is running; both responses and failures come here, so no
     * spinner is left active.
     */
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) refreshView.finishRefresh()
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    /**
     * Received on the main thread; the base class handles the event first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // 与我的时光相同：true 表示列表有变化，从第一页重新加载
        if (event == true) {
            page = 1
            presenter?.getFriendsTimeList(page)
        }
    }
}

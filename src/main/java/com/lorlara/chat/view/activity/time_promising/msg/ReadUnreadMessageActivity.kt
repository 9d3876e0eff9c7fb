/*
 * Lists time-post messages page by page, with load-more only because refresh is disabled. Tapping
 * a message asks the presenter for the post's detail by album id, and setTeamTimeInfo then opens
 * the time or album page by subject. The clickReadMessages flag records that the user expanded
 * older messages; the adapter reads it through isClickReadMessages. isTvReadMessagesShow reveals
 * the expand button only until it has been clicked.
 */
package com.lorlara.chat.view.activity.time_promising.msg

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.time_promising.ReadUnreadMessageListBean
import com.lorlara.chat.data.bean.time_promising.ReadUnreadMessageListData
import com.lorlara.chat.data.mvp.time_promising.msg.contact.ReadUnreadMessageContract
import com.lorlara.chat.data.mvp.time_promising.msg.present.ReadUnreadMessagePresenterImpl
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 时光消息（评论、打赏）：已读的旧消息先收起，点"查看更早消息"后展开
 */
class ReadUnreadMessageActivity : BaseHttpActivity(), ReadUnreadMessageContract.IView {

    private var presenter: ReadUnreadMessageContract.IPresenter? = null
    private val adapter by lazy { ReadUnreadMessageAdapter(this) }
    private var page = 1
    /**
     * Never reset to false within this activity, so older messages stay expanded once opened.
     */
    private var clickReadMessages = false

    override fun getLayoutId(): Int = R.layout.activity_read_unread_message

    override fun setTitle(): String = "消息"

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    private val refreshView: SmartRefreshLayout get() = findViewById(R.id.refreshView)

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvMessage).apply {
            layoutManager = LinearLayoutManager(this@ReadUnreadMessageActivity)
            adapter = this@ReadUnreadMessageActivity.adapter
        }
        adapter.setItemClickListener(object : ReadUnreadMessageAdapter.OnItemClickListener {
            // Messages carry no subject, so the detail is fetched first; a message with a null
            // album id does nothing.
            override fun itemClick(data: ReadUnreadMessageListData, position: Int) {
                data.albumId?.let { presenter?.getTeamTimeInfo(it) }
            }
        })
        // Hides the button and rebinds every row, so the adapter reads the new flag and shows the
        // earlier messages.
        findViewById<View>(R.id.tvReadMessages).setOnClickListener {
            clickReadMessages = true
            isTvReadMessagesHide()
            adapter.notifyDataSetChanged()
        }
        // Only load-more is wired; page 1 is loaded once, from initDate.
        refreshView.setEnableRefresh(false)
        refreshView.setRefreshFooter(ClassicsFooter(this))
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        // With page 1 shown, this requests page 2; the response or failure handler moves page back
        // if that page is empty or fails.
        refreshView.setOnLoadMoreListener { presenter?.getReadUnreadMessageList(++page) }
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        ReadUnreadMessagePresenterImpl(this)
        presenter?.let {
            // The observer is added and the lifecycle bound before the first list request.
            lifecycle.addObserver(it.getLifeObserver())
            it.bindLifeCycle(lifecycle)
        }
        presenter?.getReadUnreadMessageList(page)
    }

    override fun setPresenter(presenter: ReadUnreadMessageContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * 适配器调用：是否已点开更早的消息
     */
    fun isClickReadMessages(): Boolean = clickReadMessages

    /**
     * Has no effect once the button has been clicked, so later data cannot bring it back.
     */
    fun isTvReadMessagesShow() {
        if (!clickReadMessages) findViewById<View>(R.id.tvReadMessages).visibility = View.VISIBLE
    }

    fun isTvReadMessagesHide() {
        findViewById<View>(R.id.tvReadMessages).visibility = View.GONE
    }

    /**
     * Page 1 replaces the list, an empty later page undoes the increment, and any other page is
     * appended. Only the load-more indicator is finished, since refresh is off.
     */
    override fun setReadUnreadMessageList(data: ReadUnreadMessageListBean?) {
        val list = data?.list.orEmpty()
        if (page == 1) {
            adapter.data = list
        } else if (list.isEmpty()) {
            page--
        } else {
            adapter.data = adapter.data + list
        }
        findViewById<View>(R.id.llNoData).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    /**
     * 10 时光详情，20 相册详情
     */
    override fun setTeamTimeInfo(data: TeamTimeDetailBean?) {
        // A null detail, or a subject other than 10 or 20, opens nothing.
        data ?: return
        val target = when (data.subject) {
            10 -> TeamTimeInfoActivity::class.java
            20 -> TeamPhotoAlbumInfoActivity::class.java
            else -> return
        }
        startActivity(
            Intent(this, target)
                .putExtra("team_time_info_album_id", data.albumId)
                .putExtra("team_time_info_type", data.subject ?: 0)
        )
    }

    /**
     * A failed later page lowers page, so the next load-more retries it; page 1 stays 1.
     */
    override fun getListFailure(error: String) {
        ToastUtils.showToast(error)
        if (page > 1) page--
        if (refreshView.isLoading) refreshView.finishLoadMore()
    }

    /**
     * Annotated so events arrive on the main thread; all handling is left to the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
    }
}

/*
 * Shows every comment on one album and posts new ones or replies. The album id comes from the
 * intent. initDate binds the presenter and loads the list into setTeamTimeCommentList. Tapping a
 * comment stores it as the reply target. A successful post clears the input and the reply target
 * and reloads the whole list.
 */
package com.lorlara.chat.view.activity.team_time.comment

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team_time.AlbumCommentVo
import com.lorlara.chat.data.bean.team_time.TeamTimeCommentListBean
import com.lorlara.chat.data.bean.team_time.TeamTimePostACommentBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.mvp.team_time.comment.contact.TeamTimeCommentContract
import com.lorlara.chat.data.mvp.team_time.comment.present.TeamTimeCommentPresenterImpl

/**
 * 时光全部评论：列表 + 底部输入框，点击评论即回复该评论
 */
class TeamTimeCommentActivity : BaseHttpActivity(), TeamTimeCommentContract.IView {

    private var presenter: TeamTimeCommentContract.IPresenter? = null
    /**
     * Built on first access, which is initView's setup of the RecyclerView.
     */
    private val adapter by lazy { TeamTimeCommentAdapter(this) }
    /**
     * May be null when the extra is missing; it is passed to the presenter as-is.
     */
    private var albumId: String? = null
    /**
     * A null value means a top-level comment. It is set by tapping a comment and cleared after a
     * successful post.
     */
    private var replyData: AlbumCommentVo? = null

    override fun getLayoutId(): Int = R.layout.activity_team_time_comment

    override fun setTitle(): String = "全部评论"

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        albumId = intent.getStringExtra("team_time_info_album_id")
        findViewById<RecyclerView>(R.id.rvComment).apply {
            layoutManager = LinearLayoutManager(this@TeamTimeCommentActivity)
            adapter = this@TeamTimeCommentActivity.adapter
        }
        adapter.setItemClickListener(object : TeamTimeCommentAdapter.OnItemClickListener {
            override fun itemClick(data: AlbumCommentVo?, position: Int) {
                // 回复某条评论
                replyData = data
                // A null nickname leaves the hint as "回复 " with no name.
                findViewById<EditText>(R.id.etComment).hint = "回复 ${data?.nickname ?: ""}"
            }

            override fun itemLongClick(item: AlbumCommentVo?, position: Int) {
            }

            override fun headClick(data: AlbumCommentVo?, position: Int) {
            }
        })
        findViewById<Button>(R.id.btnSendComment).setOnClickListener { sendComment() }
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        TeamTimeCommentPresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(it.getLifeObserver())
            it.bindLifeCycle(lifecycle)
        }
        presenter?.getTeamTimeCommentList(albumId)
    }

    private fun sendComment() {
        val text = findViewById<EditText>(R.id.etComment).text.toString()
        // A blank comment is not sent. Text that is not blank is sent untrimmed.
        if (text.isBlank()) return
        val nickname = getLocalUser(GlobalUser.getAccount())?.name
        // When not replying, the reply nickname and user id are sent as empty strings.
        presenter?.getTeamTimePostAComment(
            albumId, text, nickname, replyData?.nickname ?: "", replyData?.userId ?: "", GlobalUser.getAccount()
        )
    }

    override fun setPresenter(presenter: TeamTimeCommentContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setTeamTimeCommentList(data: List<TeamTimeCommentListBean>?) {
        // 评论列表条目按评论类型(10)显示
        adapter.setData(data.orEmpty().map {
            // Each list bean maps field by field, readTime is narrowed to Int, and the sixth
            // argument is null.
            AlbumCommentVo(
                it.albumCommentId, it.albumId, 10, it.coverUrl, it.createTime, null, it.detail,
                it.headerUrl, it.imageUrl, it.nickname, it.readTime.toInt(), it.replyNickname,
                it.replyUserId, it.subject, it.title, it.userId
            )
        }.toMutableList())
        // A null or empty result shows the no-data view.
        findViewById<View>(R.id.llNoData).visibility = if (data.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun setTeamTimePostAComment(data: TeamTimePostACommentBean?) {
        findViewById<EditText>(R.id.etComment).apply {
            setText("")
            hint = ""
        }
        replyData = null
        // The list is fetched again rather than appending the new comment locally.
        presenter?.getTeamTimeCommentList(albumId)
    }
}

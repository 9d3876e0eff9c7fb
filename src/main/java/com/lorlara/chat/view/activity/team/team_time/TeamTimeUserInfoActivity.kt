/*
 * Shows one source's profile header and its paged list of posts, with data loaded through
 * SquareTeamDetailTask and this activity as the callback. setViewBefore reads the source id from
 * the intent and fixes the source type. initDate then sets up the toolbar, the list and the
 * refresh and load-more listeners, and starts the first load. onSuccess handles two kinds of
 * result: a SquareInfoBean refills the header and fills the list, and any other result counts as a
 * finished follow toggle that flips isFollow locally. Post changes made elsewhere arrive as
 * SquareListEvent, are written into the adapter data at once, and are redrawn in onResume.
 */
package com.lorlara.chat.view.activity.team.team_time

import android.content.Intent
import android.graphics.Typeface
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.netease.nim.uikit.common.ui.widget.NoSpaceTextView
import com.netease.nim.uikit.common.ui.widget.ScrollingTextViewTouchListener
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.hide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.setTouchDelegate
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team.team_time.SquareAttentionEvent
import com.lorlara.chat.data.bean.team.team_time.SquareInfoBean
import com.lorlara.chat.data.bean.team_time.SquareListEvent
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.friend.ContactInfoActivity
import com.lorlara.chat.view.activity.team.team_time.adapter.TeamTimeUserAdapter
import com.lorlara.chat.view.activity.team.team_time.task.SquareTeamDetailTask
import com.lorlara.chat.view.activity.team.team_time.task.squareFollow
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * As a BaseCallBack, success data is either a SquareInfoBean from the detail request or the result
 * of a follow request, and failures arrive as a message string.
 */
class TeamTimeUserInfoActivity : BaseHttpActivity(), View.OnClickListener,
    BaseCallBack<Any, String> {
    override fun needBackIcon(): Boolean {
        return true
    }

    override fun setTitle(): String {
        return ""
    }

    override fun setTitleBgColor(): Int? {
        return ContextCompat.getColor(this, R.color.FCF8F6)
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_time_user_info
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // sourceId stays null if the extra is missing; it is passed unchecked to every request,
        // and only the header click tests it for empty.
        sourceId = intent.getStringExtra(INTENT_SOURCE_ID)
        // sourceType is set here and never changed, so the later sourceType!! calls depend on this
        // running before them.
        sourceType = USER_CODE
    }

    override fun onResume() {
        super.onResume()
        // updateEvent keeps only the latest event, so if several items change while this screen is
        // hidden, only the last position is redrawn here; the others already hold new data but
        // keep old rows until rebound.
        if (needUpdateAdapter && updateEvent != null) {
            needUpdateAdapter = false
            // A position outside the adapter's range is swallowed here without effect.
            try {
                adapter.notifyItemChanged(updateEvent!!.position)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Called again from onSuccess each time a SquareInfoBean arrives, so every assignment here
     * must be safe to repeat; with a null bean the name falls back to the placeholder text.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tvAttention).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddFriends).setOnClickListener(this)
        findViewById<ShapedImageView>(R.id.ivHeader).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // Widens the back icon's tap area by 35dp, converted to pixels.
        findViewById<ImageView>(R.id.ivBack).setTouchDelegate(expandTouch = ConvertUtils.dp2px(35F))
        findViewById<CollapsingToolbarLayout>(R.id.ctToolBar).title =
            squareInfoBean?.name ?: "未命名"
        findViewById<NoSpaceTextView>(R.id.tvDes).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<NoSpaceTextView>(R.id.tvDes).setOnTouchListener(ScrollingTextViewTouchListener())
        findViewById<NoSpaceTextView>(R.id.tvUserName)?.text = squareInfoBean?.name ?: "未命名"
        // With no header URL the image is left as it was.
        squareInfoBean?.headerUrl?.let { findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(it,R.drawable.ic_user_default_bg) }
        // Only isFollow == 1 counts as following; 0, other values or a null bean show the follow
        // label.
        findViewById<TextView>(R.id.tvAttention)?.text =
            if (squareInfoBean?.isFollow == 1) "取消关注" else "+ 关注"

        findViewById<NoSpaceTextView>(R.id.tvDes)?.apply {
            val str = squareInfoBean?.describe
            // A null or empty description hides the view so it takes no space.
            if (str.isNullOrEmpty()) {
                this.visibility = View.GONE
            } else {
                this.text = str
                this.visibility = View.VISIBLE
            }
        }
        //若是自己 隐藏关注与加好友
        if (squareInfoBean?.sourceId == GlobalUser.account) {
            findViewById<TextView>(R.id.tvAttention).hide()
            findViewById<TextView>(R.id.tvAddFriends).hide()
            // Disabling as well as hiding keeps these two views from reaching their onClick
            // branches on the user's own profile.
            findViewById<TextView>(R.id.tvAttention).isEnabled = false
            findViewById<TextView>(R.id.tvAddFriends).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tvAttention).show()
            // The add-friend button is hidden only when isAdd == 1.
            findViewById<TextView>(R.id.tvAddFriends)?.apply {
                this.visibility =
                    if (squareInfoBean?.isAdd == 1) View.GONE else View.VISIBLE
            }
        }

    }

    override fun initDate() {
        // Any exception in toolbar styling, such as a failed font load, is ignored so the list
        // setup below still runs.
        try {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            val font: Typeface? = ResourcesCompat.getFont(this, R.font.oppo_san_b)
            // A transparent expanded title keeps the toolbar title hidden while the header is
            // open; it shows in white only once collapsed.
            findViewById<CollapsingToolbarLayout>(R.id.ctToolBar).setExpandedTitleColor(
                this.getColor(
                    this,
                    R.color.transparent
                )
            )
            findViewById<CollapsingToolbarLayout>(R.id.ctToolBar).setCollapsedTitleTextColor(
                this.getColor(
                    this,
                    R.color.white
                )
            )
            findViewById<CollapsingToolbarLayout>(R.id.ctToolBar).setCollapsedTitleTypeface(font)
        } catch (e: Exception) {
        }
        findViewById<RecyclerView>(R.id.rvList)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList)?.adapter =
            adapter
        // Pull-to-refresh sends isPullList = true; onSuccess sees the refresh is running and
        // clears the list before adding the new page.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            task.squareDetail(
                null,
                sourceId,
                sourceType!!,
                this,
                isPullList = true
            )
        }
        // Load-more leaves isPullList at its default, and onSuccess appends the returned items.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            task.squareDetail(null, sourceId, sourceType!!, this)
        }
        // The first load passes this activity as the first argument, while the refresh and
        // load-more calls pass null.
        task.squareDetail(this, sourceId, sourceType!!, this, isPullList = true)
        addAppBarTopMargin(findViewById<Toolbar>(R.id.toolbar))
        adapter.setItemClickListener(object : TeamTimeUserAdapter.OnItemClickListener {
            override fun itemClick(data: TeamTimeListData?, position: Int) {
                // Subject 10 and subject 20 open different detail screens with the same extras;
                // null data or any other subject does nothing. subject!! cannot throw once it has
                // compared equal.
                if (data != null && data.subject == 10) {
                    startActivity(
                        Intent(
                            this@TeamTimeUserInfoActivity,
                            TeamTimeInfoActivity::class.java
                        )
                            .putExtra(
                                "team_time_info_album_id",
                                data.albumId
                            )
                            .putExtra("intent_item_position", position)
                            .putExtra("team_time_info_type", data.subject!!)
                    )
                } else if (data != null && data.subject == 20) {//相册
                    startActivity(
                        Intent(
                            this@TeamTimeUserInfoActivity,
                            TeamPhotoAlbumInfoActivity::class.java
                        )
                            .putExtra(
                                "team_time_info_album_id",
                                data.albumId
                            )
                            .putExtra("intent_item_position", position)
                            .putExtra("team_time_info_type", data.subject!!)
                    )
                }
            }
        })
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against the views found by id, one branch per clickable view.
        when (view) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            findViewById<TextView>(R.id.tvAttention) -> {
                // The dialog title follows the current isFollow; on confirm the follow request
                // reports back to onSuccess, whose non-bean branch flips the state.
                val commonDialogTD =
                    CommonDialogTD(this@TeamTimeUserInfoActivity)
                commonDialogTD.title =
                    if (squareInfoBean?.isFollow == 1) "确定取消对该用户的关注？" else "确定关注该用户？"
                commonDialogTD.addOnConfirmListener {
                    squareFollow(
                        this, sourceId,
                        sourceType!!, this
                    )
                }
                commonDialogTD.cancelTvColor =
                    ContextCompat.getColor(commonDialogTD.context, R.color.FB7511)
                commonDialogTD.setCancelable(false)
                commonDialogTD.show()
                // These dialog view lookups run after show().
                commonDialogTD.findViewById<TextView>(R.id.tvContent).goneHide()
                commonDialogTD.findViewById<Button>(R.id.btnCancel).text = "取消"
                commonDialogTD.findViewById<Button>(R.id.btnSubmit).text = "确定"
            }
            findViewById<TextView>(R.id.tvAddFriends) -> {
                // Opens the contact screen without checking sourceId, unlike the header branch
                // below.
                startActivity(
                    Intent(
                        this,
                        ContactInfoActivity::class.java
                    ).putExtra("session", sourceId).putExtra("session_type", "session_type_p2p")
                )
            }
            findViewById<ShapedImageView>(R.id.ivHeader) -> {
                if (!sourceId.isNullOrEmpty()) {
                    startActivity(
                        Intent(
                            this,
                            ContactInfoActivity::class.java
                        ).putExtra("session", sourceId)
                            .putExtra("session_type", "session_type_p2p")
                    )
                }
            }
        }
    }

    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is SquareListEvent -> {
                try {
                    // An out-of-range position throws here, and the catch then skips setting
                    // updateEvent, so no redraw happens.
                    val tempData = adapter.data[event.position]
                    if (tempData != null) {
                        // A changed like count sets the like flag by the direction of the change.
                        // The comment count is always copied.
                        if (event.likeNum != tempData.likeNumber) {
                            // Example: likeNumber 5 and event likeNum 6 gives isLike 1 and
                            // likeNumber 6; event likeNum 4 gives isLike 0 and likeNumber 4.
                            tempData.isLike = if (event.likeNum > tempData.likeNumber) 1 else 0
                            tempData.likeNumber = event.likeNum
                        }
                        tempData.commentNumber = event.discussNum
                    }
                    // The redraw waits for onResume, where needUpdateAdapter is cleared.
                    updateEvent = event
                    needUpdateAdapter = true
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun onSuccess(data: Any?) {
        if (data is SquareInfoBean) {
            // The new bean replaces the header state before initView redraws it.
            squareInfoBean = data
            initView()
            //下拉刷新
            if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) {
                findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
                adapter.data.let {
                    it.clear()
                }
            }
            //上拉加载
            val tempData = data.list
            if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true) {
                // An empty page during load-more marks the list as having no more data.
                if (tempData.isNullOrEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMoreWithNoMoreData()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
                }
            }

            adapter.addData(tempData?.toMutableList())

            // The empty view shows only when the adapter holds no items after this page.
            findViewById<LinearLayout>(R.id.lnEmpty).apply {
                if (adapter.data.isNullOrEmpty()) {
                    this.show()
                } else {
                    this.goneHide()
                }
            }
        } else {
            // Any non-bean success is taken as a finished follow toggle: an event is posted for
            // other listeners, then isFollow 1 becomes 0 and any other value becomes 1, with the
            // label changed to match.
            getEventBus().post(SquareAttentionEvent())
            if (squareInfoBean?.isFollow == 1) {
                squareInfoBean?.isFollow = 0
                findViewById<TextView>(R.id.tvAttention).text = "+ 关注"
            } else {
                squareInfoBean?.isFollow = 1
                findViewById<TextView>(R.id.tvAttention).text = "取消关注"
            }
        }
    }

    override fun onFail(error: String) {
        // On failure the running indicator is stopped, the current items stay, and the empty view
        // and toast reflect the state.
        if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isRefreshing == true) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.refreshView)?.isLoading == true) {
            findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
        findViewById<LinearLayout>(R.id.lnEmpty).apply {
            if (adapter.data.isNullOrEmpty()) {
                this.show()
            } else {
                this.goneHide()
            }
        }
        ToastUtils.showToast(error)
    }

    /**
     * Source id from the intent, sent with each detail and follow request and used as the contact
     * session.
     */
    private var sourceId: String? = null
    private var sourceType: Int? = null
    /**
     * Null until the first successful detail load.
     */
    private var squareInfoBean: SquareInfoBean? = null
    /**
     * Created on first use and shared by the list, the event handler and onResume.
     */
    private val adapter by lazy {
        TeamTimeUserAdapter(
            this
        )
    }
    private val task by lazy { SquareTeamDetailTask() }
    /**
     * Set by onMessageEvent and read by onResume together with updateEvent.
     */
    private var needUpdateAdapter = false
    private var updateEvent: SquareListEvent? = null

    companion object {
        /**
         * Intent extra key callers use to pass the source id.
         */
        const val INTENT_SOURCE_ID = "intent_source_id"
        /**
         * The fixed sourceType sent with every request from this screen.
         */
        const val USER_CODE = 10
    }


}

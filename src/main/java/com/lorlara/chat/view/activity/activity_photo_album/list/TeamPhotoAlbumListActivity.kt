/*
 * Shows the photo albums of one team activity as a paged list with pull-to-refresh and load-more,
 * under a header with the organiser's avatar and name, the activity title, the team name and the
 * activity type. Intent extras read in initDate fill the header and go into every presenter
 * request. The presenter answers through setTeamPhotoAlbumList or getListFailure. The page field
 * holds the page last requested: resume resets it to 1, next advances it for load-more, and back
 * undoes an advance whose load came back empty or failed.
 */
package com.lorlara.chat.view.activity.activity_photo_album.list

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.bumptech.glide.Glide
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumListBean
import com.lorlara.chat.data.bean.activity_photo_album.TeamPhotoAlbumListData
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.chat.searchTeam
import com.lorlara.chat.data.mvp.activity_photo_album.list.contact.TeamPhotoAlbumListContract
import com.lorlara.chat.data.mvp.activity_photo_album.list.present.TeamPhotoAlbumListPresenterImpl
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.picture.PictureUploadActivity
import com.lorlara.chat.view.activity.team.team_time.TeamTimeNewInfoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.Serializable
import java.util.regex.Pattern

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeamPhotoAlbumListActivity : BaseHttpActivity(), TeamPhotoAlbumListContract.IView {
  private var presenter: TeamPhotoAlbumListContract.IPresenter? = null
  private var teamPhotoAlbumListAdapter: TeamPhotoAlbumListAdapter? = null
  /**
   * activityId, teamId and activityTitle are set from intent extras in initDate and passed
   * unchanged to every presenter request and to the upload screen, with teamId under the key
   * "session".
   */
  private var activityId: String? = null
  private var teamId: String? = null
  private var headerUrl: String? = null
  private var activityTitle: String? = null
  private var nickName: String? = null

  override fun setPresenter(presenter: TeamPhotoAlbumListContract.IPresenter) {
    this.presenter = presenter
  }

  override fun statusBarColor(): Int = R.color.main_bg

  override fun setTitle(): String = "活动相册"

  override fun needBackIcon(): Boolean = true

  /**
   * Both upload entry points, the toolbar icon and btnUpload, build the same PictureUploadActivity
   * intent. The lambdas read the fields when tapped, so they carry the values set in initDate.
   * setTeamPhotoAlbumList later shows or hides both controls from isAuth.
   */
  override fun needRightIcon(): Boolean {
    Glide.with(this).load(R.drawable.ic_action_add)
        .into(findViewById<ImageView>(R.id.imgRight))
    findViewById<ImageView>(R.id.imgRight).setOnClickListener {
      startActivity(
        Intent(this, PictureUploadActivity::class.java)
          .putExtra("intent_activity_Id", activityId)
          .putExtra("session", teamId)
          .putExtra("title", activityTitle)
      )
    }
    findViewById<Button>(R.id.btnUpload).setOnClickListener {
      startActivity(
        Intent(this, PictureUploadActivity::class.java)
          .putExtra("intent_activity_Id", activityId)
          .putExtra("session", teamId)
          .putExtra("title", activityTitle)
      )
    }
    return false
  }

  override fun getLayoutId(): Int = R.layout.activity_team_photo_album_list

  override fun initView() {
    // teamId is read when the row is tapped, not when the listener is set, so it picks up the
    // value loaded from the intent.
    findViewById<RelativeLayout>(R.id.rlOpenTeam).setOnClickListener {
      startActivity(
        Intent(this, TeamTimeNewInfoActivity::class.java)
          .putExtra("intent_source_id", teamId)
      )
    }
    initRV()
  }

  private fun initRV() {
    val layoutManager = LinearLayoutManager(this@TeamPhotoAlbumListActivity)
    layoutManager.orientation = RecyclerView.VERTICAL
    findViewById<RecyclerView>(R.id.rvTime).layoutManager = layoutManager
    teamPhotoAlbumListAdapter = TeamPhotoAlbumListAdapter(this@TeamPhotoAlbumListActivity)
    findViewById<RecyclerView>(R.id.rvTime).adapter = teamPhotoAlbumListAdapter
    clickListListener()
  }

  override fun initDate() {
    activityId = intent.getStringExtra("intent_activity_Id")
    teamId = intent.getStringExtra("session")
    activityTitle = intent.getStringExtra("title")
    headerUrl = intent.getStringExtra(HEADER_URL)
    nickName = intent.getStringExtra(NICK_NAME)
    // the presenter registers itself through setPresenter
    TeamPhotoAlbumListPresenterImpl(this)
    // If setPresenter was never called, presenter stays null, so this block and every later
    // request are skipped; otherwise lifeObserver must be non-null or the !! throws.
    presenter?.run {
      lifecycle.addObserver(this.lifeObserver!!)
      this.bindLifeCycle(lifecycle)
    }
    headerUrl?.let {
      findViewById<ShapedImageView>(R.id.ivHead).setBackGroundByUri(it, R.drawable.ic_user_portrait)
    }
    nickName?.let {
      // Only the nickname is coloured: for "Ann" the text is "Ann 发起的活动" and the span covers
      // indices 0 to 3 (end exclusive), which leaves the suffix in the default colour.
      val spannable: Spannable = SpannableString("$it 发起的活动")
      spannable.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(this@TeamPhotoAlbumListActivity, R.color._576B95)),
        0,
        it.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
      findViewById<TextView>(R.id.tvName).text = spannable
    }
    activityTitle?.let {
      if (it.isNotBlank()) {
        // Every whitespace character is removed and the result is cut to 8 characters plus "...":
        // "Weekend Hike Trip" becomes "WeekendHikeTrip" (15 chars) and then "WeekendH...". A blank
        // title leaves tvTxtTitle unchanged.
        val pattern: Pattern = Pattern.compile("\\s*|\t|\r|\n")
        val str: String = pattern.matcher(it).replaceAll("")
        findViewById<TextView>(R.id.tvTxtTitle).text = if(str.length > 8) "${str.substring(0,8)}..." else str
      }
    }

    // The locally cached team is used when it has a non-blank name; otherwise searchTeam is asked,
    // and its callback sets the name only on code 200, with a placeholder when the result or its
    // name is null.
    val team = queryLocalTeam(teamId)
    if (team == null || team.name.isNullOrBlank()) {
      searchTeam(teamId, object : RequestCallbackWrapper<Team>() {
        override fun onResult(code: Int, result: Team?, exception: Throwable?) {
          if (code == 200) {
            findViewById<TextView>(R.id.tvTeamName).text = result?.name ?: "未命名的圈子"
          }
        }
      })
    } else {
      findViewById<TextView>(R.id.tvTeamName).text = team.name
    }

    initRefresh()
    // The first request always asks for page 1, because resume() resets page before returning.
    presenter?.getTeamPhotoAlbumList(
      activityId,
      teamId,
      resume()
    )
  }

  /**
   * Pull-to-refresh and load-more start disabled. setTeamPhotoAlbumList enables them after the
   * first response (getListFailure enables refresh), so no gesture can race the initial page-1 request.
   */
  private fun initRefresh() {
    findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(2000)
    findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore(2000)
    // A refresh restarts at page 1. A load-more calls next() before the request, so page already
    // holds the new page number while loading.
    findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
      presenter?.getTeamPhotoAlbumList(
        activityId,
        teamId!!,
        resume()
      )
    }
    findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
      presenter?.getTeamPhotoAlbumList(
        activityId,
        teamId!!,
        next()
      )
    }

    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
  }

  /**
   * Starts at 1 and is changed only through resume, next and back; setTeamPhotoAlbumList uses it
   * to decide between replacing and appending.
   */
  private var page: Int = 1

  private fun resume(): Int {
    page = 1
    return 1
  }

  /**
   * Refresh and load-more are enabled here on every response, which lets gestures start only after
   * the first answer. A non-null response updates the upload controls and the type tag even when
   * its list is empty.
   */
  override fun setTeamPhotoAlbumList(data: TeamPhotoAlbumListBean?) {
    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(true)
    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(true)
    data?.let {
      if (it.isAuth == 1) {
        findViewById<ImageView>(R.id.imgRight).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnUpload).visibility = View.VISIBLE
      } else {
        findViewById<ImageView>(R.id.imgRight).visibility = View.GONE
        findViewById<Button>(R.id.btnUpload).visibility = View.GONE
      }
      activityTag(it.tag)
    }
    // An empty or missing list on page 1 clears the adapter and shows llNoData. On a later page,
    // back() lowers page so the next load-more asks for the same page again.
    if (data?.list == null || data.list.isNullOrEmpty()) {
      if (page == 1) {
        teamPhotoAlbumListAdapter?.data?.clear()
        teamPhotoAlbumListAdapter?.notifyDataSetChanged()
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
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
      if (findViewById<LinearLayout>(R.id.llNoData).visibility == View.VISIBLE) {
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
      }
      // Page 1 replaces the whole adapter contents with the new list, whether it came from the
      // first load, a refresh or an EventBus reload.
      if (page == 1) {
        if (teamPhotoAlbumListAdapter?.data?.isNotEmpty() == true) {
          teamPhotoAlbumListAdapter?.data?.clear()
          teamPhotoAlbumListAdapter?.notifyDataSetChanged()
        }
        teamPhotoAlbumListAdapter?.setData(data.list.toMutableList())
      }
      if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
      }
      // A load-more response is appended only while the layout reports isLoading, then the
      // load-more animation is closed.
      if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
        teamPhotoAlbumListAdapter?.data?.addAll(data.list.toMutableList())
        teamPhotoAlbumListAdapter?.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
      }

      this.data = data
    }
  }

  /**
   * On failure the page advance from next() is undone, refresh is re-enabled even if no response
   * ever arrived, and any running refresh or load-more animation is stopped.
   */
  override fun getListFailure(error: String?) {
    ToastUtils.showToast(error)
    if (page > 1) back()
    findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(true)
    closeRefreshLoad()
  }

  //监听点击相册
  private fun clickListListener() {
    // The album id and the subject go to TeamPhotoAlbumInfoActivity; when data is null, both
    // extras are null.
    teamPhotoAlbumListAdapter?.setItemClickListener(object : TeamPhotoAlbumListAdapter.OnItemClickListener {
      override fun itemClick(data: TeamPhotoAlbumListData?, position: Int) {
        startActivity(
          Intent(this@TeamPhotoAlbumListActivity, TeamPhotoAlbumInfoActivity::class.java)
            .putExtra("team_time_info_album_id", data?.albumId)
            .putExtra("team_time_info_type", data?.subject as Serializable?)
        )
      }
    })
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onMessageEvent(event: Any?) {
    super.onMessageEvent(event)
    // Only a Boolean true reloads from page 1. Other events, and false, go only to the superclass
    // handler.
    if (event is Boolean) {
      if (event) {
        presenter?.getTeamPhotoAlbumList(
          activityId,
          teamId,
          resume()
        )
      }
    }
  }

  private var data: TeamPhotoAlbumListBean? = null

  private fun closeRefreshLoad() {
    if (findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing) {
      findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh()
    }
    if (findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
      findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
    }
  }

  /**
   * Page 3 with an empty or failed load-more becomes 2, so the next next() requests 3 again.
   */
  private fun back(): Int {
    return (--page)
  }

  private fun next(): Int {
    return (++page)
  }

  /**
   * Tags 1 to 7 each set a fixed label and show tvType; any other value hides it.
   */
  private fun activityTag(tag: Int) {
    when (tag) {
      1 -> {
        setTvTypeData("出游")
      }
      2 -> {
        setTvTypeData("聚餐")
      }
      3 -> {
        setTvTypeData("k歌")
      }
      4 -> {
        setTvTypeData("跳舞")
      }
      5 -> {
        setTvTypeData("健身")
      }
      6 -> {
        setTvTypeData("垂钓")
      }
      7 -> {
        setTvTypeData("其他")
      }
      else -> {
        findViewById<TextView>(R.id.tvType).visibility = View.GONE
      }
    }
  }

  private fun setTvTypeData(text: String) {
    findViewById<TextView>(R.id.tvType).text = text
    findViewById<TextView>(R.id.tvType).visibility = View.VISIBLE
  }

  companion object {
    const val HEADER_URL = "header_url"
    const val NICK_NAME = "nick_name"
  }
}

/*
 * Searches the current contest's videos by title and lists them with the adapter shared with the
 * contest page. The contest id comes from the intent in initView. The search button or the
 * keyboard's search action calls the presenter. Results replace the whole list through
 * setDanceCompetitionList, and the no-data view shows whenever the adapter is empty.
 * Pull-to-refresh and load-more are both off, so each search is a single request.
 */
package com.lorlara.chat.view.activity.square_dance.match.search

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestInfoBean
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchContestListBean
import com.lorlara.chat.data.bean.square_dance.DanceVideoListBean
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.contact.DanceCountryMatchContestInfoContract
import com.lorlara.chat.data.mvp.square_dance.match.new_monthly_info.present.DanceCountryMatchContestInfoPresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceCountryMatchContestInfoAdapter
import com.lorlara.chat.view.activity.video.dance_video.DancePlayVideoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 月赛作品搜索：按作品标题搜索当前赛事的视频，列表与赛事页共用 DanceCountryMatchContestInfoAdapter（无头部）
 */
class MonthlyContestSearchActivity : BaseHttpActivity(), DanceCountryMatchContestInfoContract.IView {

    private var presenter: DanceCountryMatchContestInfoContract.IPresenter? = null
    private lateinit var adapter: DanceCountryMatchContestInfoAdapter
    /**
     * Becomes "" when the extra is missing, and is sent to the presenter unchanged.
     */
    private var danceRaceId = ""

    override fun getLayoutId(): Int = R.layout.activity_monthly_contest_search

    override fun setTitle(): String = ""

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        danceRaceId = intent.getStringExtra("dance_race_id") ?: ""
        // Created here in initView so the lateinit is set before any callback can touch it.
        adapter = DanceCountryMatchContestInfoAdapter(this)
        findViewById<RecyclerView>(R.id.rvVideo).apply {
            layoutManager = LinearLayoutManager(this@MonthlyContestSearchActivity)
            adapter = this@MonthlyContestSearchActivity.adapter
        }
        adapter.setItemClickListener(object : DanceCountryMatchContestInfoAdapter.OnItemClickListener {
            override fun itemClick(data: DanceVideoListBean, position: Int) {
                // The extras give page type 1, the row's position in this result list and the
                // video id.
                startActivity(
                    Intent(this@MonthlyContestSearchActivity, DancePlayVideoActivity::class.java)
                        .putExtra("dance_video_page_type", 1)
                        .putExtra("video_list_pos_intent", position)
                        .putExtra("dance_video_id_intent", data.danceRaceVideoId)
                )
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            // With both gestures off, the only request path is search().
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
        findViewById<View>(R.id.tvSearch).setOnClickListener { search() }
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning false leaves the editor's default action handling in place.
            false
        }
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        DanceCountryMatchContestInfoPresenterImpl(this)
        presenter?.let {
            lifecycle.addObserver(it.lifeObserver)
            it.bindLifeCycle(lifecycle)
        }
    }

    /**
     * The query is trimmed. A blank query sends nothing and leaves the keyboard open.
     */
    private fun search() {
        val title = findViewById<EditText>(R.id.etSearch).text.toString().trim()
        if (title.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        // The first argument is true, so each search is a refresh of the list.
        presenter?.getDanceCompetitionList(true, danceRaceId, title)
    }

    override fun setPresenter(presenter: DanceCountryMatchContestInfoContract.IPresenter) {
        this.presenter = presenter
    }

    /**
     * isRefresh is ignored, and the list is cleared every time. Null data or a null list becomes
     * empty, which shows the no-data view.
     */
    override fun setDanceCompetitionList(isRefresh: Boolean, data: DanceCountryMatchContestListBean?) {
        adapter.cleanData()
        adapter.addData(data?.list.orEmpty())
        findViewById<View>(R.id.llNoData).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * On failure the previous results stay; the no-data view shows only if the list is already
     * empty.
     */
    override fun getListFailure() {
        findViewById<View>(R.id.llNoData).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * 搜索页不请求赛事主题
     */
    override fun setDanceCompetitionThemeInfo(data: DanceCountryMatchContestInfoBean?) {
    }
}

/*
 * Shows a city's dance-match races in two vertical lists, current races on top and past races
 * below, with pull-to-refresh to reload them. initDate builds the presenter and starts the first
 * request, and the presenter answers through setDanceCountryMatchThemeList or getListFailure.
 * Those callbacks refill both adapters and decide whether the no-data placeholder shows. The
 * "switch area" title button opens a city picker for a result, and its reply updates the city
 * fields and reloads the lists. Tapping a current race opens its contest info with the current
 * city and closes this screen.
 */
package com.lorlara.chat.view.activity.square_dance.match.theme_type

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.ActivityUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.startPager
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchThemeListBean
import com.lorlara.chat.data.bean.square_dance.History
import com.lorlara.chat.data.bean.square_dance.Progress
import com.lorlara.chat.data.mvp.square_dance.match.theme_type.contact.DanceCountryMatchThemeTypeContract
import com.lorlara.chat.data.mvp.square_dance.match.theme_type.present.DanceCountryMatchThemeTypePresenterImpl
import com.lorlara.chat.view.activity.square_dance.match.monthly_info.DanceCountryMatchContestInfoActivity
import com.lorlara.chat.view.activity.square_dance.match.switch_city.DanceCountryMatchSwitchCityActivity
import kotlinx.android.synthetic.main.activity_dance_country_match_theme_type.*

class DanceCountryMatchThemeTypeActivity : BaseHttpActivity(), DanceCountryMatchThemeTypeContract.IView,
    View.OnClickListener {

    // Created in initRV; every result callback reads it, so initView must run before any presenter
    // response arrives.
    private lateinit var danceMatchThemeListAdapter: DanceMatchThemeListAdapter

    private lateinit var danceMatchHistoryListAdapter: DanceMatchHistoryListAdapter

    // Stays null until the presenter calls setPresenter, and every request uses a safe call, so
    // requests made before then do nothing.
    private var presenter: DanceCountryMatchThemeTypeContract.IPresenter? = null

    override fun setPresenter(presenter: DanceCountryMatchThemeTypeContract.IPresenter) {
        this.presenter = presenter
    }

    // The request sends provinceId and cityId, while cityCode and cityName are only shown in the
    // title or passed on to the contest info screen.
    private var provinceId: Int? = null
    private var cityId: Int? = null
    private var cityCode: String = ""
    private var cityName: String = ""

    override fun setTitle(): String {
        return ""
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    // Sets the right title text and its click handler as a side effect, then returns true; the
    // request code here must match the one checked in onActivityResult.
    override fun needRightTv(): Boolean {
        findViewById<TextView>(R.id.tvRight).text = "切换区域"
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            startActivityForResult(
                Intent(this, DanceCountryMatchSwitchCityActivity::class.java),
                1000001
            )
        }
        return true
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_dance_country_match_theme_type
    }

    override fun setViewBefore() {
        super.setViewBefore()
        // getIntExtra falls back to 0, so after this both ids are non-null even though their type
        // allows null.
        provinceId = intent.getIntExtra("provinceId", 0)
        cityId = intent.getIntExtra("cityId", 0)
        cityCode = intent.getStringExtra(CITY_CODE) ?: ""
        cityName = intent.getStringExtra(CITY_NAME) ?: ""
    }

    override fun initView() {
        initRV()
        initRefresh()
        // An empty city name falls back to the app's name string.
        findViewById<TextView>(R.id.tvTitle).text = cityName.ifEmpty { getString(R.string.main_name) }
    }

    override fun initDate() {
        // The constructor only receives this view, so the presenter field can be filled only by a
        // setPresenter call.
        DanceCountryMatchThemeTypePresenterImpl(this)
        // Registers the presenter's observer on this lifecycle and hands the same lifecycle to
        // bindLifeCycle; the !! throws if setPresenter was never called.
        presenter?.bindLifeCycle(lifecycle.apply {
            addObserver(presenter?.lifeObserver!!)
        })
        getDanceCountryMatchThemeList()
    }

    override fun setDanceCountryMatchThemeList(
        isRefresh: Boolean,
        data: DanceCountryMatchThemeListBean?
    ) {
        // Only refresh results fill the lists; a non-refresh call just re-checks the placeholder.
        // A null refresh result stops the spinner, keeps the old rows and skips the placeholder
        // check.
        if (isRefresh) {
            refreshView.finishRefresh()
            if (data == null) {
                return
            }
            // Clearing before adding makes a refresh replace the rows instead of appending to
            // them.
            if (danceMatchThemeListAdapter.getData().isNotEmpty()) {
                danceMatchThemeListAdapter.cleanData()
            }
            danceMatchThemeListAdapter.addData(data.progressList?.toMutableList() ?: mutableListOf())
            if (danceMatchHistoryListAdapter.getData().isNotEmpty()) {
                danceMatchHistoryListAdapter.cleanData()
            }
            // Both branches add the history rows, and a null list adds nothing; the only
            // difference is whether the history heading shows.
            if (data.historyList.isNullOrEmpty()) {
                tvHistoryTitle.goneHide()
                danceMatchHistoryListAdapter.addData(data.historyList?.toMutableList() ?: mutableListOf())
            } else {
                tvHistoryTitle.show()
                danceMatchHistoryListAdapter.addData(data.historyList?.toMutableList() ?: mutableListOf())
            }
        }
        emptyDataDisplay()
    }

    override fun getListFailure() {
        closeRefreshLoad()
        emptyDataDisplay()
    }

    // Each finish runs only when that state is active, so calling this with nothing in progress
    // does no harm.
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    // The placeholder shows only when both lists are empty; for example, 0 current and 2 past
    // races keeps it hidden.
    private fun emptyDataDisplay() {
        if (danceMatchThemeListAdapter.getData().isEmpty() && danceMatchHistoryListAdapter.getData().isEmpty()) {
            llNoData.show()
        } else {
            llNoData.goneHide()
        }
    }

    private fun initRV() {
        rvThemeList.layoutManager = LinearLayoutManager(this).also { it.orientation = LinearLayoutManager.VERTICAL }
        danceMatchThemeListAdapter = DanceMatchThemeListAdapter()
        rvThemeList.adapter = danceMatchThemeListAdapter

        rvHistoryList.layoutManager = LinearLayoutManager(this).also { it.orientation = LinearLayoutManager.VERTICAL }
        danceMatchHistoryListAdapter = DanceMatchHistoryListAdapter()
        rvHistoryList.adapter = danceMatchHistoryListAdapter
    }

    private fun initRefresh() {
        refreshView.setEnableNestedScroll(true)
        // Load-more stays off because only refresh results fill the lists.
        refreshView.setEnableLoadMore(false)
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.setOnRefreshListener {
            getDanceCountryMatchThemeList()
        }
    }

    // Every caller uses the default true, which is the only case setDanceCountryMatchThemeList
    // fills the lists for.
    private fun getDanceCountryMatchThemeList(isRefresh: Boolean = true) {
        presenter?.getDanceCountryMatchThemeList(provinceId, cityId, isRefresh)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000001 -> {
                // resultCode is not checked; a missing or empty extra ends the handler with
                // nothing changed.
                var areaStr = data?.getStringExtra(
                    "dance_country_match_select_city_intent_data"
                ) ?: ""
                if (areaStr.isEmpty()) {
                    return
                }
                // The reply is split on newlines into province, city and code; "A\nB\n12" gives
                // cityName "AB" and cityCode "12". Fewer than three parts are ignored, and parts
                // after the third are dropped.
                areaStr.split("\n").also {
                    if (it.isNotEmpty() && it.size >= 3) {
                        // 选择的省 + 市
                        cityName = it[0] + it[1]
                        cityCode = it[2]
                        getDanceCountryMatchThemeList()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {

    }

    companion object {
        /**
         * Extra keys read in setViewBefore and written again when a race opens the contest info
         * screen.
         */
        const val CITY_CODE = "city_code"
        const val CITY_NAME = "city_name"
    }

    // Holds nullable History rows for past races; getData returns the live list, so the activity's
    // emptiness checks see the adapter's current state.
    inner class DanceMatchHistoryListAdapter : RecyclerView.Adapter<DanceMatchHistoryListAdapter.ViewHolder>() {

        private var list = mutableListOf<History?>()

        fun addData(list: List<History>) {
            this.list.addAll(list)
            notifyDataSetChanged()
        }

        fun getData(): MutableList<History?> {
            return this.list
        }

        fun cleanData() {
            this.list.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.dance_country_match_history_list_item,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item: History? = list[position]
            // Tapping a row opens the rank history screen with that race's id and name as extras.
            holder.itemView.setOnClickListener {
                startPager(
                    Intent()
                        .putExtra("intent_id", item?.danceRaceId)
                        .putExtra("title", item?.raceName),
                    RankHistoryDancingActivity::class.java
                )
            }
            holder.tvName.text = item?.raceName ?: ""
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById(R.id.tvName)
        }

    }

    // An inner class, so a tap can start activities from this activity and read its cityName and
    // cityCode at the moment of the click.
    inner class DanceMatchThemeListAdapter : RecyclerView.Adapter<DanceMatchThemeListAdapter.ViewHolder>() {
        private var list = mutableListOf<Progress>()

        fun addData(list: List<Progress>) {
            this.list.addAll(list)
            notifyDataSetChanged()
        }

        fun getData(): MutableList<Progress> {
            return this.list
        }

        fun cleanData() {
            this.list.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.dance_country_match_theme_list_item,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            list[position].also {
                it ?: return
                setTitle(position, holder)
                holder.ivBg.setBackGroundByUri(it.cover ?: "")
                // Type codes 10 and 20 each get a fixed label, and any other value leaves the
                // label blank.
                holder.tvMatchType.text = when (it.type) {
                    10 -> "资格赛"
                    20 -> "擂台赛"
                    else -> ""
                }
                holder.tvRaceName.text = it.raceName ?: ""
                // A status name is shown with a leading '#', so "X" becomes "#X"; a null or empty
                // status gives blank text.
                holder.tvStatus.text = if (it.raceStatusName.isNullOrEmpty()) "" else "#" + it.raceStatusName
                // Any open contest info activity is finished first, then a new one starts with
                // this race and the current city, and this screen closes.
                holder.itemView.setOnClickListener { _ ->
                    ActivityUtils.finishActivity(DanceCountryMatchContestInfoActivity::class.java)
                    startActivity(
                        Intent(this@DanceCountryMatchThemeTypeActivity, DanceCountryMatchContestInfoActivity::class.java)
                            .putExtra("danceRaceId", it.danceRaceId)
                            .putExtra(CITY_NAME, cityName)
                            .putExtra(CITY_CODE, cityCode)
                    )
                    finish()
                }
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivBg: ShapedImageView = view.findViewById(R.id.ivBg)
            val tvMatchType: TextView = view.findViewById(R.id.tvMatchType)
            val tvRaceName: TextView = view.findViewById(R.id.tvRaceName)
            val tvStatus: TextView = view.findViewById(R.id.tvStatus)
            val clTitle: ConstraintLayout = view.findViewById(R.id.clTitle)
            val tvOnTitle: TextView = view.findViewById(R.id.tvOnTitle)
            val tvEnd: TextView = view.findViewById(R.id.tvEnd)
        }

        private fun setTitle(position: Int, holder: ViewHolder) {
        }
    }
}

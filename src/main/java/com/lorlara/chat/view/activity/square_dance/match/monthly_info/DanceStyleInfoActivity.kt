/*
 * Shows the results page for one dance race zone: it reads the race id and location extras from
 * the launching intent, requests the zone data through DanceInfoTask.raceResumeZone with itself as
 * the callback, and fills the screen once the result arrives. onSuccess stores the
 * DanceStyleInfoBean and re-runs initView, which sets up the upload entry, zone name, notice, a
 * headline card for the first person, a grid for the other persons, a team list and ceremony
 * videos. onFail blanks the page only if no data has loaded yet. Clicks open person or team
 * detail, video players, the upload screen, or switch back to the theme-type screen.
 */
package com.lorlara.chat.view.activity.square_dance.match.monthly_info

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.imageview.ShapeableImageView
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.isGone
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.startPager
import com.lorlara.chat.data.bean.square_dance.dance_info.DanceStyleInfoBean
import com.lorlara.chat.data.bean.square_dance.dance_info.PersonsData
import com.lorlara.chat.data.bean.square_dance.dance_info.Team
import com.lorlara.chat.view.activity.square_dance.adpater.DanStyleTeamAdapter
import com.lorlara.chat.view.activity.square_dance.adpater.DanceStyleCmAdapter
import com.lorlara.chat.view.activity.square_dance.match.task.DanceInfoTask
import com.lorlara.chat.view.activity.square_dance.match.theme_type.DanceCountryMatchThemeTypeActivity
import com.lorlara.chat.view.activity.square_dance.style.DanceCountryTeamOrPersonalStyleActivity
import com.lorlara.chat.view.activity.team_time.upload.VideoPlayActivity
import com.lorlara.chat.view.activity.video.HorizontalVideoActivity
import com.lorlara.chat.view.fragment.video.video_upload.DanceCountryMatchInfoUploadActivity

class
DanceStyleInfoActivity : BaseHttpActivity(), View.OnClickListener,
    BaseCallBack<Any, String> {
    // Stays null until onSuccess delivers a DanceStyleInfoBean; initView does nothing and onFail
    // hides the content while it is null.
    private var bean: DanceStyleInfoBean? = null
    // First entry of the persons list, shown in the headline card and reused when that card is
    // clicked.
    private var person: PersonsData? = null
    // The adapters are created lazily on first access; initDate attaches them and initView feeds
    // them, and only the video adapter is cleared in onDestroy.
    private val videoAdapter by lazy { DanceStyleInfoAdapter() }
    private val cmAdapter by lazy { DanceStyleCmAdapter() }
    private val teamAdapter by lazy { DanStyleTeamAdapter() }
    // Sent with the zone request and forwarded to the upload screen.
    private var danceRaceId = ""
    override fun getLayoutId() = R.layout.activity_dance_style_info

    // Copied from the bean in initView and forwarded to the upload screen, so both stay null if
    // the upload button is tapped before data arrives.
    private var raceTitle: String? = null
    private var auditDetail: String? = null

    // getIntExtra defaults to 0, so after setViewBefore these are never null; they are passed back
    // unchanged when switching screens.
    private var provinceId: Int? = null //è·³è½¬è¿”å›å‚æ•°
    private var cityId: Int? = null    //è·³è½¬è¿”å›å‚æ•°
    private var cityName: String = ""
    private var cityCode: String = ""


    override fun setTitle(): String = ""
    override fun needRightTv(): Boolean = true
    override fun needBackIcon(): Boolean = true

    // Reads all launch extras; the danceRaceId set here is the value initDate later sends with the
    // request.
    override fun setViewBefore() {
        super.setViewBefore()
        // Lets content draw under the status bar; initDate then adds a top margin to the title
        // layout.
        ImmersionBar.with(this).fitsSystemWindows(false).init()
        danceRaceId = intent.getStringExtra("danceRaceId") ?: ""
        provinceId = intent.getIntExtra("provinceId", 0)
        cityId = intent.getIntExtra("cityId", 0)
        cityCode = intent.getStringExtra("city_code") ?: ""
        cityName = intent.getStringExtra("city_name") ?: ""
    }

    // Builds the page from bean and returns without effect while bean is null; it runs again from
    // onSuccess once data exists.
    override fun initView() {
        bean?.run {
            //èµ›äº‹åç§°
            raceTitle = this.raceName
            this@DanceStyleInfoActivity.auditDetail = this.auditDetail
            val allowUpload: Int? = this.isAllowUpload
            ////å¥½å‹åœˆ-é¦–é¡µ-ä¸Šä¼ å½•åˆ¶ç‚¹ä¼éªŒè¯
            if (allowUpload != 1) {
                findViewById<LinearLayout>(R.id.lnUpload).goneHide()
            } else {
                findViewById<LinearLayout>(R.id.lnUpload).show()
            }
            //å½“å‰æ´»åŠ¨æ‰€å±åˆ†åŒº
            findViewById<TextView>(R.id.tvZoneName).text = this.zoneName ?: ""
            //æ¯”èµ›è§„åˆ™
            findViewById<TextView>(R.id.tvNotice).text = this.notice ?: ""
            //äººå‘˜ä¸èŠ‚ç›®
            val personList: List<PersonsData>? = this.persons
            //æœ‰è·å¥–æ•°æ®å±•ç¤ºè·å¥–æ•°æ®
            if (personList.isNullOrEmpty()) {
                findViewById<FrameLayout>(R.id.lnCmPic).goneHide()
                findViewById<RecyclerView>(R.id.rvTopData).goneHide()
            } else {
                // A single person fills only the headline card, so the grid is hidden; for larger
                // lists the grid is left as it is.
                if (personList?.size == 1) { //é€‚é…ä¸€ä¸ªäººçš„æƒ…å†µ
                    findViewById<RecyclerView>(R.id.rvTopData).goneHide()
                }
                findViewById<FrameLayout>(R.id.lnCmPic).show()
                person = personList?.first()
                findViewById<ShapeableImageView>(R.id.ivCmHead).setBackGroundByUri(
                    person?.headerUrl ?: "",
                    R.drawable.ic_user_default_bg
                )
                findViewById<TextView>(R.id.tvCmLabel).text = person?.username ?: ""
                findViewById<TextView>(R.id.tvCmName).text = person?.personPost ?: ""

               // Works on a copy so the bean's list is untouched; for persons [A, B, C], A goes to
               // the headline card and the grid gets [B, C].
               val list: MutableList<PersonsData>? = personList?.toMutableList()
                list?.removeFirst()
                cmAdapter.addData(list!!)
            }
            ////è·å¥½å›¢ä½“æ•°æ®隐藏é˜Ÿä¼
            val teamList: List<Team>? = this.teams
            if (teamList.isNullOrEmpty()) {
                findViewById<Group>(R.id.teamsGp).goneHide()
                findViewById<RecyclerView>(R.id.rvBomData).goneHide()
            } else {
                findViewById<Group>(R.id.teamsGp).show()
                findViewById<RecyclerView>(R.id.rvBomData).show()
                teamAdapter.addData(teamList!!)
            }

            // The empty view appears only when the headline card, person grid and team list are
            // all hidden; the award videos are not considered.
            if (findViewById<FrameLayout>(R.id.lnCmPic).isGone()
               && findViewById<RecyclerView>(R.id.rvTopData).isGone()
                && findViewById<RecyclerView>(R.id.rvBomData).isGone()) {
                findViewById<View>(R.id.emptyView).show()
            }else{
                findViewById<View>(R.id.emptyView).goneHide()
            }
            //ğŸŒŸè·å¥–è§†é¢‘æ•°æ®å°è£…
            val videoList: List<String>? = this.ceremonyVideoUrls
            // Ceremony videos are plain strings that the click handler passes to the players as
            // paths or URIs.
            if (videoList.isNullOrEmpty()) {
                findViewById<Group>(R.id.awardsGp).goneHide()
            } else {
                findViewById<Group>(R.id.awardsGp).show()
                videoAdapter.addData(videoList!!)
            }
        }
    }

    // Registers click handlers, attaches adapters and the grid layout, and only then sends the
    // request, so the views are ready before any result arrives.
    override fun initDate() {
        addAppBarTopMargin(findViewById<ConstraintLayout>(R.id.cl_title))
        findViewById<LinearLayout>(R.id.lnUpload).setOnClickListener(this@DanceStyleInfoActivity)
        findViewById<FrameLayout>(R.id.lnCmPic).setOnClickListener(this@DanceStyleInfoActivity)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this@DanceStyleInfoActivity)

        // A grid item opens the detail screen in style type 2 with the item's post and id; the !!
        // throws if personId is null.
        cmAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    this,
                    DanceCountryTeamOrPersonalStyleActivity::class.java
                ).putExtra(
                    "STYLE_TYPE",
                    2
                ).putExtra(
                    "intent_string",
                    cmAdapter.data[position].personPost
                ).putExtra(
                    "intent_id",
                    cmAdapter.data[position].personId!!
                )
            )
        }
        // A team row opens the same detail screen in style type 1 with the team id and its
        // isFormal value; the !! throws if resumeTeamId is null.
        teamAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    this,
                    DanceCountryTeamOrPersonalStyleActivity::class.java
                ).putExtra("STYLE_TYPE", 1
                ).putExtra(
                    "intent_id",
                    teamAdapter.data[position].resumeTeamId!!
                ).putExtra(
                    "intent_int",
                    teamAdapter.data[position].isFormal
                )
            )
        }


        findViewById<RecyclerView>(R.id.videoRv).adapter = videoAdapter
        // Chooses the player from the video's known size: vertical videos go to VideoPlayActivity
        // under "video_path", while horizontal ones go to HorizontalVideoActivity under
        // "intent_video_uri". Null info or missing width and height also go to
        // HorizontalVideoActivity.
        videoAdapter.setOnItemClickListener { _, _, position ->
            val videoInfo = videoAdapter.getVideoInfo(position)
            if (videoInfo?.hasVideoWH() == true) {
                if (videoInfo.isVertical) {
                    startPager(
                        this@DanceStyleInfoActivity,
                        Intent().putExtra("video_path", videoAdapter.data[position]),
                        VideoPlayActivity::class.java
                    )
                } else {
                    startPager(
                        this@DanceStyleInfoActivity,
                        Intent().putExtra("intent_video_uri", videoAdapter.data[position]),
                        HorizontalVideoActivity::class.java
                    )
                }
            } else {
                startPager(
                    this@DanceStyleInfoActivity,
                    Intent().putExtra("intent_video_uri", videoAdapter.data[position]),
                    HorizontalVideoActivity::class.java
                )
            }
        }

        // Person grid has four columns with 12dp spacing between cells.
        findViewById<RecyclerView>(R.id.rvTopData).layoutManager =
            GridLayoutManager(this@DanceStyleInfoActivity, 4)
        findViewById<RecyclerView>(R.id.rvTopData).addItemDecoration(GridSpacingItemDecoration(4, ConvertUtils.dp2px(12f), false))
        findViewById<RecyclerView>(R.id.rvTopData).adapter = cmAdapter

        findViewById<RecyclerView>(R.id.rvBomData).adapter = teamAdapter
        // This activity is passed both as the context and as the callback, so the result comes
        // back through onSuccess or onFail.
        DanceInfoTask.raceResumeZone(danceRaceId, this@DanceStyleInfoActivity, this@DanceStyleInfoActivity)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by comparing it with the views looked up by id; clicks from
        // other views do nothing.
        when (v) {
            // Returns to the theme-type screen with the same location extras received at launch.
            findViewById<TextView>(R.id.tvRight) -> {//åˆ‡æ¢å›½å®¶
                startActivity(
                    Intent(this, DanceCountryMatchThemeTypeActivity::class.java).putExtra(
                        "provinceId",
                        provinceId
                    ).putExtra("cityId", cityId).putExtra("city_code", cityCode)
                        .putExtra("city_name", cityName)
                )
                // Finishing removes this page from the back stack, so back navigation from the new
                // screen skips it.
                finish()
            }
            // Opens the same person detail as a grid click, using the headline person's nullable
            // id and post.
            findViewById<FrameLayout>(R.id.lnCmPic) -> {//ğŸ“Œç‚¹ä¼èŠ‚ç›®å•è¯¦æƒ…
                startActivity(
                    Intent(
                        this,
                        DanceCountryTeamOrPersonalStyleActivity::class.java
                    ).putExtra(
                        "STYLE_TYPE",
                        2
                    ).putExtra("intent_id", person?.personId)
                        .putExtra("intent_string", person?.personPost)
                )
            }
            // Opens the upload screen with the race title, race id and audit detail taken from the
            // loaded bean.
            findViewById<LinearLayout>(R.id.lnUpload) -> {//ğŸ“Œä¸Šä¼ å‚èµ›è§†é¢‘
                startActivity(
                    Intent(
                        this,
                        DanceCountryMatchInfoUploadActivity::class.java
                    ).putExtra("intent_race_title", raceTitle)
                        .putExtra("intent_race_id", danceRaceId)
                        .putExtra("intent_audit_detail", auditDetail)
                )
            }
        }
    }

    // Results of any other type are ignored and leave the page unchanged.
    override fun onSuccess(data: Any?) {
        if (data is DanceStyleInfoBean) {
            bean = data
            initView()
        }
    }

    // Content is hidden and the empty view shown only when no data has loaded yet; a failure after
    // a success keeps the old content. The error toast is shown in both cases.
    override fun onFail(error: String?) {
        if (bean == null) {
            hideAllView()
            findViewById<View>(R.id.emptyView).show()
        }
        ToastUtils.showToast(error)
    }
    // Also hides the bom_list container, which initView never shows again.
    private fun hideAllView() {
        findViewById<ConstraintLayout>(R.id.bom_list).goneHide()
        //é˜Ÿé•¿
        findViewById<FrameLayout>(R.id.lnCmPic).goneHide()
        //è·å¥–äººå‘˜
        findViewById<RecyclerView>(R.id.rvTopData).goneHide()
        //è·å¥–é˜Ÿä¼
        findViewById<RecyclerView>(R.id.rvBomData).goneHide()
    }

    // Clears the video adapter when the activity is destroyed; the person and team adapters are
    // not cleared.
    override fun onDestroy() {
        super.onDestroy()
        videoAdapter.clear()
    }
}

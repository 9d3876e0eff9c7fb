/*
 * Shows the user's current square-dance team, the team's dance activity with a live elapsed-time
 * clock, and a paged area ranking list. Requests go through the presenter, which answers through
 * the IView callbacks such as setTeamActiveInfo and setTeamRankingList. activeInfoData caches the
 * last team reply and supplies the ids for refresh, team info, sign-in, ending and creating an
 * activity. The ranking, sign-in and end actions each start a location request and set a pending
 * flag, and the LocationEvent that reaches onMessageEvent then sends the matching request with the
 * city code or coordinates. Other bus events (team created, switched or disbanded, a place
 * suggestion picked) trigger reloads, and onDestroyView saves the shown team id in GlobalUser for
 * the next first load.
 */
package com.lorlara.chat.view.activity.square_dance.info

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.service.LocationService
import com.lorlara.chat.common.utils.EmojiCharacterUtils
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.location.LocationEvent
import com.lorlara.chat.data.bean.square_dance.CreateDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.CreateTeamProcessionEvent
import com.lorlara.chat.data.bean.square_dance.DanceTeamData
import com.lorlara.chat.data.bean.square_dance.DisbandTeamBean
import com.lorlara.chat.data.bean.square_dance.EndDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.SignInDanceActiveBean
import com.lorlara.chat.data.bean.square_dance.TeamActiveInfoBean
import com.lorlara.chat.data.bean.square_dance.TeamRankingBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.mvp.square_dance.info.contact.TeamSquareDanceInfoContract
import com.lorlara.chat.data.mvp.square_dance.info.present.TeamSquareDanceInfoPresenterImpl
import com.lorlara.chat.view.activity.map.MapActivity
import com.lorlara.chat.view.activity.square_dance.create.TeamSquareDanceCreateActivity
import com.lorlara.chat.view.activity.square_dance.history.HistoryTaskActivity
import com.lorlara.chat.view.activity.square_dance.switchs.TeamSquareDanceSwitchActivity
import com.lorlara.chat.view.activity.square_dance.team_Info.DanceTeamInfoActivity
import com.lorlara.chat.view.dialog.CommonDialog
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.SingleButtonDialog
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import kotlinx.android.synthetic.main.fragment_team_square_dance_info.*
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 *天天跳舞/活动详情
 */
class TeamSquareDanceInfoFragment : BaseHttpFragment(), TeamSquareDanceInfoContract.IView, View.OnClickListener {
    /**
     * Set by setPresenter. Every request is made with ?., so calls made before it is set are
     * skipped silently.
     */
    private var presenter: TeamSquareDanceInfoContract.IPresenter? = null
    /** 区域排行榜 */
    private var teamRankingAdapter: TeamRankingAdapter? = null
    /**
     * Starts at 1. Refresh resets it with resume(), load more raises it with next(), and an empty
     * or failed later page lowers it with back(), so a sequence of 1, then 2, then an empty page
     * returns it to 1.
     */
    private var page = 1 //分页-页数
    /** 是否开启定位 */
    private var isAreaRanking = false //区域排行榜
    /**
     * Pending flag for sign-in, following the same rule. It is cleared by the LocationEvent that
     * sends the sign-in, or by location service being off.
     */
    private var isSignIn = false //签到
    /**
     * Pending flag for ending the activity. It is set only from the confirm button of the end
     * dialog.
     */
    private var isEndActive = false //结束活动
    /** 活动数据缓存 */
    private var activeInfoData: TeamActiveInfoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_team_square_dance_info
    }

    override fun setPresenter(presenter: TeamSquareDanceInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun setTitle(): String {
        return getString(R.string.dance_together)
    }

    override fun setLabel(): String {
        return "天天跳舞"
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun viewCreated(view: View) {
        llHistoryRecord.setOnClickListener(this)
        llTeamInfo.setOnClickListener(this)
        btnCreate.setOnClickListener(this)
        btnEnd.setOnClickListener(this)
        btnSignIn.setOnClickListener(this)
        llSwitch.setOnClickListener(this)
        llCreateTeam.setOnClickListener(this)
        initRV()
    }

    /**
     * The constructed presenter is not kept here. The let block runs only once setPresenter has
     * assigned the field, and it adds the presenter's lifecycle observer before binding the
     * lifecycle. The data requests come next, then the refresh listeners.
     */
    override fun initDate() {
        TeamSquareDanceInfoPresenterImpl(this)
        this.presenter?.let {
            lifecycle.addObserver(this.presenter?.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }
        setReqData()
        initRefresh()
    }

    private fun initRV() {
        // Vertical scrolling is turned off for the list, so it never scrolls by itself and does
        // not consume vertical drags.
        val layoutManager = object : LinearLayoutManager(requireActivity()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvRanking.layoutManager = layoutManager
    }

    override fun onClick(v: View?) {
        when (v) {
            llCreateTeam -> {
                val intent = Intent(activity, TeamSquareDanceCreateActivity::class.java)
                startActivity(intent)
            }
            llHistoryRecord -> {
                val intent = Intent(activity, HistoryTaskActivity::class.java)
                startActivity(intent)
            }
            btnCreate -> { // 发起活动
                val intent = Intent(activity, MapActivity::class.java)
                startActivity(intent)
            }
            btnEnd -> { // 结束活动
                // Ending needs a confirmation. Only the confirm button starts the location
                // request, and with setCancelable(false) the dialog is not dismissed by back or
                // outside touches.
                val dialog = CommonDialogTD(requireActivity()).apply {
                    setTitle("结束跳舞活动")
                    setContent("确定结束本次跳舞活动？")
                    setCancelBg(R.drawable.border_1_color_c35472_corner_16)
                    setSubmitBg(R.drawable.color_c35472_corner_16)
                    setCancelTvColor(ContextCompat.getColor(context, R.color.C35472))
                    addOnConfirmListener(View.OnClickListener {
                        // 定位服务
                        endActiveLocationService()
                    })
                }
                dialog.setCancelable(false)
                dialog.show()
                dialog.setContentViewGravity(Gravity.CENTER)
            }
            btnSignIn -> { // 签到
                // 定位服务
                signInLocationService()
            }
            // 切换队伍
            llSwitch -> {
                val intent = Intent(activity, TeamSquareDanceSwitchActivity::class.java)
                startActivity(intent)
            }
             // 团队信息
            llTeamInfo -> {
                // Without cached team data there is no team id to open, so the click does nothing.
                if (activeInfoData == null) {
                    return
                }
                val intent = Intent(activity, DanceTeamInfoActivity::class.java)
                intent.putExtra("DANCE_TEAM_ID", activeInfoData!!.danceTeamId)
                startActivity(intent)
            }
        }
    }

    /**
     * 刷新 + 加载
     */
    private fun initRefresh() {
        // Runs once at setup and closes any refresh or load-more animation still running after
        // 2000 ms.
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        // Pull-to-refresh reloads the user info and requests the team reply with as many ids as
        // the cache holds. It then resets the ranking to page 1 and starts a new location request
        // that feeds the ranking.
        refreshView.setOnRefreshListener {
            presenter?.getUserInfoData()
            if (activeInfoData != null) {
                // When both ids are known, that exact activity is reloaded. If the presenter is
                // still null the reload is skipped, but paging and the ranking still restart.
                if (activeInfoData!!.danceTeamId != null && activeInfoData!!.danceActivityVo?.danceActivityId != null) {
                    if (presenter == null) {
                        resume()
                        areaRankingLocationService()
                        return@setOnRefreshListener
                    }
                    presenter!!.getTeamActiveInfo(activeInfoData!!.danceActivityVo!!.danceActivityId!!, activeInfoData!!.danceTeamId!!)
                    resume()
                    areaRankingLocationService()
                    return@setOnRefreshListener
                }
                // Only the team id is known, so the activity id is sent empty. If the cache has no
                // team id either, no team request is made on this refresh.
                if (activeInfoData!!.danceTeamId != null){
                    presenter?.getTeamActiveInfo("", activeInfoData!!.danceTeamId!!)
                }
            } else {
                // With no cached team, both ids are sent empty.
                presenter?.getTeamActiveInfo("", "")
            }
            resume()
            areaRankingLocationService()
        }
        // Load more moves to the next page before the location request, so the LocationEvent
        // handler asks for the new page number.
        refreshView.setOnLoadMoreListener {
            next()
            //区域排行榜
            areaRankingLocationService()
        }
    }

    /**
     * 初始化请求数据
     */
    private fun setReqData() {
        presenter?.getUserInfoData()
        // A team id that onDestroyView saved in GlobalUser makes the first load show that team;
        // without one, both ids are sent empty.
        val teamId = GlobalUser.dancingTeamId
        if (teamId == null) {
            presenter?.getTeamActiveInfo("", "")
        } else {
            presenter?.getTeamActiveInfo("", teamId)
        }
        //区域排行榜
        areaRankingLocationService()
    }

    /**
     * 签到操作
     */
    private fun signInLocationService() {
        // The result arrives later as a LocationEvent in onMessageEvent. A second tap before then
        // shows a toast and does not start location again.
        if (isSignIn) {
            ToastUtils.showToast("请不要重复点击")
            return
        }
        LocationService.startLocation(requireActivity())
        isSignIn = true
    }

    /**
     * 区域排行榜
     */
    private fun areaRankingLocationService() {
        // The ranking is fetched for the city that location reports, so every ranking load starts
        // with a location request. It is called from most reload paths as well as from paging.
        if (isAreaRanking) {
            ToastUtils.showToast("请不要重复点击")
            return
        }
        LocationService.startLocation(requireActivity())
        isAreaRanking = true
    }

    /**
     * 结束活动操作
     */
    private fun endActiveLocationService() {
        if (isEndActive) {
            ToastUtils.showToast("请不要重复点击")
            return
        }
        LocationService.startLocation(requireActivity())
        isEndActive = true
    }

    @Throws(IOException::class)
    override fun onMessageEvent(message: Any?) {
        super.onMessageEvent(message)
        // After a disband, the user info and the default team (empty ids) are reloaded. The
        // success dialog is posted on the main thread 500 ms later.
        if (message is DisbandTeamBean) { // 解散团队
            Handler(Looper.getMainLooper()).postDelayed({
                val dialog = SingleButtonDialog(requireActivity()).apply {
                    setTitle("提示")
                    setContent("队伍解散成功！")
                    setSubmitBg(R.drawable.color_c35472_corner_16)
                }
                dialog.show()
            }, 500)
            presenter?.getUserInfoData()
            presenter?.getTeamActiveInfo("", "")
            //区域排行榜
            areaRankingLocationService()
        } else if (message is DanceTeamData) { // 切换团队
            // Switching loads the chosen team with an empty activity id. A null team id skips that
            // load, but the user info and the ranking are still reloaded.
            presenter?.getUserInfoData()
            if (message.danceTeamId != null) {
                presenter?.getTeamActiveInfo("", message.danceTeamId!!)
            }
            //区域排行榜
            areaRankingLocationService()
        } else if (message is SuggestionResultObject.SuggestionData) { // 发起跳舞
            // The picked place becomes a new activity for the cached team. Nothing is sent without
            // a signed-in account and a cached team id. adcode is parsed with toInt(), which
            // throws NumberFormatException for a non-numeric code.
            message.apply {
                val account = GlobalUser.account ?: return
                if (activeInfoData?.danceTeamId == null) {
                    return
                }
                presenter?.createActive(adcode.toInt(), latLng.latitude, latLng.longitude,
                    address, title, account, activeInfoData!!.danceTeamId!!)
            }
        } else if (message is CreateTeamProcessionEvent) { // 创建团队
            Handler(Looper.getMainLooper()).postDelayed({
                val dialog = SingleButtonDialog(requireActivity()).apply {
                    setTitle("提示")
                    setContent("队伍创建成功，赶快去发起\n跳舞活动吧！")
                    setSubmitBg(R.drawable.color_c35472_corner_16)
                }
                dialog.show()
            }, 500)
            presenter?.getUserInfoData()
            // The new team is loaded by its id when one is given; otherwise the default team is
            // loaded with empty ids.
            if (!message.id.isNullOrEmpty()) {
                presenter?.getTeamActiveInfo("", message.id!!)
            } else {
                presenter?.getTeamActiveInfo("", "")
            }
            //区域排行榜
            areaRankingLocationService()
        } else if (message is LocationEvent) {
            // 关闭刷新 + 加载
            closeRefreshLoad()
            GlobalUser.account
            // When location service is off, the event is dropped and every pending flag is
            // cleared, so later calls to the *LocationService methods request location again.
            if (!checkLocationService()) {
                isAreaRanking = false
                isSignIn = false
                isEndActive = false
                return
            }
            // Each event serves only one pending request, checked in the order ranking, sign-in,
            // end. A flag that is still set afterwards waits for the next LocationEvent.
            if (isAreaRanking) { // 区域排行榜
                val location = message.location
                if (message.status == 0 && location != null) { // 定位成功
                    // Asks for the current page of the ranking for the reported city code.
                    presenter?.getTeamRankingList(location.cityCode, page)
                } else {
                    ToastUtils.showToast("位置信息获取失败，请检查权限并下拉刷新")
                }
                // Cleared whether or not location succeeded, so the next call starts a fresh
                // location request.
                isAreaRanking = false
            } else if (isSignIn) { // 签到
                val location = message.location
                if (message.status == 0 && location != null) { // 定位成功
                    // Sign-in needs the cached activity id. Without it, the same failure toast is
                    // shown as for a failed location.
                    if (activeInfoData?.danceActivityVo != null && activeInfoData!!.danceActivityVo!!.danceActivityId != null) {
                        presenter?.signInActive(
                            activeInfoData!!.danceActivityVo!!.danceActivityId!!,
                            location.latitude, location.longitude
                        )
                    } else {
                        ToastUtils.showToast("位置信息获取失败，请检查权限并重新签到")
                    }
                } else {
                    ToastUtils.showToast("位置信息获取失败，请检查权限并重新签到")
                }
                isSignIn = false
            } else if (isEndActive) { // 结束活动
                val location = message.location
                if (message.status == 0 && location != null) { // 定位成功
                    // Ending sends the cached activity id together with the reported coordinates.
                    // As with sign-in, a missing id gives the failure toast.
                    if (activeInfoData?.danceActivityVo != null && activeInfoData!!.danceActivityVo!!.danceActivityId != null) {
                        presenter?.endActive(
                            activeInfoData!!.danceActivityVo!!.danceActivityId!!,
                            location.latitude, location.longitude
                        )
                    } else {
                        ToastUtils.showToast("位置信息获取失败，请检查权限并结束活动")
                    }
                } else {
                    ToastUtils.showToast("位置信息获取失败，请检查权限并结束活动")
                }
                isEndActive = false
            }
        }
    }

    /**
     * 设置用户信息数据
     */
    override fun setUserInfoData(user: UserBean?) {
        // The create-team entry shows when level equals 20 or isPromotion equals 1. A null user
        // fails both tests and hides the entry.
        val isHeadTeam = user?.level == 20 || user?.isPromotion == 1
        if (isHeadTeam) {
            llCreateTeam.visibility = View.VISIBLE
        } else {
            llCreateTeam.visibility = View.GONE
        }
    }

    /**
     * 设置活动信息数据
     */
    override fun setTeamActiveInfo(data: TeamActiveInfoBean?) {
        // 获取当前时间
        val currentTime = System.currentTimeMillis()
        // The clock is stopped before any checks so that an earlier activity's timer does not keep
        // running. initTimer restarts it if the new activity is still in progress.
        tvTime.stop()
        // Without a signed-in account the reply is ignored, and the views keep their previous
        // state apart from the stopped clock.
        val account = GlobalUser.account ?: return
        // activeInfoData is cleared here, so refresh and onDestroyView no longer use the last
        // team.
        if (data == null || data.teamNum == 0) { // 没有队伍
            activeInfoData = null
            llTeamActiveInfo.visibility = View.GONE
            llTeamInfo.visibility = View.GONE
            llRankingNoData.visibility = View.VISIBLE
            return
        }
        // A reply that has teams but no team id triggers one more request with empty ids and
        // leaves the views unchanged.
        if (data.danceTeamId == null) {
            presenter?.getTeamActiveInfo("", "")
            return
        }
        activeInfoData = data
        // The switch entry shows only when the user belongs to more than one team.
        if (data.teamNum > 1) { // 切换队伍
            llSwitch.visibility = View.VISIBLE
        } else {
            llSwitch.visibility = View.GONE
        }
        llRankingNoData.visibility = View.GONE
        llTeamInfo.visibility = View.VISIBLE
        llTeamActiveInfo.visibility = View.VISIBLE
        // All action buttons and hints are hidden first; the branches below show only the ones
        // that apply.
        tvEndTimeHint.visibility = View.GONE
        tvSignInHint.visibility = View.GONE
        btnEnd.visibility = View.GONE
        btnSignIn.visibility = View.GONE
        btnCreate.visibility = View.GONE
        // 队伍信息
        showTeamInfo(data)
        tvAddress.text = data.danceActivityVo?.title
        tvCity.text = data.danceActivityVo?.address
        tvPeople.text = data.danceActivityVo?.signNum.toString()
        tvDanceValue.text = data.danceActivityVo?.danceStrength.toString()
        tvReceiveDou.text = data.danceActivityVo?.currency.toString()
        // 计时器
        initTimer(data)
        // When there is no activity, only the team's owner (account equals userId) gets the button
        // to start one.
        if (data.danceActivityVo == null) {
            llActiveInfo.visibility = View.GONE
            llActiveNoData.visibility = View.VISIBLE
            // 是不是自己
            if (account == data.userId) {
                btnCreate.visibility = View.VISIBLE
            } else {
                btnCreate.visibility = View.GONE
            }
        } else {
            llActiveNoData.visibility = View.GONE
            llActiveInfo.visibility = View.VISIBLE
            btnCreate.visibility = View.GONE
            // 是不是自己
            if (account == data.userId) {
                // The owner sees the end button and the deadline hint only before predictEndTime;
                // after that time neither is shown.
                if (currentTime < data.danceActivityVo!!.predictEndTime) {
                    tvEndTimeHint.visibility = View.VISIBLE
                    val startTime = TimeUtils.millis2String(currentTime, "yyyy/MM/dd")
                    val endTime = TimeUtils.millis2String(data.danceActivityVo!!.predictEndTime, "yyyy/MM/dd")
                    val endMinutes = TimeUtils.millis2String(data.danceActivityVo!!.predictEndTime, "HH点mm分")
                    // The current date and the end date are compared as yyyy/MM/dd strings, so
                    // only an end on a later day gets the "明天" text.
                    if (startTime == endTime) {
                        setEndTimeColor("请于${endMinutes}前结束\n超时未结束视为活动未完成且不发放乐豆奖励",
                            false)
                    } else {
                        setEndTimeColor("请于明天${endMinutes}前结束\n超时未结束视为活动未完成且不发放乐豆奖励",
                            true)
                    }
                    btnEnd.visibility = View.VISIBLE
                }
            } else {
                // Other members may sign in while isJoin is 1 and predictEndTime has not passed.
                // isJoined equal to 1 shows the already-signed-in hint.
                if (data.isJoin == 1 && currentTime < data.danceActivityVo!!.predictEndTime) { // 是否可以参与活动
                    btnSignIn.visibility = View.VISIBLE
                }
                if (data.isJoined == 1) {
                    tvSignInHint.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 结束时间提示中的时间标红
     */
    private fun setEndTimeColor(endTxt: String, isTomorrow: Boolean) {
        // Colors the time part of the hint red. endMinutes always has six characters, for example
        // 12点30分. Today's text "请于12点30分前结束…" gets span 2..9, covering "12点30分前". The next-day
        // text adds two characters, so span 2..11 covers "明天12点30分前".
        val spannable: Spannable = SpannableString(endTxt)
        if (isTomorrow) { // 明天
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.FF0000)),
                2, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.FF0000)),
                2, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvEndTimeHint.text = spannable
    }

    /**
     * 初始化计时器
     */
    private fun initTimer(data: TeamActiveInfoBean) {
        tvTime.format = "%s"
        if (data.danceActivityVo != null) {
            // While the activity runs, the base is set so that the elapsed time equals now minus
            // createTime. After predictEndTime it is fixed at predictEndTime minus createTime, so
            // an activity from 10:00 to 12:00 shows 020000.
            if (System.currentTimeMillis() < data.danceActivityVo!!.predictEndTime) {
                // 以活动开始时间计算已过时间，继续计时
                tvTime.base = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - data.danceActivityVo!!.createTime)
                tvTime.start()
            } else {
                // 已过时间为活动的结束时间-活动开始时间
                tvTime.base = SystemClock.elapsedRealtime() - (data.danceActivityVo!!.predictEndTime - data.danceActivityVo!!.createTime)
                tvTime.stop()
            }
        }
        // Each tick formats the elapsed milliseconds as HHmmss in GMT+0, so the device time zone
        // does not shift the duration. For example, 5,430,000 ms gives "013030", and each of the
        // six digits goes to its own TextView.
        tvTime.setOnChronometerTickListener { chronometer ->
            val simpleDateFormat = SimpleDateFormat("HHmmss", Locale.getDefault())
            // 用GMT+0把已过时长格式化为时分秒
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+0")
            val ms = TimeUtils.millis2String(SystemClock.elapsedRealtime() - chronometer.base, simpleDateFormat)
            val msSpreadArr = ms.toCharArray()
            tvTimeOne.text = msSpreadArr[0].toString()
            tvTimeTwo.text = msSpreadArr[1].toString()
            tvTimeThree.text = msSpreadArr[2].toString()
            tvTimeFour.text = msSpreadArr[3].toString()
            tvTimeFive.text = msSpreadArr[4].toString()
            tvTimeSix.text = msSpreadArr[5].toString()
            if (data.danceActivityVo != null) {
                // The tick stops the clock once predictEndTime has passed, so a running display
                // freezes at the end time.
                if (System.currentTimeMillis() >= data.danceActivityVo!!.predictEndTime) {
                    chronometer.stop()
                }
            }
        }
        // One tick is fired by hand so the digits fill at once, including for a finished activity
        // whose clock was never started.
        if (data.danceActivityVo != null) {
            tvTime.onChronometerTickListener?.onChronometerTick(tvTime)
        }
    }

    /**
     * 队伍信息
     */
    private fun showTeamInfo(data: TeamActiveInfoBean) {
        // The tag is cleared first so a team without a name shows no tag left over from a previous
        // team.
        tvTag.text = ""
        if (!data.danceTeamName.isNullOrBlank()) {
            // Spaces are removed, and a LengthFilter keeps 2 characters, or 1 when the first
            // character is an emoji. For example, "Sun Team" becomes "SunTeam" and the tag shows
            // "Su".
            val teamName = data.danceTeamName?.replace(" ", "") ?: return
            // 如果是emoji表情，控制在1个字符
            if (!EmojiCharacterUtils.isEmojiCharacter(teamName[0])) {
                tvTag.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2 /*maxLength*/))
            } else {
                tvTag.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1 /*maxLength*/))
            }
            tvTag.text = teamName
        }
        // Shows the name followed by the member count in parentheses; a null name shows only
        // "(n)".
        tvTeamName.text = "${data.danceTeamName ?: ""}(${data.number})"
    }

    /**
     * 设置排行榜列表(区域排行榜)
     */
    override fun setTeamRankingList(data: TeamRankingBean?) {
        // For an empty or null page, page 1 clears the list and shows the no-data view. A later
        // page lowers the counter so the next load-more asks for the same page again.
        if (data == null || data.list.isNullOrEmpty()) {
            if (page == 1) {
                teamRankingAdapter?.data?.clear()
                teamRankingAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            } else {
                back()
            }
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
            }
            if (refreshView.isLoading) {
                refreshView.finishLoadMore()
            }
            return
        }
        if (llNoData.visibility == View.VISIBLE) {
            llNoData.visibility = View.GONE
        }
        // Page 1 replaces the adapter with a new one holding this list.
        if (page == 1) {
            teamRankingAdapter?.data?.clear()
            teamRankingAdapter?.notifyDataSetChanged()
            teamRankingAdapter = TeamRankingAdapter(requireActivity(), data.list)
            rvRanking.adapter = teamRankingAdapter
        }
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        // New rows are appended only while a load-more is in progress.
        if (refreshView.isLoading) {
            teamRankingAdapter?.data?.addAll(data.list)
            teamRankingAdapter?.notifyDataSetChanged()
            refreshView.finishLoadMore()
        }
    }

    override fun getListFailure() {
        // A failed later page is undone, so the next load-more retries the same page number.
        if (page > 1) {
            back()
        }
        // 关闭刷新 + 加载
        closeRefreshLoad()
    }

    /**
     * 关闭刷新 + 加载
     */
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    override fun createActiveSucceed(data: CreateDanceActiveBean?) {
        // The new activity is loaded only when both the cached team id and the returned id exist.
        // The ranking is reloaded in either case.
        if (activeInfoData?.danceTeamId != null && data?.id != null) {
            val dialog = SingleButtonDialog(requireActivity()).apply {
                setTitle("提示")
                setContent("活动发起成功！")
                setSubmitBg(R.drawable.color_c35472_corner_16)
            }
            dialog.show()
            presenter?.getTeamActiveInfo(data.id, activeInfoData!!.danceTeamId!!)
        }
        //区域排行榜
        areaRankingLocationService()
    }

    override fun endActiveSucceed(data: EndDanceActiveBean?) {
        if (activeInfoData != null) {
            // When the team has more than one member, a dialog reminds the owner to tell
            // participants to collect their reward. Otherwise, or without cached data, only a
            // toast is shown.
            if (activeInfoData!!.number > 1) {
                val dialog = SingleButtonDialog(requireActivity()).apply {
                    setTitle("提示")
                    setContent("今日跳舞活动已结束，别忘记通知\n参与人至圈子领取今日乐豆奖励哦！")
                    setSubmitBg(R.drawable.color_c35472_corner_16)
                }
                dialog.show()
            } else {
                ToastUtils.showToast("活动已结束！")
            }
        } else {
            ToastUtils.showToast("活动已结束！")
        }
        presenter?.getUserInfoData()
        // After ending, the same team is reloaded with an empty activity id.
        if (activeInfoData?.danceTeamId != null) {
            presenter?.getTeamActiveInfo("", activeInfoData!!.danceTeamId!!)
        } else {
            presenter?.getTeamActiveInfo("", "")
        }
        //区域排行榜
        areaRankingLocationService()
    }

    override fun signInActive(data: SignInDanceActiveBean?) {
        // Only a reply with a non-empty id counts as a sign-in. Any other reply does nothing,
        // shows no message, and makes no reload.
        if (!data?.id.isNullOrEmpty()) {
            val dialog = SingleButtonDialog(requireActivity()).apply {
                setTitle("提示")
                setContent("签到成功！")
                setSubmitBg(R.drawable.color_c35472_corner_16)
            }
            dialog.show()
            presenter?.getUserInfoData()
            if (activeInfoData?.danceTeamId != null) {
                // The returned id is passed as the activity id when the team is reloaded.
                presenter?.getTeamActiveInfo(data!!.id!!, activeInfoData!!.danceTeamId!!)
            } else {
                presenter?.getTeamActiveInfo(data!!.id!!, "")
            }
            //区域排行榜
            areaRankingLocationService()
        }
    }

    /**
     * 判断GPS是否开启
     */
    private fun checkLocationService() :Boolean {
        // When location service is off, it shows a dialog that cannot be cancelled and returns
        // false. The left button finishes the host activity; the right button dismisses the dialog
        // and calls PermissionReqUtils.openGps.
        if (!PermissionReqUtils.judgeLocationServerState(requireActivity())) {
            val dialog = CommonDialog(requireActivity())
            dialog.setTitle(getString(R.string.walk_dancing_dialog_title))
            dialog.setTitleSubtitle(getString(R.string.walk_dancing_dialog_bt_content))
            dialog.setOnLeftListener(listener = {
                requireActivity().finish()
                dialog.dismiss()
            }, cancelName = getString(R.string.walk_dancing_dialog_bt_cancel))
            dialog.setOnRightListener(listener = {
                dialog.dismiss()
                PermissionReqUtils.openGps(requireActivity())
            }, confirmName = getString(R.string.walk_dancing_dialog_bt_ok))
            dialog.isCancelable(false)
            dialog.show()
            return false
        }
        return true
    }

    /*********分页处理*********/
    /** 重置页数 */
    private fun resume(): Int {
        page = 1
        return page
    }

    /** 返回 */
    private fun back(): Int {
        // Called only when page is above 1, so page never drops below 1.
        return --page
    }

    /** 下一页 */
    private fun next(): Int {
        return ++page
    }

    override fun onDestroyView() {
        // The stored id is removed first and then set from the cache, so a user with no team
        // starts the next visit with empty ids.
        GlobalUser.removeDancingTeamId()
        activeInfoData?.apply {
            if (this.danceTeamId != null) {
                GlobalUser.dancingTeamId = this.danceTeamId!!
            }
        }
        // Stops the clock so its ticks no longer update the views being destroyed.
        tvTime.stop()
        super.onDestroyView()
    }

}

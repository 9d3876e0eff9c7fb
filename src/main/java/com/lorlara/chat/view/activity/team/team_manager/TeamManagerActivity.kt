/*
 * Shows and edits the management settings of one team session, with all screen state held in the
 * fields below, chiefly teamInfoExtra, which every card reads and most actions change. initView
 * reads the session id, name, invite flag, member accounts and an optional JSON copy of the team
 * detail from the launching Intent, then fills the cards through initDefaultView, and requests the
 * detail from TeamManagerTask only when none came in. Card clicks open editor screens that get the
 * detail as JSON, or open a bottom popup that sets who may publish, which is then sent by
 * teamExtraUpdate. EventBus messages on the main thread rename the title, replace the detail or
 * fetch it again. Leaving the screen compares the invite switch with its starting value and, if it
 * changed, uploads it; the activity's own onSuccess and onFail then close it either way.
 */
package com.lorlara.chat.view.activity.team.team_manager

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.PopWindowUtils
import com.lorlara.chat.common.utils.PublicViewListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.team.TeamEvent
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.team.team_info.TeamMangerSetEvent
import com.lorlara.chat.view.activity.team.team_manager.hot_team.HotTeamApplyActivity
import com.lorlara.chat.view.activity.team.team_manager.hot_team.HotTeamStatusActivity
import com.lorlara.chat.view.activity.team.team_manager.hot_team_tip.HotTeamTipEditActivity
import com.lorlara.chat.view.activity.team.team_manager.task.manager.TeamManagerTask
import com.lorlara.chat.view.activity.team.team_manager.team_des.TeamDescriptionEditActivity
import com.lorlara.chat.view.activity.team.team_manager.team_fee.TeamFeeActivity
import com.lorlara.chat.view.activity.team.team_modify.NameChangeActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 话题管理
 */
class TeamManagerActivity : BaseHttpActivity(), BaseCallBack<Any, String>, View.OnClickListener,
    PublicViewListener {
    /**
     * Title text from the Intent, shown in tvTeamName and falling back to a string resource when
     * absent.
     */
    private var teamName: String? = null
    /**
     * Invite switch value at launch; back and left-icon handling compare it with the live switch
     * to decide whether an upload is needed.
     */
    private var openInvite: Boolean? = null
    /**
     * Session id sent with every TeamManagerTask request and forwarded to the name and fee
     * screens.
     */
    private var sessionId: String? = null
    /**
     * Team detail drawn by initDefaultView; it is replaced by server replies and EventBus posts,
     * and its auth fields are changed in place before teamExtraUpdate sends them.
     */
    private var teamInfoExtra: TeamInfoExtra? = null  // 本地化 对象
    /**
     * Member accounts handed to the member selection screen; an empty list shows a toast instead
     * of opening it.
     */
    private var intentArray: ArrayList<String>? = null
    /**
     * Popup from PopWindowUtils that is kept so each listener callback can dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    override fun getLayoutId(): Int? {
        return R.layout.activity_team_manager
    }

    override fun setTitle(): String {
        return getString(R.string.team_info_manager)
    }

    override fun setTitleBgColor(): Int? {
        return ContextCompat.getColor(this, R.color.main_bg)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    /**
     * Reads extras before drawing, so initDefaultView sees the passed-in detail; a JSON parse
     * failure is swallowed and leaves teamInfoExtra null, which then causes a server fetch.
     */
    override fun initView() {
        if (intent != null) {
            intentArray = intent.getStringArrayListExtra("intent_accounts")
            try {
                // 详情 数据
                teamInfoExtra =  intent.getStringExtra(TEAM_BEAN_INTENT)?.toJsonObject(TeamInfoExtra::class.java)
            }catch (e:Exception){}
        }
        //取消滑动删除
        ParallaxHelper.disableParallaxBack(this)
        //获取群名
        teamName = intent.getStringExtra("session_name")
        sessionId = intent.getStringExtra("session")
        // getBooleanExtra defaults to false, so openInvite is never null here and the !! below
        // cannot throw.
        openInvite = intent.getBooleanExtra("team_invite_status", false)
        findViewById<TextView>(R.id.tvTeamName).text = teamName ?: getString(R.string.main_team)
        findViewById<Switch>(R.id.cbVerity).isChecked = openInvite!!
        initDefaultView()
        // The fetch is skipped when the Intent already carried a detail, so at most one request is
        // made on open.
        if (teamInfoExtra == null) requestTeamInfo() // 请求 详情 接口一次

    }

    // 设置默认状态
    private fun initDefaultView() {
        // 群描述
        findViewById<TextView>(R.id.tvTeamDesLabel).text =
            if (teamInfoExtra?.teamDescribe.isNullOrEmpty()) getString(R.string.team_manager_team_des_noting) else getString(
                R.string.team_manager_team_des_over
            )
        // 热门群
        when (teamInfoExtra?.hotTeamStatus) {
            // Status codes map to fixed labels; any other value, or a null detail, leaves whatever
            // text the layout already holds.
            10 -> {
                findViewById<TextView>(R.id.tvHotTeamStatus).text = "未申请"
            }
            20 -> {
                findViewById<TextView>(R.id.tvHotTeamStatus).text = "审核中"
            }
            30 -> {
                findViewById<TextView>(R.id.tvHotTeamStatus).text = "未通过"
            }
            40 -> {
                findViewById<TextView>(R.id.tvHotTeamStatus).text = "已通过"
            }
            else -> {

            }
        }
        // 群月费
        findViewById<TextView>(R.id.tvFeeType).text = when (teamInfoExtra?.monthCard) {
            // Monthly fee display: 10 shows the free label, 20 shows currency with a fixed suffix,
            // 30 converts amount with fenToYuanByStringNoZero and appends a unit; null or any
            // other code also shows free.
            10 -> {
                getString(R.string.team_desription_free)
            }
            20 -> {
                "${teamInfoExtra?.currency}个乐豆"
            }
            30 -> {
                "${teamInfoExtra?.amount?.fenToYuanByStringNoZero()}元"
            }
            else -> getString(R.string.team_desription_free)
        }
        // 设置任务 默认 隐藏 头像列表
        findViewById<LinearLayout>(R.id.lnTaskAvatar).goneHide()
        findViewById<LinearLayout>(R.id.lnTeamTimeAvatar).goneHide()

        // 发布任务状态
        when (teamInfoExtra?.activityAuth) {
            // 群 主
            10 -> {
                // activityAuth decides which label shows on the task card; 10, 20 and 30 each get
                // their own string, others leave the text as it is.
                findViewById<TextView>(R.id.tvPublicTeamTask).text =
                    getString(R.string.team_manager_team_master_can_pub)
            }
            // 群 主 + 特殊人物
            20 -> {
                findViewById<TextView>(R.id.tvPublicTeamTask).text =
                    getString(R.string.team_manager_team_special_user_can_pub)
                // 显示 设置任务 的 头像列表
                findViewById<LinearLayout>(R.id.lnTaskAvatar).show()
                // Images are cleared first so a redraw with fewer users does not keep an old
                // avatar; only indexes 0 and 1 are drawn, so a list of five users shows the first
                // two.
                findViewById<ShapedImageView>(R.id.ivTaskHeadOne).setImageDrawable(null)
                findViewById<ShapedImageView>(R.id.ivTaskHeadTwo).setImageDrawable(null)
                // 设置 头像地址
                teamInfoExtra?.activityUsers?.forEachIndexed { index, user ->
                    when (index) {
                        0 -> {
                            findViewById<ShapedImageView>(R.id.ivTaskHeadOne).setBackGroundByUri(
                                user.headerUrl ?: "",
                                R.drawable.ic_user_portrait
                            )
                        }
                        1 -> {
                            findViewById<ShapedImageView>(R.id.ivTaskHeadTwo).setBackGroundByUri(
                                user.headerUrl ?: "",
                                R.drawable.ic_user_portrait
                            )
                        }
                    }
                }

            }
            // 全员
            30 -> {
                findViewById<TextView>(R.id.tvPublicTeamTask).text =
                    getString(R.string.team_manager_team_all_can_pub)
            }
            else -> {
            }
        }
        // 发布排期状态
        when (teamInfoExtra?.albumAuth) {
            // 群 主
            10 -> {
                // Same mapping as the task card, driven by albumAuth and drawing albumUsers into
                // the second avatar row.
                findViewById<TextView>(R.id.tvPublicTimeTask).text =
                    getString(R.string.team_manager_team_master_can_pub)
            }
            // 群 主 + 特殊人物
            20 -> {
                findViewById<TextView>(R.id.tvPublicTimeTask).text =
                    getString(R.string.team_manager_team_special_user_can_pub)
                // 显示 发布排期 的 头像列表
                findViewById<LinearLayout>(R.id.lnTeamTimeAvatar).show()
                findViewById<ShapedImageView>(R.id.ivTimeTaskHeadOne).setImageDrawable(null)
                findViewById<ShapedImageView>(R.id.ivTimeTaskHeadTwo).setImageDrawable(null)
                // 设置 头像地址
                teamInfoExtra?.albumUsers?.forEachIndexed { index, user ->
                    when (index) {
                        0 -> {
                            findViewById<ShapedImageView>(R.id.ivTimeTaskHeadOne).setBackGroundByUri(
                                user.headerUrl ?: "", R.drawable.ic_user_portrait
                            )
                        }
                        1 -> {
                            findViewById<ShapedImageView>(R.id.ivTimeTaskHeadTwo).setBackGroundByUri(
                                user.headerUrl ?: "", R.drawable.ic_user_portrait
                            )
                        }
                    }
                }
            }
            // 全员
            30 -> {
                findViewById<TextView>(R.id.tvPublicTimeTask).text =
                    getString(R.string.team_manager_team_all_can_pub)
            }
            else -> {
            }
        }
        // The join tip card appears only when isHot equals 1; its label only says whether
        // teamJoinTips has text, using the same strings as the description card.
        if (teamInfoExtra?.isHot == 1) {
            findViewById<CardView>(R.id.cvHotTeamTip).visibility  = View.VISIBLE

            findViewById<TextView>(R.id.tvHotTeamTip).text = if (teamInfoExtra?.teamJoinTips.isNullOrBlank()) {
                getString(R.string.team_manager_team_des_noting)
            } else {
                getString(R.string.team_manager_team_des_over)
            }
        }
        else{
            findViewById<CardView>(R.id.cvHotTeamTip).visibility  = View.GONE
        }
    }

    /**
     * Registers this activity as the single click handler; onClick tells the views apart by
     * comparing against findViewById results.
     */
    override fun initDate() {
        findViewById<ImageView>(R.id.imgLeft).setOnClickListener(this)
        findViewById<CardView>(R.id.cvName).setOnClickListener(this)
        findViewById<CardView>(R.id.cvPubTask).setOnClickListener(this)
        findViewById<CardView>(R.id.cvPubTime).setOnClickListener(this)
        findViewById<CardView>(R.id.cvHotTeam).setOnClickListener(this)
        findViewById<CardView>(R.id.cvTeamDes).setOnClickListener(this)
        findViewById<CardView>(R.id.cvHotTeamTip).setOnClickListener(this)
        findViewById<CardView>(R.id.cvTeamMonth).setOnClickListener(this)
    }


    /**
     * Runs on the main thread, so the view updates below are made directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(`object`: Any?) {
        super.onMessageEvent(`object`)
        // A TeamEvent with an empty name is ignored, so only a real rename replaces the title.
        if (`object` is TeamEvent) {
            if (`object`.teamName.isNullOrEmpty()) return
            findViewById<TextView>(R.id.tvTeamName).text = `object`.teamName
        } else if (`object` is TeamInfoExtra) {
            // A posted detail replaces the local one and is redrawn at once, keeping this screen
            // in step with the editor screens.
            teamInfoExtra = `object` //  更新当前的 详细 信息
            initDefaultView() // 并重新绘制视图
        }else if(`object` is TeamMangerSetEvent){// 更新 频道管理  设置
            // A settings change event triggers a fresh fetch instead of trusting local state.
            requestTeamInfo()
        }
    }

    /**
     * On success the reply is stored, drawn, then posted on EventBus; a null reply changes
     * nothing, and a failure only shows a toast.
     */
    private fun requestTeamInfo() {
        TeamManagerTask.teamExtraDetail(this, sessionId, object : BaseCallBack<TeamInfoExtra, String> {
            override fun onSuccess(data: TeamInfoExtra?) {
                if (data != null) {
                    teamInfoExtra = data  //  获取话题详情
                    initDefaultView()
                    // This post also reaches this activity's own onMessageEvent as a
                    // TeamInfoExtra, which draws the view a second time.
                    eventBus.post(teamInfoExtra)
                }
            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(error)
            }

        })
    }

    /**
     * Same check as the left icon: an unchanged switch leaves normally, a changed one uploads
     * first and lets the callback close the screen.
     */
    override fun onBackPressed() {
        if (openInvite == findViewById<Switch>(R.id.cbVerity).isChecked) { //没改变，不调用更改接口，不发信息
            super.onBackPressed()
        } else {
            doTeamInviteChanger()
        }
    }

    /**
     * Checks views by identity in a fixed order; a view that matches none of them does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.imgLeft)) {
            if (openInvite == findViewById<Switch>(R.id.cbVerity).isChecked) { //没改变，不调用更改接口，不发信息
                finish()
            } else { //改变，上传改变，发信息
                doTeamInviteChanger()
            }
        } else if (v == findViewById<CardView>(R.id.cvName)) {
            // The name editor gets the title as it is now on screen, which may already reflect a
            // TeamEvent rename.
            startActivity(
                Intent(this, NameChangeActivity::class.java)
                    .putExtra("session", sessionId)
                    .putExtra("session_name", findViewById<TextView>(R.id.tvTeamName).text)
                    .putExtra("session_type", "session_type_teams")
            )
        } else if (v == findViewById<CardView>(R.id.cvTeamDes)) { //群描述
            // 将团队对象传递到下一个Activity
            startActivity(
                Intent(this, TeamDescriptionEditActivity::class.java)
                    .putExtra(TEAM_BEAN_INTENT, teamInfoExtra?.toJson())
            )
        } else if (v == findViewById<CardView>(R.id.cvHotTeamTip)) { //热门群提示
            // 将团队对象传递到下一个Activity
            startActivity(
                Intent(this, HotTeamTipEditActivity::class.java)
                    .putExtra(TEAM_BEAN_INTENT, teamInfoExtra?.toJson())
            )
        } else if (v == findViewById<CardView>(R.id.cvPubTask)) {
                // This activity is the popup listener here, so its own onMasterClick,
                // onSpecialUserClick and onAllUserClick handle the choice and change activityAuth.
                popupWindow = PopWindowUtils.showPublishPopWindow(
                    this,
                    findViewById(R.id.cvPubTask),
                    R.layout.popwindow_publication_bottom, this
                )
        } else if (v == findViewById<CardView>(R.id.cvPubTime)) {
            // A separate anonymous listener is used so the same popup layout changes albumAuth
            // instead of activityAuth.
            popupWindow = PopWindowUtils.showPublishPopWindow(
                this,
                findViewById(R.id.cvPubTask),
                R.layout.popwindow_publication_bottom, object : PublicViewListener {
                    // 只有群主
                    override fun onMasterClick() {
                        popupWindow?.dismiss()
                        // Picking the value already set dismisses the popup and sends nothing;
                        // otherwise the field is changed in place and sent.
                        if (teamInfoExtra?.albumAuth == 10) return
                        teamInfoExtra?.albumAuth = 10
                        teamExtraUpdate(teamInfoExtra)
                    }

                    // 群主 + 特殊用户
                    override fun onSpecialUserClick() {
                        popupWindow?.dismiss()
                        // The selection screen is told type 1 here and type 0 from the task popup,
                        // which keeps the two permission lists apart.
                        if (intentArray?.size == 0) {
                            ToastUtils.showToast("圈内暂无其他成员，请先去邀请入圈。")
                        } else {
                            startActivity(
                                Intent(this@TeamManagerActivity, TeamMemberSelectActivity::class.java).putStringArrayListExtra(
                                    "intent_accounts", intentArray
                                ).putExtra(TEAM_BEAN_INTENT, teamInfoExtra?.toJson())
                                    .putExtra("team_pub_type_intent", 1)
                            )
                        }
                    }

                    // 全部成员
                    override fun onAllUserClick() {
                        popupWindow?.dismiss()
                        if (teamInfoExtra?.albumAuth == 30) return
                        teamInfoExtra?.albumAuth = 30
                        teamExtraUpdate(teamInfoExtra)
                    }

                    override fun onCancel() {
                        popupWindow?.dismiss()
                    }
                })
        } else if (v == findViewById<CardView>(R.id.cvHotTeam)) {
            // Which hot team screen opens depends on hotTeamStatus: 10 goes to the apply screen
            // with the detail, 20, 30 and 40 open the status screen with 17, 18 or 19, and only 30
            // also passes the detail; other values do nothing.
            when (teamInfoExtra?.hotTeamStatus) {
                10 -> {
                    startActivity(
                        Intent(this, HotTeamApplyActivity::class.java).putExtra(
                            TEAM_BEAN_INTENT, teamInfoExtra?.toJson()
                        )
                    )
                }
                20 -> {
                    startActivity(
                        Intent(
                            this,
                            HotTeamStatusActivity::class.java
                        ).putExtra("intent_status", 17)
                    )
                }
                30 -> {
                    startActivity(
                        Intent(
                            this,
                            HotTeamStatusActivity::class.java
                        ).putExtra("intent_status", 18).putExtra(TEAM_BEAN_INTENT,
                            teamInfoExtra?.toJson()
                        )
                    )
                }
                40 -> {
                    startActivity(
                        Intent(
                            this,
                            HotTeamStatusActivity::class.java
                        ).putExtra("intent_status", 19)
                    )
                }
                else -> {

                }
            }
        } else if (v == findViewById<CardView>(R.id.cvTeamMonth)) {
            // The fee screen gets both the detail JSON and the session id.
            startActivity(
                Intent(
                    this,
                    TeamFeeActivity::class.java
                ).putExtra(TEAM_BEAN_INTENT, teamInfoExtra?.toJson()).putExtra("session", sessionId)
            )
        }
    }

    /**
     * Handles the task popup's first option; when activityAuth is already 10 it only dismisses.
     */
    override fun onMasterClick() { //只有群主
        popupWindow?.dismiss()
        if (teamInfoExtra?.activityAuth==10)return
        teamInfoExtra?.activityAuth = 10
        teamExtraUpdate(teamInfoExtra)
    }

    //群主+特殊用户 跳转到无用户得时候进行提示
    override fun onSpecialUserClick() {
        popupWindow?.dismiss()
        if (intentArray?.size == 0) { // 群内 暂无其他成员，请先去邀请入圈
            ToastUtils.showToast("圈内没有人，请先邀请圈成员吧！")
        } else {
            // A null intentArray does not equal size 0, so this branch still runs and passes the
            // null list.
            startActivity(
                Intent(this, TeamMemberSelectActivity::class.java).putStringArrayListExtra(
                    "intent_accounts", intentArray
                ).putExtra(TEAM_BEAN_INTENT, teamInfoExtra?.toJson())
                    .putExtra("team_pub_type_intent", 0)
            )
        }
    }

    /**
     * Same pattern for code 30: repeat choices send nothing, and a new choice is written into
     * teamInfoExtra before upload.
     */
    override fun onAllUserClick() {
        popupWindow?.dismiss()
        if (teamInfoExtra?.activityAuth==30)return
        teamInfoExtra?.activityAuth = 30
        teamExtraUpdate(teamInfoExtra)
    }

    //需要更改的参数
    private fun teamExtraUpdate(params: TeamInfoExtra?) {
        // Only a reply that is itself a TeamInfoExtra replaces the detail and redraws; any other
        // success body leaves the already changed local object as it is, and a failure shows a
        // toast.
        TeamManagerTask.teamMangerExtraUpdate(
            this,
            params,
            object : BaseCallBack<Any, String> {
                override fun onSuccess(date: Any?) {
                    if (date is TeamInfoExtra) {
                        teamInfoExtra = date
                        initDefaultView()
                    }
                }

                override fun onFail(error: String?) {
                    ToastUtils.showToast(error)
                }
            }
        )
    }

    override fun onCancel() {
        popupWindow?.dismiss()
    }

    //修改话题邀请权限
    private fun doTeamInviteChanger() {
        // Blocks the screen until TeamManagerTask answers through this activity's onSuccess or
        // onFail, which dismiss the dialog.
        WaitDialog.show(this, getString(R.string.loading))
        TeamManagerTask.teamInviteChanger(
            sessionId,
            findViewById<Switch>(R.id.cbVerity).isChecked,
            this
        )
    }

    /**
     * Callback of the invite upload: it posts a TeamEvent marked as modified so other screens can
     * refresh, then closes.
     */
    override fun onSuccess(date: Any?) {
        ToastUtils.showToast(getString(R.string.team_manager_update_success))
        eventBus.post(TeamEvent().apply { teamModify = true })
        WaitDialog.dismiss()
        finish()
    }

    /**
     * A failed invite upload still closes the screen after the toast, so the switch change is
     * dropped.
     */
    override fun onFail(error: String?) {
        WaitDialog.dismiss()
        ToastUtils.showToast(error)
        finish()
    }

    companion object {
        /**
         * Extra key under which the detail travels as JSON to and from the editor screens.
         */
        const val TEAM_BEAN_INTENT = "team_bean_intent"
    }

    /**
     * Returns false, which this screen's base class reads for back handling; leaving is managed by
     * onBackPressed and the left icon here.
     */
    override fun needBackEvent(): Boolean {
        return false
    }

    /**
     * Status bar uses the same colour resource as the title bar.
     */
    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }
}

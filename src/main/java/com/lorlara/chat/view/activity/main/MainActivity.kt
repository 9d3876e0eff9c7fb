/*
 * Builds the home screen: a header with avatar, contacts and plus buttons above a ViewPager2 of
 * four tabs linked to a TabLayout. initView wires the pager, tabs and buttons. initDate then
 * connects the socket, creates the presenter and binds it to the lifecycle, sets up calls, and
 * decides whether the store dot shows. After that, badges are refreshed from onResume, from
 * presenter callbacks such as newFriendList, and from EventBus events handled on the main thread.
 * The unread badge sits on tab 0, the store dot on tab 1, with separate dots for contacts and the
 * avatar. The tab dots live in each tab's custom view, so they exist only after the mediator has
 * attached.
 */
package com.lorlara.chat.view.activity.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.setBackGroundFilletByUri
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.qr_code.ScanItUtils
import com.lorlara.chat.data.bean.chat.BeanRedPointEvent
import com.lorlara.chat.data.bean.chat.MessageEvent
import com.lorlara.chat.data.bean.contact_response.FriendApplyEvent
import com.lorlara.chat.data.bean.main.MessageDoubleClickEvent
import com.lorlara.chat.data.bean.main.event.HideStoreRedDotEvent
import com.lorlara.chat.data.bean.new_friend.ContactResponseEntity
import com.lorlara.chat.data.bean.user.UserEvent
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.chat.getTotalUnreadCount
import com.lorlara.chat.data.mvp.main.contact.MainContact
import com.lorlara.chat.data.mvp.main.present.MainPresentImpl
import com.lorlara.chat.socket.SocketClient
import com.lorlara.chat.view.activity.add_friend.AddFriendActivity
import com.lorlara.chat.view.activity.audio_video.AudioVideoCallDeploy
import com.lorlara.chat.view.activity.create_team.CreateTeamActivity
import com.lorlara.chat.view.activity.friends.ContactsActivity
import com.lorlara.chat.view.activity.join_team_code.JoinTeamCodeActivity
import com.lorlara.chat.view.activity.main.adapter.ViewPagerAdapter
import com.lorlara.chat.view.activity.main.callback.SimpleTabListener
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanRechargeActivity
import com.lorlara.chat.view.dialog.PlusMenuDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：顶部为"我的"、通讯录、加号菜单，下方 ViewPager2 四个tab（消息、乐选、看看、应用）
 */
class MainActivity : BaseHttpActivity(), MainContact.IView, View.OnClickListener {

    /**
     * Stays null until the MainPresentImpl constructor calls setPresenter. Every use is null-safe,
     * so presenter calls made before initDate do nothing.
     */
    private var presenter: MainContact.IPresent? = null

    /**
     * Indexes both the tab labels and the header title. If ViewPagerAdapter reports more than four
     * pages, tabTitles[position] goes out of bounds.
     */
    private val tabTitles = arrayOf("消息", "乐选", "看看", "应用")

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun setTitle(): String = ""

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        viewPager.adapter = ViewPagerAdapter(this)
        // 四个tab都常驻，切换时不重建
        viewPager.offscreenPageLimit = tabTitles.size
        // With swiping off, pages change only through tab clicks, which keeps the header title in
        // step with onTabSelected.
        viewPager.isUserInputEnabled = false
        // autoRefresh is false, so tabs are built once at attach and not rebuilt when the adapter
        // changes. smoothScroll is false, so a tab click jumps straight to its page.
        TabLayoutMediator(tabLayout, viewPager, false, false) { tab, position ->
            tab.setCustomView(R.layout.main_tab_item)
            tab.customView?.findViewById<TextView>(R.id.tvTabTitle)?.text = tabTitles[position]
        }.attach()
        tabLayout.addOnTabSelectedListener(object : SimpleTabListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<TextView>(R.id.tvMainTitle).text = tabTitles[tab.position]
            }

            // Reselecting any other tab does nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {
                // 再次点击消息tab：消息页滚到下一条未读
                if (tab.position == 0) eventBus.post(MessageDoubleClickEvent())
            }
        })
        // The listener is added after attach, when the first tab is already selected, so the
        // initial title has to be set here.
        findViewById<TextView>(R.id.tvMainTitle).text = tabTitles[0]
        // All three buttons share onClick, which dispatches by view id.
        findViewById<View>(R.id.ivUser).setOnClickListener(this)
        findViewById<View>(R.id.ivContacts).setOnClickListener(this)
        findViewById<View>(R.id.ivPlus).setOnClickListener(this)
    }

    override fun initDate() {
        // socket.io (game hall, team boards, service notices): connected once logged in; BaseActivity's connect
        // listener sends the auth
        SocketClient.jInstance.run { if (!isConnect) connect() }
        // the presenter hands itself back through setPresenter
        MainPresentImpl(this)
        // Order matters: the lifecycle is bound before the NIM and step-sensor listeners register.
        // newFriendRequest is called with 1, the same argument used on FriendApplyEvent, and its
        // result comes back through newFriendList.
        presenter?.let {
            lifecycle.addObserver(it.getLifeObserver())
            it.bindLifeCycle(lifecycle)
            it.registerNimListener()
            it.bindStepSensorListener()
            it.newFriendRequest(1)
        }
        // 音视频通话组件：以当前登录账号初始化
        AudioVideoCallDeploy.initCallComponent()
        // 商店红点每天显示一次，进入乐选后消失
        val storeTime = GlobalUser.getStoreRedDotTimestamp() ?: 0L
        // A stamp of 0 (never hidden) or one from an earlier day shows the dot; a stamp from today
        // hides it. The stamp is written in the HideStoreRedDotEvent branch.
        tabDot(1)?.visibility = if (storeTime == 0L || !TimeUtils.isToday(storeTime)) View.VISIBLE else View.GONE
        userInfo()
    }

    /**
     * The unread total is recomputed on every resume, as well as on each MessageEvent.
     */
    override fun onResume() {
        super.onResume()
        unreadCount()
    }

    /**
     * Returns null if the tab or its custom view is missing, and callers use ?. so a missing dot
     * is skipped silently.
     */
    private fun tabDot(position: Int): TextView? =
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.customView?.findViewById(R.id.tvTabDot)

    /**
     * 消息tab上的未读总数
     */
    private fun unreadCount() {
        // The badge is hidden at 0. For example, 5 shows "5" and 150 shows "99+".
        val count = getTotalUnreadCount()
        tabDot(0)?.apply {
            visibility = if (count > 0) View.VISIBLE else View.GONE
            text = if (count > 99) "99+" else count.toString()
        }
    }

    /**
     * 左上角头像与乐豆红点
     */
    private fun userInfo() {
        // The avatar loads only when a local user record with a non-null avatar exists; otherwise
        // the layout's own image stays.
        getLocalUser(GlobalUser.getAccount())?.avatar?.let {
            findViewById<android.widget.ImageView>(R.id.ivUser).setBackGroundFilletByUri(it, R.drawable.ic_user_portrait, 8f)
        }
        findViewById<View>(R.id.viewUserRedDot).visibility =
            if (GlobalUser.needRedPointBeanShow()) View.VISIBLE else View.GONE
    }

    /**
     * A null view or an unlisted id falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivUser -> startActivity(Intent(this, UserActivity::class.java))
            R.id.ivContacts -> startActivity(Intent(this, ContactsActivity::class.java))
            R.id.ivPlus -> plusMenu()
        }
    }

    /**
     * Each setter returns the dialog, so they chain. Every option dismisses the dialog before
     * navigating.
     */
    private fun plusMenu() {
        val dialog = PlusMenuDialog(this)
        dialog.setAddFriendsListen {
            dialog.dismiss()
            startActivity(Intent(this, AddFriendActivity::class.java))
        }.setCreateCircleListen {
            dialog.dismiss()
            startActivity(Intent(this, CreateTeamActivity::class.java))
        }.setScanItListen {
            dialog.dismiss()
            // Scanning starts only when the camera permission is granted, and its result arrives
            // through onActivityResult.
            PermissionReqUtils.cameraPermission(this, object : PermissionReqUtils.OnPermissionCallBack() {
                override fun onGranted() {
                    ScanItUtils.scanQrCode(null, this@MainActivity)
                }
            })
        }.setRechargeLedouListen {
            dialog.dismiss()
            startActivity(Intent(this, FunBeanRechargeActivity::class.java))
        }.setJoinTeamCodeListen {
            dialog.dismiss()
            startActivity(Intent(this, JoinTeamCodeActivity::class.java))
        }
        dialog.show()
    }

    /**
     * Every result, whatever its requestCode, is passed to ScanItUtils.sweepResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ScanItUtils.sweepResult(this, requestCode, resultCode, data)
    }

    /**
     * Called from inside the MainPresentImpl constructor during initDate.
     */
    override fun setPresenter(presenter: MainContact.IPresent) {
        this.presenter = presenter
    }

    /**
     * 新的好友申请数，通讯录入口显示红点，通讯录页从 GlobalUser 读取数量
     */
    override fun newFriendList(entity: ContactResponseEntity?) {
        // A null entity counts as 0: the stored count becomes 0 and the contacts dot is hidden.
        val num = entity?.unreviewedCount ?: 0
        GlobalUser.setApplyNoVerifyNum(num)
        findViewById<View>(R.id.viewContactsRedDot).visibility = if (num > 0) View.VISIBLE else View.GONE
    }

    override fun showToast(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun goIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * super runs first so base handling still happens. Event types not listed here are ignored by
     * this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is MessageEvent -> unreadCount()
            is FriendApplyEvent -> presenter?.newFriendRequest(1)
            is HideStoreRedDotEvent -> {
                // The stamp is written before the dot is hidden, so a later initDate on the same
                // day keeps it hidden.
                GlobalUser.setStoreRedDotTimestamp(System.currentTimeMillis())
                tabDot(1)?.visibility = View.GONE
            }
            is BeanRedPointEvent, is UserEvent -> userInfo()
        }
    }
}

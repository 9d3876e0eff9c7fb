/*
 * Shows the details of a group-buy activity and turns taps on its controls into presenter calls or
 * navigation to other screens. initView wires every clickable view to onClick and gives the two
 * lists their layout managers. initDate builds the presenter, binds it to the lifecycle and asks
 * for the data by the "activityId" extra. The presenter answers through setActiveInfoData, which
 * caches the bean in activeData, fills the views and then lets setPartnerOrInitiator pick the
 * visible controls by comparing the creator's userId with the current account. activityId and
 * activeData are the shared state read by every click branch; successful join or end callbacks and
 * ChangedActiveInfoEvent all reload the same data, so the screen redraws instead of being patched
 * by hand.
 */
package com.lorlara.chat.view.activity.active.group_buy

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnDownloadClickListener
import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.START_ACTIVE_URL
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ChangedActiveInfoEvent
import com.lorlara.chat.data.mvp.active.info.contact.ActiveInfoContract
import com.lorlara.chat.data.mvp.active.info.present.ActiveInfoPresenterImpl
import com.lorlara.chat.view.activity.active.address_write.ActiveWriteAddressActivity
import com.lorlara.chat.view.activity.active.certificate.ActiveCertificateActivity
import com.lorlara.chat.view.activity.active.party.ActiveInfoPhotoAdapter
import com.lorlara.chat.view.activity.active.party.ActiveInfoUserAdapter
import com.lorlara.chat.view.activity.active.pay.SignUpPayActivity
import com.lorlara.chat.view.activity.active.record.SignUpRecordActivity
import com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动详情-拼团界面
 */
class GroupBuyInfoActivity : BaseHttpActivity(), View.OnClickListener, ActiveInfoContract.IView {

    /**
     * Null until initDate constructs the presenter; every use goes through a safe call, so
     * requests made while it is null are skipped without error.
     */
    private var presenter: ActiveInfoContract.IPresenter? = null

    /**
     * Read once from the intent in initDate and never reassigned; it is the key for every reload
     * and is passed on to every screen opened from onClick.
     */
    private var activityId: String? = null
    /**
     * Null until the first successful load; after that it is only ever replaced by a non-null
     * bean, since setActiveInfoData returns early on null.
     */
    private var activeData: ActiveInfoBean? = null

    /**
     * Both adapters are rebuilt on every load rather than updated in place, so each field only
     * refers to the list currently attached.
     */
    private var photoAdapter: ActiveInfoPhotoAdapter? = null
    private var userAdapter: ActiveInfoUserAdapter? = null

    /**
     * Called back by the presenter when it is constructed, which is how the presenter field gets
     * its value.
     */
    override fun setPresenter(presenter: ActiveInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_group_buy
    }

    override fun setTitle(): String {
        return getString(R.string.event_details)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    /**
     * Blanks the right-hand title text as a side effect, so no label shows until
     * setPartnerOrInitiator sets the role-specific one after loading.
     */
    override fun needRightTv(): Boolean {
        findViewById<TextView>(R.id.tvRight).text = ""
        return true
    }

    /**
     * The title view's top margin is raised by the status bar height so the custom title is not
     * drawn under the status bar after ImmersionBar.init; the cast requires titleView's layout
     * params to be LinearLayout.LayoutParams, or it throws.
     */
    override fun initView() {
        //沉浸式
        ImmersionBar.with(this).init()
        //自定义标题
        var layoutParams = findViewById<View>(R.id.titleView).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))
        // Every clickable view shares this activity as its listener; onClick tells them apart by
        // the clicked view.
        findViewById<Button>(R.id.btnApply).setOnClickListener(this)
        findViewById<Button>(R.id.btnSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnEnd).setOnClickListener(this)
        findViewById<Button>(R.id.btnOverSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnMBuy).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEventAlbum).setOnClickListener(this) //活动专属相册
        // Only layout managers are set here; adapters are attached later by setPhotoData and
        // setUserData once data arrives.
        initPhotoRV()
        initUserRV()
    }

    /**
     * 初始化图片RecyclerView
     */
    private fun initPhotoRV() {
        // Vertical scrolling is switched off, so the list never scrolls on its own.
        val manager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = manager
    }

    /**
     * 初始化参与用户RecyclerView
     */
    private fun initUserRV() {
        val manager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rvUser).layoutManager = manager
    }

    /**
     * Order matters: the presenter must exist before it is bound to the lifecycle and before the
     * request; the !! requires getLifeObserver to return a non-null observer.
     */
    override fun initDate() {
        // the presenter registers itself through setPresenter
        ActiveInfoPresenterImpl(this)
        if (presenter != null) {
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            presenter?.bindLifeCycle(lifecycle)
        }
        // Without an "activityId" extra no request is sent and the screen keeps its unfilled
        // layout.
        activityId = intent.getStringExtra("activityId")
        if (activityId != null) {
            presenter?.getActiveInfoData(activityId!!)
        }
    }

    /**
     * Each branch compares the clicked view with a fresh lookup of that id, and the first match
     * runs; views not listed fall through and do nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<Button>(R.id.btnApply) -> {
                //报名
                val account = GlobalUser.account
                // Joining needs a non-empty account, a non-empty activityId and loaded data;
                // otherwise the tap is ignored.
                if (account.isNullOrEmpty() || activityId.isNullOrEmpty() || activeData == null) return
                // takeWay 2 sends the user to the address screen with the bean serialized as JSON
                // in "active_data"; any other value asks for confirmation and joins directly
                // through the presenter.
                if (activeData?.takeWay == 2) {
                    //快递
                    startActivity(
                        Intent(this, ActiveWriteAddressActivity::class.java).putExtra(
                            "activityId",
                            activityId
                        )
                            .putExtra("active_data", GsonUtils.toJson(activeData))
                    )
                } else {
                    //自提
                    val dialog = CommonDialogTD(this)
                    dialog.setTitle(getString(R.string.event_registration))
                    dialog.setContent(getString(R.string.are_you_sure_participate_event))
                    dialog.addOnCancelListener { dialog.dismiss() }
                    dialog.addOnConfirmListener {
                        // The !! operators hold because both values were checked above, activityId
                        // is never reassigned and activeData never returns to null; the outcome
                        // arrives in setJoinActiveData.
                        presenter?.getJoinActiveData(activityId!!, activeData!!, account)
                    }
                    dialog.show()
                }
            }
            findViewById<Button>(R.id.btnSend) -> {
                //发起活动
                //跳转新的网页
                val teamId = activeData?.teamId
                val createActiveBean = WebUrlDataBean.CreateActiveBean(teamId, activityId)
                val webJson = GsonUtils.toJson(createActiveBean)
                // The parameter is built in three steps: the bean becomes JSON, the JSON becomes
                // Base64 text, and that text is URL-encoded so characters such as '+', '/' and '='
                // are not read as URL syntax.
                val webBase = Base64.encode(webJson)
                val webEncode = URLUtil.encodeAll(webBase)
                val url = START_ACTIVE_URL
                // The web screen receives the base address and the encoded parameter as two
                // separate extras, "web_domain" and "web_parameter".
                startActivity(Intent(this, CommonWebActivity::class.java).putExtra("web_domain",url).putExtra("web_parameter",webEncode))
            }
            findViewById<Button>(R.id.btnEnd) -> {
                //活动结束
                val dialog = CommonDialogTD(this)
                dialog.setTitle(getString(R.string.activity_ends))
                dialog.setContent(getString(R.string.are_you_sure_end_active_event))
                dialog.addOnCancelListener { dialog.dismiss() }
                // The dialog is closed before the request; success comes back through
                // setEndActiveData, which reloads the page.
                dialog.addOnConfirmListener {
                    dialog.dismiss()//关闭弹窗
                    if (activityId != null) {
                        presenter?.getEndActiveData(activityId!!)
                    }
                }
                dialog.show()
            }
            // Builds the same teamId and activityId parameter as btnSend and opens the same page,
            // so the two buttons start the web flow identically.
            findViewById<Button>(R.id.btnOverSend) -> {
                //再次发起
                val teamId = activeData?.teamId
                val createActiveBean = WebUrlDataBean.CreateActiveBean(teamId, activityId)
                val webJson = GsonUtils.toJson(createActiveBean)
                val webBase = Base64.encode(webJson)
                val webEncode = URLUtil.encodeAll(webBase)
                val url = START_ACTIVE_URL
                startActivity(Intent(this, CommonWebActivity::class.java).putExtra("web_domain",url).putExtra("web_parameter",webEncode))
            }
            // Passes the current bean serialized as JSON to the payment screen; this button sits
            // in rlMsu, which setPartnerOrInitiator shows only to non-creators of an ongoing paid
            // activity.
            findViewById<Button>(R.id.btnMBuy) -> {
                //凑单 报名
                startActivity(
                    Intent(this, SignUpPayActivity::class.java).putExtra(
                        "activityId",
                        activityId
                    )
                        .putExtra("active_data", GsonUtils.toJson(activeData))
                )
            }
            // Uses the same userId-to-account test as setPartnerOrInitiator, so the screen opened
            // matches the label shown: non-creators get their certificate, the creator gets the
            // sign-up record with the amount added.
            findViewById<TextView>(R.id.tvRight) -> {
                //活动记录
                val account = GlobalUser.account
                if (activeData?.userId != account) {
                    //报名者
                    startActivity(
                        Intent(
                            this,
                            ActiveCertificateActivity::class.java
                        ).putExtra("active_type", 2)
                            .putExtra("activityId", activityId)
                            .putExtra("active_pickup_method", activeData?.takeWay)
                    )
                } else {
                    //发起者
                    startActivity(
                        Intent(this, SignUpRecordActivity::class.java).putExtra(
                            "active_type",
                            2
                        )
                            .putExtra("activityId", activityId)
                            .putExtra("active_pay_amount", activeData?.amount)
                            .putExtra("active_pickup_method", activeData?.takeWay)
                    )
                }
            }

            // Opens the activity's album, passing the creator's avatar and nickname and the teamId
            // under the "session" key.
            findViewById<ImageView>(R.id.ivEventAlbum) ->{
                var intent = Intent(this,TeamPhotoAlbumListActivity::class.java)
                    .putExtra("intent_activity_Id",activityId)
                    .putExtra("title",activeData?.title)
                    .putExtra("header_url",activeData?.headerUrl)
                    .putExtra("nick_name",activeData?.nickname)
                    .putExtra("session",activeData?.teamId)
                startActivity(intent)
            }

        }
    }

    /**
     * A null result leaves both the cached bean and the current display untouched.
     */
    override fun setActiveInfoData(data: ActiveInfoBean?) {
        if (data == null) return
        activeData = data
        Glide.with(this).load(data.headerUrl)
            .error(R.drawable.ic_user_portrait)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(6f))))
            .into(findViewById<ImageView>(R.id.ivHead))
        findViewById<TextView>(R.id.tvName).text = data.nickname
        // createTime and endTime are treated as epoch milliseconds and shown with minute
        // precision.
        findViewById<TextView>(R.id.tvCreateTime).text =
            TimeUtils.millis2String(data.createTime, "yyyy-MM-dd HH:mm")
        findViewById<TextView>(R.id.tvActiveName).text = data.title
        findViewById<TextView>(R.id.tvEndTime).text =
            String.format("截止报名：%s", TimeUtils.millis2String(data.endTime, "yyyy-MM-dd HH:mm"))
        if (data.endStatus == 1) {
            //结束
            findViewById<TextView>(R.id.tvEnd).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvEnd).visibility = View.GONE
        }
        if (!data.detail.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvContent).text = data.detail
        } else {
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }
        // amount is held in fen; for example 1250 goes through fenToYuan as 12.5 yuan before
        // formatWithSymbol adds the currency sign, and 0 hides the whole price row.
        if (data.amount > 0) {
            findViewById<RelativeLayout>(R.id.rlAmount).visibility = View.VISIBLE
            //有活动费用 ,显示金额
            findViewById<TextView>(R.id.tvAmount).text =
                DecimalUtils.formatWithSymbol(
                    DecimalUtils.fenToYuan(
                        data.amount.toString()
                    )
                )
        } else {
            //无活动费用
            findViewById<RelativeLayout>(R.id.rlAmount).visibility = View.GONE
        }
        // takeWay 1 shows self pickup with its address, 2 shows express with the location line
        // hidden, and any other value hides the row; with takeWay 1 and an empty address,
        // tvLocation keeps its previous visibility.
        when (data.takeWay) {
            1 -> {
                //自己提货
                findViewById<TextView>(R.id.tvPickUpType).text = getString(R.string.pickup_method_self_pickup)
                findViewById<LinearLayout>(R.id.llTypeLocation).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPickUpType).visibility = View.VISIBLE
                if (!data.address.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvLocation).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvLocation).text =
                        String.format("提货地点：%s", data.address)
                }
            }
            2 -> {
                //快递
                findViewById<TextView>(R.id.tvPickUpType).text = getString(R.string.pickup_method_express)
                findViewById<TextView>(R.id.tvLocation).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTypeLocation).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPickUpType).visibility = View.VISIBLE
            }
            else -> {
                //无配送方式
                findViewById<LinearLayout>(R.id.llTypeLocation).visibility = View.GONE
            }
        }

        //图片
        setPhotoData(data.imageUrls)
        //参与者
        setUserData(data.activityApplies)
        //判断是发起者还是参与者
        setPartnerOrInitiator(data)

    }

    //判断是否是发起者
    private fun setPartnerOrInitiator(data: ActiveInfoBean) {
        // Sets the right-hand link, the sign-up badge and the bottom action area from userId,
        // takeWay, amount, isPartake and endStatus, with exactly one of llHost, btnOverSend,
        // btnApply and rlMsu left visible or all hidden.
        val account = GlobalUser.account
        // Non-creator path; for example takeWay 1, amount 500 and isPartake 1 shows the
        // credentials link, the buy badge and the album, and hides every action bar.
        if (data.userId != account) {
            //不是发起者
            if (data.takeWay == 0 || data.isPartake == 0 || (data.takeWay == 1 && data.amount == 0)) {
                findViewById<TextView>(R.id.tvRight).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvRight).text = getString(R.string.my_credentials)
                findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
            }
            //显示报名背景
            if (data.isPartake == 1) {
                //已报名
                findViewById<ImageView>(R.id.ivSignUp).visibility = View.VISIBLE
                // A joined user sees a purchase badge for a paid activity and a registered badge
                // for a free one.
                if (data.amount > 0) {
                    Glide.with(this).load(R.drawable.ic_buy_icon)
                        .into(findViewById<ImageView>(R.id.ivSignUp))
                } else {
                    Glide.with(this).load(R.drawable.ic_registered_icon)
                        .into(findViewById<ImageView>(R.id.ivSignUp))
                }
            } else {
                //未报名
                findViewById<ImageView>(R.id.ivSignUp).visibility = View.GONE
            }
            if (data.isPartake == 1) {
                //已报名
                findViewById<LinearLayout>(R.id.llHost).visibility = View.GONE
                findViewById<Button>(R.id.btnOverSend).visibility = View.GONE
                findViewById<Button>(R.id.btnApply).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMsu).visibility = View.GONE
                findViewById<ImageView>(R.id.ivEventAlbum).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivEventAlbum).visibility = View.GONE
                //没报名，显示报名按钮
                if (data.endStatus == 1) {
                    //结束的活动
                    findViewById<LinearLayout>(R.id.llHost).visibility = View.GONE
                    findViewById<Button>(R.id.btnOverSend).visibility = View.GONE
                    findViewById<Button>(R.id.btnApply).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlMsu).visibility = View.GONE
                } else {
                    //进行中的活动
                    if (data.amount > 0) {
                        //拼单
                        findViewById<LinearLayout>(R.id.llHost).visibility = View.GONE
                        findViewById<Button>(R.id.btnOverSend).visibility = View.GONE
                        findViewById<Button>(R.id.btnApply).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlMsu).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvBAmount).text =
                            DecimalUtils.formatWithSymbol(
                                DecimalUtils.fenToYuan(
                                    data.amount.toString()
                                )
                            )
                    } else {
                        //报名
                        findViewById<LinearLayout>(R.id.llHost).visibility = View.GONE
                        findViewById<Button>(R.id.btnOverSend).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlMsu).visibility = View.GONE
                        findViewById<Button>(R.id.btnApply).visibility = View.VISIBLE
                    }
                }
            }
        } else {
            //是发起者
            if (data.takeWay == 0 || (data.takeWay == 1 && data.amount == 0)) {
                findViewById<TextView>(R.id.tvRight).visibility = View.GONE
            } else {
                //活动记录
                findViewById<TextView>(R.id.tvRight).text =
                    getString(R.string.activity_registration_record)
                findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
            }
            // Only endStatus 0 counts as ongoing here and shows llHost with the send and end
            // buttons; any other value shows btnOverSend, whereas the participant path tests
            // endStatus == 1 for ended.
            if (data.endStatus == 0) {
                //进行中的活动
                findViewById<Button>(R.id.btnOverSend).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMsu).visibility = View.GONE
                findViewById<Button>(R.id.btnApply).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llHost).visibility = View.VISIBLE
            } else {
                //结束的活动
                findViewById<LinearLayout>(R.id.llHost).visibility = View.GONE
                findViewById<Button>(R.id.btnApply).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMsu).visibility = View.GONE
                findViewById<Button>(R.id.btnOverSend).visibility = View.VISIBLE
            }

            // The creator always sees the album entry, whatever the activity state.
            findViewById<ImageView>(R.id.ivEventAlbum).visibility = View.VISIBLE
        }
    }


    /**
     * An empty or null list hides the participant list instead of showing an empty one.
     */
    private fun setUserData(userList: List<ActiveInfoBean.ActivityAppliesBean>?) {
        if (userList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvUser).visibility = View.GONE
            return
        }
        findViewById<RecyclerView>(R.id.rvUser).visibility = View.VISIBLE
        // A new adapter is created and attached for every load, so the notify call below only
        // refreshes an adapter that has just been attached.
        userAdapter = ActiveInfoUserAdapter(this, userList)
        findViewById<RecyclerView>(R.id.rvUser).adapter = userAdapter
        userAdapter?.notifyDataSetChanged()
    }

    /**
     * imageUrls is a comma-separated string; a null, empty or whitespace-only value hides the
     * photo list.
     */
    private fun setPhotoData(imageUrls: String?) {
        if (imageUrls.isNullOrBlank()) {
            findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.GONE
            return
        }
        findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.VISIBLE
        // Entries are not trimmed or filtered: "a.jpg,b.jpg" gives two items, and a trailing comma
        // adds an empty third item.
        var split = imageUrls.split(",")
        photoAdapter = ActiveInfoPhotoAdapter(this, split.toList())
        findViewById<RecyclerView>(R.id.rvPhoto).adapter = photoAdapter
        photoAdapter?.setItemClickListener(object : ActiveInfoPhotoAdapter.OnItemClickListener {
            override fun itemClick(position: Int, list: List<String>) {
                // Opens a full-screen preview at the tapped index over the adapter's list.
                ImagePreview.getInstance()
                    .setContext(this@GroupBuyInfoActivity)
                    .setIndex(position) // 从第几张图片开始，索引从 0 开始
                    .setImageList(list)
                    .setShowCloseButton(true) // 设置是否显示关闭按钮
                    .setShowDownButton(true) // 设置是否显示下载按钮
                    .setDownloadClickListener(object : OnDownloadClickListener() {
                        // When the write-storage check fails, the tap only shows a toast asking
                        // the user to close the preview and grant the permission.
                        override fun onClick(activity: Activity, view: View, position: Int) {
                            if (!PermissionReqUtils.fileWritingPermission(this@GroupBuyInfoActivity)) {
                                ToastUtils.showToast("当前功能需要申请存储权限，请关闭照片去申请")
                            }
                        }

                        // Returns false, so the download is not marked as intercepted by this
                        // listener.
                        override fun isInterceptDownload(): Boolean {
                            return false
                        }
                    }) // 设置下载按钮的回调
                    .setFolderName(
                        this@GroupBuyInfoActivity.getExternalFilesDir(
                            Environment.DIRECTORY_DOWNLOADS
                        ).toString()
                    ) // 设置下载文件夹的名称
                    .start() // 开启预览
            }

        })
        photoAdapter?.notifyDataSetChanged()
    }


    /**
     * After a successful join the page is reloaded so setPartnerOrInitiator swaps the buttons and
     * badge for the joined state.
     */
    override fun setJoinActiveData() {
        ToastUtils.showToast(getString(R.string.success_sign_up_active))
        if (activityId != null) {
            presenter?.getActiveInfoData(activityId!!)
        }
    }

    /**
     * After ending the activity the reload switches the creator's controls from llHost to
     * btnOverSend.
     */
    override fun setEndActiveData() {
        ToastUtils.showToast(getString(R.string.success_ended_activity))
        if (activityId != null) {
            presenter?.getActiveInfoData(activityId!!)
        }
    }

    /**
     * Runs on the main thread; the base handling runs first, then a ChangedActiveInfoEvent
     * triggers a full reload by the same activityId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is ChangedActiveInfoEvent) {
            if (activityId != null) {
                presenter?.getActiveInfoData(activityId!!)
            }
        }
    }
}

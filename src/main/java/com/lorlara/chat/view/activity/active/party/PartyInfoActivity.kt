/*
 * Shows one party event's details and offers the actions that fit the viewer: sign-up, paid
 * sign-up, invitations, ending the event, credentials or records, and the photo album. The
 * activity builds the presenter in initDate, which loads the event by the "activityId" extra and
 * hands the bean back through setActiveInfoData. That method fills the views and stores the bean
 * in activeData, and the click handlers read it later. Joining, ending, or a
 * ChangedActiveInfoEvent each trigger a new load, so every visibility rule runs again on fresh
 * data.
 */
package com.lorlara.chat.view.activity.active.party

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.lorlara.chat.view.activity.active.certificate.ActiveCertificateActivity
import com.lorlara.chat.view.activity.active.pay.SignUpPayActivity
import com.lorlara.chat.view.activity.active.record.SignUpRecordActivity
import com.lorlara.chat.view.activity.activity_photo_album.list.TeamPhotoAlbumListActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.dialog.CommonDialogTD

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PartyInfoActivity:BaseHttpActivity(),View.OnClickListener, ActiveInfoContract.IView{

    /**
     * Assigned only through setPresenter, which the ActiveInfoPresenterImpl constructor calls;
     * stays null until initDate runs, and every use is null-safe.
     */
    private var presenter:ActiveInfoContract.IPresenter?=null
    /**
     * Replaced with a new adapter on each load that has photos; kept only so the click listener
     * and refresh can be attached to it.
     */
    private var photoAdapter:ActiveInfoPhotoAdapter?=null
    private var userAdapter:ActiveInfoUserAdapter?=null
    /**
     * Read once from the intent in initDate; if it is absent, no load, join, end or reload request
     * is ever sent.
     */
    private var activityId:String?=null
    /**
     * Last bean from setActiveInfoData, null until the first response arrives; the sign-up handler
     * refuses to act while it is null, and the other handlers pass its fields through as nulls.
     */
    private var activeData:ActiveInfoBean?=null

    override fun setPresenter(presenter: ActiveInfoContract.IPresenter) {
        this.presenter=presenter
    }

    override fun getLayoutId(): Int? = R.layout.activity_party_info

    override fun setTitle(): String = getString(R.string.event_details)

    /**
     * Clears any text in the right-hand title view before it is shown; setPartnerOrInitiator later
     * decides its text and visibility from the loaded data.
     */
    override fun needRightTv(): Boolean {
        findViewById<TextView>(R.id.tvRight).text=""
        return true
    }

    override fun needBackIcon(): Boolean = true

    override fun initView() {
        ImmersionBar.with(this).init()
        // The layout params object is changed in place, pushing the title bar below the status bar
        // now that ImmersionBar draws content behind it; the cast requires the title view's parent
        // to be a LinearLayout.
        var layoutParams=findViewById<View>(R.id.titleView).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin=BarUtils.getStatusBarHeight()
        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))
        // Every button shares this activity as listener, and onClick tells them apart by comparing
        // the clicked view with each looked-up view.
        findViewById<Button>(R.id.btnSignUp).setOnClickListener(this)
        findViewById<Button>(R.id.btnSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnEnd).setOnClickListener(this)
        findViewById<Button>(R.id.btnOverSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnMsu).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEventAlbum).setOnClickListener(this)
        initPhotoRV()
        initUserRV()
    }
    private fun initPhotoRV() {
        // Vertical scrolling is turned off so the photo list lays out as part of the page instead
        // of scrolling on its own.
        val layoutManager=object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.orientation= LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvPhoto).layoutManager=layoutManager
    }

    private fun initUserRV() {
        // Same non-scrolling vertical layout as the photo list, used for the list of people who
        // signed up.
        val layoutManager=object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.orientation= LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvUser).layoutManager=layoutManager
    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        ActiveInfoPresenterImpl(this)
        // Only when setPresenter has already run: the presenter's lifecycle observer is attached
        // and it is bound to this lifecycle before the first request is made.
        presenter?.let {
            lifecycle.addObserver(presenter?.lifeObserver!!)
            it.bindLifeCycle(lifecycle)
        }
        activityId=intent.getStringExtra("activityId")
        activityId?.let {
            presenter?.getActiveInfoData(it)
        }
    }

    override fun onClick(v: View?) {
        // Sign-up without payment; nothing happens until both an event id and loaded data exist.
        if (v==findViewById<Button>(R.id.btnSignUp)){//无支付报名
            var account= GlobalUser.account
            if (activityId.isNullOrEmpty()||activeData==null){
                return
            }
            // A null or empty account also skips the dialog, so only a logged-in user can confirm
            // joining.
            account?.let { userAccount ->
                if (userAccount.isNotEmpty()){
                    var td=CommonDialogTD(this)
                    td.setTitle(getString(R.string.event_registration))
                    td.setContent(getString(R.string.are_you_sure_participate_event))
                    td.addOnCancelListener(View.OnClickListener { td.dismiss() })
                    // The join request carries the id, the loaded bean and the account; on success
                    // the presenter calls setJoinActiveData, which reloads the page.
                    td.addOnConfirmListener(View.OnClickListener { presenter?.getJoinActiveData(activityId!!,activeData!!,userAccount) })
                    td.show()
                }
            }

        }else if (v==findViewById<Button>(R.id.btnSend)){//发请柬
            // Sends invitations: the team id and event id are packed into a bean and turned into
            // JSON, then Base64, then fully URL-encoded so the Base64 text can ride in a URL, and
            // CommonWebActivity receives it beside START_ACTIVE_URL.
            var webDomain=WebUrlDataBean.CreateActiveBean(activeData?.teamId,activityId)
            var webParameter = GsonUtils.toJson(webDomain)
            webParameter= URLUtil.encodeAll(Base64.encode(webParameter))
            startActivity(Intent(this,CommonWebActivity::class.java)
                .putExtra("web_domain",START_ACTIVE_URL)
                .putExtra("web_parameter",webParameter))
        }else if (v==findViewById<Button>(R.id.btnEnd)){
            // Ending an event asks for confirmation first; the end request goes out only from the
            // confirm button.
            var td=CommonDialogTD(this)
            td.setTitle(getString(R.string.activity_ends))
            td.setContent(getString(R.string.are_you_sure_end_active_event))
            td.addOnCancelListener(View.OnClickListener { td.dismiss() })
            td.addOnConfirmListener(View.OnClickListener {
                td.dismiss()
                activityId?.let {
                    // A successful end comes back through setEndActiveData, which reloads so the
                    // ended-state buttons appear.
                    presenter?.getEndActiveData(it)
                }
            })
            td.show()

        }else if (v==findViewById<Button>(R.id.btnOverSend)){
            // Builds exactly the same encoded invitation as btnSend; this button is the one shown
            // after the event has ended.
            var webDomain=WebUrlDataBean.CreateActiveBean(activeData?.teamId,activityId)
            var webParameter = GsonUtils.toJson(webDomain)
            webParameter= URLUtil.encodeAll(Base64.encode(webParameter))
            startActivity(Intent(this,CommonWebActivity::class.java)
                .putExtra("web_domain",START_ACTIVE_URL)
                .putExtra("web_parameter",webParameter))

        }else if (v==findViewById<Button>(R.id.btnMsu)){//有支付报名
            // Paid sign-up hands the whole loaded bean to the payment screen as JSON under
            // "active_data", together with the id.
            startActivity(Intent(this, SignUpPayActivity::class.java)
                .putExtra("activityId",activityId)
                .putExtra("active_data",GsonUtils.toJson(activeData)))
        }else if (v==findViewById<TextView>(R.id.tvRight)){//报名凭证or活动记录
            var account= GlobalUser.account
            // Anyone but the event's creator gets the sign-up credential screen, and the creator
            // gets the registration record screen; with no data loaded, userId is null and differs
            // from any non-null account, so the credential screen opens.
            if (activeData?.userId!=account){//报名凭证
                startActivity(Intent(this,ActiveCertificateActivity::class.java)
                    .putExtra("active_type",1)
                    .putExtra("activityId",activityId)
                    .putExtra("active_pickup_method",activeData?.takeWay))
            }else{
                startActivity(Intent(this, SignUpRecordActivity::class.java)
                    .putExtra("active_type",1)
                    .putExtra("activityId",activityId)
                    .putExtra("active_pay_amount",activeData?.amount)
                    .putExtra("active_pickup_method",activeData?.takeWay))
            }
        }else if (v==findViewById<ImageView>(R.id.ivEventAlbum)){
            // The team id travels under the "session" key together with the creator's avatar and
            // nickname for the album screen.
            startActivity(Intent(this, TeamPhotoAlbumListActivity::class.java)
                .putExtra("intent_activity_Id", activityId)
                .putExtra("title", activeData?.title)
                .putExtra("session", activeData?.teamId)
                .putExtra("header_url", activeData?.headerUrl)
                .putExtra("nick_name",activeData?.nickname))
        }

    }

    /**
     * A null response is ignored and whatever the screen showed before stays in place.
     */
    override fun setActiveInfoData(data: ActiveInfoBean?) {
        data?.let {
            activeData=data
            // Shows the creator's avatar with 6dp rounded corners converted to pixels, and falls
            // back to the default portrait if loading fails.
            Glide
                .with(this)
                .load(it.headerUrl)
                .error(R.drawable.ic_user_portrait)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(6f))))//圆角
                .into(findViewById<ImageView>(R.id.ivHead))
            findViewById<TextView>(R.id.tvName).text=it.nickname
            findViewById<TextView>(R.id.tvCreateTime).text=TimeUtils.millis2String(it.createTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.tvActiveName).text=it.title
            // Tags 1 to 7 each pick an icon drawable; any other value leaves the tag image view
            // unchanged.
            when(it.tag){
                1->Glide.with(this).load(R.drawable.ic_outing_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
                2->Glide.with(this).load(R.drawable.ic_dining_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
                3->Glide.with(this).load(R.drawable.ic_ktv_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
                4->Glide.with(this).load(R.drawable.ic_dancing_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
                5->Glide.with(this).load(R.drawable.ic_fitness_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
                6->Glide.with(this).load(R.drawable.ic_fishing_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
                7->Glide.with(this).load(R.drawable.ic_other_icon).into(findViewById<ImageView>(R.id.ivActiveTag))
            }
            // Prefixes the formatted registration deadline with a fixed label.
            findViewById<TextView>(R.id.tvEndTime).text =java.lang.String.format(
                "截止报名：%s",
                TimeUtils.millis2String(it.endTime, "yyyy-MM-dd HH:mm"))
            // The ended label appears only when endStatus is exactly 1.
            if (it.endStatus==1){
                findViewById<TextView>(R.id.tvEnd).visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tvEnd).visibility=View.GONE
            }
            if (!it.detail.isNullOrEmpty()){
                findViewById<TextView>(R.id.tvContent).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvContent).text=it.detail
            }else{
                findViewById<TextView>(R.id.tvContent).visibility=View.GONE
            }
            // The price row appears only for a positive amount; otherwise the right-hand title
            // view is hidden as well, though setPartnerOrInitiator sets its visibility again at
            // the end of this method.
            if (it.amount>0){
                findViewById<RelativeLayout>(R.id.rlAmount).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvAmount).text=DecimalUtils.formatWithSymbol(
                    DecimalUtils.fenToYuan(it.amount.toString()))
            }else{
                findViewById<TextView>(R.id.tvRight).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.rlAmount).visibility=View.GONE
            }
            if (it.activityTime>0){
                findViewById<LinearLayout>(R.id.llActiveTime).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvActiveTime).text=TimeUtils.millis2String(it.activityTime, "yyyy-MM-dd HH:mm")
            }else{
                findViewById<LinearLayout>(R.id.llActiveTime).visibility=View.GONE
            }
            // A positive province id counts as having an address; province, city, area and street
            // are joined with no separators.
            if (it.provinceId>0){
                findViewById<TextView>(R.id.tvAddress).text=java.lang.String.format(
                    "%s%s%s%s",
                    it.provinceName,it.cityName,it.areaName,it.address)
                findViewById<LinearLayout>(R.id.llAddress).visibility=View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.llAddress).visibility=View.GONE
            }
            // The shared time-and-address block stays visible if either row is; for example,
            // activityTime 0 with provinceId 5 hides the time row but keeps the block because of
            // the address.
            if (findViewById<LinearLayout>(R.id.llActiveTime).visibility==View.VISIBLE
                ||findViewById<LinearLayout>(R.id.llAddress).visibility==View.VISIBLE){
                findViewById<LinearLayout>(R.id.llTimeAddress).visibility=View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.llTimeAddress).visibility=View.GONE
            }
            setPhotoData(it.imageUrls)

            setUserData(it.activityApplies)

            // Runs last so its per-viewer choices for the right-hand view and the action buttons
            // override anything set above.
            setPartnerOrInitiator(it)


        }
    }

    /**
     * Chooses which actions the viewer sees by comparing the event's userId with the logged-in
     * account: the creator gets host controls, and everyone else is treated as a participant.
     */
    private fun setPartnerOrInitiator(it: ActiveInfoBean) {
        var account= GlobalUser.account
        if (it.userId!=account) {//参与者
            // Participants see the credentials entry only when isPartake is non-zero and the event
            // costs something; a free event never shows it.
            if (it.isPartake != 0&&it.amount!=0) {
                findViewById<TextView>(R.id.tvRight).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvRight).text=getString(R.string.my_credentials)
            } else {
                findViewById<TextView>(R.id.tvRight).visibility=View.GONE
            }
            // Only isPartake equal to 1 counts as signed up, and then the sign-up mark and album
            // entry show while all action buttons are hidden.
            if (it.isPartake == 1) {//参与者已报名
                findViewById<ImageView>(R.id.ivSignUp).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.llHost).visibility=View.GONE
                findViewById<Button>(R.id.btnOverSend).visibility=View.GONE
                findViewById<Button>(R.id.btnSignUp).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.rlMsu).visibility=View.GONE
                findViewById<ImageView>(R.id.ivEventAlbum).visibility=View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivSignUp).visibility=View.GONE
                findViewById<ImageView>(R.id.ivEventAlbum).visibility=View.GONE
                // An ended event that the user has not joined shows no action at all.
                if (it.endStatus==1) {//参与者已截止
                    findViewById<LinearLayout>(R.id.llHost).visibility=View.GONE
                    findViewById<Button>(R.id.btnOverSend).visibility=View.GONE
                    findViewById<Button>(R.id.btnSignUp).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.rlMsu).visibility=View.GONE
                } else {
                    // A free open event shows the plain sign-up button; a priced one shows the
                    // payment block with the amount passed through fenToYuan and formatWithSymbol.
                    if (it.amount==0){//无支付交款报名
                        findViewById<LinearLayout>(R.id.llHost).visibility=View.GONE
                        findViewById<Button>(R.id.btnOverSend).visibility=View.GONE
                        findViewById<RelativeLayout>(R.id.rlMsu).visibility=View.GONE
                        findViewById<Button>(R.id.btnSignUp).visibility=View.VISIBLE
                    }else{//有支付交款报名
                        findViewById<LinearLayout>(R.id.llHost).visibility=View.GONE
                        findViewById<Button>(R.id.btnOverSend).visibility=View.GONE
                        findViewById<Button>(R.id.btnSignUp).visibility=View.GONE
                        findViewById<RelativeLayout>(R.id.rlMsu).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.tvBAmount).text=DecimalUtils.formatWithSymbol(
                            DecimalUtils.fenToYuan(it.amount.toString()))
                    }
                }
            }
        }else{//主办方
            // The creator's right-hand entry opens the registration record and appears only for
            // priced events.
            if (it.amount==0){
                findViewById<TextView>(R.id.tvRight).visibility=View.GONE
            }else{
                findViewById<TextView>(R.id.tvRight).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvRight).text=getString(R.string.activity_registration_record)
            }
            // While endStatus is 0 the host block is shown, whose buttons include invitations and
            // ending; any other status shows the after-end invitation button instead.
            if (it.endStatus==0){
                findViewById<Button>(R.id.btnOverSend).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.rlMsu).visibility=View.GONE
                findViewById<Button>(R.id.btnSignUp).visibility=View.GONE
                findViewById<LinearLayout>(R.id.llHost).visibility=View.VISIBLE
            }else{
                findViewById<Button>(R.id.btnSignUp).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.rlMsu).visibility=View.GONE
                findViewById<LinearLayout>(R.id.llHost).visibility=View.GONE
                findViewById<Button>(R.id.btnOverSend).visibility=View.VISIBLE
            }
            // The creator always sees the album entry, whatever the event status.
            findViewById<ImageView>(R.id.ivEventAlbum).visibility=View.VISIBLE

        }
    }

    /**
     * An empty or null list hides the attendee list; otherwise a fresh adapter is built with the
     * list and set on the RecyclerView.
     */
    private fun setUserData(activityApplies: List<ActiveInfoBean.ActivityAppliesBean>?) {
        if (activityApplies.isNullOrEmpty()){
            findViewById<RecyclerView>(R.id.rvUser).visibility=View.GONE
        }else{
            findViewById<RecyclerView>(R.id.rvUser).visibility=View.VISIBLE
            userAdapter=ActiveInfoUserAdapter(this,activityApplies)
            findViewById<RecyclerView>(R.id.rvUser).adapter=userAdapter
            userAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Photo URLs arrive as one comma-separated string; for example "a.jpg,b.jpg" splits into two
     * entries, and a blank string hides the photo list.
     */
    private fun setPhotoData(imageUrls: String?) {
        if (imageUrls.isNullOrBlank()){
            findViewById<RecyclerView>(R.id.rvPhoto).visibility=View.GONE
        }else{
            findViewById<RecyclerView>(R.id.rvPhoto).visibility=View.VISIBLE
            var photoUrlList=imageUrls.split(",")
            photoAdapter=ActiveInfoPhotoAdapter(this,photoUrlList)
            findViewById<RecyclerView>(R.id.rvPhoto).adapter=photoAdapter
            photoAdapter?.setItemClickListener(object :ActiveInfoPhotoAdapter.OnItemClickListener{
                // Tapping a photo opens the full-screen preview at that position, using the URL
                // list the adapter passes back.
                override fun itemClick(position: Int, mutableList: MutableList<String>) {
                    ImagePreview
                        .getInstance()
                        // 上下文，必须是activity
                        .setContext(this@PartyInfoActivity)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(position)
                        // 传递的图片集合
                        .setImageList(mutableList)
                        // 是否显示关闭按钮
                        .setShowCloseButton(true)
                        // 是否显示下载按钮
                        .setShowDownButton(true)
                        // 设置下载按钮回调
                        .setDownloadClickListener(object : OnDownloadClickListener() {
                            override fun onClick(activity: Activity?, view: View?, position: Int) {
                                // The download button only checks storage write permission and
                                // shows a toast when it is missing; this listener does not request
                                // the permission itself.
                                if (!PermissionReqUtils.fileWritingPermission(this@PartyInfoActivity)){
                                    ToastUtils.showToast("当前功能需要申请存储权限，请关闭照片去申请")
                                }
                            }

                            // Returns false, so this listener does not claim the download as
                            // intercepted.
                            override fun isInterceptDownload(): Boolean {
                                return false
                            }
                        }) // 设置文件夹名
                        .setFolderName(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString())
                        // 开始预览吧
                        .start()

                }
            })
            photoAdapter?.notifyDataSetChanged()

        }
    }

    /**
     * Presenter callback after a successful join: shows a toast and reloads, so isPartake and the
     * buttons update.
     */
    override fun setJoinActiveData() {
        ToastUtils.showToast(getString(R.string.success_sign_up_active))
        activityId?.let {
            presenter?.getActiveInfoData(it)
        }
    }

    /**
     * Presenter callback after a successful end: shows a toast and reloads, so the ended label and
     * after-end buttons show.
     */
    override fun setEndActiveData() {
        ToastUtils.showToast(getString(R.string.success_ended_activity))
        activityId?.let {
            presenter?.getActiveInfoData(it)
        }
    }

    /**
     * Runs on the main thread because the reload ends in view updates; super gets every event
     * first, and only ChangedActiveInfoEvent causes a reload here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(any: Any?) {
        super.onMessageEvent(any)
        if (any is ChangedActiveInfoEvent){
            activityId?.let {
                presenter?.getActiveInfoData(it)
            }
        }

    }
}

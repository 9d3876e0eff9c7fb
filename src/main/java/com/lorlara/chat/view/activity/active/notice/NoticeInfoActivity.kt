/*
 * Shows the details of one activity and, for its host, buttons to sign up and to end it. initDate
 * builds ActiveInfoPresenterImpl, ties it to the lifecycle and requests the details of the
 * activityId taken from the intent; setActiveInfoData is the IView callback that receives them and
 * fills the header, text, host controls and photo list. The sign-up button opens CommonWebActivity
 * with a parameter built from teamId and activityId. Ending goes through a confirmation dialog,
 * the presenter's end request and setEndActiveData, which reloads the details so the ended state
 * shows.
 */
package com.lorlara.chat.view.activity.active.notice

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.global.START_ACTIVE_URL
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.mvp.active.info.contact.ActiveInfoContract
import com.lorlara.chat.data.mvp.active.info.present.ActiveInfoPresenterImpl
import com.lorlara.chat.view.activity.active.party.ActiveInfoPhotoAdapter
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.dialog.CommonDialogTD

class NoticeInfoActivity: BaseHttpActivity(), View.OnClickListener, ActiveInfoContract.IView{

    /**
     * Read from the intent in initDate; every request is skipped while it is null.
     */
    private var activityId:String? = null

    /**
     * Stays null until the first non-null details arrive, and is only read for teamId when signing
     * up.
     */
    private var activeData:ActiveInfoBean? = null

    private var photoAdapter: ActiveInfoPhotoAdapter? = null

    private var presenter: ActiveInfoContract.IPresenter? = null

    override fun setPresenter(presenter: ActiveInfoContract.IPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int? = R.layout.activity_notice_info

    override fun setTitle(): String  = getString(R.string.event_details)

    override fun initView() {
        ImmersionBar.with(this).init()

        // The layout params object is changed in place; the top margin of the status bar's height
        // keeps the title clear of the bar that ImmersionBar draws over.
        val params = findViewById<View>(R.id.titleView).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()

        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))

        findViewById<Button>(R.id.btnSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnEnd).setOnClickListener(this)

        initPhotoRV()
    }

    private fun initPhotoRV() {
        // canScrollVertically returning false stops the photo list from scrolling by itself,
        // leaving scrolling to the page around it.
        val photoManager: LinearLayoutManager = object :  LinearLayoutManager(this@NoticeInfoActivity) {
            override fun canScrollVertically(): Boolean = false
        }
        photoManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = photoManager
    }

    override fun initDate() {
        // the presenter registers itself through setPresenter
        ActiveInfoPresenterImpl(this)
        presenter?.let {
            // The !! operators need the presenter to return a lifecycle observer here; a null
            // would throw during startup.
            this.lifecycle.addObserver(presenter!!.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }

        // Without an "activityId" extra no details are requested and the views keep their layout
        // state.
        activityId = intent.getStringExtra("activityId")
        activityId?.let {
            //请求活动详情
            presenter?.getActiveInfoData(it)
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched by comparing it with a fresh findViewById lookup for each
        // button.
        when(v) {
            //立即报名
            findViewById<Button>(R.id.btnSend) -> {

                // CreateActiveBean is serialized to JSON, Base64-encoded and then URL-encoded. If
                // the details have not arrived yet, activeData is null and the teamId in the JSON
                // is null.
                val urlEncode = Base64.encode(GsonUtils.toJson(WebUrlDataBean.CreateActiveBean(activeData?.teamId, activityId)))
                val webUrl = URLUtil.encodeAll(urlEncode)

                startActivity(Intent(this, CommonWebActivity::class.java)
                    .putExtra("web_domain", START_ACTIVE_URL)
                    .putExtra("web_parameter", webUrl))
            }
            //结束活动
            findViewById<Button>(R.id.btnEnd) -> {
                // Cancel only closes the dialog; confirm closes it and asks the presenter to end
                // the activity, whose success comes back through setEndActiveData.
                val dialog = CommonDialogTD(this)
                dialog.setTitle(getString(R.string.activity_ends))
                dialog.setContent(getString(R.string.are_you_sure_end_active_event))
                dialog.addOnCancelListener {
                    dialog.dismiss()
                }
                dialog.addOnConfirmListener {
                    dialog.dismiss()
                    activityId?.let {
                        presenter?.getEndActiveData(it)
                    }
                }
                dialog.show()
            }
        }
    }

    override fun setActiveInfoData(data: ActiveInfoBean?) {
        // A null result is ignored, so the screen and activeData keep their previous values.
        data?.let {
            activeData = it
            Glide.with(this).load(data.headerUrl).error(R.drawable.ic_user_portrait).apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(6f)))).into(findViewById<ImageView>(R.id.ivHead))
            findViewById<TextView>(R.id.tvName).text = data.nickname
            findViewById<TextView>(R.id.tvCreateTime).text = TimeUtils.millis2String(data.createTime, "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.tvActiveName).text =  data.title

            if (!data.detail.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContent).text = data.detail
            }else {
                findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            }

            // Host controls appear only when the logged-in account equals the activity's userId.
            // For the host, endStatus 1 shows the ended label and hides the end button; any other
            // value shows the end button.
            if (GlobalUser.account == data.userId) {
                findViewById<LinearLayout>(R.id.llHost).visibility = View.VISIBLE

                //发布
                findViewById<Button>(R.id.btnSend).visibility = View.VISIBLE

                if (data.endStatus == 1) {
                    //活动已结束
                    findViewById<TextView>(R.id.tvEnd).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btnEnd).visibility = View.GONE
                }else {
                    //活动未结束
                    findViewById<Button>(R.id.btnEnd).visibility = View.VISIBLE
                }
            }else {
                findViewById<TextView>(R.id.tvEnd).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llHost).visibility = View.GONE
            }

            //设置相册
            setPhotoData(data.imageUrls)
        }
    }

    private fun setPhotoData(imageUrls: String?) {
        // A null, empty or whitespace-only string hides the photo list and stops here, so no
        // adapter is created.
        if (imageUrls.isNullOrBlank()) {
            findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.GONE
            return
        }else {
            findViewById<RecyclerView>(R.id.rvPhoto).visibility = View.VISIBLE
        }

        // Splitting on commas turns "a.jpg,b.jpg" into two entries; spaces are not trimmed, so
        // "a.jpg, b.jpg" gives " b.jpg" as the second.
        val list: MutableList<String> = imageUrls.split(",").toMutableList()
        photoAdapter = ActiveInfoPhotoAdapter(this, list)
        findViewById<RecyclerView>(R.id.rvPhoto).adapter = photoAdapter
        // A tap opens the full-screen preview at the tapped position, over the list the adapter
        // passes back.
        photoAdapter?.setItemClickListener(object : ActiveInfoPhotoAdapter.OnItemClickListener{
            override fun itemClick(position: Int, list: List<String>) {
                ImagePreview
                    .getInstance().setContext(this@NoticeInfoActivity)
                    .setIndex(position)
                    .setImageList(list)
                    .setShowCloseButton(true)
                    .setShowDownButton(true)
                    .setDownloadClickListener(object : OnDownloadClickListener(){
                        override fun isInterceptDownload(): Boolean {
                            return false
                        }

                        // This handler only checks write permission and shows a toast asking the
                        // user to close the photo and grant storage access when it is missing.
                        override fun onClick(activity: Activity?, view: View?, position: Int) {
                            if (!PermissionReqUtils.fileWritingPermission(this@NoticeInfoActivity)) {
                                ToastUtils.showToast("当前功能需要申请存储权限，请关闭照片去申请")
                                return
                            }
                        }
                    })
                    .setFolderName("${this@NoticeInfoActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}")
                    .start()
            }
        })
        photoAdapter?.notifyDataSetChanged()
    }

    /**
     * Reloading the details after a successful end lets setActiveInfoData apply endStatus, showing
     * the ended label and hiding the end button.
     */
    override fun setEndActiveData() {
        ToastUtils.showToast(getString(R.string.success_ended_activity))
        activityId?.let {
            presenter?.getActiveInfoData(it)
        }
    }

    override fun needBackIcon(): Boolean = true


    override fun setJoinActiveData() {
        //活动报名API不用
    }
}

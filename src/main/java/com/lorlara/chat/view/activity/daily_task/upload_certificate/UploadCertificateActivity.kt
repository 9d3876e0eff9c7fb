/*
 * Lets the user attach up to nine screenshots and a note, then submit them as proof for a daily
 * task. The activity is the single callback for three async steps, and onSuccess tells them apart
 * by result type. A QiniuBean upload config starts the image upload. A list of uploaded URLs
 * triggers taskComplete with the note. Any other result means the task was submitted, so it posts
 * UploadCertificateOverEvent and closes. Any failure dismisses the wait dialog and toasts the
 * error.
 */
package com.lorlara.chat.view.activity.daily_task.upload_certificate

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.PictureSelectorUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.toStringByRex
import com.lorlara.chat.data.bean.daily_task.UploadCertificateOverEvent
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.view.activity.daily_task.task.taskComplete
import com.lorlara.chat.view.activity.friend.ContactInfoTask
import com.lorlara.chat.view.activity.picture.adapter.PictureSelectAdapter
import com.lorlara.chat.view.activity.picture.task.PictureUploadTask
import com.lorlara.chat.view.dialog.CommonDialogTD

import kotlinx.android.synthetic.main.activity_upload_certificate.*

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 上传截图凭证 界面
 */
class UploadCertificateActivity : BaseHttpActivity(), BaseCallBack<Any, String>, View.OnClickListener {

    companion object {
        /**
         * Intent extra key for the receive id that taskComplete sends along with the proof.
         */
        const val TASK_RECEIVE_ID = "task_receive_id"
    }

    val adapter = UploadCertificateAdapter()

    //上传其他信息必须要的
    private var taskReceiveId: String? = null
    /**
     * Cached upload config: once it has been fetched, later presses of the upload button go
     * straight to uploading.
     */
    private var qiniuBean: QiniuBean? = null


    override fun getLayoutId(): Int? {
        return R.layout.activity_upload_certificate
    }

    override fun setTitle(): String {
        return getString(R.string.certificate_title)
    }

    override fun initView() {
        // May be null if the caller omitted the extra; it is passed on unchanged.
        taskReceiveId = intent.getStringExtra(TASK_RECEIVE_ID)

        OverScrollDecoratorHelper.setUpOverScroll(scrollView)
        rvList.layoutManager = GridLayoutManager(this, 3)
        rvList.addItemDecoration(
            GridSpacingItemDecoration(3, ConvertUtils.dp2px(2f), false)
        )
        rvList.adapter = adapter
    }

    override fun initDate() {
        initListener()
        btnUpload.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            btnUpload -> {
                CommonDialogTD(this).run {
                    setTitle("确定该任务已如实完成？")
                    contentSize = 18f
                    addOnConfirmListener {
                        // Closed by onFail or when the uploaded URL list arrives in onSuccess.
                        WaitDialog.show(this@UploadCertificateActivity, getString(R.string.loading))

                        val qiniuBean = this@UploadCertificateActivity.qiniuBean
                        if (qiniuBean == null) {
                            // The config result comes back through onSuccess as a QiniuBean, which
                            // caches it and then starts the upload.
                            PictureUploadTask.qiNiuConfig(null, this@UploadCertificateActivity)
                        } else {
                            PictureUploadTask.upload(
                                adapter.data, qiniuBean.token, this@UploadCertificateActivity
                            )
                        }
                    }
                    show()
                    // Hides the dialog body so that only the confirmation question remains.
                    findViewById<TextView>(R.id.tvContent).goneHide()
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Drops results that arrive after the screen is no longer usable, so no views are touched.
        if (!isActivityEnable()) {
            return
        }

        // The branch order matters: the config and the URL list are matched first, and everything
        // else is treated as the taskComplete response.
        when (result) {
            is QiniuBean -> {
                qiniuBean = result
                //有图片  上传到七牛云
                if (adapter.data.isNotEmpty()) {
                    // With no images picked, nothing is uploaded.
                    PictureUploadTask.upload(adapter.data, result.token, this)
                }
            }

            is MutableList<*> -> {
                WaitDialog.dismiss()
                //上传 相关数据
                val url = (result as MutableList<String>).toStringByRex(",")
                // The predicate trims spaces and control characters below or equal to ' ' from
                // both ends, the same rule as Java's String.trim.
                val des = edtDes.text.toString().trim { it <= ' ' }
                taskComplete(this, taskReceiveId, des, url, this)
            }

            else -> {
                //发广播 刷新之前页面的数据
                eventBus.post(UploadCertificateOverEvent())
                finish()
            }
        }

    }

    /**
     * Shared by all three steps. The cached qiniuBean is kept, so a retry skips refetching the
     * config.
     */
    override fun onFail(error: String?) {
        WaitDialog.dismiss()
        ToastUtils.showToast(error)
    }

    private fun initListener() {
        adapter.setListener(object : PictureSelectAdapter.PictureItemClick() {
            // Only String items, which are picked image paths, open a preview; other item types
            // get just the base handling.
            override fun <T> onItemClick(position: Int, t: T) {
                super.onItemClick(position, t)
                when (t) {
                    is String -> {
                        ContactInfoTask.showHeaderPic(this@UploadCertificateActivity, t)
                    }
                }
            }

            override fun onPictureAdd() {

                PermissionReqUtils.cameraOrStoragePermission(
                    this@UploadCertificateActivity, object : PermissionReqUtils.OnPermissionCallBack() {
                        override fun onGranted() {
                            // The maximum is nine images. The album limit below is |size - 9|, so
                            // with 4 already picked it allows 5 more.
                            if (adapter.data.size == 9) {
                                ToastUtils.showToast(getString(R.string.picture_upload_picture_max))
                                return
                            }

                            //选择图片
                            PictureSelectorUtils.openPhotoAlbum(this@UploadCertificateActivity,
                                object : SimpleCallBack<List<LocalMedia?>, String>() {
                                    // Entries with a null or empty realPath are dropped, so only
                                    // real file paths reach the upload.
                                    override fun onSuccess(result: List<LocalMedia?>?) {
                                        val data = arrayListOf<String>()
                                        result?.forEach {
                                            if (!it?.realPath.isNullOrEmpty()) {
                                                data.add(it?.realPath ?: "")
                                            }
                                        }
                                        // The list is mutated directly, so the whole grid is
                                        // refreshed afterwards.
                                        adapter.data.addAll(data)
                                        adapter.notifyDataSetChanged()

                                        if (adapter.data.isNotEmpty()) {
                                            // The upload button starts disabled and is enabled
                                            // only once at least one image exists.
                                            btnUpload.isEnabled = true
                                            btnUpload.alpha = 1f
                                        }
                                    }
                                }, Math.abs(adapter.data.size - 9)
                            )

                        }
                    }
                )

            }

            override fun onPictureRemoveAll() {
                // Called when the last image is removed, which grays out and disables the upload
                // button again.
                btnUpload.isEnabled = false
                btnUpload.alpha = 0.5f
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the upload task's state when the screen is destroyed.
        PictureUploadTask.reSetUpload()
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

}

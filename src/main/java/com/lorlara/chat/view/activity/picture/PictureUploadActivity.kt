/*
 * Lets the user choose up to nine pictures, compresses them with Luban on an IO thread and then
 * uploads them and adds them to an album through PictureUploadTask. The activity is the single
 * callback for every task step, and onSuccess routes each result by its runtime type. A QiniuBean
 * carries the upload token, a list carries the uploaded results, and an Int reports the album
 * call. Missing intent extras are filled from a sticky TeamTimeInfoBean event. The upload token is
 * requested as soon as the data is initialised, and a failed fetch is retried when the user
 * confirms an upload.
 */
package com.lorlara.chat.view.activity.picture

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Environment
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.orhanobut.logger.Logger
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.PictureSelectorUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toStringByRex
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.team.team_time.TeamTimeInfoBean
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.view.activity.picture.adapter.PictureSelectAdapter
import com.lorlara.chat.view.activity.picture.task.PictureUploadTask
import com.lorlara.chat.view.dialog.CommonDialogTD
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_picture_upload.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban
import kotlin.math.abs

/**
 * Because this activity is passed as the BaseCallBack to every PictureUploadTask call, onSuccess
 * has to tell the results apart by their type, not by which call produced them.
 */
class PictureUploadActivity : BaseHttpActivity(), View.OnClickListener, BaseCallBack<Any, String> {
    /**
     * This stays null until qiNiuConfig succeeds, and the confirm handler checks it to decide
     * between fetching the token again and uploading.
     */
    private var qiniuBean: QiniuBean? = null
    lateinit var adapter: PictureSelectAdapter
    private var activityId: String? = null
    private var title: String? = null
    private var teamId: String? = null
    /**
     * This is set from the sticky event and supplies the activity id, title and team id when the
     * matching intent extras are null.
     */
    private var intentBean:TeamTimeInfoBean?=null
    override fun getLayoutId(): Int? {
        return R.layout.activity_picture_upload
    }

    override fun setTitle(): String {
        return getString(R.string.picture_upload_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun initView() {
        // Any of these extras may be null, in which case albumAdd falls back to the field from
        // intentBean.
        activityId = intent.getStringExtra("intent_activity_Id")
        Logger.d("PictureUploadActivity $activityId")
        teamId = intent.getStringExtra("session")
        title = intent.getStringExtra("title")
        btnUpload.setOnClickListener(this)
        // The span count of 3 must match the first argument of GridSpacingItemDecoration, or the
        // spacing will not line up with the columns.
        rvPicList.layoutManager = GridLayoutManager(this, 3)
        rvPicList.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ConvertUtils.dp2px(2f),
                true
            )
        )
    }

    override fun initDate() {
        adapter = PictureSelectAdapter()
        rvPicList.adapter = adapter
        initListener()
        // The token request starts here, so it is usually ready before the user presses upload.
        PictureUploadTask.qiNiuConfig(this, this)
    }

    private fun initListener() {
        adapter.setListener(object : PictureSelectAdapter.PictureItemClick() {
            override fun onPictureAdd() {
                PermissionReqUtils.cameraOrStoragePermission(this@PictureUploadActivity, object : PermissionReqUtils.OnPermissionCallBack() {
                    override fun onGranted() {
                        // at most 9 pictures can be selected
                        if (adapter.data.size == 9) {
                            ToastUtils.showToast(getString(R.string.picture_upload_picture_max))
                            return
                        }
                        // The last argument is the number of slots still free, so with 4 pictures
                        // already listed, 5 more may be picked.
                        PictureSelectorUtils.openPhotoAlbum(this@PictureUploadActivity, object : SimpleCallBack<List<LocalMedia>, String>() {
                            @SuppressLint("CheckResult")
                            override fun onSuccess(data: List<LocalMedia>?) {
                                // Entries with a null or empty realPath are skipped, so a
                                // selection without usable paths yields an empty list.
                                val pictures = mutableListOf<String>()
                                data?.forEach { media ->
                                    if (media!= null && !media.realPath.isNullOrEmpty()) {
                                        pictures.add(media.realPath)
                                    }
                                }
                                // compress the selected pictures off the main thread
                                Flowable.just(pictures).observeOn(Schedulers.io()).map {
                                    // The blocking get() compresses each path into the app's
                                    // external pictures directory, which is why it runs after
                                    // observeOn(Schedulers.io()).
                                    Luban.with(this@PictureUploadActivity)
                                        .setTargetDir(ChatApp.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath).load(it)
                                        .get()
                                }.observeOn(AndroidSchedulers.mainThread()).subscribe({ itFile ->
                                    val list = mutableListOf<String>()
                                    itFile.forEach { file ->
                                        list.add(file.absolutePath)
                                    }
                                    // The compressed copies are stored, not the originals, so
                                    // upload sends the compressed files.
                                    adapter.data.addAll(list)
                                    adapter.notifyDataSetChanged()
                                    // The button is enabled once any picture exists, and
                                    // onPictureRemoveAll disables it again.
                                    if (adapter.data.isNotEmpty()) {
                                        btnUpload.isEnabled = true
                                        btnUpload.alpha = 1.0f
                                    }
                                }, { error ->
                                    Logger.e(error, "PictureUploadActivity compress")
                                })
                            }
                        }, abs(adapter.data.size - 9))
                    }
                })
            }

            override fun onPictureRemoveAll() {
                // The half alpha shows the disabled state, and the full alpha set after picking
                // shows it enabled again.
                btnUpload.isEnabled = false
                btnUpload.alpha = 0.5f
            }
        })
    }

    /**
     * Because the subscription is sticky, a TeamTimeInfoBean posted before this screen registered
     * is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is TeamTimeInfoBean) {
            intentBean = event
            Logger.d("TeamPictureInfoActivity Event $intentBean")
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            btnUpload -> {
                val dialog = CommonDialogTD(this)
                dialog.setTitle(getString(R.string.picture_upload_dialog_title))
                dialog.setContent(getString(R.string.picture_upload_dialog_content))
                dialog.setContentSize(18f)
                dialog.addOnConfirmListener {
                    // When the earlier fetch failed, confirming only retries it, and the upload
                    // then starts from the QiniuBean branch of onSuccess without the wait dialog.
                    if (qiniuBean == null) {
                        PictureUploadTask.qiNiuConfig(this, this)
                    } else {
                        WaitDialog.show(this, getString(R.string.loading))
                        PictureUploadTask.upload(adapter.data, qiniuBean?.token, this)
                    }
                }
                dialog.show()
            }
        }
    }

    override fun onSuccess(data: Any?) {
        when (data) {
            is QiniuBean -> {
                // The token is kept so that later confirms can upload directly without fetching it
                // again.
                qiniuBean = data
                if (adapter.data.isNotEmpty()) {
                    PictureUploadTask.upload(adapter.data, data.token, this)
                }
            }
            is MutableList<*> -> {
                WaitDialog.dismiss()
                // The uploaded results are joined with a comma separator into the single string
                // that albumAdd takes.
                val list = data as MutableList<String>
                PictureUploadTask.albumAdd(
                    this,
                    activityId ?: intentBean?.activityId,
                    title ?: intentBean?.activityTitle,
                    teamId ?: intentBean?.teamId,
                    edtInput.text.toString().trim(),
                    list.toStringByRex(","),
                    queryLocalTeam(teamId ?: intentBean?.teamId)?.name,
                    this
                )
            }
            is Int -> {
                // Only a value of 1 counts as finished, and for any other Int the screen stays
                // open with its pictures.
                if (data == 1) {
                    eventBus.post(PictureUploadFinishEvent())
                    // A plain Boolean true is posted as a second event for subscribers that listen
                    // for Boolean.
                    eventBus.post(true)
                    finish()
                }
            }
        }
    }

    override fun onFail(error: String?) {
        // A failure in any step lands here, and the selected pictures and the token are kept so
        // the user can confirm again.
        ToastUtils.showToast(error)
        WaitDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The upload task is reset on every destroy, including the one after finish() on success.
        PictureUploadTask.reSetUpload()
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }
}

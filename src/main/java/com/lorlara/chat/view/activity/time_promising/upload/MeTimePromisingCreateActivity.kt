/*
 * Runs the screen for creating or editing a planned time entry. The user types a title and
 * content, picks a visibility and, for public entries, a category, and attaches up to nine photos
 * and one video in a three-column grid. On submit it checks the title and category, gets an upload
 * token if none is held, and starts the video, thumbnail and photo uploads through the presenter.
 * Each upload callback stores its result and calls readyCommitInfo, which commits only once every
 * needed result is present. In edit mode a sticky TeamTimeDetailBean event fills the fields and
 * the grid, and a sticky list event replaces the grid.
 */
package com.lorlara.chat.view.activity.time_promising.upload

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.animator.AnimatorUtils
import com.lorlara.chat.common.utils.expand.toStringByRex
import com.lorlara.chat.data.bean.qiniu.QiniuBean
import com.lorlara.chat.data.bean.team.team_square.SquareTypeBean
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.team_time.TeamTimeSaveBean
import com.lorlara.chat.data.bean.team_time.TeamTimeUploadDeleteEvent
import com.lorlara.chat.data.bean.team_time.TimeVideoOrPhotoBean
import com.lorlara.chat.data.bean.team_time.TimeVideoOrPhotoListEvent
import com.lorlara.chat.data.mvp.team_time.upload.contact.TeamTimeCreateContact
import com.lorlara.chat.data.mvp.time_promising.upload.MeTimePromisingCreatePresenter
import com.lorlara.chat.view.activity.team_time.upload.TeamTimeCreatePhotoAdapter
import com.lorlara.chat.view.activity.time_promising.me_time.MeTimePromisingListActivity
import com.lorlara.chat.view.activity.time_promising.vp_play.VideoPhotoPlayActivity
import com.lorlara.chat.view.dialog.CommonDialogTD

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.android.synthetic.main.activity_me_time_promising_create.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

//拟定时光的创建、修改页面
class MeTimePromisingCreateActivity : BaseHttpActivity(), View.OnClickListener, TeamTimeCreateContact.IView,
    TextWatcher, InputFilter {

    /**
     * Assigned only through setPresenter; every use goes through a safe call, so an action does
     * nothing while this is null.
     */
    private var presenter: TeamTimeCreateContact.IPresenter? = null //P层
    private lateinit var teamTimeCreatePhotoAdapter: TeamTimeCreatePhotoAdapter
    /**
     * Filled by getVideoInfo or by edit data, and read only at commit time; width and height are
     * swapped for rotated videos, and videoTime holds milliseconds.
     */
    private var videoWidth = 0 //视频updat 需要的宽 高 时长
    private var videoHeight = 0
    private var videoTime = 0
    /**
     * Cleared on every confirm tap, so a result left from an earlier attempt cannot satisfy
     * readyCommitInfo.
     */
    private var videoUrl: String? = null//上传成功后的 视频地址
    private var videoPlaceholderUri: String? = null //上传成功后的 视频占位图
    /**
     * Stays null until the qiNiuConfig callback delivers a token; the picker actions and
     * confirmClick request one while it is null.
     */
    var qiNiuToken: String? = null //七牛 updata token
    private var imgUrls: MutableList<String>? = null //上传成功后的 图片地址集合
    /**
     * Chosen in shootPictureClick from the current grid contents; openShootPicture reads it to
     * decide whether the captured file is added as an image or a video.
     */
    private var mimeType = PictureMimeType.ofAll()//解决，有图片但还可以选择视频的情况（只针对相机）
    private val animator: Animation by lazy { //loading
        AnimationUtils.loadAnimation(this, R.anim.anim_view_rotate).also {
            it.interpolator = LinearInterpolator()
        }
    }

    private var albumId: String? = null //修改时用
    /**
     * Becomes true when the back key closes the wait dialog while uploads keep running; while it
     * is true, back and the left arrow ask before leaving.
     */
    private var isCancelUploadDialog = false //等待弹框是否被返回键关闭
    /**
     * Set when edit data arrives; it picks the success toast and skips opening the list screen in
     * shouldFinish.
     */
    private var isEditSave = false //是否为修改并保存,用于toast提示

    private var timeTypeSelectData: SquareTypeBean? = null //选中的类型

    /**
     * Sent with the commit, and both are required when public visibility is checked; the
     * visibility listener clears them when another option is chosen.
     */
    private var albumTypeId: Int? = null
    private var albumTypeName: String? = null

    override fun setPresenter(presenter: TeamTimeCreateContact.IPresenter) {
        this.presenter = presenter
    }

    override fun setTitle(): String = ""

    override fun statusBarColor(): Int = R.color.main_bg

    override fun needCloseDialog(): Boolean = false

    override fun getLayoutId(): Int? = R.layout.activity_me_time_promising_create

    /**
     * Limits the title to 30 characters and the content to 5000; the activity's own filter comes
     * first and passes input through unchanged.
     */
    override fun initView() {
        etTitle.filters = arrayOf(this, InputFilter.LengthFilter(30)) //配置过滤器
        etContent.filters = arrayOf(this, InputFilter.LengthFilter(5000)) //配置过滤器

        imgLeft.setOnClickListener(this)
        btConfirm.setOnClickListener(this)

        rlSelectType.setOnClickListener(this)

        etTitle.addTextChangedListener(this)

        // Shows the category row only for public visibility; the 300 ms delay lets the row lay out
        // before the page scrolls to the bottom to reveal it.
        rbPublicVisible.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rlSelectType.visibility = View.VISIBLE
                viewTypeLine.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed({ //选中公开可见，延展一下块区域
                    nsv.stopNestedScroll();nsv.fullScroll(View.FOCUS_DOWN)
                    cleanEditTextFocus()
                }, 300)
            } else {
                // Leaving public visibility drops the chosen category, so a private or
                // friends-only entry commits with id 0 and an empty name.
                timeTypeSelectData = null
                albumTypeId = null
                albumTypeName = null
                tvTimeType.text = "请选择"

                rlSelectType.visibility = View.INVISIBLE
                viewTypeLine.visibility = View.GONE
            }
        }

        initRV()
    }

    private fun initRV() {
        // Both scroll directions are off, so the grid grows to full height inside the nested
        // scroll view and the page scrolls as a whole.
        rvPicList.layoutManager = object : GridLayoutManager(this@MeTimePromisingCreateActivity, 3) {
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }

        teamTimeCreatePhotoAdapter = TeamTimeCreatePhotoAdapter(this)
        rvPicList.adapter = teamTimeCreatePhotoAdapter

        clickListener()
    }

    private fun clickListener() {
        teamTimeCreatePhotoAdapter.setItemClickListener(object : TeamTimeCreatePhotoAdapter.OnItemClickListener {
            override fun addClick() { //添加图片或视频
                PhotoVideoSelectPop().apply {
                    setView(this@MeTimePromisingCreateActivity);videoClick {
                        dismiss() //视频
                        // Only one video is allowed; a second video request shows the limit toast.
                        if (getVideoBean() != null) ToastUtils.showToast(getString(R.string.you_can_only_select_one_video_and_nine_photos_at_most))
                        else {
                            // Stops any running video encode before a new pick and fetches the
                            // token ahead of submit if it is missing.
                            presenter?.cancelEncodeVideo();presenter?.openVideoSelect(this@MeTimePromisingCreateActivity);if (qiNiuToken == null) presenter?.qiNiuConfig(false)
                        }
                    };picturesClick { dismiss() //系统相册
                        if (photoRealSize() >= TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE) ToastUtils.showToast(getString(R.string.you_can_only_select_one_video_and_nine_photos_at_most))
                        else {
                            // Passes the free photo slots as the picker limit: with 4 photos,
                            // abs(4 - 9) gives 5. This branch only runs below the limit, so the
                            // value is always at least 1.
                            presenter?.openPhotoSelect(this@MeTimePromisingCreateActivity, Math.abs(photoRealSize() - TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE));if (qiNiuToken == null) presenter?.qiNiuConfig(false)
                        }
                    };shootPictureClick { dismiss() //拍摄
                        val isNotSelectVideo = getVideoBean() == null //未选视频
                        val photoLimit = photoRealSize() >= TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE //照片达到上线
                        // Shooting is refused only when a video exists and photos are full. With
                        // photos full it allows video only, and with a video present it allows
                        // images only. Otherwise both images and video are allowed.
                        if (!isNotSelectVideo && photoLimit) ToastUtils.showToast(getString(R.string.you_can_only_select_one_video_and_nine_photos_at_most))
                        else {
                            // Traces: no video and 9 photos gives video only; a video and 5 photos
                            // gives images only (next line); no video and 3 photos gives all.
                            mimeType = if (photoLimit && isNotSelectVideo) PictureMimeType.ofVideo() else PictureMimeType.ofAll()
                            mimeType = if (!isNotSelectVideo && !photoLimit) PictureMimeType.ofImage() else mimeType

                            // The camera opens only from the granted callback; if the permission
                            // is denied nothing is shot.
                            PermissionReqUtils.cameraOrAudioOrStoragePermission(this@MeTimePromisingCreateActivity, object : PermissionReqUtils.OnPermissionCallBack() {
                                override fun onGranted() { //摄像或拍照，摄像机权限
                                    presenter?.openShootPicture(this@MeTimePromisingCreateActivity, mimeType)
                                }
                            })
                        }
                    }
                }
            }

            override fun itemVideoClick(position: Int, data: String?) {
                // Posted sticky, so the preview screen still receives the list and index even
                // though it subscribes after it starts.
                eventBus.postSticky(TimeVideoOrPhotoListEvent(teamTimeCreatePhotoAdapter.data, position)) //item photo video 点击
                startActivity(Intent(this@MeTimePromisingCreateActivity, VideoPhotoPlayActivity::class.java)) //开启视频播放页面
            }

            override fun itemPhotoClick(position: Int, data: String?) {
                eventBus.postSticky(TimeVideoOrPhotoListEvent(teamTimeCreatePhotoAdapter.data, position)) //item photo video 点击
                startActivity(Intent(this@MeTimePromisingCreateActivity, VideoPhotoPlayActivity::class.java)) //开启视频播放页面
            }
        })
    }

    /**
     * The adapter's real item count minus one when a video is present; for example, 4 items
     * including a video gives 3 photos.
     */
    private fun photoRealSize() = teamTimeCreatePhotoAdapter.realItemCount.run {
        if (getVideoBean() != null) this - 1 else this
    } //图片的真实数量（不含视频）

    /**
     * The intent extra chooses the edit or release labels. The presenter is then created and its
     * lifecycle observer attached before any presenter call. The token and category list are
     * fetched with false, so neither triggers a commit nor opens the picker.
     */
    override fun initDate() {
        if (intent.getBooleanExtra(TEAM_TIME_INFO_EDITOR, false)) {
            tvTitle.text = getString(R.string.modification_time)
            btConfirm.text = getString(R.string.edit_address_ok)
        } else {
            tvTitle.text = getString(R.string.release_time)
            btConfirm.text = getString(R.string.release)
        }

        reSetConfirmButton()

        MeTimePromisingCreatePresenter(this)
        presenter?.bindLifeCycle(lifecycle.apply {
            addObserver(presenter?.lifeObserver!!)
        })

        // Checking here fires the visibility listener, so the category row shows by default.
        rbPublicVisible.isChecked = true

        presenter?.qiNiuConfig(false)
        //初始拿到时光类型分类
        presenter?.squareTypeList(false)
    }

    override fun onClick(v: View?) {
        when (v) {
            btConfirm -> {
                KeyboardUtils.hideSoftInput(this) //隐藏输入法面板
                // Resets the upload results before validation so readyCommitInfo waits for this
                // attempt's callbacks.
                imgUrls?.clear()
                videoUrl = null
                videoPlaceholderUri = null

                val isInfoIncomplete = !isComplete() //是否完整 || 是否有公开可见的类型
                // The category is required only for public visibility.
                val isNotTimeTypeSelect = if (rbPublicVisible.isChecked) {
                    albumTypeId == null ||albumTypeName.isNullOrBlank()
                } else false

                if (isInfoIncomplete || isNotTimeTypeSelect) {
                    if (isInfoIncomplete) { //不完整
                        etTitle.setHintTextColor(ContextCompat.getColor(this, R.color.F15A24))
                        AnimatorUtils.startShakeAnimate(etTitle)
                        // Removing the pending message first restarts the 2-second timer on
                        // repeated taps instead of stacking restores; message 1 restores the hint
                        // colour.
                        handlers.removeMessages(1)
                        handlers.sendEmptyMessageDelayed(1, 2 * 1000)
                    }
                    if (isNotTimeTypeSelect) { //公开可见，不满足要求
                        tvPublicTitle.setTextColor(ContextCompat.getColor(this, R.color.F15A24))
                        tvTimeType.setTextColor(ContextCompat.getColor(this, R.color.F15A24))
                        ivPublicArrow.setImageResource(R.drawable.ic_red_right_arrow)
                        AnimatorUtils.startShakeAnimate(rlSelectType)
                        handlers.removeMessages(2)
                        handlers.sendEmptyMessageDelayed(2, 2 * 1000)
                    }

                    // When both checks fail, scrolling to the top to show the title wins over
                    // scrolling to the bottom.
                    if (isInfoIncomplete) { //自动滑动到顶部
                        handlers.removeMessages(3)
                        handlers.sendEmptyMessageDelayed(3, 300)
                    } else if (isNotTimeTypeSelect) { //滑动到底部
                        handlers.removeMessages(4)
                        handlers.sendEmptyMessageDelayed(4, 300)
                    }
                } else confirmClick()
            }
            rlSelectType -> { //点击选择时光类型
                KeyboardUtils.hideSoftInput(this) //隐藏输入法面板

                // Categories are cached after the first load; if none are cached yet, the list is
                // requested with true so its callback opens the picker.
                if (squareTypeBean == null) presenter?.squareTypeList(true)
                else openTimeTypeSelect(squareTypeBean!!)
            }
            imgLeft -> {
                if (isCancelUploadDialog) showExitDialog() else finish()
            }
        }
    }

    private var squareTypeBean: MutableList<SquareTypeBean>? = null

    /**
     * An empty list opens nothing. A pick stores the id and name, using 0 and an empty string when
     * the item is null.
     */
    private fun  openTimeTypeSelect(data: MutableList<SquareTypeBean>) {
        if (data.isEmpty()) return
        MeTimeCreatePublicPop().apply { //类型选择
            setView(this@MeTimePromisingCreateActivity, data.toMutableList())
            setItemClickListener(object : MeTimeCreatePublicPop.OnItemClickListener {
                override fun itemClick(data: SquareTypeBean?, position: Int) {
                    timeTypeSelectData = data
                    albumTypeId = data?.albumTypeId ?: 0
                    albumTypeName = data?.albumTypeName ?: ""
                    tvTimeType.text = albumTypeName
                }
            })
        }
    }

    private fun confirmClick() {
        // Back closes only the dialog, not the uploads, so the flag makes a later exit ask for
        // confirmation.
        WaitDialog.show(this, "请稍后！").setOnBackClickListener { //返回键关闭等待弹框
            WaitDialog.dismiss()
            isCancelUploadDialog = true
            reSetConfirmButton()
            return@setOnBackClickListener true
        }

        enableNotCommitBt()

        // Without a token, it requests one with true so qiNiuConfig continues into
        // confirmPreparation; otherwise it goes on directly.
        if (qiNiuToken == null) presenter?.qiNiuConfig(true)
        else confirmPreparation()
    }

    private fun confirmPreparation() {
        // With nothing attached it commits at once, using isDirectlySubmit to skip the
        // upload-result checks.
        if (photoRealSize() == 0 && getVideoBean() == null) readyCommitInfo(true)
        else {
            if (getVideoBean() != null) {
                //只有有视频才上传
                presenter?.videoUpload(qiNiuToken, getVideoBean()!!.url)
                // Encodes the thumbnail to PNG off the main thread; the video and thumbnail
                // uploads report through separate callbacks.
                GlobalScope.launch { //异步
                    presenter?.differentTypePicUpload(qiNiuToken, bitmap2Bytes(getVideoBean()!!.videoThumbBitmap))  //上传视频缩略图
                }
            }

            if (photoRealSize() > 0) {
                // Uploads local photo paths as a list; picUploadOver receives the resulting
                // addresses.
                presenter?.differentTypePicUpload(qiNiuToken, getPhotoListBean().toList()) //上传图片
            }
        }
    }

    /**
     * ------------------------------------- 视频文件选择 --------------------------------------
     */
    override fun videoSelected(path: String?) { //视频文件选择后，上传
        // An empty path cancels encoding and adds nothing.
        if (path.isNullOrEmpty()) {
            ToastUtils.showLongToast(getString(R.string.dance_info_upload_video_not_fount))
            presenter?.cancelEncodeVideo()
            return //地址不存在
        }
        getVideoInfo(path) //获取视频相关信息
        val videoSize = FileUtils.getSize(path)
        // The formatted size names its unit, so a "GB" value means the file is at least 1 GB.
        if (videoSize.isNotEmpty() && videoSize.contains("GB")) {
            ToastUtils.showLongToast(getString(R.string.dance_info_upload_video_dur_too_lang))
            presenter?.cancelEncodeVideo()
            return
        }  //大于1 GB
        if (videoSize.isNotEmpty() && videoSize.contains("MB")) {
            // FileUtils.getSize returns a formatted string, so the integer part before the decimal
            // separator is compared: "512.3MB" gives 512, which is over 500 and rejected; KB and
            // smaller sizes skip both checks.
            val s = videoSize.takeWhile { it.isDigit() }
            if (Integer.parseInt(s) > 500) { //大于500M
                ToastUtils.showLongToast(getString(R.string.dance_info_upload_video_dur_too_lang))
                presenter?.cancelEncodeVideo()
                return
            }
        }

        // The first frame becomes the grid cover and the later upload thumbnail; if no frame can
        // be read, the video is rejected.
        val videoThumb = getVideoThumb(path)
        if (videoThumb != null) {
            val bean = TimeVideoOrPhotoBean(path, videoThumb, true)
            teamTimeCreatePhotoAdapter.addAll(bean)
        } else ToastUtils.showToast("视频路径错误，请重新选择！")
    }

    /**
     * Null entries and entries without a real path are skipped.
     */
    override fun photoSelected(data: List<LocalMedia?>?) { //相册选择完成
        val photoArray = arrayListOf<String>()

        data?.let { result ->
            for (i in result) {
                if (i != null && !i.realPath.isNullOrEmpty()) photoArray.add(i.realPath)  //添加到图片数组中
            }
        }
        // Compresses into the app's external pictures directory; ignoreBy(500) leaves small files
        // under that threshold, in KB, uncompressed.
        Luban.with(this).load(photoArray).ignoreBy(500).setTargetDir(
            ChatApp.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath  //app 内部创建一个压缩目录
        ).setCompressListener(object : OnCompressListener {
            override fun onStart() {} //开始压缩
            // Called once per file, so photos are added one at a time as each compression
            // finishes.
            override fun onSuccess(photoFile: File?) { //压缩成功后调用，返回压缩后的图片文件
                photoFile?.let {
                    val bean = TimeVideoOrPhotoBean(it.absolutePath, null, false)
                    teamTimeCreatePhotoAdapter.add(bean)
                }
            }

            override fun onError(e: Throwable?) {
                ToastUtils.showToast("出错了，请选择其他选择图片")
            }
        }).launch()
    }

    /**
     * Uses only the first captured item; the mime type chosen before shooting decides, not the
     * file itself, and the image check runs first.
     */
    override fun openShootPicture(data: List<LocalMedia?>?) {
        data?.let { select ->/**拍摄图或视频拿到 图片或视频对象后，直接添加到Adapter中*/
            select[0]?.run {
                realPath?.let { path ->
                    if (!path.isNullOrBlank()) {
                        when {
                            PictureMimeType.isHasImage(mimeType) -> {
                                val bean = TimeVideoOrPhotoBean(path, null, false)
                                teamTimeCreatePhotoAdapter.addAll(bean)
                            }
                            PictureMimeType.isHasVideo(mimeType) -> {
                                getVideoInfo(path) //获取视频相关信息
                                val videoThumb = getVideoThumb(path)
                                if (videoThumb != null) {
                                    val bean = TimeVideoOrPhotoBean(path, videoThumb, true)
                                    teamTimeCreatePhotoAdapter.addAll(bean)
                                } else ToastUtils.showToast("当前视频异常，请重新选择！")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ------------------------------------- 视频文件 上传 --------------------------------------
     */
    override fun videoUpdate(progress: Float) {}

    /**
     * Each upload callback stores its result and retries readyCommitInfo, so the last one to
     * finish triggers the commit.
     */
    override fun videoUpdateOver(path: String?) { //视频上传成功
        videoUrl = path
        readyCommitInfo()
    }

    /**
     * Clears the back-closed flag so leaving no longer asks, and restores the screen for another
     * try.
     */
    override fun videoUpdateFail(error: String?) {
        isCancelUploadDialog = false
        videoUrl = null

        WaitDialog.dismiss()
        presenter?.cancelEncodeVideo()
        ToastUtils.showLongToast(error + "请重新选择视频")
        reSetConfirmButton()
    }

    override fun videoThumbUploadOver(imgUri: String?) {
        videoPlaceholderUri = imgUri
        readyCommitInfo()
    }

    /**
     * Clearing the thumbnail address keeps readyCommitInfo from committing a video without its
     * cover.
     */
    override fun videoThumbUploadFail(error: String?) { //视频图片 上传失败
        videoPlaceholderUri = null

        WaitDialog.dismiss()
        ToastUtils.showToast(error)
        reSetConfirmButton()
    }

    /**
     * ------------------------------------- 图片文件 上传 --------------------------------------
     */
    override fun picUploadOver(imgUris: MutableList<String>?) {
        imgUrls = imgUris
        readyCommitInfo()
    }

    /**
     * Clears partial photo results so this attempt cannot commit; the user can tap confirm again.
     */
    override fun picUploadFail(error: String?) {
        imgUrls?.clear()

        WaitDialog.dismiss()
        reSetConfirmButton()
    }

    /**
     * Commits in these cases: photos and video with all three results present, video only with its
     * address and thumbnail, photos only with addresses, or nothing attached. Example: a video
     * with 3 photos waits after both video callbacks because imgUrls is still null, and commits
     * when picUploadOver arrives.
     */
    private fun readyCommitInfo(isDirectlySubmit: Boolean = false) { //准备提交信息
        val videoPhotoAllSure = imgUrls != null && imgUrls!!.size > 0 && !videoUrl.isNullOrBlank() && !videoPlaceholderUri.isNullOrBlank()
        val yesVideo = getPhotoListBean().size == 0 && getVideoBean() != null && !videoUrl.isNullOrBlank() && !videoPlaceholderUri.isNullOrBlank()
        val yesPhoto = getVideoBean() == null && getPhotoListBean().size >= 0 && imgUrls != null && imgUrls!!.size > 0

        if (videoPhotoAllSure || yesVideo || yesPhoto || isDirectlySubmit) {
            if (isComplete()) {
                try {
                    var auth = 0
                    // If no button is checked, auth stays 0.
                    when { //10--自己可见 30--好友可见 20--公开可见
                        rbMeVisible.isChecked -> auth = 10 //我可见
                        rbFriendVisible.isChecked -> auth = 30 //朋友可见
                        rbPublicVisible.isChecked -> auth = 20 //公开可见
                    }
                    // Image addresses are joined with commas, and the duration is converted from
                    // milliseconds to seconds: 15340 becomes 15.
                    presenter?.commitInfo(
                        etContent.text?.toString() ?: "",
                        albumId ?: "",
                        albumTypeId ?: 0,
                        albumTypeName ?: "",
                        auth,
                        videoPlaceholderUri ?: "",
                        videoHeight,
                        videoWidth,
                        imgUrls?.toStringByRex(",") ?: "",
                        "", etTitle.text.toString(),
                        videoTime / 1000,
                        videoUrl ?: "",""
                    )
                } catch (e: Exception) {
                    // Any exception while building the request closes the dialog instead of
                    // leaving it open.
                    WaitDialog.dismiss()
                    ToastUtils.showToast("出错了！")
                }
            } else {
                WaitDialog.dismiss()
                ToastUtils.showToast("请填写时光标题！")
            }
        }
    }

    /**
     * Posts true on the event bus for subscribers, then closes; after a new release it opens the
     * list screen only if that screen is not already on the back stack.
     */
    override fun shouldFinish(teamTimeSaveBean: TeamTimeSaveBean?) { //发布／修改作品成功，关闭页面
        WaitDialog.dismiss()
        eventBus.post(true)
        if (isEditSave) ToastUtils.showToast(getString(R.string.save_successful))
        else {
            ToastUtils.showToast(getString(R.string.successful))
            if (!ActivityUtils.isActivityExistsInStack(MeTimePromisingListActivity::class.java)) startActivity(Intent(this, MeTimePromisingListActivity::class.java)) //跳转到时光计划列表
        }
        finish()
    }

    override fun commitFail(error: String?) { //作品发布／修改失败
        isCancelUploadDialog = false
        WaitDialog.dismiss()
        presenter?.cancelEncodeVideo()
        ToastUtils.showLongToast(error)
        reSetConfirmButton()
    }

    /**
     * True once the title has at least one character; whitespace counts as content.
     */
    private fun isComplete(): Boolean { //信息是否齐全
        val editable = etTitle.text
        return editable.toString().isNotEmpty() && editable.length >= 1
    }

    /**
     * A path whose first four characters contain "http" is read as a remote URL with an empty
     * header map, anything else as a local path. Any failure yields null, and the retriever is
     * released in every case.
     */
    private fun getVideoThumb(videoPath: String?): Bitmap? { //获取视频缩略图
        var bitmap: Bitmap? = null
        if (videoPath == null) return null
        val media = MediaMetadataRetriever() //创建videoMetadata
        try {
            if (videoPath.length > 4 && videoPath.substring(0, 4)
                    .contains("http")
            ) media.setDataSource(videoPath, HashMap())
            else media.setDataSource(videoPath)
            bitmap = media.frameAtTime //拿到视频的帧 Bitmap对象
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            media.release() //释放
        }
        return bitmap
    }

    override fun afterTextChanged(s: Editable?) {
        reSetConfirmButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Returns the source unchanged, so only the length filters limit input.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? = source

    /**
     * Behaves the same as the left arrow.
     */
    override fun onBackPressed() {
        if (isCancelUploadDialog) showExitDialog() else finish()
    }

    /**
     * Confirming leaves and stops encoding; cancelling clears the flag so the next back exits
     * without asking.
     */
    private fun showExitDialog() {
        CommonDialogTD(this).apply {
            setTitle("提示");setContent("正在上传视频、确定要退出吗？");addOnConfirmListener {
                finish();presenter?.cancelEncodeVideo()
            };addOnCancelListener { isCancelUploadDialog = false }
            setSubmitBg(R.drawable.corner_16_color_c35_bg);setCancelBg(R.drawable.border_1_color_c35_corner_16);setCancelTvColor(ContextCompat.getColor(context, R.color.C35472))
        }.show()
    }

    //获取图片流
    private fun bitmap2Bytes(bm: Bitmap?): ByteArray {
        // A null bitmap gives an empty array; PNG is lossless, so the quality value does not
        // change the output.
        return ByteArrayOutputStream().run {
            bm?.compress(Bitmap.CompressFormat.PNG, 100, this) // 100表示最高质量
            toByteArray() // 获取byteArray
        }
    }

    /**
     * isCommitInfo is true only on the submit path; there a missing token ends the attempt and
     * resets the dialog and flag.
     */
    override fun qiNiuConfig(data: QiniuBean?, isCommitInfo: Boolean) {
        qiNiuToken = data?.token
        if (qiNiuToken != null && isCommitInfo) confirmPreparation()
        else if (isCommitInfo) {
            isCancelUploadDialog = false
            WaitDialog.dismiss()
            ToastUtils.showToast("出错了！")
            reSetConfirmButton()
        }
    }

    /**
     * A null list is ignored. A first entry named 全部 is removed so it is never offered as a
     * category, and the rest is cached for later taps.
     */
    override fun squareTypeList(data: List<SquareTypeBean>?, isOpenSelect: Boolean) {
        if (data == null) return
        val list = data.toMutableList()
        if (list.isNotEmpty() && !list[0].albumTypeName.isNullOrBlank() && list[0].albumTypeName == "全部") list.removeAt(0)

        squareTypeBean = list
        if (isOpenSelect) openTimeTypeSelect(list)
    }

    private fun enableNotCommitBt() {
    }

    private fun reSetConfirmButton() {
    }

    /**
     * Runs on the main looper: messages 1 and 2 restore the highlighted title and category colours
     * after 2 seconds, and 3 and 4 scroll to the top or bottom.
     */
    private val handlers = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> etTitle.setHintTextColor(ContextCompat.getColor(this@MeTimePromisingCreateActivity, R.color._999999))
                2 -> {
                    tvPublicTitle.setTextColor(ContextCompat.getColor(this@MeTimePromisingCreateActivity, R.color._333333))
                    tvTimeType.setTextColor(ContextCompat.getColor(this@MeTimePromisingCreateActivity, R.color._333333))
                    ivPublicArrow.setImageResource(R.drawable.ic_black_right_arrow)
                }
                3 -> { nsv.stopNestedScroll(); nsv.fullScroll(View.FOCUS_UP) } //滑动到顶部
                4 -> { nsv.stopNestedScroll(); nsv.fullScroll(View.FOCUS_DOWN) } //滑动到底部
            }}
    }

    /**
     * Sticky delivery lets edit data posted before this screen opened reach it once it subscribes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) //EventBus
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is TeamTimeDetailBean -> { //修改复制
                // Removes the sticky event so later subscribers do not receive the same edit data
                // again.
                EventBus.getDefault().removeStickyEvent(TeamTimeDetailBean::class.java)
                isEditSave = true
                // Reads the remote video frame off the main thread, then builds the grid on the UI
                // thread with the video first.
                GlobalScope.launch { //异步取远程视频帧
                    val videoThumb = if (event.videoUrl.isNullOrBlank()) null else getVideoThumb(event.videoUrl)
                    runOnUiThread {
                        val arr = mutableListOf<TimeVideoOrPhotoBean?>()
                        event.videoUrl?.let {
                            if (it.isNotBlank()) {
                                if (videoThumb != null)
                                    arr.add(TimeVideoOrPhotoBean(it, videoThumb, true))
                                else
                                    ToastUtils.showToast("当前视频异常，请重新选择！")
                            }
                        }
                        videoWidth = event.videoWidth
                        videoHeight = event.videoHeight
                        videoTime = event.videoTime
                        event.imageUrl?.let {
                            if (it.isNotBlank() && it.isNotEmpty()) {
                                // Splits comma-separated addresses: "a.jpg,b.jpg" adds two photo
                                // beans after any video.
                                it.split(",").forEach { url ->
                                    val apply = TimeVideoOrPhotoBean(url, null, false)
                                    arr.add(apply)
                                }
                            }
                        }
                        teamTimeCreatePhotoAdapter.setData(arr) //复制图片、视频
                    }
                }
                event.title?.let { if (it.isNotBlank()) etTitle.setText(it) }  //标题、描述等
                event.albumDescribe?.let { if (it.isNotBlank()) etContent.setText(it) }
                albumId = event.albumId
                // Restores the category so that, if the entry is public, confirm validation passes
                // without a new pick.
                albumTypeId = event.albumTypeId ?: 0
                albumTypeName = event.albumTypeName ?: ""
                tvTimeType.text = albumTypeName

                // Checking a button here runs the same visibility listener as a user tap.
                when (event.auth) {
                    //10-自己可见 20-公开可见 30-好友可见
                    30 -> rbFriendVisible.isChecked = true
                    20 -> rbPublicVisible.isChecked = true
                    10 -> rbMeVisible.isChecked = true
                }
            }
            is TeamTimeUploadDeleteEvent -> {
            }
            is MutableList<*> -> {
                // A list from the preview screen replaces the grid, and encoding is stopped
                // because the video may have been removed.
                val arr = event as MutableList<TimeVideoOrPhotoBean?>
                teamTimeCreatePhotoAdapter.setData(arr)
                presenter?.cancelEncodeVideo()
            }
        }
    }

    /**
     * Swaps width and height for portrait rotation: 1920x1080 at 90 degrees gives width 1080 and
     * height 1920. For any other rotation value, the old width and height are kept; the duration
     * is stored in milliseconds.
     */
    private fun getVideoInfo(uri: String) { //获取视频宽高、时长
        val retriever = MediaMetadataRetriever()
        try {
            if (uri.length > 4 && uri.substring(0, 4).contains("http")) retriever.setDataSource(
                uri,
                HashMap()
            ) else retriever.setDataSource(uri)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.let { Integer.parseInt(it) } ?: 0 //宽
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.let { Integer.parseInt(it) } ?: 0 //高
            videoTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let { Integer.parseInt(it) } ?: 0 //时间
            val ro = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) //角度
            if (ro == "0" || ro == "180") { //0横屏；90右侧方向的竖屏；180反向横屏；270左侧方向的竖屏
                videoWidth = width
                videoHeight = height
            } else if (ro == "90" || ro == "270") {
                videoHeight = width
                videoWidth = height
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        } finally {
            retriever.release() //释放
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops encoding so it does not continue after the screen is gone.
        presenter?.cancelEncodeVideo() //销毁时，关闭视频编码任务
    }

    private fun cleanEditTextFocus() {
        etContent.clearFocus() //清除焦点
        KeyboardUtils.hideSoftInput(etContent) //关闭键盘
    }

    /**
     * Returns the first video bean in the grid; the return inside the inline forEach leaves the
     * whole function.
     */
    private fun getVideoBean(): TimeVideoOrPhotoBean? = teamTimeCreatePhotoAdapter.data.run { //获取 视频
        this.forEach { if (it != null && it.isVideo) return it } //逻辑上只有一个视频
        null
    }

    /**
     * Collects only non-blank photo paths, leaving out the video, in grid order.
     */
    private fun getPhotoListBean() = teamTimeCreatePhotoAdapter.data.run {
        val arr = arrayListOf<String>()
        this.forEach { if (it != null && !it.isVideo && !it.url.isNullOrBlank()) arr.add(it.url!!) } //获取图片地址集合
        arr
    }

    companion object {
        /**
         * Intent extra key; true opens the screen in edit mode.
         */
        const val TEAM_TIME_INFO_EDITOR = "team_time_info_editor" //区分信息编辑页面还是修改页面
        /**
         * Upper limit on photos, applied in the picker limit and the camera mime choice.
         */
        const val TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE = 9 //最大上传图片数量
    }
}

/*
 * This screen creates or edits a team time post: the user enters a title and text, collects up to
 * nine photos and one video in a grid adapter, and confirms to publish. Media picking, uploads and
 * the final commit go through the presenter, which reports back through the IView callbacks such
 * as videoSelected, picUploadOver and qiNiuConfig. Confirming first makes sure an upload token
 * exists. It then starts the video upload, the video's PNG thumbnail upload and the photo upload
 * side by side. Each success callback stores its remote URL and calls readyCommitInfo, which
 * commits only once every URL the current media needs is present. Edit mode is filled from a
 * sticky TeamTimeDetailBean event, and each shown failure path dismisses the wait dialog.
 */
package com.lorlara.chat.view.activity.team_time.upload

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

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
import com.lorlara.chat.data.chat.queryLocalTeam
import com.lorlara.chat.data.mvp.team_time.upload.contact.TeamTimeCreateContact
import com.lorlara.chat.data.mvp.team_time.upload.present.TeamTimeCreatePresenterImpl
import com.lorlara.chat.view.activity.team_time.list.TeamTimeListActivity
import com.lorlara.chat.view.activity.time_promising.upload.PhotoVideoSelectPop
import com.lorlara.chat.view.activity.time_promising.vp_play.VideoPhotoPlayActivity
import com.lorlara.chat.view.dialog.CommonDialogTD

import java.io.ByteArrayOutputStream
import java.io.File

import kotlin.math.absoluteValue

import kotlinx.android.synthetic.main.activity_team_time_create.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class TeamTimeCreateActivity : BaseHttpActivity(), View.OnClickListener,
    TeamTimeCreateContact.IView, TextWatcher, InputFilter {

    @JvmField
    var presenter: TeamTimeCreateContact.IPresenter? = null

    private lateinit var teamTimeCreatePhotoAdapter: TeamTimeCreatePhotoAdapter
    /**
     * Becomes true once the screen is filled from a TeamTimeDetailBean. shouldFinish then shows
     * the save toast and does not open the list screen.
     */
    private var isEditSave = false
    private var teamId: String? = ""
    private var albumId: String? = ""
    private var albumTypeId: Int? = 0
    private var albumTypeName: String? = ""

    /**
     * Taken from the picked video's metadata, or from the edited post. videoTime holds
     * milliseconds and is divided by 1000 at commit time.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Remote URLs of the uploaded video and its thumbnail. Upload callbacks fill them, and every
     * confirm click resets them.
     */
    private var videoUrl: String? = null
    private var videoPlaceholderUrl: String? = null
    private var videoTime: Int = 0
    /**
     * Remote photo URLs from picUploadOver. readyCommitInfo treats null or empty as "photos not
     * uploaded yet".
     */
    private var imgUrls: List<String>? = null
    /**
     * Always recomputed in readyCommitInfo as 0, 10 or 20 just before commitInfo.
     */
    private var teamTimePermissions: Int = 0
    /**
     * While true, both the back key and imgLeft ask for confirmation through showExitDialog
     * instead of finishing at once.
     */
    private var isCancelUploadDialog = false
    /**
     * Stays null until a qiNiuConfig callback delivers a token. A null token makes confirmClick
     * and the pickers request one.
     */
    var qiNiuToken: String? = null
    @JvmField
    var mimeType = PictureMimeType.ofAll()

    private val animator: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.anim_view_rotate).apply {
            interpolator = LinearInterpolator()
        }
    }

    override fun setPresenter(presenter: TeamTimeCreateContact.IPresenter) {
        this.presenter = presenter
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun setTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int = R.layout.activity_team_time_create

    override fun initView() {
        // Each field gets this activity's own filter plus a hard length cap: 30 characters for the
        // title, 5000 for the content.
        etTitle.filters = arrayOf(this, InputFilter.LengthFilter(30))
        etContent.filters = arrayOf(this, InputFilter.LengthFilter(5000))
        btConfirm.setOnClickListener(this)
        imgLeft.setOnClickListener(this)
        etTitle.addTextChangedListener(this)
        initRV()
    }

    private fun initRV() {
        rvPicList.layoutManager = TeamTimeCreateLayoutManager(this)
        teamTimeCreatePhotoAdapter = TeamTimeCreatePhotoAdapter(this)
        rvPicList.adapter = teamTimeCreatePhotoAdapter
        // The adapter must exist before its listener is attached, so this call has to stay after
        // the adapter assignment.
        clickListener()
    }

    private fun clickListener() {
        teamTimeCreatePhotoAdapter.setItemClickListener(object :
            TeamTimeCreatePhotoAdapter.OnItemClickListener {
            override fun addClick() {
                PhotoVideoSelectPop().run {
                    setView(this@TeamTimeCreateActivity)
                    videoClick {
                        dismiss()
                        // Only one video is allowed per post, so a second video pick is refused
                        // before the picker opens.
                        if (getVideoBean() != null) {
                            ToastUtils.showToast(getString(R.string.you_can_only_select_one_video_and_nine_photos_at_most))
                            return@videoClick
                        }
                        // Any encode still running for an earlier video is stopped before a new
                        // one can be chosen.
                        presenter?.cancelEncodeVideo()
                        presenter?.openVideoSelect(this@TeamTimeCreateActivity)
                        // Fetches the token early with isCommitInfo false, so the callback only
                        // stores it and does not start a commit.
                        if (null == qiNiuToken) presenter?.qiNiuConfig(false)
                    }
                    picturesClick {
                        dismiss()
                        if (photoRealSize() >= TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE) {
                            ToastUtils.showToast(getString(R.string.you_can_only_select_one_video_and_nine_photos_at_most))
                            return@picturesClick
                        }
                        presenter?.openPhotoSelect(
                            this@TeamTimeCreateActivity,
                            (TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE - photoRealSize()).absoluteValue
                        )
                        if (null == qiNiuToken) presenter?.qiNiuConfig(false)
                    }
                    shootPictureClick {
                        dismiss()
                        val haveVideo = getVideoBean() != null
                        val isFull = photoRealSize() >= TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE
                        // The camera is refused only when both limits are reached: a video already
                        // exists and nine photos are present.
                        if (haveVideo && isFull) {
                            ToastUtils.showToast(getString(R.string.you_can_only_select_one_video_and_nine_photos_at_most))
                            return@shootPictureClick
                        }
                        // Narrows what the camera may capture. Nine photos and no video allows
                        // video only, a video with free photo slots allows images only, and
                        // otherwise both are allowed.
                        mimeType = PictureMimeType.ofAll()
                        if (isFull && !haveVideo) mimeType = PictureMimeType.ofVideo()
                        if (haveVideo && !isFull) mimeType = PictureMimeType.ofImage()
                        // On grant, ShootPictureCallback opens the camera with the mimeType chosen
                        // here. The result comes back through openShootPicture.
                        PermissionReqUtils.cameraOrAudioOrStoragePermission(
                            this@TeamTimeCreateActivity,
                            ShootPictureCallback(this@TeamTimeCreateActivity)
                        )
                    }
                }
            }

            override fun itemVideoClick(position: Int, data: String?) {
                // The list and position are posted as a sticky event before the activity starts,
                // so VideoPhotoPlayActivity can still receive them after it registers.
                eventBus.postSticky(TimeVideoOrPhotoListEvent(teamTimeCreatePhotoAdapter.data,position))
                startActivity(Intent(this@TeamTimeCreateActivity, VideoPhotoPlayActivity::class.java))
            }

            override fun itemPhotoClick(position: Int, data: String?) {
                eventBus.postSticky(TimeVideoOrPhotoListEvent(teamTimeCreatePhotoAdapter.data,position))
                startActivity(Intent(this@TeamTimeCreateActivity, VideoPhotoPlayActivity::class.java))
            }
        })
    }

    /**
     * Photo count is the adapter's realItemCount minus one slot if a video item is present. For
     * example, 4 items including a video gives 3.
     */
    private fun photoRealSize() = teamTimeCreatePhotoAdapter.realItemCount.run {
        if (getVideoBean() != null) this - 1 else this
    }

    override fun initDate() {
        teamId = intent.getStringExtra(TEAM_TIME_INFO_TEAM_ID)
        albumId = intent.getStringExtra(TEAM_TIME_INFO_ALBUM_ID)
        // A missing type extra falls back to 0, which commitInfo also uses when albumTypeId is
        // null.
        albumTypeId = intent.getIntExtra(TEAM_TIME_INFO_TYPE, 0)
        albumTypeName = intent.getStringExtra(TEAM_TIME_INFO_NAME)

        if (intent.getBooleanExtra(TEAM_TIME_INFO_EDITOR, false)) {
            tvTitle?.text = getString(R.string.modification_time)
            btConfirm?.text = getString(R.string.edit_address_ok)
        } else {
            tvTitle?.text = getString(R.string.release_time)
            btConfirm?.text = getString(R.string.release)
        }
        reSetConfirmButton()
        // The presenter is read back through the field right after construction, so this block
        // depends on that constructor calling setPresenter. lifeObserver!! throws if the presenter
        // has no observer.
        TeamTimeCreatePresenterImpl(this)
        presenter?.run {
            lifecycle.addObserver(lifeObserver!!)
            bindLifeCycle(lifecycle)
        }
        // The type row and the permission checkboxes only matter when a type name exists;
        // readyCommitInfo skips permissions otherwise.
        if (albumTypeName.isNullOrBlank()) {
            llType?.visibility = View.GONE
        } else {
            llType?.visibility = View.VISIBLE
            tvTimeType?.text = albumTypeName
        }
        presenter?.qiNiuConfig(false)
    }

    override fun onClick(v: View?) {
        when (v) {
            btConfirm -> {
                KeyboardUtils.hideSoftInput(this)
                (imgUrls as? MutableList<String>)?.clear()
                videoUrl = null
                videoPlaceholderUrl = null
                if (!isComplete()) {
                    // The scroll to the top waits 300 ms, letting the soft keyboard hide first so
                    // the title field is visible when it shakes.
                    Handler(Looper.getMainLooper()).postDelayed({
                        nsv.stopNestedScroll()
                        nsv.fullScroll(View.FOCUS_UP)
                    }, 300L)
                    etTitle.run {
                        this.setHintTextColor(ContextCompat.getColor(this@TeamTimeCreateActivity,R.color.F15A24))
                        AnimatorUtils.startShakeAnimate(this)
                    }
                    return
                }
                confirmClick()
            }
            imgLeft -> if (isCancelUploadDialog) showExitDialog() else finish()
        }
    }

    private fun confirmClick() {
        // Pressing back on the wait dialog dismisses it and ends the dialog's back handling by
        // returning true; uploads already started are not cancelled here.
        WaitDialog.show(this, "请稍后！").setOnBackClickListener {
            WaitDialog.dismiss()
            reSetConfirmButton()
            true
        }
        enableNotCommitBt()
        // Without a token, the request is made with isCommitInfo true, so the qiNiuConfig callback
        // continues into confirmPreparation.
        if (null == qiNiuToken) presenter?.qiNiuConfig(true) else confirmPreparation()
    }

    private fun confirmPreparation() {
        // A text-only post has nothing to upload, so it commits directly with isDirectlySubmit set
        // to skip the URL checks.
        if (photoRealSize() == 0 && getVideoBean() == null) {
            readyCommitInfo(true)
            return
        }
        getVideoBean()?.let {
            presenter?.videoUpload(qiNiuToken, it.url)
            // The thumbnail bitmap is PNG-encoded off the main thread, while the video upload
            // starts at once.
            GlobalScope.launch {
                presenter?.differentTypePicUpload(qiNiuToken, bitmap2Bytes(getVideoBean()!!.videoThumbBitmap))
            }
        }
        // The photo paths are snapshotted with toList so later grid edits do not change the list
        // being uploaded.
        if (photoRealSize() > 0) presenter?.differentTypePicUpload(qiNiuToken, getPhotoListBean().toList())
    }

    override fun needCloseDialog() = false

    override fun videoSelected(path: String?) {
        if (path.isNullOrEmpty()) {
            ToastUtils.showLongToast(getString(R.string.dance_info_upload_video_not_fount))
            presenter?.cancelEncodeVideo()
            return
        }
        // Metadata is read before the size check, so videoWidth, videoHeight and videoTime are
        // updated even for a video that is then rejected.
        getVideoInfo(path)
        // FileUtils.getSize returns a formatted string, and the unit suffix is checked. Any GB
        // size is rejected. For MB, the integer part before the decimal point is compared:
        // "612.40MB" gives 612 > 500, so it is rejected.
        val videoSize = FileUtils.getSize(path)
        if (videoSize.isNotEmpty() && videoSize.contains("GB")) {
            ToastUtils.showLongToast(getString(R.string.time_limit_upload_video_size))
            presenter?.cancelEncodeVideo()
            return
        } else if (videoSize.isNotEmpty() && videoSize.contains("MB")) {
            if (videoSize.takeWhile { it.isDigit() }.toInt() > 500) {
                ToastUtils.showLongToast(getString(R.string.time_limit_upload_video_size))
                presenter?.cancelEncodeVideo()
                return
            }
        }
        // A video is added only if a frame could be extracted, because the bitmap is stored in the
        // bean for the grid and later uploaded as the thumbnail.
        getVideoThumb(path)?.let {
            teamTimeCreatePhotoAdapter.addAll(TimeVideoOrPhotoBean(path, it, true))
        } ?: ToastUtils.showToast("视频路径错误，请重新选择！")
    }

    override fun photoSelected(data: List<LocalMedia?>?) {
        // Null entries and entries without a realPath are dropped before compression.
        val list = ArrayList<String>().apply {
            data?.forEach {
                if (null != it && !it.realPath.isNullOrEmpty()) add(it.realPath)
            }
        }
        // Luban compresses each photo into the app's external Pictures directory. Files under the
        // 500 threshold are ignored for compression, and Luban reports them unchanged.
        Luban.with(this).load(list).ignoreBy(500)
            .setTargetDir(ChatApp.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}

                // Called once per file, so photos are appended one at a time as each compression
                // finishes.
                override fun onSuccess(file: File?) {
                    file?.let {
                        val data = TimeVideoOrPhotoBean(it.absolutePath, null, false)
                        teamTimeCreatePhotoAdapter.add(data)
                    }
                }

                override fun onError(e: Throwable?) {
                    ToastUtils.showToast("出错了，请选择其他选择图片")
                }
            }).launch()
    }

    override fun openShootPicture(data: List<LocalMedia?>?) {
        if (null == data) return
        // Only the first captured item is used; the camera result is treated as a single shot.
        val media = data[0]
        if (null == media || media.realPath.isNullOrBlank()) return
        // The captured media's MIME type decides whether it enters the grid as a photo or as a
        // video with an extracted thumbnail and metadata.
        if (PictureMimeType.isHasImage(media.mimeType)) {
            teamTimeCreatePhotoAdapter.addAll(TimeVideoOrPhotoBean(media.realPath, null, false))
        } else if (PictureMimeType.isHasVideo(media.mimeType)) {
            getVideoInfo(media.realPath)
            getVideoThumb(media.realPath)?.let {
                teamTimeCreatePhotoAdapter.addAll(TimeVideoOrPhotoBean(media.realPath, it, true))
            } ?: ToastUtils.showToast("当前视频异常，请重新选择！")
        }
    }

    override fun videoUpdate(progress: Float) {
    }

    /**
     * The remote video URL is cleared so readyCommitInfo cannot treat the upload as finished.
     */
    override fun videoUpdateFail(error: String?) {
        videoUrl = null
        isCancelUploadDialog = false
        WaitDialog.dismiss()
        presenter?.cancelEncodeVideo()
        ToastUtils.showLongToast(error + "请重新选择视频")
        reSetConfirmButton()
    }

    /**
     * This callback and the thumbnail and photo callbacks can arrive in any order. Each stores its
     * piece and lets readyCommitInfo decide whether everything is ready.
     */
    override fun videoUpdateOver(path: String?) {
        videoUrl = path
        readyCommitInfo()
    }

    override fun videoThumbUploadOver(imgUri: String?) {
        videoPlaceholderUrl = imgUri
        readyCommitInfo()
    }

    override fun videoThumbUploadFail(error: String?) {
        videoPlaceholderUrl = null
        WaitDialog.dismiss()
        ToastUtils.showToast(error)
        reSetConfirmButton()
    }

    override fun picUploadOver(imgUris: MutableList<String>?) {
        imgUrls = imgUris
        readyCommitInfo()
    }

    override fun picUploadFail(error: String?) {
        (imgUrls as? MutableList<String>)?.clear()
        WaitDialog.dismiss()
        reSetConfirmButton()
    }

    private fun readyCommitInfo(isDirectlySubmit: Boolean = false) {
        // A video counts as uploaded only when both the video URL and the thumbnail URL are set.
        val hasPicture = imgUrls != null && imgUrls!!.isNotEmpty()
        val hasVideo = !videoUrl.isNullOrBlank() && !videoPlaceholderUrl.isNullOrBlank()
        // Commit happens when both media kinds are uploaded, when a video-only post has its video
        // uploaded, when a photo-only post has its photos uploaded, or on a direct submit. For
        // example, with one video and two photos, the first two callbacks find hasPicture or
        // hasVideo false, and only the third commits.
        if ((hasPicture && hasVideo) || (getPhotoListBean().isEmpty() && getVideoBean() != null && hasVideo)
            || (getVideoBean() == null && hasPicture) || isDirectlySubmit
        ) {
            // The title is checked again because commits are triggered by upload callbacks long
            // after the confirm click.
            if (isComplete()) {
                try {
                    // Permission is sent only for typed albums: 20 if external is checked,
                    // otherwise 10 if inside is checked, else 0. The same codes are read back in
                    // onMessageEvent.
                    teamTimePermissions = 0
                    if (albumTypeName.isNullOrBlank().not()) {
                        if (cbTeamExternal.isChecked) teamTimePermissions = 20
                        else if (cbTeamInside.isChecked) teamTimePermissions = 10
                    }
                    presenter?.commitInfo(
                        etContent?.text?.toString() ?: "", albumId ?: "", albumTypeId ?: 0,
                        albumTypeName ?: "", teamTimePermissions, videoPlaceholderUrl ?: "",
                        videoHeight, videoWidth, imgUrls?.let {
                            // Photo URLs are sent as one string built by toStringByRex with a
                            // comma separator. A null list sends an empty string.
                            it.toStringByRex(",")
                        } ?: "", teamId ?: "", etTitle?.text.toString(), videoTime / 1000,
                        videoUrl ?: "", queryLocalTeam(teamId)?.name
                    )
                } catch (e: Exception) {
                    WaitDialog.dismiss()
                    ToastUtils.showToast("出错了！")
                }
            } else {
                WaitDialog.dismiss()
                ToastUtils.showToast("请填写时光标题！")
            }
        }
    }

    override fun shouldFinish(teamTimeSaveBean: TeamTimeSaveBean?) {
        WaitDialog.dismiss()
        // A bare true is posted so any screen subscribed on the bus learns that a post was saved.
        eventBus.post(true)
        if (isEditSave) {
            ToastUtils.showToast(getString(R.string.save_successful))
        } else {
            ToastUtils.showToast(getString(R.string.successful))
            // A new post opens the list screen for this team only when no list screen is already
            // in the back stack, so a second copy is not stacked.
            if (!ActivityUtils.isActivityExistsInStack(TeamTimeListActivity::class.java)) {
                startActivity(
                    Intent(
                        this,
                        TeamTimeListActivity::class.java
                    ).putExtra("session", teamId)
                )
            }
        }
        finish()
    }

    override fun squareTypeList(data: List<SquareTypeBean>?, isCommitInfo: Boolean) {

    }

    override fun commitFail(error: String?) {
        isCancelUploadDialog = false
        WaitDialog.dismiss()
        presenter?.cancelEncodeVideo()
        ToastUtils.showLongToast(error)
        reSetConfirmButton()
    }

    private fun enableNotCommitBt() {
    }

    private fun reSetConfirmButton() {
    }

    /**
     * The post counts as complete only when the title has text; the content may be empty.
     */
    private fun isComplete() = etTitle?.text.toString().isNotEmpty()
            && etTitle?.text!!.isNotEmpty()

    private fun getVideoThumb(path: String?): Bitmap? {
        var bitmap: Bitmap? = null
        if (null == path) return bitmap
        val retriever = MediaMetadataRetriever()
        try {
            retriever.apply {
                // URLs starting with "http" are read through the network data source with no extra
                // headers. Anything else is treated as a local path.
                if (path.length > 4 && path.substring(0, 4) == "http") setDataSource(
                    path,
                    mapOf()
                )
                else setDataSource(path)
                // frameAtTime with no argument takes a representative frame. Any failure leaves
                // bitmap null, and callers treat null as an unusable video.
                bitmap = frameAtTime
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The retriever is released in finally, on both the success and the failure path.
            retriever.release()
        }
        return bitmap
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Every title edit re-evaluates the confirm button state.
        reSetConfirmButton()
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        return source
    }

    override fun onBackPressed() {
        // Follows the same rule as the imgLeft button in onClick.
        if (isCancelUploadDialog) showExitDialog() else finish()
    }

    private fun showExitDialog() {
        CommonDialogTD(this).apply {
            title = "提示"
            content = "正在上传视频、确定要退出吗？"
            // Confirming leaves the screen and stops any running video encode.
            addOnConfirmListener {
                finish()
                presenter?.cancelEncodeVideo()
            }
            addOnCancelListener { isCancelUploadDialog = false }
            submitBg = R.drawable.corner_16_color_c35_bg
            cancelBg = R.drawable.border_1_color_c35_corner_16
            cancelTvColor = ContextCompat.getColor(this.context, R.color.C35472)
            show()
        }
    }

    private fun bitmap2Bytes(bm: Bitmap?): ByteArray {
        val baos = ByteArrayOutputStream()
        // A null bitmap yields an empty byte array, which is still passed to the thumbnail upload.
        bm?.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    override fun qiNiuConfig(data: QiniuBean?, isCommitInfo: Boolean) {
        // The token is overwritten on every response, so a failed fetch sets it back to null.
        qiNiuToken = data?.token
        // Only a commit-triggered request continues the publish flow or reports an error.
        // Prefetches from the pickers and initDate just store the token.
        if (qiNiuToken != null && isCommitInfo) confirmPreparation()
        else if (isCommitInfo) {
            WaitDialog.dismiss()
            ToastUtils.showToast("出错了！")
            reSetConfirmButton()
        }
    }

    /**
     * The subscription is sticky, so events posted before this screen registered are still
     * delivered on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is TeamTimeDetailBean) {
            // The sticky detail is removed right away so a later registration does not refill the
            // form a second time.
            EventBus.getDefault().removeStickyEvent(TeamTimeDetailBean::class.java)
            isEditSave = true
            // Frame extraction from a remote video URL can block, so it runs on a background
            // coroutine. The adapter is then filled back on the UI thread.
            GlobalScope.launch {
                val videoThumb = if (event.videoUrl.isNullOrBlank()) null else getVideoThumb(event.videoUrl)
                runOnUiThread {
                    // The grid is rebuilt with the video first and then each comma-separated image
                    // URL, and setData replaces any existing items.
                    ArrayList<TimeVideoOrPhotoBean?>().run {
                        if (!event.videoUrl.isNullOrBlank()) {
                            videoThumb?.let {
                                add(TimeVideoOrPhotoBean(event.videoUrl,it,true))
                            } ?: ToastUtils.showToast("当前视频异常，请重新选择！")
                        }
                        videoWidth = event.videoWidth
                        videoHeight = event.videoHeight
                        videoTime = event.videoTime
                        if (!event.imageUrl.isNullOrBlank()) {
                            event.imageUrl.split(",").forEach {
                                add(TimeVideoOrPhotoBean(it, null, false))
                            }
                        }
                        teamTimeCreatePhotoAdapter.setData(this)
                    }
                }
            }
            if (!event.title.isNullOrBlank())etTitle.setText(event.title)
            if (!event.albumDescribe.isNullOrBlank())etContent.setText(event.albumDescribe)
            albumId = event.albumId
            teamId = event.teamId
            albumTypeId = event.albumTypeId ?: 0
            albumTypeName = event.albumTypeName
            if (albumTypeName.isNullOrBlank())llType?.visibility = View.GONE
            else {
                llType?.visibility = View.VISIBLE
                tvTimeType?.text = albumTypeName
            }
            // Maps the stored permission back to the checkboxes, matching the 10 and 20 codes
            // readyCommitInfo sends. Any other value leaves both unchanged.
            when (event.auth) {
                10 -> cbTeamInside.isChecked = true
                20 -> cbTeamExternal.isChecked = true
            }
        } else if (event is TeamTimeUploadDeleteEvent) {
        } else {
            // A list event replaces the whole grid and stops any running encode.
            if (event is MutableList<*>) {
                teamTimeCreatePhotoAdapter.setData(event as MutableList<TimeVideoOrPhotoBean?>)
                presenter?.cancelEncodeVideo()
            }
        }
    }

    private fun getVideoInfo(uri: String) {
        val retriever = MediaMetadataRetriever()
        try {
            if (uri.length > 4 && uri.substring(0, 4) == "http") retriever.setDataSource(
                uri,
                mapOf()
            )
            else retriever.setDataSource(uri)
            // Missing metadata falls back to 0, so a file without width, height or duration sends
            // zeros.
            var width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.toInt() ?: 0
            var height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toInt() ?: 0
            videoTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toInt() ?: 0
            val rotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            // Width and height are stored in display orientation. A 1920x1080 clip with rotation
            // "90" becomes 1080 wide and 1920 high. Any other rotation value, or none, leaves the
            // previous videoWidth and videoHeight untouched.
            rotation?.let {
                when (it) {
                    "0", "180" -> {
                        videoWidth = width
                        videoHeight = height
                    }
                    "90", "270" -> {
                        videoWidth = height
                        videoHeight = width
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any video encode still running when the screen goes away.
        presenter?.cancelEncodeVideo()
    }

    /**
     * Returns the first video item in the grid. The pickers keep at most one video there.
     */
    private fun getVideoBean(): TimeVideoOrPhotoBean? {
        teamTimeCreatePhotoAdapter.data.forEach {
            if (it != null && it.isVideo) return it
        }
        return null
    }

    /**
     * Collects the non-blank URLs or paths of the photo items, in grid order, skipping the video
     * and null entries.
     */
    private fun getPhotoListBean(): List<String> {
        teamTimeCreatePhotoAdapter.data.run {
            ArrayList<String>().apply {
                this@run.forEach {
                    if (it != null && !it.isVideo) {
                        if (!it.url.isNullOrBlank()) add(it.url)
                    }
                }
            }
        }.run {
            return this
        }
    }

    companion object {
        const val TEAM_TIME_UPLOAD_MAX_PHOTO_SIZE = 9 //时光发布过程中，图片数量限制
        const val TEAM_TIME_INFO_TEAM_ID = "team_time_info_team_id" //输入参数，队伍ID
        const val TEAM_TIME_INFO_EDITOR = "team_time_info_editor" //输入参数，是否编辑
        const val TEAM_TIME_INFO_ALBUM_ID = "team_time_info_album_id" //输入参数，专辑ID
        const val TEAM_TIME_INFO_TYPE = "team_time_info_type" //输入参数，类型
        const val TEAM_TIME_INFO_NAME = "team_time_info_name" //输入参数，类型名称
    }
}

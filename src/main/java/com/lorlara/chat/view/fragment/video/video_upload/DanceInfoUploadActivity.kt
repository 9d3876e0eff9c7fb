/*
 * Lets the user pick a video, enter a title and an entry number, and submit them for the race
 * whose id and title arrive in the launching intent. On confirm, the cover image (a frame taken
 * from the video) and the video file are uploaded at the same time through the presenter. Its
 * callbacks set picUploadOver and videoUploadOver, and commitInfo sends the form only once both
 * are true. The presenter is handed back through setPresenter while DanceInfoPresentImpl is being
 * constructed. The visibility of viewLoadingBg marks a video upload in progress for back handling
 * and for failure recovery.
 */
package com.lorlara.chat.view.fragment.video.video_upload

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.FileUtils
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.mvp.dance_info.contact.DanceInfoUploadContact
import com.lorlara.chat.data.mvp.dance_info.present.DanceInfoPresentImpl
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.DanceCommonDialog
import com.lorlara.chat.view.fragment.video.video_upload.audit.DanceAuditInfoActivity

import kotlinx.android.synthetic.main.activity_dance_info_upload.*

import java.io.ByteArrayOutputStream

//视频上传页面
class DanceInfoUploadActivity : BaseHttpActivity(), View.OnClickListener, DanceInfoUploadContact.IView, TextWatcher {

    /**
     * Frame taken from the selected video; it supplies the cover upload bytes and the width and
     * height sent with the form. Null makes confirm return silently.
     */
    private var thumbBitmap: Bitmap? = null
    private var thumbPicPath: String? = null
    private var presenter: DanceInfoUploadContact.IPresent? = null
    private var raceId: String? = null
    private var raceTitle: String? = null
    private var videoFilePath: String? = null
    /**
     * Set by picUploadFail so that videoUpdateOver can re-enable the button once the video overlay
     * is gone.
     */
    private var picUploadOver = false
    private var picUploadFailed = false
    private var videoUploadOver = false
    /**
     * Remote path reported by videoUpdateOver, passed to the presenter's commitInfo.
     */
    private var videoUri: String? = null //视频的Uri
    private var imgUri: String? = null
    private var auditDetail: String? = null
    /**
     * Loaded on first use in initView; the linear interpolator gives the loading icon a constant
     * rotation speed.
     */
    private val animator: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.anim_view_rotate).apply {
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Intent extra keys read in initView; the review reason is shown only when INTENT_AUDIT_DETAIL
     * is non-empty.
     */
    companion object {
        const val INTENT_RACE_TITLE = "intent_race_title"
        const val INTENT_RACE_ID = "intent_race_id"
        const val INTENT_AUDIT_DETAIL = "intent_audit_detail"
    }

    override fun getHttpContext(): DanceInfoUploadActivity = this

    override fun getLayoutId() = R.layout.activity_dance_info_upload

    override fun setTitle(): String = getString(R.string.dance_info_upload_main_title)

    override fun initView() {
        //设置任务数据
        raceTitle = intent.getStringExtra(INTENT_RACE_TITLE)
        raceId = intent.getStringExtra(INTENT_RACE_ID)
        auditDetail = intent.getStringExtra(INTENT_AUDIT_DETAIL)
        tvCompetitionTitle.text = raceTitle

        //添加点击事件
        rlVideoSelect.setOnClickListener(this)
        btConfirm.setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight)?.setOnClickListener(this)
        ivVideoClose.setOnClickListener(this)

        //初始化接口，presenter 通过 setPresenter 回传
        DanceInfoPresentImpl(this)
        // The presenter's observer is added to the lifecycle before that lifecycle is bound; if
        // setPresenter was not called during construction, neither step happens.
        presenter?.bindLifeCycle(lifecycle.apply {
            presenter?.let { addObserver(it.lifeObserver) }
        })

        // While the upload overlay is visible, leaving needs confirmation, the same as
        // onBackPressed.
        findViewById<ImageView>(R.id.imgLeft)?.setOnClickListener {
            if (viewLoadingBg.visibility == View.VISIBLE) {
                showExitDialog()
            } else {
                finish()
            }
        }

        findViewById<TextView>(R.id.tvRight)?.text = getString(R.string.dance_info_upload_main_des_info)
        //设置按钮默认为不可点击
        reSetConfirmButton()
        //加载动画
        ivVideoLoading.startAnimation(animator)

        //设置审核失败原因
        if (auditDetail.isNullOrEmpty()) {
            clDesInfo.goneHide()
        } else {
            clDesInfo.show()
            tvVerifyDes.text = auditDetail
        }
    }

    /**
     * Both fields feed afterTextChanged, which re-evaluates the confirm button on every edit.
     */
    override fun initDate() {
        edtTitle.addTextChangedListener(this)
        edtContestNumber.addTextChangedListener(this)
    }

    override fun hasItBeenUploaded() {
    }

    override fun onClick(v: View) {
        // Hiding the close icon makes isCommited false, so reSetConfirmButton disables confirm
        // until another video is chosen.
        if (v == ivVideoClose) {
            //点击关闭视频 重置状态
            picUploadOver = false
            ivVideoClose.goneHide()
            ivVideoPlay.goneHide()
            ivVideoThumb.setImageResource(R.drawable.ic_upload_video_bg)
            reSetConfirmButton()
        } else if (v == findViewById<TextView>(R.id.tvRight)) {
            //说明dialog
            DanceCommonDialog(this).apply {
                setTitle(getString(R.string.dance_info_upload_dialog_title))
                setContent(getString(R.string.dance_info_upload_dialog_content))
            }.show()
        } else if (v == rlVideoSelect) {
            //点击选取视频按钮 有视频查看 没视频选取
            if (ivVideoClose.visibility == View.VISIBLE) {
                try {
                    PictureSelector.create(this).externalPictureVideo(videoFilePath)
                } catch (e: Exception) {
                    ToastUtils.showToast("视频打开失敗！")
                }
            } else {
                presenter?.openVideoSelect(this)
            }
        } else if (v == btConfirm) {
            //点击上传按钮
            val raceTitle = edtTitle.text.toString()
            val entryNumber = edtContestNumber.text.toString()
            // A missing thumbnail, title, video path or race id ends the click with no message;
            // only a blank entry number gets a toast.
            if (thumbBitmap == null || raceTitle.isEmpty() || videoFilePath.isNullOrEmpty() || raceId.isNullOrEmpty()) return
            if (entryNumber.isBlank()) {
                ToastUtils.showToast(getString(R.string.reminder_of_missing_entry_number))
                return
            }
            // Stays disabled until a failure callback or a completed video upload re-enables it.
            enableNotCommitBt()
            // a new pair of uploads: what an earlier, failed try uploaded doesn't count
            picUploadOver = false
            picUploadFailed = false
            videoUploadOver = false
            //点击上传直接上传视频和图片
            presenter?.picUpload(bitmap2Bytes(thumbBitmap))  //获取封面图片 进行压缩
            presenter?.videoUpload(videoFilePath)
            videoLoadingInit()
            ToastUtils.showLongToast(getString(R.string.dance_info_upload_video_upload_toast))
            // Back on the wait dialog only dismisses it and consumes the event; the uploads keep
            // running.
            WaitDialog.show(this, "请稍后！").setOnBackClickListener {
                WaitDialog.dismiss()
                return@setOnBackClickListener true
            }
        }
    }

    override fun onMessageEvent(any: Any?) {
        super.onMessageEvent(any)
    }

    override fun videoSelected(path: String?) {
        if (path.isNullOrEmpty()) {
            ToastUtils.showToast(getString(R.string.dance_info_upload_video_not_fount))
            return
        }
        // A new selection invalidates any earlier finished video upload.
        videoUploadOver = false
        // FileUtils.getSize returns a formatted text size, so the limit is checked by unit text
        // rather than by byte count.
        val size = FileUtils.getSize(path)
        if (size.isNotEmpty() && size.contains("GB")){
            ToastUtils.showToast(getString(R.string.dance_info_upload_video_dur_too_lang))
            return
        }
        // The part before the decimal separator is read as whole megabytes, e.g. "512.30MB" gives
        // 512 and is rejected as over 500. Any "GB" size is rejected above, and a size in KB or
        // bytes falls to the too-small toast below.
        if (size.isNotEmpty() && size.contains("MB")){
            val mbStr = size.takeWhile { it.isDigit() }
            if (mbStr.toInt()>500){
                ToastUtils.showToast(getString(R.string.dance_info_upload_video_dur_too_lang))
                return
            }else{
                videoFilePath = path  //文件地址
                // getVideoThumb returns null on failure; the video still counts as selected, but
                // confirm will then return without uploading.
                val mVideoWidth = getVideoThumb(path)
                thumbPicPath = null //封面已经处理为bitmap
                thumbBitmap = mVideoWidth
                ivVideoThumb.setImageBitmap(mVideoWidth)
                ivVideoClose.show()
                reSetConfirmButton()
            }
        }else{
            ToastUtils.showToast(getString(R.string.dance_info_upload_video_dur_too_small))
        }
    }

    override fun picSelected(path: String?) {

    }

    /**
     * Stores the cover's remote uri; the form is sent only if the video has also finished.
     */
    override fun picUploadOver(imgUri: String?) {
        picUploadOver = true
        this.imgUri = imgUri
        commitInfo()
    }

    /**
     * If the video is still uploading, the button stays disabled and picUploadFailed lets
     * videoUpdateOver re-enable it later.
     */
    override fun picUploadFail(error: String?) {
        WaitDialog.dismiss()
        picUploadOver = false
        picUploadFailed = true
        if (viewLoadingBg.visibility != View.VISIBLE) enableCommitBt() //封面上传失败重新设置按钮可点
        ToastUtils.showToast(error)
    }

    /**
     * Disables video picking for the duration of the upload. The shown percent is half the
     * reported value, e.g. 80F shows "40%".
     */
    override fun videoUpdate(progress: Float) {
        if (rlVideoSelect.isEnabled) rlVideoSelect.isEnabled = false
        when (progress) {
            0F -> tvProLoading?.text = "0%"
            else -> tvProLoading?.text = "${(progress / 2).toInt()}%"
        }
    }

    /**
     * Clears the overlay and the preview but keeps videoFilePath and thumbBitmap, so confirm can
     * retry with the same file.
     */
    override fun videoUpdateFail(error: String?) {
        WaitDialog.dismiss()
        videoUploadOver = false
        enableCommitBt() //视频上传失败重新设置按钮可点
        rlVideoSelect.isEnabled = true
        if (lnVideoLoading.visibility == View.VISIBLE) {
            lnVideoLoading.goneHide()
        }
        if (viewLoadingBg.visibility == View.VISIBLE) {
            viewLoadingBg.goneHide()
        }
        ivVideoThumb.setImageResource(R.drawable.ic_upload_video_bg)
        ToastUtils.showToast(error)
    }

    /**
     * Restores the preview controls and the picker, then tries to commit; the commit waits if the
     * cover upload is still pending.
     */
    override fun videoUpdateOver(path: String?) {
        //视频上传完成后提交表单
        videoUploadOver = true
        videoUri = path
        tvProLoading?.text = "0%"
        ivVideoPlay?.show()
        ivVideoClose?.show()
        lnVideoLoading?.goneHide()
        viewLoadingBg?.goneHide()
        rlVideoSelect?.isEnabled = true
        // After an earlier cover failure, commitInfo below returns early, so the button is the
        // only way to retry.
        if (picUploadFailed) enableCommitBt()
        commitInfo()
    }

    /**
     * 封面和视频都上传完成后提交表单
     */
    private fun commitInfo() {
        // Runs from both success callbacks; only the second one to arrive passes this guard.
        if (!picUploadOver || !videoUploadOver) return
        val raceTitle = edtTitle.text.toString()
        val contentID = edtContestNumber.text.toString()
        // Any of raceId, imgUri or videoUri being null throws at its !! and ends in the toast
        // below; width and height may be null when no thumbnail exists.
        try {
            val mVideoWidth = thumbBitmap?.width
            val mVideoHeight = thumbBitmap?.height
            presenter?.commitInfo(
                    contentID, raceId!!, imgUri!!, raceTitle, videoUri!!, mVideoWidth, mVideoHeight
            )
        } catch (e: Exception) {
            ToastUtils.showToast("出错了！")
        }
    }

    /**
     * The upload flags stay true, but the next confirm resets them and uploads both files again.
     */
    override fun commitFail(error: String?) {
        WaitDialog.dismiss()
        enableCommitBt()
        ToastUtils.showToast(error)
    }

    /**
     * Opens the review-status page for the new video id, flagged as coming from this upload, and
     * closes this page.
     */
    override fun shouldFinish(videoId: String?) {
        WaitDialog.dismiss()
        startActivity(Intent(this, DanceAuditInfoActivity::class.java)
            .putExtra("danceRaceVideoId", videoId)
            .putExtra("is_dance_info_upload", true))
        ToastUtils.showToast(getString(R.string.dance_task_upload_over))
        finish()
    }

    override fun setPresenter(presenter: DanceInfoUploadContact.IPresent) {
        this.presenter = presenter
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Showing viewLoadingBg is what onBackPressed, the back icon and picUploadFail read as "upload
     * in progress".
     */
    private fun videoLoadingInit() {
        ivVideoPlay.goneHide()
        ivVideoClose.goneHide()
        ivVideoPlay?.goneHide()
        lnVideoLoading.show()
        viewLoadingBg.show()
    }

    private fun reSetConfirmButton() {
        if (isCommited()) {
            btConfirm.isEnabled = true
            btConfirm.alpha = 1.0F
        } else {
            btConfirm.isEnabled = false
            btConfirm.alpha = 0.5F
        }
    }

    private fun enableCommitBt() {
        btConfirm.isEnabled = true
        btConfirm.alpha = 1.0F
    }

    private fun enableNotCommitBt() {
        btConfirm.isEnabled = false
        btConfirm.alpha = 0.5F
    }

    /**
     * The title only needs to be non-empty, while the entry number must be non-blank, so a title
     * of " " passes but an entry number of " " does not.
     */
    private fun isCommited(): Boolean {
        val raceTitle = edtTitle.text.toString()
        return raceTitle.isNotEmpty() && ivVideoClose.visibility == View.VISIBLE && edtContestNumber.text.toString().isNotBlank()
    }

    override fun statusBarColor() = R.color.main_bg

    /**
     * getFrameAtTime() with no time argument returns a representative frame. Any exception yields
     * null, and the retriever is released in every case.
     */
    private fun getVideoThumb(path: String): Bitmap? {
        val media = MediaMetadataRetriever()
        return try {
            media.setDataSource(path)
            media.getFrameAtTime()
        } catch (e: Exception) {
            null
        } finally {
            media.release()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        //检测发布按钮
        reSetConfirmButton()
    }

    override fun onBackPressed() {
        if (viewLoadingBg.visibility == View.VISIBLE) {
            showExitDialog()
        } else {
            finish()
        }
    }

    override fun needBackIcon() = true

    override fun needRightTv() = true

    override fun needBackEvent() = false

    override fun needCloseDialog() = false

    /**
     * Confirming finishes the page and asks the presenter to cancel video encoding.
     */
    private fun showExitDialog() {
        CommonDialogTD(this).apply {
            setTitle("提示")
            setContent("正在上传视频、确定要退出吗？")
            addOnConfirmListener {
                finish()
                presenter?.cancelEncodeVideo()
            }
            setSubmitBg(R.drawable.corner_16_color_c35_bg)
            setCancelBg(R.drawable.border_1_color_c35_corner_16)
            setCancelTvColor(ContextCompat.getColor(context, R.color.C35472))
        }.show()
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; a null bitmap yields an empty
     * array.
     */
    private fun bitmap2Bytes(bm: Bitmap?): ByteArray {
        val baos = ByteArrayOutputStream()
        bm?.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

}

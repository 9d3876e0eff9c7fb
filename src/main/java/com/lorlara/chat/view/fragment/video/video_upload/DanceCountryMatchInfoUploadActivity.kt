/*
 * Collects one match entry (a chosen video, a title, an entry number and a team) and uploads it
 * for the dance race whose id, title and audit note come in the Intent. The activity is the view
 * of a presenter that it builds in initView and that hands itself back through setPresenter.
 * Clicks and text changes call the presenter, which answers through callbacks such as
 * videoSelected, picUploadOver, picUploadFail, videoUpdateFail, videoUpdateOver, commitFail and
 * shouldFinish. Once the presenter calls back hasItBeenUploaded, the cover image and the video
 * upload at the same time, and commitInfo sends the form only when both have succeeded. The team
 * comes back as a DanceTeamData event from the team-switch screen.
 */
package com.lorlara.chat.view.fragment.video.video_upload

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.FileUtils
import com.kongzue.dialog.v3.WaitDialog
import com.luck.picture.lib.PictureSelector
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.square_dance.DanceTeamData
import com.lorlara.chat.data.mvp.dance_info.contact.DanceInfoUploadContact
import com.lorlara.chat.data.mvp.dance_info.present.DanceInfoPresentImpl
import com.lorlara.chat.view.activity.square_dance.switchs.TeamSquareDanceSwitchActivity
import com.lorlara.chat.view.dialog.CommonDialogTD
import com.lorlara.chat.view.dialog.DanceCommonDialog
import com.lorlara.chat.view.fragment.video.video_upload.audit.DanceAuditInfoActivity

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.activity_dance_country_info_upload.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The activity is its own click listener and the TextWatcher for both edit texts, so every edit
 * re-checks the confirm button.
 */
class DanceCountryMatchInfoUploadActivity : BaseHttpActivity(), View.OnClickListener, DanceInfoUploadContact.IView,
    TextWatcher {
    /** 封面位图 */
    private var thumbBitmap: Bitmap? = null

    /** 视频封面Uri */
    private var imgUri: String? = null

    /** 视频文件位置 */
    private var videoFilePath: String? = null
    /**
     * Set by videoUpdateOver to the path the presenter reports for the uploaded video; commitInfo
     * sends it as the video link.
     */
    private var videoUri: String? = null
    private var thumbPicPath: String? = null

    /**
     * True once the cover upload succeeds; commitInfo needs both this and videoUploadOver, so
     * either upload can finish first.
     */
    private var picUploadOver = false
    /**
     * Records a failed cover so that videoUpdateOver can re-enable confirm when the video finishes
     * after the cover has already failed.
     */
    private var picUploadFailed = false
    /**
     * Cleared when a new video is chosen, when an upload fails and when a new submit starts, so
     * only the current upload counts.
     */
    private var videoUploadOver = false

    /** 舞队/舞团对象 */
    private var participateTeamBean: DanceTeamData? = null

    /**
     * True after the user backs out of the wait dialog during an upload; while it is set, back and
     * the left icon ask before leaving.
     */
    private var isCancelUploadDialog = false

    /** 赛事ID */
    private var raceId: String? = null
    /**
     * Shown in tvCompetitionTitle; a missing extra becomes "".
     */
    private var raceTitle: String? = null

    /** 事例上传结果详情 */
    private var auditDetail: String? = null
    /**
     * Null until DanceInfoPresentImpl calls setPresenter; every call goes through ?., so nothing
     * runs before that.
     */
    private var presenter: DanceInfoUploadContact.IPresent? = null
    override fun getHttpContext() = this

    override fun getLayoutId() = R.layout.activity_dance_country_info_upload

    override fun needBackEvent() = false

    override fun statusBarColor() = R.color.main_bg

    override fun needCloseDialog() = false

    override fun needRightTv() = true

    override fun setTitle() = getString(R.string.dance_info_upload_main_title)

    /**
     * Every extra defaults to "", so raceId is never null after this and the btConfirm branch
     * always reaches the presenter.
     */
    override fun initView() {
        raceTitle = intent.getStringExtra(INTENT_RACE_TITLE) ?: ""
        raceId = intent.getStringExtra(INTENT_RACE_ID) ?: ""
        auditDetail = intent.getStringExtra(INTENT_AUDIT_DETAIL) ?: ""
        tvCompetitionTitle.text = raceTitle
        //视频选择
        rlVideoSelect.setOnClickListener(this)
        //信息填写
        btConfirm.setOnClickListener(this)
        tvRight?.setOnClickListener(this)
        ivVideoClose.setOnClickListener(this)
        tvTeamTitle.setOnClickListener(this)
        tvTeamName.setOnClickListener(this)
        // the presenter registers itself through setPresenter
        DanceInfoPresentImpl(this)
        // The apply block adds the presenter's observer before the lifecycle is passed to
        // bindLifeCycle; both steps rely on setPresenter having run during the constructor call
        // above.
        presenter?.bindLifeCycle(this.lifecycle.apply {
            if (presenter != null) {
                addObserver(presenter!!.lifeObserver)
            }
        })
        // The same rule as onBackPressed, so the toolbar icon and the system back key behave
        // alike.
        imgLeft?.setOnClickListener {
            if (isCancelUploadDialog) {
                showExitDialog()
            } else {
                finish()
            }
        }
        tvRight?.text = getString(R.string.dance_info_upload_main_des_info)
        reSetConfirmButton()
        // The audit note box appears only when a non-empty detail was passed.
        if (auditDetail.isNullOrEmpty()) {
            clDesInfo.goneHide()
        } else {
            clDesInfo.show()
            tvVerifyDes.text = auditDetail
        }
    }

    /**
     * After this, each edit of the title or the entry number goes through afterTextChanged to
     * reSetConfirmButton.
     */
    override fun initDate() {
        edtTitle.addTextChangedListener(this)
        edtContestNumber.addTextChangedListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The chosen team does not come back as an activity result but as a DanceTeamData
            // event in onMessageEvent.
            tvTeamTitle, tvTeamName -> {
                startActivity(
                    Intent(
                        this@DanceCountryMatchInfoUploadActivity,
                        TeamSquareDanceSwitchActivity::class.java
                    ).putExtra(
                        "title",
                        getString(R.string.choose_a_team)
                    )
                )
            }
            // Hiding ivVideoClose makes isCommited false, so reSetConfirmButton disables confirm
            // until a video is chosen again.
            ivVideoClose -> {
                picUploadOver = false
                ivVideoClose.goneHide()
                ivVideoPlay.goneHide()
                ivVideoThumb.setImageResource(R.drawable.ic_upload_video_bg)
                reSetConfirmButton()
            }
            tvRight -> {
                val analysisDialog = DanceCommonDialog(this)
                analysisDialog.title = getString(R.string.dance_info_upload_dialog_title)
                analysisDialog.content = getString(R.string.dance_info_upload_dialog_content)
                analysisDialog.show()
            }
            // A visible close icon means a video is already chosen, so a tap plays that file;
            // otherwise the presenter opens the picker and answers through videoSelected.
            rlVideoSelect -> {
                if (if (ivVideoClose.visibility == View.VISIBLE) true else false) {
                    try {
                        PictureSelector.create(this@DanceCountryMatchInfoUploadActivity).externalPictureVideo(
                            videoFilePath
                        )
                    } catch (e: Exception) {
                        ToastUtils.showToast("视频打开失敗！")
                    }
                } else {
                    presenter?.openVideoSelect(context = this)
                }

            }
            // This only asks the presenter to check the race; the uploads start in the
            // hasItBeenUploaded callback.
            btConfirm -> {
                raceId?.let { presenter?.hasItBeenUploaded(danceRaceId = it) }
            }
        }
    }

    /**
     * Only DanceTeamData is handled here; every event still goes to super first.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is DanceTeamData) {
            participateTeamBean = event
            tvTeamName.text = participateTeamBean?.danceTeamName
            reSetConfirmButton()
        }
    }

    override fun onBackPressed() {
        if (isCancelUploadDialog) {
            showExitDialog()
        } else {
            finish()
        }
    }

    /**
     * If the cover bitmap, the title, the video path or the race id is missing, this returns
     * without a message; only a blank entry number gets a toast. Otherwise it disables confirm and
     * starts both uploads, which finish independently.
     */
    override fun hasItBeenUploaded() {
        val title = edtTitle.text.toString()
        val seaId = edtContestNumber.text.toString()
        if (thumbBitmap != null) {
            if (title.isNotEmpty() && !videoFilePath.isNullOrEmpty()) {
                if (!raceId.isNullOrEmpty()) {
                    if (seaId.isBlank()) {
                        ToastUtils.showToast(getString(R.string.reminder_of_missing_entry_number))
                        return
                    }
                    enableNotCommitBt()
                    // a new pair of uploads: what an earlier, failed try uploaded doesn't count
                    picUploadOver = false
                    picUploadFailed = false
                    videoUploadOver = false
                    // A GlobalScope launch without a dispatcher runs on Dispatchers.Default, so
                    // the PNG compression and the cover upload call happen off the main thread,
                    // while videoUpload is called on the current thread.
                    GlobalScope.launch {
                        presenter?.picUpload(bitmap2Bytes(thumbBitmap))
                    }
                    presenter?.videoUpload(path = videoFilePath)
                    videoLoadingInit()
                    ToastUtils.showLongToast(getString(R.string.dance_info_upload_video_upload_toast))
                    // Backing out only dismisses the dialog and sets isCancelUploadDialog; the
                    // uploads keep running, and the next exit attempt asks first.
                    WaitDialog.show(this, "请稍后！").setOnBackClickListener {
                        WaitDialog.dismiss()
                        isCancelUploadDialog = true
                        true
                    }

                }
            }
        }
    }

    /**
     * Size limits come from the formatted string FileUtils.getSize returns: "1.2GB" is rejected as
     * too large, "620.0MB" is rejected because 620 > 500, and "900KB" is rejected as too small. A
     * null or empty path only gets a toast.
     */
    override fun videoSelected(path: String?) {
        if (path.isNullOrEmpty()) {
            ToastUtils.showToast(getString(R.string.dance_info_upload_video_not_fount))
            return
        }
        videoUploadOver = false
        val videoSizeFormat: String = FileUtils.getSize(path)
        if (videoSizeFormat.isNotEmpty() && videoSizeFormat.contains("GB")) {
            ToastUtils.showToast(getString(R.string.dance_info_upload_video_dur_too_lang))
            return
        }
        if (videoSizeFormat.isNotEmpty() && videoSizeFormat.contains("MB")) {
            // This keeps the integer part before the decimal separator, so "523.40MB" gives 523
            // and is rejected, while "120.5MB" gives 120 and is accepted. Sizes reported in GB are
            // rejected above, and any size not in MB goes to the too-small branch.
            val size = videoSizeFormat.takeWhile { it.isDigit() }
            if (size.toInt() > 500) {
                ToastUtils.showToast(getString(R.string.dance_info_upload_video_dur_too_lang))
                return
            } else {
                videoFilePath = path
                // getVideoThumb returns null when the frame can't be read; a null thumbBitmap
                // makes hasItBeenUploaded refuse to start.
                val thumbBitmap = getVideoThumb(path)
                thumbPicPath = null
                this.thumbBitmap = thumbBitmap
                ivVideoThumb.setImageBitmap(thumbBitmap)
                ivVideoClose.show()
                reSetConfirmButton()
            }
        } else {
            ToastUtils.showToast(getString(R.string.dance_info_upload_video_dur_too_small))
            return
        }
    }

    override fun picSelected(path: String?) {
    }

    /**
     * Both success callbacks call commitInfo, so the form is sent after whichever upload ends
     * last.
     */
    override fun picUploadOver(imgUri: String?) {
        picUploadOver = true
        this.imgUri = imgUri
        commitInfo()
    }

    /**
     * A failed cover upload re-enables confirm so the user can retry, once the video upload has
     * ended.
     */
    override fun picUploadFail(error: String?) {
        WaitDialog.dismiss()
        picUploadOver = false
        picUploadFailed = true
        if (videoUploadOver) enableCommitBt()
        ToastUtils.showToast(error)
    }

    /**
     * The progress value is ignored; the first update disables the select area so the video can't
     * be swapped mid-upload.
     */
    override fun videoUpdate(progress: Float) {
        if (rlVideoSelect.isEnabled)
            rlVideoSelect.isEnabled = false
    }

    override fun videoUpdateFail(error: String?) {
        isCancelUploadDialog = false
        WaitDialog.dismiss()
        videoUploadOver = false
        // This sets the button directly and not through isCommited, because videoLoadingInit hid
        // ivVideoClose and isCommited would report false.
        enableCommitBt()
        rlVideoSelect.isEnabled = true
        ivVideoThumb.setImageResource(R.drawable.ic_upload_video_bg)
        ToastUtils.showToast(error)
    }

    /**
     * The views are looked up by id with null-safe calls; showing the play and close icons again
     * lets isCommited pass on later edits.
     */
    override fun videoUpdateOver(path: String?) {
        videoUploadOver = true
        videoUri = path
        val ivPlay: ImageView? = this.findViewById(R.id.ivVideoPlay)
        ivPlay?.show()
        val ivCloseTag: ImageView? = this.findViewById(R.id.ivVideoClose)
        ivCloseTag?.show()
        val rlVideoSelect: RelativeLayout? = this.findViewById(R.id.rlVideoSelect)
        rlVideoSelect?.isEnabled = true
        if (picUploadFailed) enableCommitBt()
        commitInfo()
    }

    /**
     * Does nothing until both uploads have succeeded. The video's width and height come from the
     * thumbnail bitmap's size, and the cover path is sent as "". A null in raceId, imgUri,
     * videoUri or the team's id or name makes !! throw, and the catch dismisses the wait dialog
     * and re-enables confirm.
     */
    private fun commitInfo() {
        if (picUploadOver && videoUploadOver) {
            val title = edtTitle.text.toString()
            val entryNumber = edtContestNumber.text.toString()

            try {
                val videoWidth = this.thumbBitmap?.width
                val videoHeight = this.thumbBitmap?.height
                presenter?.commitInfo(
                    /*比赛号码*/
                    entryNumber,
                    /*视频赛事ID*/
                    raceId!!,
                    /*封面图片Uri*/
                    imgUri!!,
                    /*封面路径 null*/
                    "",
                    /*舞团id*/
                    participateTeamBean!!.danceTeamId!!,
                    /*舞团名称*/
                    participateTeamBean!!.danceTeamName!!,
                    /*视频标题*/
                    title,
                    /*视频链接*/
                    videoUri!!,
                    /*视频宽度*/
                    videoWidth,
                    /*视频高度*/
                    videoHeight
                )
            } catch (e: Exception) {
                WaitDialog.dismiss()
                enableCommitBt()
                ToastUtils.showToast("出错了！")
            }
        }
    }

    /**
     * Clearing isCancelUploadDialog lets back leave without asking, since nothing is still
     * uploading.
     */
    override fun commitFail(error: String?) {
        isCancelUploadDialog = false
        WaitDialog.dismiss()
        enableCommitBt()
        ToastUtils.showToast(error)
    }

    /**
     * On success it opens the audit screen with the returned video id and the upload flag, then
     * closes this screen.
     */
    override fun shouldFinish(videoId: String?) {
        WaitDialog.dismiss()
        startActivity(
            Intent(
                this@DanceCountryMatchInfoUploadActivity,
                DanceAuditInfoActivity::class.java
            ).putExtra(
                "danceRaceVideoId",
                videoId
            ).putExtra("is_dance_info_upload", true)
        )
        ToastUtils.showToast(getString(R.string.dance_task_upload_over))
        finish()
    }

    override fun setPresenter(presenter: DanceInfoUploadContact.IPresent) {
        this.presenter = presenter
    }

    /**
     * Both edit texts share this watcher, so either edit re-checks all four form conditions.
     */
    override fun afterTextChanged(s: Editable?) {
        reSetConfirmButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun videoLoadingInit() {
        ivVideoPlay.goneHide()
        ivVideoClose.goneHide()
        val ivPlay: ImageView? = this.findViewById(R.id.ivVideoPlay)
        ivPlay?.goneHide()
    }

    /**
     * Its alpha matches enableCommitBt and enableNotCommitBt, but the state is derived from the
     * form instead of being forced.
     */
    private fun reSetConfirmButton() {
        if (isCommited()) {
            //按钮变浓
            btConfirm.isEnabled = true
            btConfirm.alpha = 1.0F
        } else {
            //按钮变淡
            btConfirm.isEnabled = false
            btConfirm.alpha = 0.5F
        }
    }

    private fun enableCommitBt() {
        btConfirm.isEnabled = true
        btConfirm.alpha = 1f
    }

    private fun enableNotCommitBt() {
        btConfirm.isEnabled = false
        btConfirm.alpha = 0.5f
    }

    /**
     * The close icon's visibility marks a chosen video. The title only needs a length above zero,
     * so "  " passes, while the entry number and the team name must not be blank.
     */
    private fun isCommited(): Boolean {
        val isFinishTitle: Boolean = edtTitle.text.toString().length > 0
        val closeTag: Boolean = ivVideoClose.visibility == View.VISIBLE
        val isAddContest = edtContestNumber.text.toString().isNotBlank()
        val isAddParticipateTeam = tvTeamName.text.toString().isNotBlank()
        return isFinishTitle && closeTag && isAddContest && isAddParticipateTeam

    }

    /**
     * 获取视频的第一帧图片
     *
     * @param videoPath 视频路径
     *
     * @return 封面图片
     */
    private fun getVideoThumb(videoPath: String): Bitmap? {
        // Any exception from setDataSource or the frame read gives null, and release runs in
        // finally on both paths.
        val media = MediaMetadataRetriever()
        return try {
            media.setDataSource(videoPath)
            media.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            media.release()
        }
    }

    /**
     * bitmap转bytes
     *
     * @param bm bitmap对象
     *
     * @return bytes 字节
     */
    private fun bitmap2Bytes(bm: Bitmap?): ByteArray? {
        // A null bitmap is never compressed, so the result is an empty array. PNG is lossless, so
        // the quality of 100 has no effect.
        val baos = ByteArrayOutputStream()
        bm?.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * Confirm closes the screen and asks the presenter to cancelEncodeVideo; cancel clears the
     * flag, so the next back press leaves without asking.
     */
    private fun showExitDialog() {
        CommonDialogTD(this).apply {
            title = "提示"
            content = "正在上传视频、确定要退出吗？"
            addOnConfirmListener {
                finish()
                presenter?.cancelEncodeVideo()
            }
            addOnCancelListener {
                isCancelUploadDialog = false
            }
            submitBg = R.drawable.corner_16_color_c35_bg
            cancelBg = R.drawable.border_1_color_c35_corner_16
            cancelTvColor = ContextCompat.getColor(context, R.color.C35472)
        }.show()
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    /**
     * Callers put the race title, race id and audit detail under these keys; initView turns any
     * missing one into "".
     */
    companion object {
        const val INTENT_RACE_TITLE = "intent_race_title"
        const val INTENT_RACE_ID = "intent_race_id"
        const val INTENT_AUDIT_DETAIL = "intent_audit_detail"
    }
}

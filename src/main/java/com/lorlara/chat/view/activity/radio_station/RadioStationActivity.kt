/*
 * Shows a radio station screen with a video list and an audio list. A chosen video plays inline
 * through IjkVideoController, and a chosen audio stream plays through MediaService.
 * RadioStationTask loads the data and reports back to onSuccess or onFail, because the activity is
 * its callback. The first success fills both adapters and, once, plays the video adapter's
 * selected item. The shared flag isOPenMobileNetTip makes each play path ask for confirmation
 * through CommonDialogTD first. Audio loading progress arrives as RadioAudioEvent on the main
 * thread and closes the wait dialog.
 */
package com.lorlara.chat.view.activity.radio_station

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.WaitDialog
import com.dorvavel.player.RadioAudioEvent
import com.dorvavel.player.player.MediaService
import com.dorvavel.player.player.VideoPlayer
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.video.IjkVideoController
import com.lorlara.chat.data.bean.radio_station.RadioStationAudioBean
import com.lorlara.chat.data.bean.radio_station.RadioStationVideoBean
import com.lorlara.chat.data.bean.radio_station.VariableVideoBean
import com.lorlara.chat.view.activity.radio_station.adapter.RadioStationAudioAdapter
import com.lorlara.chat.view.activity.radio_station.adapter.RadioStationVideoAdapter
import com.lorlara.chat.view.activity.radio_station.task.RadioStationTask
import com.lorlara.chat.view.activity.video.HorizontalVideoActivity
import com.lorlara.chat.view.dialog.CommonDialogTD

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RadioStationActivity : BaseHttpActivity(), BaseCallBack<Any, String>, View.OnClickListener {

    /**
     * True while the user must confirm playback over mobile data. It is set once in initDate and
     * cleared by the first confirmed dialog. Nothing in this class sets it back to true, so after
     * one confirmation every later play goes straight through.
     */
    private var isOPenMobileNetTip = false

    /**
     * Drives the inline VideoPlayer. onResume, onClick and the full-screen intent read its playUri
     * (the last started URI) and its isStoped state.
     */
    private val ijkVideoController = IjkVideoController()

    /**
     * Guards the one-time autoplay at the end of onSuccess. Both the first onSuccess and onFail
     * clear it, so later results such as a resolved video URI don't trigger the autoplay again.
     */
    private var isFirstIn = true

    /**
     * Loads the station lists and resolves video addresses. onSuccess reads its videoList and
     * audioList once the list request has succeeded.
     */
    private val mTask = RadioStationTask()
    private val videoAdapter = RadioStationVideoAdapter()
    private val audioAdapter = RadioStationAudioAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_radio_station
    }

    override fun setTitle(): String {
        return getString(R.string.radio_station_title)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this, R.font.oppo_san_b)
    }

    override fun initView() {
        // 初始化状态栏
        ImmersionBar.with(this)
            .statusBarColor(R.color.ff3b3b3b)
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .init()

        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.white))
        findViewById<ImageView>(R.id.imgLeft).setImageResource(R.drawable.ic_back_new)
        findViewById<View>(R.id.titleLayout)
            .setBackgroundColor(resources.getColor(android.R.color.transparent))

        // The adapters are fields, so the listeners set in initListener and the selection resets
        // in tabSelect act on the same instances that these lists display.
        findViewById<RecyclerView>(R.id.rvVideoList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAudioList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvVideoList).adapter = videoAdapter
        findViewById<RecyclerView>(R.id.rvAudioList).adapter = audioAdapter
        findViewById<VideoPlayer>(R.id.videoPlayer).setOnClickListener(this)
        findViewById<VideoPlayer>(R.id.videoPlayer).closeProbeSize(true)
        findViewById<ImageView>(R.id.ivPlayer).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivFullScreen).setOnClickListener(this)
        // Starts on the video tab, which also clears any audio selection.
        tabSelect(0)
    }

    override fun initDate() {
        // 当前是否使用移动数据网络
        isOPenMobileNetTip = NetworkUtils.isMobileData()
        // 绑定视频播放
        val videoPlayer = findViewById<VideoPlayer>(R.id.videoPlayer)
        // apply registers the controller's lifecycle observer on this activity's Lifecycle and
        // passes the same Lifecycle to bindVideo.
        ijkVideoController.bindVideo(videoPlayer, lifecycle.apply {
            addObserver(ijkVideoController.lifeObserver)
        })
        // 绑定重试播放按钮
        ijkVideoController.bindRetryView(findViewById<TextView>(R.id.tvPlayRetry))
        initListener()

        // The activity is both the context and the callback, so the list result lands in
        // onSuccess, or in onFail on error.
        mTask.radioStationList(this, this)
    }

    private fun initListener() {
        videoAdapter.listener = object : BaseClickListener {
            // Switches to the video tab first. When isConstant is 0, the URL is resolved through
            // mTask and the real address comes back to onSuccess as a VideoUri. Otherwise
            // itemData.url plays directly. Either path is wrapped in the mobile-data confirmation
            // while isOPenMobileNetTip is true.
            override fun <T : Any?> onItemClick(position: Int, itemData: T) {
                tabSelect(0)
                if (itemData is RadioStationVideoBean) {
                    if (itemData.isConstant == 0) {
                        // 非固定视频，需要网络请求出视频地址
                        if (isOPenMobileNetTip) {
                            CommonDialogTD(this@RadioStationActivity).apply {
                                setTitle(getString(R.string.radio_station_dialog_title))
                                setContent(getString(R.string.radio_station_dialog_content))
                                addOnConfirmListener {
                                    // 用户手动确认后不再提示
                                    isOPenMobileNetTip = false
                                    mTask.requestVideoUri(
                                        this@RadioStationActivity,
                                        itemData.url,
                                        this@RadioStationActivity
                                    )
                                }
                                // Declining closes the whole screen rather than just skipping this
                                // item.
                                addOnCancelListener {
                                    finish()
                                }
                                // Outside taps can't dismiss the dialog, so the user has to choose
                                // confirm or cancel.
                                setCanceledOnTouchOutside(false)
                            }.show()
                        } else {
                            mTask.requestVideoUri(
                                this@RadioStationActivity,
                                itemData.url,
                                this@RadioStationActivity
                            )
                        }
                    } else {
                        // 固定视频，地址不需要请求
                        if (isOPenMobileNetTip) {
                            CommonDialogTD(this@RadioStationActivity).apply {
                                setTitle(getString(R.string.radio_station_dialog_title))
                                setContent(getString(R.string.radio_station_dialog_content))
                                addOnConfirmListener {
                                    // 用户手动确认后不再提示
                                    isOPenMobileNetTip = false
                                    playVideo(itemData.url)
                                }
                                addOnCancelListener {
                                    // 用户取消播放，关闭页面
                                    MediaService.stopPlay(this@RadioStationActivity)
                                    finish()
                                }
                                setCanceledOnTouchOutside(false)
                            }.show()
                        } else {
                            playVideo(itemData.url)
                        }
                    }
                }
            }
        }
        audioAdapter.listener = object : BaseClickListener {
            // Switches to the audio tab, then starts the stream and shows the loading dialog,
            // behind the mobile-data prompt while the flag is set.
            override fun <T : Any?> onItemClick(position: Int, itemData: T) {
                tabSelect(1)
                if (itemData is RadioStationAudioBean) {
                    if (isOPenMobileNetTip) {
                        CommonDialogTD(this@RadioStationActivity).apply {
                            setTitle(getString(R.string.radio_station_dialog_title))
                            setContent(getString(R.string.radio_station_dialog_content))
                            addOnConfirmListener {
                                // 用户手动确认后不再提示
                                isOPenMobileNetTip = false
                                playFM(itemData.url)
                                // The wait dialog closes either when onMessageEvent receives a
                                // RadioAudioEvent with isLoadOver, or when the back key is
                                // pressed.
                                showWaitingDialog()
                            }
                            addOnCancelListener {
                                finish()
                            }
                            setCanceledOnTouchOutside(false)
                        }.show()
                    } else {
                        playFM(itemData.url)
                        showWaitingDialog()
                    }
                }
            }
        }
    }

    private fun showWaitingDialog() {
        // The back handler returns true to mark the press as handled. It dismisses only the dialog
        // and stops audio, leaving the page open.
        WaitDialog.show(this, R.string.loading_audio)
            .setOnBackClickListener {
                // 点击返回键关闭加载弹窗，同时停止音频播放
                WaitDialog.dismiss()
                MediaService.stopPlay(this)
                true
            }
    }

    /**
     * Starting video hides the play overlay and pauses the audio service, so the two sources don't
     * play together.
     */
    private fun playVideo(uri: String) {
        ijkVideoController.startPlay(uri)
        findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
        MediaService.pausePlay(this)
    }

    /**
     * Does the reverse of playVideo: audio starts and inline video pauses.
     */
    private fun playFM(uri: String) {
        MediaService.startPlay(this, uri)
        ijkVideoController.pause()
    }

    /**
     * With pos 0, the video panel shows and the audio selection is cleared. With pos 1, the audio
     * panel shows, the selected station's stationName and fmName fill the header when a selection
     * exists, and the video selection is cleared. Any other value changes nothing.
     */
    private fun tabSelect(pos: Int) {
        when (pos) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clAudio).visibility = View.GONE
                audioAdapter.reSetSelect()
                // Redraws every row so the cleared highlight disappears from the list.
                audioAdapter.notifyDataSetChanged()
            }

            1 -> {
                findViewById<ConstraintLayout>(R.id.clVideo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clAudio).visibility = View.VISIBLE
                audioAdapter.selectData?.also {
                    findViewById<TextView>(R.id.tvRadioTitle).text = it.stationName
                    findViewById<TextView>(R.id.tvRadioTitleDes).text = it.fmName
                }
                videoAdapter.reSetSelect()
                videoAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the controller reports it stopped and the video panel is showing. It
        // replays the last URI and hides both the play and retry views. On the audio tab nothing
        // restarts.
        if (ijkVideoController.isStoped
            && findViewById<ConstraintLayout>(R.id.clVideo).visibility == View.VISIBLE
        ) {
            ijkVideoController.startPlay(ijkVideoController.playUri)
            findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            findViewById<TextView>(R.id.tvPlayRetry).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // Compares by identity against views looked up on each click. Tapping the player pauses it
        // and shows the play icon, and the play icon resumes the last URI. Full screen passes
        // playUri to HorizontalVideoActivity under "intent_video_uri".
        if (v === findViewById<VideoPlayer>(R.id.videoPlayer)) {
            ijkVideoController.pause()
            findViewById<ImageView>(R.id.ivPlayer).visibility = View.VISIBLE
        } else if (v === findViewById<ImageView>(R.id.ivPlayer)) {
            findViewById<ImageView>(R.id.ivPlayer).visibility = View.GONE
            ijkVideoController.startPlay(ijkVideoController.playUri)
        } else if (v === findViewById<ImageView>(R.id.ivFullScreen)) {
            startActivity(
                Intent(this, HorizontalVideoActivity::class.java)
                    .putExtra("intent_video_uri", ijkVideoController.playUri)
            )
        }
    }

    /**
     * Delivered on the main thread, so the dialog and toast calls run on the UI thread. One event
     * can both close the dialog and show the error toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is RadioAudioEvent) {
            if (event.isLoadOver) {
                WaitDialog.dismiss()
            }
            if (event.isError) {
                ToastUtils.showToast(R.string.something_error)
            }
        }
    }

    override fun onSuccess(data: Any?) {
        // Two result types share this callback. A VideoUri from requestVideoUri plays only when
        // its url is non-null and non-empty. Any other value counts as the list result and is
        // appended to both adapters.
        if (data is VariableVideoBean.VideoUri) {
            data.url?.also {
                if (it.isNotEmpty()) {
                    playVideo(it)
                }
            }
        } else {
            // 初始化视频列表
            videoAdapter.addData(mTask.videoList)
            // 初始化音频列表
            audioAdapter.addData(mTask.audioList)
        }
        // Runs after the first success, whatever its type. If the video adapter has no selection,
        // nothing plays. The branches mirror the video item click in initListener.
        if (isFirstIn) {
            isFirstIn = false
            // 初次进入播放选中的视频
            videoAdapter.selectData?.also { bean ->
                if (bean.isConstant == 0) {
                    // 非固定视频，需要网络请求出视频地址
                    if (isOPenMobileNetTip) {
                        CommonDialogTD(this@RadioStationActivity).apply {
                            setTitle(getString(R.string.radio_station_dialog_title))
                            setContent(getString(R.string.radio_station_dialog_content))
                            addOnConfirmListener {
                                // 用户手动确认后不再提示
                                isOPenMobileNetTip = false
                                mTask.requestVideoUri(
                                    this@RadioStationActivity,
                                    bean.url,
                                    this@RadioStationActivity
                                )
                            }
                            addOnCancelListener {
                                finish()
                            }
                            setCanceledOnTouchOutside(false)
                        }.show()
                    } else {
                        mTask.requestVideoUri(
                            this@RadioStationActivity,
                            bean.url,
                            this@RadioStationActivity
                        )
                    }
                } else {
                    // 固定视频，地址不需要请求
                    if (isOPenMobileNetTip) {
                        CommonDialogTD(this@RadioStationActivity).apply {
                            setTitle(getString(R.string.radio_station_dialog_title))
                            setContent(getString(R.string.radio_station_dialog_content))
                            addOnConfirmListener {
                                // 用户手动确认后不再提示
                                isOPenMobileNetTip = false
                                playVideo(bean.url)
                            }
                            addOnCancelListener {
                                // 用户取消播放，关闭页面
                                MediaService.stopPlay(this@RadioStationActivity)
                                finish()
                            }
                            setCanceledOnTouchOutside(false)
                        }.show()
                    } else {
                        playVideo(bean.url)
                    }
                }
            }
        }
    }

    override fun onFail(error: String) {
        ToastUtils.showToast(error)
        // Clearing isFirstIn here means a failed first load also disables the later autoplay.
        isFirstIn = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the audio service after the base class's onDestroy has run.
        MediaService.closeService(this@RadioStationActivity)
    }

    /**
     * 返回键是否关闭弹窗
     */
    override fun backCloseDialog(): Boolean {
        return true
    }

    /**
     * 是否需要返回按钮
     */
    override fun needBackIcon(): Boolean {
        return true
    }
}

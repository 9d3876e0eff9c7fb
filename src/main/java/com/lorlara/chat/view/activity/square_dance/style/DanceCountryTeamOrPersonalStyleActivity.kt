/*
 * Shows a square-dance resume for either a team (style type 1) or a single person (style type 2),
 * chosen by the launching intent. setViewBefore reads the type, id and optional role label from
 * the intent. initView toggles the team or personal header and prepares the web view and video
 * list. initDate asks DanceInfoTask for the matching resume, and onSuccess stores the returned
 * bean and refills the screen through initDataByType. Images in the HTML introduction open a
 * preview through a JavaScript bridge, and video rows open VideoPlayActivity.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE") // Throwable.printStackTrace() under the build's class-file reader
package com.lorlara.chat.view.activity.square_dance.style

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.util.bitmap.VideoFrameUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.square_dance.dance_info.DancePersonInfoBean
import com.lorlara.chat.data.bean.square_dance.dance_info.DanceTeamInfoBean
import com.lorlara.chat.view.activity.square_dance.match.task.DanceInfoTask
import com.lorlara.chat.view.activity.team_time.upload.VideoPlayActivity
import kotlinx.android.synthetic.main.activity_dance_country_team_or_personal_style.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DanceCountryTeamOrPersonalStyleActivity : BaseHttpActivity(), BaseCallBack<Any, String> {
    /**
     * 1 selects the team layout and request, 2 the personal one; any other value, including the
     * default 0 when the extra is missing, matches neither branch, so nothing is shown or
     * requested.
     */
    private var styleType = 0
    /**
     * Resume id sent to DanceInfoTask; it stays -1 if the launching intent has no "intent_id".
     */
    private var paramsId = -1
    private var teamBean: DanceTeamInfoBean? = null
    private var personBean: DancePersonInfoBean? = null
    /**
     * Role caption for the personal header, for example the leader label passed when a team's
     * leader is opened; blank or null hides the caption.
     */
    private var personTypeStr: String? = null
    /**
     * Created in initRV, which initView runs before initDataByType, because both that method and
     * onDestroy use it.
     */
    private lateinit var danceCountryStyleVideoAdapter: DanceCountryStyleVideoAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_dance_country_team_or_personal_style
    }

    override fun setTitle(): String {
        // Example: styleType 1 gives the team title; 2, 0 or any other value gives the personal
        // title.
        return getString(
            if (styleType == 1)
                R.string.country_dance_team_style
            else
                R.string.country_personal_style
        )
    }

    companion object {
        const val STYLE_TYPE = "STYLE_TYPE"
    }


    override fun setViewBefore() {
        super.setViewBefore()
        styleType = intent.getIntExtra(STYLE_TYPE, 0)
        personTypeStr = intent.getStringExtra("intent_string")
        paramsId = intent.getIntExtra("intent_id", -1)

    }


    override fun initView() {

        // Only one of the two header blocks is made visible, and ivType gets the matching work
        // icon.
        if (styleType == 1) {
            goneHide(clPersonal)
            show(clTeam)
            ivType.setBackGroundByUri(R.drawable.ic_dance_team_work)
        } else if (styleType == 2) {
            goneHide(clTeam)
            show(clPersonal)
            ivType.setBackGroundByUri(R.drawable.ic_personal_work)
        }


        initWebView()

        initRV()

        // Runs before any bean has arrived, so with both beans still null it only hides llNoData;
        // the real fill happens again from onSuccess.
        initDataByType()

    }

    private fun initDataByType() {
        // Skipped when isActivityEnable is false, so a reply reaching a closing screen leaves its
        // views alone.
        if (!isActivityEnable()) {
            return
        }
        // Reset first, so the empty-state view comes back only when the checks below find neither
        // an introduction nor a video.
        goneHide(llNoData)
        if (styleType == 1) {
            teamBean?.let {
                tvName.text = it.teamName ?: ""
                it.leader?.let { leader ->
                    ivHead.setBackGroundByUri(leader.headerUrl ?: "", R.drawable.ic_user_default_bg)
                    // With a non-empty username, the gold arrow icon is attached to the right of
                    // the name with 5dp padding; otherwise the text is cleared, but any icon set
                    // earlier stays.
                    tvLeaderName.text = if (leader.username.isNullOrEmpty().not()) {
                        val drawable = resources.getDrawable(
                            R.drawable.ic_gold_right
                        )
                        // setCompoundDrawables draws nothing without bounds, so the drawable's own
                        // minimum size is used.
                        drawable.setBounds(
                            0, 0, drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        tvLeaderName.compoundDrawablePadding = ConvertUtils.dp2px(5F)
                        tvLeaderName.setCompoundDrawables(null, null, drawable, null)
                        leader.username
                    } else {
                        ""
                    }
                }
                // A team carries a list of video URLs that goes straight to the adapter; a null or
                // empty list hides both the list and the type icon.
                if (it.videoUrl.isNullOrEmpty()) {
                    goneHide(rvList)
                    goneHide(ivType)
                } else {
                    show(rvList)
                    danceCountryStyleVideoAdapter.data = it.videoUrl
                }
                // A whitespace-only introduce hides the web view here but is not empty, so it
                // still keeps the no-data view hidden below.
                if (it.introduce.isNullOrBlank()) {
                    goneHide(webView)
                } else {
                    show(webView)
                    setCommodityInfoImg(it.introduce)
                }
                if (it.introduce.isNullOrEmpty() && it.videoUrl.isNullOrEmpty()) {
                    show(llNoData)
                }

            }
        } else if (styleType == 2) {
            personBean?.let {
                ivPersonalHead.setBackGroundByUri(it.headerUrl ?: "", R.drawable.ic_user_default_bg)
                tvPersonalRole.text = personTypeStr

                if (personTypeStr.isNullOrBlank()) {
                    goneHide(tvPersonalRole)
                } else {
                    show(tvPersonalRole)
                }
                tvPName.text = it.username ?: ""

                if (it.videoUrl.isNullOrEmpty()) {
                    goneHide(rvList)
                    goneHide(ivType)
                } else {
                    show(rvList)
                    // A person has a single video URL, wrapped as a one-item list so the same
                    // adapter serves both types.
                    danceCountryStyleVideoAdapter.data = listOf(it.videoUrl)
                }
                if (it.introduce.isNullOrBlank()) {
                    goneHide(webView)
                } else {
                    show(webView)
                    setCommodityInfoImg(it.introduce)
                }
                if (it.introduce.isNullOrEmpty() && it.videoUrl.isNullOrEmpty()) {
                    show(llNoData)
                }
            }
        }
    }

    private fun initRV() {
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        rvList.layoutManager = manager
        danceCountryStyleVideoAdapter = DanceCountryStyleVideoAdapter()
        rvList.adapter = danceCountryStyleVideoAdapter
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        webView?.settings?.run {
            webView?.settings?.useWideViewPort = true              //将图片调整到适合webView的大小
            webView?.settings?.domStorageEnabled = true
            webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE    //不使用缓存，只从网络上获取数据
            webView?.settings?.loadWithOverviewMode = true            //缩放至屏幕的大小
            webView?.settings?.blockNetworkImage = false
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.setSupportZoom(false)
            webView?.settings?.builtInZoomControls = false
            webView?.settings?.displayZoomControls = false
        }

        webView?.isScrollContainer = false
        webView?.isHorizontalScrollBarEnabled = false//滚动条相关的
        webView?.isVerticalScrollBarEnabled = false //滚动条相关的
        // Starts from an empty page, so the view stays blank until setCommodityInfoImg loads the
        // introduction.
        webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        val mji = MyJavaInterface(this)
        // This name must match window.imagelistner in the script from addImageClickListener, or
        // image taps reach nothing.
        webView?.addJavascriptInterface(mji, "imagelistner")

        webView?.webViewClient = object : WebViewClient() {
            // The click script is injected after every load, because the img elements exist only
            // once the HTML has been parsed.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                addImageClickListener(view)
            }
        }
    }

    override fun initDate() {
        if (styleType == 1) {

            // This activity implements BaseCallBack, so the reply is expected in onSuccess or
            // onFail.
            DanceInfoTask.raceResumeTeam(this.paramsId, this, this)
        } else if (styleType == 2) {
            DanceInfoTask.raceResumePerson(this.paramsId, this, this)
        }

        // Opens the leader's personal resume as a new instance of this activity with style type 2
        // and the leader label; before the team has loaded, the id falls back to 0.
        clTeam.setOnClickListener {
            startActivity(Intent(this, DanceCountryTeamOrPersonalStyleActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("intent_id", teamBean?.leader?.resumePersonId ?: 0)
                .putExtra(STYLE_TYPE, 2)
                .putExtra("intent_string", getString(R.string.leader_team))
            )
        }
    }

    override fun onSuccess(data: Any?) {
        // The type of the reply, not styleType, decides which bean is stored; a reply of any other
        // type is ignored.
        if (data is DancePersonInfoBean) {
            this.personBean = data
            initDataByType()
        } else if (data is DanceTeamInfoBean) {
            this.teamBean = data
            initDataByType()
        }

    }

    /**
     * Only the error text is shown; views filled earlier keep their content.
     */
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    private fun setCommodityInfoImg(goodsDetailUrls: String?) {
        // A null introduction leaves the current page in place.
        goodsDetailUrls ?: return
        webView?.run {
            loadDataWithBaseURL(null, getHtmlData(goodsDetailUrls), "text/html", "utf-8", null)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun addImageClickListener(view: WebView?) {
        // Gives each img a pos index and an onclick that passes its src and pos to openImage on
        // the JavaScript bridge; images added after this runs get no handler.
        view?.loadUrl(
            "javascript:(function(){" +
                    "var imgs=document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<imgs.length;i++){imgs[i].pos = i;" +
                    "imgs[i].onclick=function(){" +
                    "window.imagelistner.openImage(this.src,this.pos);" +
                    "}}" +

                    "})()"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the thumbnail jobs so none of them sets a bitmap after the activity is gone.
        danceCountryStyleVideoAdapter.closeJobTask()
        // The web view is detached from its parent before it is stopped and destroyed; destroy is
        // wrapped so that a failure there only prints a stack trace.
        webView?.parent?.let {
            (it as ViewGroup).removeView(webView)
        }
        webView?.stopLoading()
        webView?.settings?.javaScriptEnabled = false
        webView?.clearHistory()
        webView?.loadUrl("about:blank")
        webView?.removeAllViews()
        try {
            webView?.destroy()

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


    private fun getHtmlData(data: String): String {
        // Wraps the HTML fragment in a page whose viewport matches the device width with zoom off,
        // and whose CSS stretches every img to full width with auto height, so a 2000px-wide image
        // is scaled down to the screen width.
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>" +
                "img{max-width: 100%; width:100%; height:auto;}" +
                "*{margin:0px;}" +
                "</style></head>" +
                "<body style=\"box-sizing:border-box;padding:0px 0px 0px 0px;\">" + data + "</body></html>"
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    inner class MyJavaInterface(val context: Context) {
        @JavascriptInterface
        fun openImage(url: String, pos: Int) {
            ImagePreview
                .getInstance()
                .setContext(this@DanceCountryTeamOrPersonalStyleActivity)
                // 设置大图的url
                .setImage(url)
                // 是否显示关闭按钮
                .setShowCloseButton(true)
                // 是否显示下载按钮
                .setShowDownButton(false)
                // 图片下载保存的路径
                .setFolderName(
                    getExternalFilesDir(
                        Environment.DIRECTORY_DOWNLOADS
                    ).toString()
                )
                // 开启预览
                .start()
        }
    }

    inner class DanceCountryStyleVideoAdapter :
        RecyclerView.Adapter<DanceCountryStyleVideoAdapter.ViewHolder>() {

        /**
         * Assigning a value replaces the whole list and redraws every row.
         */
        var data: List<String?>
            get() = list
            set(value) {
                list = value
                notifyDataSetChanged()
            }
        private var list = listOf<String?>()
        /**
         * Tracks every thumbnail job started, so closeJobTask can cancel them together.
         */
        private val jobList = mutableListOf<Job>()

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.dance_country_style_video_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A recycled holder may still be loading the thumbnail of its previous row; cancelling
            // that job stops its bitmap from landing on the new row.
            holder.job?.let {
                it.cancel()
                jobList.remove(it)
            }
            holder.job = null
            list[position]?.let { data ->
                holder.ivVideoThumb.setBackGroundByUri("", R.drawable.ic_qiqile_bg)

                if (data.isNullOrEmpty().not()) {
                    // The frame is taken from the video URL on the Default dispatcher, and only
                    // the resulting bitmap is set on the main thread; a null bitmap leaves the row
                    // unchanged.
                    CoroutineScope(Dispatchers.Default).launch {
                        VideoFrameUtils.getBitmapFormUrl(data)?.let { bitmap ->
                            withContext(Dispatchers.Main) {
                                holder.ivVideoThumb.setImageBitmap(bitmap)
                            }

                        }
                    }.also { job ->
                        jobList.add(job)
                        holder.job = job
                    }
                }
                // Tapping a row passes that row's URL to VideoPlayActivity as "video_path".
                holder.itemView.setOnClickListener {
                    startActivity(
                        Intent(
                            this@DanceCountryTeamOrPersonalStyleActivity,
                            VideoPlayActivity::class.java
                        ).putExtra("video_path", data)
                    )
                }


            }

        }

        /**
         * Called from onDestroy; cancelling a job that has already finished does nothing, and the
         * list is emptied afterwards.
         */
        fun closeJobTask() {
            jobList.forEach {
                it.cancel()
            }
            jobList.clear()

        }

        inner class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
            val ivVideoThumb: ImageView = view.findViewById(R.id.ivVideoThumb)
            val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
            /**
             * The thumbnail job started for this holder's current row, or null if there is none.
             */
            var job: Job? = null
        }


    }
}

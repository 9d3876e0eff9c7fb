/*
 * Shows the signed-in user's own list of time entries, along with their avatar, name and parsed
 * self-introduction, inside a pull-to-refresh layout that loads more pages as the user scrolls.
 * initDate creates the presenter, which hands itself back through setPresenter, binds it to the
 * lifecycle and asks for page 1. Results come back through setMeTimeList, and errors come back
 * through getListFailure. The page counter is shared state. resume, next and back move it before
 * each request, and they step it back when a load-more returns nothing or fails. Scrolling fades
 * the top bar in, but only once both header images have been laid out.
 */
package com.lorlara.chat.view.activity.time_promising.me_time

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.ui.widget.ScrollingTextViewTouchListener
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean
import com.lorlara.chat.data.bean.team_time.TeamTimeListData
import com.lorlara.chat.data.bean.user.UserDescription
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.mvp.time_promising.me_time.contact.MeTimePromisingListContract
import com.lorlara.chat.data.mvp.time_promising.me_time.present.MeTimePromisingPresenterImpl
import com.lorlara.chat.view.activity.activity_photo_album.info.TeamPhotoAlbumInfoActivity
import com.lorlara.chat.view.activity.team_time.info.TeamTimeInfoActivity
import com.lorlara.chat.view.activity.time_promising.upload.MeTimePromisingCreateActivity
import com.lorlara.chat.view.activity.user_info.UserInfoActivity
import com.lorlara.chat.view.activity.user_info.UserUIEvent
import com.lorlara.chat.view.widget.GradationScrollView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader

import kotlinx.android.synthetic.main.activity_me_time_promising_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeTimePromisingListActivity : BaseHttpActivity(), MeTimePromisingListContract.IView,View.OnClickListener,GradationScrollView.ScrollViewListener {
    /**
     * Current page number, starting at 1; only resume, next and back change it, and each returns
     * the new value.
     */
    private var page = 1
    /**
     * Called from the presenter's constructor in initDate, so presenter stays null until that
     * construction runs.
     */
    override fun setPresenter(presenter: MeTimePromisingListContract.IPresenter) {
        this.presenter = presenter
    }

    private var presenter:MeTimePromisingListContract.IPresenter?=null

    private var meTimePromisingListAdapter:MeTimePromisingListAdapter?=null

    override fun getLayoutId(): Int? = R.layout.activity_me_time_promising_list

    override fun setTitle(): String = getString(R.string.me_time)
    override fun setViewBefore() {
        ImmersionBar.with(this).init()
    }

    private var data:TeamTimeListBean?=null
    /**
     * onScrollChanged reads the heights of ivBSLogo and ivASView, which are 0 before layout. The
     * scroll listener is therefore attached only after both views report a global layout. Each
     * listener removes itself so it runs once.
     */
    private fun initListeners() {
        ivBSLogo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ivBSLogo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                isInitBSView = true
                // Whichever of the two layouts finishes second attaches the listener; isInitGsv
                // keeps it from being attached twice.
                if (isInitASView && isInitBSView && !isInitGsv) {
                    gsv.setScrollViewListener(this@MeTimePromisingListActivity)
                    isInitGsv = true
                }
            }
        })
        ivASView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ivASView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                isInitASView = true
                if (isInitASView && isInitBSView && !isInitGsv) {
                    gsv.setScrollViewListener(this@MeTimePromisingListActivity)
                    isInitGsv = true
                }
            }
        })
    }
    private var isInitASView = false
    private var isInitBSView = false
    private var isInitGsv = false
    private var ivivASViewHeight: Int= 0
    private fun initRV() {
        // Vertical scrolling is turned off so the list does not take vertical drags itself.
        val lm = object :LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        lm.orientation = LinearLayoutManager.VERTICAL
        rvTime.layoutManager = lm
        meTimePromisingListAdapter = MeTimePromisingListAdapter(this)
        rvTime.adapter = meTimePromisingListAdapter
        // Must run after the adapter is created, since clickListListener reaches it through a safe
        // call that would silently do nothing on null.
        clickListListener()
        initListeners()
    }

    override fun initView() {
        tvReleaseTime.setOnClickListener {
            startActivity(Intent(this,MeTimePromisingCreateActivity::class.java))
        }
        tvUserInfoEdit.setOnClickListener(this)
        rlBSView.setOnClickListener (this)
        rlASView.setOnClickListener(this)

        tvSignature.movementMethod = ScrollingMovementMethod.getInstance()
        tvSignature.setOnTouchListener(ScrollingTextViewTouchListener())
        // Pushes the title bar down by the status bar height so it is not covered, since
        // ImmersionBar draws the page under the status bar.
        val params: RelativeLayout.LayoutParams = clTitle.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()

        initRV()
    }

    override fun initDate() {
        // the presenter hands itself back through setPresenter
        MeTimePromisingPresenterImpl(this)
        presenter?.let {
            // The non-null assertion throws if the presenter returns no lifecycle observer.
            lifecycle.addObserver(presenter?.getLifeObserver()!!)
            it.bindLifeCycle(lifecycle)
        }
        // Refresh listeners are set up before the first request so the request's response can
        // close their indicators.
        initRefresh()
        val name = getLocalUser(GlobalUser.account)?.name
        val avatar = getLocalUser(GlobalUser.account)?.avatar
        avatar?.let { ivHeader.setBackGroundByUri(it,R.drawable.ic_user_portrait) }
        name?.let { tvName.text = it }
        setPersonalIntroduction()
        // resume resets page to 1, so this first request always asks for page 1.
        presenter?.getMeTimeList(resume())
    }

    /**
     * The account extension is parsed as JSON, and its description fills tvSignature. A null or
     * empty extension hides the view, and so does a blank description. A parse exception leaves
     * the view as it was.
     */
    private fun setPersonalIntroduction() {
        val localExtension = getLocalUser(GlobalUser.account)?.extension
        localExtension?.let {
            if (localExtension.isNotEmpty()){
                try {
                    val introduction = GsonUtils.fromJson(it,UserDescription::class.java).description
                    if (introduction.isNullOrBlank()){
                        tvSignature.visibility = View.GONE
                    }else{
                        tvSignature.visibility = View.VISIBLE
                        tvSignature.text = introduction
                        // Resets the scroll offset so a new description is not shown from where
                        // the old one was scrolled to.
                        tvSignature.scrollY = 0
                    }
                } catch (e: Exception) {
                }
            }else{
                tvSignature.visibility = View.GONE
            }
        }?:let {
            tvSignature.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when(v){
            tvUserInfoEdit->{
                startActivity(Intent(this,UserInfoActivity::class.java))
            }
        }
    }

    private fun initRefresh() {
        refreshView.setEnableRefresh(true)
        refreshView.setEnableLoadMore(true)
        refreshView.setRefreshHeader(MaterialHeader(this))
        refreshView.setRefreshFooter(ClassicsFooter(this))
        // Load-more is not offered while the list is shorter than the screen.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        refreshView.finishRefresh(2000)
        refreshView.finishLoadMore(2000)
        refreshView.setOnRefreshListener {
            presenter?.getMeTimeList(resume())
        }
        // next raises the page before the request. For example, page 2 becomes 3, and a failure or
        // empty reply steps it back to 2.
        refreshView.setOnLoadMoreListener { presenter?.getMeTimeList(next()) }
    }

    /**
     * isAuth of 1 shows the release button and any other value hides it; a null response leaves
     * the button as it was.
     */
    override fun setMeTimeList(data: TeamTimeListBean?) {
        this.data = data
        data?.let {
            if (it.isAuth==1){
                tvReleaseTime.visibility = View.VISIBLE
            }else{
                tvReleaseTime.visibility = View.GONE
            }
        }
        // An empty page 1 clears the list and shows the empty view. An empty later page only steps
        // the counter back, so the next load-more asks for the same page again: an empty page 3
        // sets page to 2, and the next pull asks for 3 again.
        if (data==null || data?.list.isNullOrEmpty()) {
            if (page == 1) {
                meTimePromisingListAdapter?.data?.clear()
                meTimePromisingListAdapter?.notifyDataSetChanged()
                llNoData.visibility = View.VISIBLE
            }else{
                back()
            }
            if (refreshView.isRefreshing) {
                refreshView.finishRefresh()
            }
            if (refreshView.isLoading) {
                refreshView.finishLoadMore()
            }
        }else{
            data?.let {
                if (llNoData.visibility==View.VISIBLE){
                    llNoData.visibility = View.GONE
                }
                // Safe here because the branch above caught a null or empty list.
                val list = data.list!!
                // A first-page result replaces everything shown so far.
                if (page == 1) {
                    meTimePromisingListAdapter?.data?.let {
                        if (it.size > 0) {
                            meTimePromisingListAdapter?.data?.clear()
                            meTimePromisingListAdapter?.notifyDataSetChanged()
                        }
                    }
                    meTimePromisingListAdapter?.setData(list.toMutableList())
                }
                if (refreshView.isRefreshing) {
                    refreshView.finishRefresh()
                }
                // Appending depends on the layout's loading state, not on the page number, so
                // later pages are added only while load-more is active.
                if (refreshView.isLoading) {
                    meTimePromisingListAdapter?.data?.addAll(list)
                    meTimePromisingListAdapter?.notifyDataSetChanged()
                    refreshView.finishLoadMore()
                }
            }
        }
    }

    /**
     * Shows the error, undoes the page step of a failed load-more, and stops both indicators; a
     * failed first page keeps page at 1.
     */
    override fun getListFailure(error: String?) {
        ToastUtils.showToast(error)
        if (page > 1) back()
        closeRefreshLoad()
    }

    private fun clickListListener() {
        meTimePromisingListAdapter?.setItemClickListener(object : MeTimePromisingListAdapter.OnItemClickListener {
            override fun itemClick(data: TeamTimeListData?, position: Int) {
                // Subject 10 opens TeamTimeInfoActivity, and subject 20 opens
                // TeamPhotoAlbumInfoActivity. Both receive the album id and subject under the same
                // extra keys, and other subjects open nothing.
                if (data?.subject == 10){
                    startActivity(
                        Intent(this@MeTimePromisingListActivity, TeamTimeInfoActivity::class.java)
                            .putExtra("team_time_info_album_id",data?.albumId)
                            .putExtra("team_time_info_type",data?.subject!!)
                    )
                }else if (data?.subject == 20){
                    startActivity(
                        Intent(this@MeTimePromisingListActivity, TeamPhotoAlbumInfoActivity::class.java)
                            .putExtra("team_time_info_album_id",data?.albumId)
                            .putExtra("team_time_info_type",data?.subject!!)
                    )
                }
            }
        })
    }

    /**
     * event bus 响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        // A true Boolean reloads from page 1 and false is ignored. A UserUIEvent re-reads the
        // introduction from the local user.
        if (event is Boolean) {
            if (event)
                presenter?.getMeTimeList(resume())
        }else if(event is UserUIEvent){
            setPersonalIntroduction()
        }

    }

    /**
     * Stops whichever indicator is active so neither keeps spinning after a failed request.
     */
    private fun closeRefreshLoad() {
        if (refreshView.isRefreshing) {
            refreshView.finishRefresh()
        }
        if (refreshView.isLoading) {
            refreshView.finishLoadMore()
        }
    }

    private fun resume(): Int {
        page = 1
        return page
    }
    private fun back(): Int {
        page--
        return page
    }
    private fun next(): Int {
        page++
        return page
    }



    override fun onScrollChanged(
        scrollView: GradationScrollView?,
        x: Int,
        y: Int,
        oldx: Int,
        oldy: Int
    ) {
        // The bar stays hidden until the scroll reaches ivBSLogo's height minus ivASView's height,
        // then its alpha follows y over the logo height, and it is fully shown once y reaches the
        // logo height. With a logo of 600 and a bar of 150, y of 450 or less gives 0, y of 500
        // gives about 0.83, and y of 600 or more gives 1. The fade therefore starts near 0.75
        // rather than at 0.
        if (y <= ivBSLogo.height - ivASView.height) {
            rlASView.alpha = 0f
        } else if (ivBSLogo.height > y && y > ivBSLogo.height - ivASView.height) {
            val scale = y.toFloat() / ivBSLogo.height
            rlASView.alpha = scale
        } else {
            rlASView.alpha = 1f
        }
    }
    override fun needBackIcon(): Boolean = true

}

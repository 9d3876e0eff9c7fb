/*
 * Shows the user's favorited videos in a two-column grid with pull-to-refresh and load-more,
 * fetching pages through VideoFavoritesTask with this fragment as the callback. onSuccess decides
 * whether a result replaces or extends the list from which state the refresh view is in, so
 * requests are started from its listeners or autoRefresh. The status value set by
 * fragmentLifeStatus controls refreshes on resume and error toasts. A VideoInfoEvent with
 * needFresh triggers a refresh, and tapping an item opens the player at that item's page and
 * position.
 */
package com.lorlara.chat.view.fragment.video.video_favorites

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.orhanobut.logger.Logger
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.adapter.BaseClickListener
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.data.bean.video.video_list.VideoInfoEvent
import com.lorlara.chat.data.bean.video.video_list.VideoInfoPagerBean
import com.lorlara.chat.view.activity.video.VideoListPlayerActivity
import com.lorlara.chat.view.fragment.video.video_favorites.adapter.FavoritesAdapter
import com.lorlara.chat.view.fragment.video.video_favorites.task.VideoFavoritesTask
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import java.io.IOException
import kotlinx.android.synthetic.main.fragment_video_favorites.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFavoritesFragment : BaseHttpFragment() , BaseCallBack<Any, String>, View.OnClickListener,
    BaseClickListener {

    companion object {
        /**
         * Type code sent both to likeListWithPager and to the player intent.
         */
        const val VIDEO_TYPE = 2
        const val VIDEO_GOODS_TYPE = 1
    }

    override fun getLayoutId(): Int = R.layout.fragment_video_favorites


    private val task = VideoFavoritesTask()
    private var adapter : FavoritesAdapter? = null
    /**
     * Last value given to fragmentLifeStatus; 17 enables the refresh in onResume and the error
     * toast in onFail, and it starts at 0.
     */
    private var status = 0

    override fun viewCreated(view: View) {
        rView.layoutManager = GridLayoutManager(context, 2)
        adapter = FavoritesAdapter()
        rView.adapter = adapter
        // Load-more stays off while the items do not fill the screen.
        refreshView.setEnableLoadMoreWhenContentNotFull(false)
        //下拉刷新
        refreshView.setRefreshHeader(MaterialHeader(context).apply {
            setProgressBackgroundColorSchemeColor(resources.getColor(R.color.white))
        })
        refreshView.setRefreshFooter(ClassicsFooter(context))
        refreshView.setOnRefreshListener {
            // Refresh passes true as the third argument and load-more leaves it out, but onSuccess
            // tells the two apart by the refresh view's state, not by this flag.
            task.likeListWithPager(VIDEO_TYPE, this, true)
        }
        refreshView.setOnLoadMoreListener {
            task.likeListWithPager(VIDEO_TYPE, this)
        }
        addAppBarTopMargin(refreshView)
    }

    override fun initDate() {
        adapter?.setItemClickListener(this)
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Throws(IOException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(messageEvent: Any?) {
        super.onMessageEvent(messageEvent)
        // Only a VideoInfoEvent with needFresh set has an effect here; other events are left to
        // the base class.
        when(messageEvent) {
            //视频收藏回来刷新
            is VideoInfoEvent -> { if(messageEvent.needFresh) {refreshView.autoRefresh()} }
        }
    }

    override fun setTitle(): String = ""

    override fun setLabel(): String = "看看-》视频收藏列表"

    fun fragmentLifeStatus(status : Int) {
        this.status = status
        when (status) {
            17 -> {
                // Needs viewCreated to have set the adapter; data already shown is kept, and a
                // fetch happens only when the list is empty.
                if (adapter!!.getData().isEmpty()) {
                    refreshView.autoRefresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("onResume" )
        when (status) {
            17 -> {
                // Unlike fragmentLifeStatus, this refreshes on every resume while status is 17,
                // even when items are already shown.
                refreshView.autoRefresh()
            }
        }
    }

    override fun onSuccess(data: Any) {
        when(data) {
            is List<*> -> {
                //下拉更新
                if(this.refreshView != null && this.refreshView.isRefreshing) {
                    // A refresh result replaces the whole list, and the empty-state view is shown
                    // when it holds nothing.
                    this.refreshView?.finishRefresh()
                    this.adapter?.getData()?.clear()
                    this.adapter?.getData()?.addAll((data as List<VideoInfoPagerBean>).toMutableList())
                    this.adapter?.notifyDataSetChanged()
                    if(this.adapter?.getData() == null || this.adapter?.getData()!!.isEmpty()){
                        this.noDataLn?.visibility = View.VISIBLE
                    }else{
                        this.noDataLn?.visibility = View.GONE
                    }
                }
                //上啦加载
                if (this.refreshView != null && this.refreshView.isLoading) {
                    this.refreshView?.finishLoadMore()
                    // An empty page on load-more just stops the loading spinner, keeping the
                    // current items.
                    if(data.isEmpty()){
                        return
                    }
                    // A non-empty page is appended after the existing items.
                    this.adapter?.getData()?.addAll((data as List<VideoInfoPagerBean>).toMutableList())
                    this.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onFail(error: String) {
        //隐藏滚动控件
        if (this.refreshView != null && this.refreshView.isRefreshing) {
            this.refreshView?.finishRefresh()
        } else if (this.refreshView != null && this.refreshView.isLoading) {
            this.refreshView?.finishLoadMore()
        }
        // Failures are shown to the user only when status is 17; otherwise only the spinner is
        // stopped.
        if(status == 17){
            ToastUtils.showToast(error)
        }
    }

    override fun onClick(v: View?) {
        when(v){
            // Both type tabs just reload the same list.
            tvStoreType->{refreshView.autoRefresh()}
            tvVideoType->{refreshView.autoRefresh()}
        }
    }

    override fun <T : Any?> onItemClick(position: Int, data: T) {
        if(data is VideoInfoPagerBean){
            // The item's page and position let the player start at the same place in the paged
            // list.
            startActivity(
                Intent(context, VideoListPlayerActivity::class.java)
                    .putExtra("intent_video_type", VIDEO_TYPE)
                    .putExtra("intent_pos", data.position)
                    .putExtra("intent_pager", data.page)
            )
        }
    }

}

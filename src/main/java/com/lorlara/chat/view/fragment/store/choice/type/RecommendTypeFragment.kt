/*
 * Shows a store recommendation page with two rotating banners of seckill goods, a horizontal row
 * of low-price goods and a two-column grid of boutique goods, all filled by a presenter through
 * the ReCommendContact.IView callbacks. A pull-to-refresh, started automatically once data setup
 * begins, asks the presenter for data. Each success callback ends the refresh and reveals the
 * content container, while each failure callback hides only its own section. Seckill goods are
 * sorted into two cached lists that feed the banner adapters; when an adapter reports an item
 * through a reset listener, the fragment removes it from the cache and rebinds or hides that
 * banner. Section margins depend on the caches and on which sections are visible, so the result
 * depends on the order the callbacks arrive.
 */
package com.lorlara.chat.view.fragment.store.choice.type

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.main_store.recommend.Boutique
import com.lorlara.chat.data.bean.main.main_store.recommend.LowPrice
import com.lorlara.chat.data.bean.main.main_store.recommend.SeckillGood
import com.lorlara.chat.data.mvp.main_store.type.recommend.ReCommendContact
import com.lorlara.chat.data.mvp.main_store.type.recommend.present.RecommendPresentImpl
import com.lorlara.chat.view.fragment.store.choice.adpater.LowPriceAdapter
import com.lorlara.chat.view.fragment.store.choice.adpater.RecommendBannerAdapter
import com.lorlara.chat.view.fragment.store.choice.adpater.RecommendRushBannerAdapter
import com.lorlara.chat.view.fragment.store.choice.adpater.RecommendStoreListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.transformer.DepthPageTransformer
import com.youth.banner.transformer.RotateYTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the presenter's view and as the reset listener for both banner adapters.
 */
class RecommendTypeFragment : BaseHttpFragment(), ReCommendContact.IView, RecommendBannerAdapter.BannerResetListener, RecommendRushBannerAdapter.BannerRushResetListener {
    private var lowPriceAdapter: LowPriceAdapter? = null
    private var iPresent: ReCommendContact.IPresent? = null
    private val storeAdapter = RecommendStoreListAdapter()
    private var recommendBannerAdapter: RecommendBannerAdapter? = null
    private var recommendRushBannerAdapter: RecommendRushBannerAdapter? = null

    /**
     * Coroutine for the latest store-banner rebuild; it is cancelled before a new one starts and
     * again in onDestroy.
     */
    private var job: Job? = null
    private var rushJob: Job? = null
    /**
     * Seckill goods of type 10 or 20 shown in the store banner; they are rebuilt on each
     * refreshBannerTitle and shrunk by onBannerReset.
     */
    private val cacheData: MutableList<SeckillGood> = mutableListOf()
    /**
     * Seckill goods of type 30 shown in the rush banner, kept the same way as cacheData.
     */
    private val cacheRushData: MutableList<SeckillGood> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend_type
    }

    /**
     * The presenter is created first so that iPresent is set before any listener can call it; both
     * banners stay hidden until banner data arrives.
     */
    override fun viewCreated(view: View) {
        initPresenter()
        requireView().findViewById<RecyclerView>(R.id.rvGoodsLower).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        initStoreList()
        goneHide(requireView().findViewById(R.id.storeBanner))
        goneHide(requireView().findViewById(R.id.rushBanner))

    }

    override fun setTitle(): String {
        return ""
    }

    override fun setLabel(): String {
        return "逛逛-当前热推"
    }

    /**
     * The retry button passes the fragment to pullStoreHot, while a swipe refresh passes null.
     * autoRefresh fires the refresh listener, so the first load goes through the null path.
     */
    override fun initDate() {
        requireView().findViewById<TextView>(R.id.tvRetry).setOnClickListener {
            iPresent?.pullStoreHot(this)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srLayout).setOnRefreshListener {
            iPresent?.pullStoreHot(null)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srLayout).autoRefresh()
    }


    /**
     * Lets outside code start a reload. It does nothing while a refresh is already running, or
     * when the view is gone, because null == false is false.
     */
    fun refreshData(){
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == false) {
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.autoRefresh()
        }
    }

    private fun initStoreList() {
        requireView().findViewById<RecyclerView>(R.id.rvView).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvView).addItemDecoration(GridSpacingItemDecoration(2, ConvertUtils.dp2px(10f), true))
        requireView().findViewById<RecyclerView>(R.id.rvView).adapter = storeAdapter
    }

    /**
     * Stops the banner before configuring it again, since this runs on every banner data refresh;
     * pages rotate every 4000 ms.
     */
    private fun initBanner() {
        requireView().findViewById<Banner<*, *>>(R.id.storeBanner).stop()
        requireView().findViewById<Banner<*, *>>(R.id.storeBanner).addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(context))
            .setPageTransformer(RotateYTransformer())
            .setAdapter(recommendBannerAdapter)
            .setLoopTime(4000)
            .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            .setIndicatorSelectedWidth(ConvertUtils.dp2px(10f))
            .setIndicatorNormalWidth(ConvertUtils.dp2px(6f))
            .setIndicatorNormalColorRes(R.color._9D9D9D)
            .setIndicatorSelectedColorRes(R.color.E86B0F)
            .setIndicatorMargins(requireView().findViewById<Banner<*, *>>(R.id.storeBanner).indicatorConfig.margins.apply {
                rightMargin = ConvertUtils.dp2px(18f)
                bottomMargin = ConvertUtils.dp2px(16f)
            }).start()
        requireView().findViewById<Banner<*, *>>(R.id.storeBanner).setIntercept(false)
    }

    private fun initRushBanner() {
        requireView().findViewById<Banner<*, *>>(R.id.rushBanner).stop()
        requireView().findViewById<Banner<*, *>>(R.id.rushBanner).addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(context))
            .setPageTransformer(DepthPageTransformer())
            .setAdapter(recommendRushBannerAdapter)
            .setLoopTime(4000)
            .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            .setIndicatorSelectedWidth(ConvertUtils.dp2px(10f))
            .setIndicatorNormalWidth(ConvertUtils.dp2px(6f))
            .setIndicatorNormalColorRes(R.color._9D9D9D)
            .setIndicatorSelectedColorRes(R.color.E86B0F)
            .setIndicatorMargins(requireView().findViewById<Banner<*, *>>(R.id.rushBanner).indicatorConfig.margins.apply {
                rightMargin = ConvertUtils.dp2px(18f)
                bottomMargin = ConvertUtils.dp2px(16f)
            })
            .start()
        requireView().findViewById<Banner<*, *>>(R.id.rushBanner).setIntercept(false)
    }

    /**
     * Called by the store banner adapter with an item to drop. It is ignored during a refresh
     * because refreshBannerTitle is about to rebuild the cache anyway. The try covers only the
     * code that runs before the coroutine is launched.
     */
    override fun onBannerReset(data: SeckillGood) {
        try {
            if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true) return
            // Only the newest rebuild runs; a rebuild that is still waiting out its delay is
            // abandoned.
            job?.cancel()
            job = CoroutineScope(Dispatchers.Main).launch {
                // Auto-loop is turned off while the data changes; the pause below gives the
                // rebound pages time to settle before rotation resumes.
                requireView().findViewById<Banner<*, *>>(R.id.storeBanner).isAutoLoop(false)
                cacheData.remove(data)
                // Removing the last item hides the banner instead of binding an empty adapter.
                if (cacheData.isEmpty()) {
                    goneHide(requireView().findViewById(R.id.storeBanner))
                } else {
                    recommendBannerAdapter?.setDatas(cacheData)
                    recommendBannerAdapter?.notifyDataSetChanged()
                    delay(1000)
                    // Nullable lookups are used after the delay because the view may have been
                    // destroyed in the meantime.
                    view?.findViewById<Banner<*, *>?>(R.id.storeBanner)?.isAutoLoop(true)
                    view?.findViewById<Banner<*, *>?>(R.id.storeBanner)?.start()
                }
            }
        }catch (e:Exception){

        }
    }

    /**
     * Does the same as onBannerReset for the rush banner and its cache, tracked by rushJob.
     */
    override fun onRushBannerReset(data: SeckillGood) {
        try {
            if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true) return
            rushJob?.cancel()
            rushJob = CoroutineScope(Dispatchers.Main).launch {
                requireView().findViewById<Banner<*, *>>(R.id.rushBanner).isAutoLoop(false)
                cacheRushData.remove(data)
                if (cacheRushData.isEmpty()) {
                    view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.let {
                        goneHide(it)
                    }
                } else {
                    recommendRushBannerAdapter?.setDatas(cacheRushData)
                    recommendRushBannerAdapter?.notifyDataSetChanged()
                    delay(1000)
                    view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.isAutoLoop(true)
                    view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.start()
                }
            }
        }catch (e:Exception){

        }
    }

    /**
     * Receives all seckill goods and splits them by seckillType. For example, types [10, 30, 20,
     * 40] give cacheData two items and cacheRushData one, and the type 40 item is dropped.
     */
    override fun refreshBannerTitle(data: List<SeckillGood>) {
        if (!isFragmentEnable()) return
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true)
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.finishRefresh()
        cacheData.clear()
        cacheRushData.clear()
        data.forEach {
            when (it.seckillType) {
                10, 20 -> {
                    cacheData.add(it)
                }
                30 -> {
                    cacheRushData.add(it)
                }
            }
        }
        // Any successful section brings back the content container, which serviceFail or emptyAll
        // may have hidden.
        goneHide(requireView().findViewById(R.id.emptyAllView))
        show(requireView().findViewById(R.id.rootCL))
        if (cacheData.isNotEmpty()) {
            view?.findViewById<Banner<*, *>?>(R.id.storeBanner)?.let { show(it) }
        } else {
            view?.findViewById<Banner<*, *>?>(R.id.storeBanner)?.let { goneHide(it) }
        }
        if (cacheRushData.isNotEmpty()) {
            view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.let { show(it) }
        } else {
            view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.let { goneHide(it) }
        }
        // The rush banner gets no top margin when it is the first section and 15 dp when it sits
        // below the store banner. When the rush cache is empty, its params are left as they were.
        if (cacheData.isEmpty() && cacheRushData.isNotEmpty()) {
            requireView().findViewById<Banner<*, *>>(R.id.rushBanner).layoutParams = setLnParams(10f, 0f, 10f, 0f)
        } else if (cacheData.isNotEmpty() && cacheRushData.isNotEmpty()) {
            requireView().findViewById<Banner<*, *>>(R.id.rushBanner).layoutParams = setLnParams(10f, 15f, 10f, 0f)
        }

        // Fresh adapters are built on every refresh and wired back to this fragment so that item
        // removals reach onBannerReset and onRushBannerReset.
        recommendBannerAdapter = RecommendBannerAdapter(cacheData).apply {
            setBannerResetListener(this@RecommendTypeFragment)
        }
        recommendRushBannerAdapter = RecommendRushBannerAdapter(cacheRushData).apply {
            setRushBannerResetListener(this@RecommendTypeFragment)
        }
        initBanner()
        initRushBanner()
    }

    /**
     * Converts dp margins to pixels for views whose parent takes LinearLayout params. For example,
     * (10f, 15f, 10f, 0f) gives 10 dp on the sides, 15 dp on top and none at the bottom.
     */
    private fun setLnParams(left: Float, top: Float, right: Float, bottom: Float): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(
                ConvertUtils.dp2px(left), ConvertUtils.dp2px(top),
                ConvertUtils.dp2px(right), ConvertUtils.dp2px(bottom)
            )
        }
    }

    /**
     * Works like setLnParams, but builds params for a child of a FrameLayout.
     */
    private fun setFlParams(left: Float, top: Float, right: Float, bottom: Float): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(
                ConvertUtils.dp2px(left), ConvertUtils.dp2px(top),
                ConvertUtils.dp2px(right), ConvertUtils.dp2px(bottom)
            )
        }
    }

    /**
     * A failed banner request hides both banners but leaves the cached lists as they were.
     */
    override fun refreshBannerTitleFail() {
        if (!isFragmentEnable()) return
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true)
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.finishRefresh()
        view?.findViewById<Banner<*, *>?>(R.id.storeBanner)?.let { goneHide(it) }
        view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.let { goneHide(it) }
    }

    /**
     * Registers the presenter's lifecycle observer on this fragment and binds it to the same
     * lifecycle, so the presenter follows the fragment's lifecycle.
     */
    private fun initPresenter() {
        // the presenter registers itself through setPresenter
        RecommendPresentImpl(this)
        iPresent?.let {
            lifecycle.addObserver(iPresent?.getLifeObserver()!!)
            it.bindLifeCycle(this.lifecycle)
        }
    }

    /**
     * Shows the low-price row with a new adapter on each call. Its top margin is 0 dp when both
     * banner caches are empty and 15 dp otherwise. These caches come from the last
     * refreshBannerTitle, so the margin reflects whichever banner data arrived before this call.
     */
    override fun refreshLowPrices(data: List<LowPrice>) {
        if (!isFragmentEnable()) return
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true)
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.finishRefresh()
        goneHide(requireView().findViewById(R.id.emptyAllView))
        show(requireView().findViewById(R.id.rootCL))
        view?.findViewById<CardView?>(R.id.cvLowPrice)?.let {
            show(it)
        }
        if (cacheRushData.isEmpty() && cacheData.isEmpty()) {
            requireView().findViewById<CardView>(R.id.cvLowPrice).layoutParams = setLnParams(10f, 0f, 0f, 10f)
        } else {
            requireView().findViewById<CardView>(R.id.cvLowPrice).layoutParams = setLnParams(10f, 15f, 0f, 10f)
        }
        lowPriceAdapter = LowPriceAdapter(data)
        requireView().findViewById<RecyclerView>(R.id.rvGoodsLower).adapter = lowPriceAdapter
    }

    /**
     * On failure only the low-price card is hidden; the other sections keep their state.
     */
    override fun refreshLowPricesFail() {
        if (!isFragmentEnable()) return
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true)
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.finishRefresh()
        view?.findViewById<CardView?>(R.id.cvLowPrice)?.let {
            goneHide(it)
        }
    }

    /**
     * Shows the boutique grid and its tip, and hides the bottom error view.
     */
    override fun refreshRecommend(data: List<Boutique>) {
        if (!isFragmentEnable()) return
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true)
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.finishRefresh()
        view?.findViewById<View?>(R.id.emptyAllView)?.let { goneHide(it) }
        view?.findViewById<CoordinatorLayout?>(R.id.rootCL)?.let {
            show(it)
        }
        view?.findViewById<View?>(R.id.bomErrorView)?.let {
            goneHide(it)
        }
        view?.findViewById<TextView?>(R.id.tv_recommend_tip)?.let {
            show(it)
        }
        // New goods are appended to what the adapter already holds; in this class only
        // refreshRecommendFail clears it.
        storeAdapter.addData(data)
        // The bottom section gets a 12 dp top gap only when a banner or the low-price card is
        // visible above it. It has no gap when it is the first thing on the page.
        if (view?.findViewById<Banner<*, *>?>(R.id.storeBanner)?.visibility == View.VISIBLE||view?.findViewById<Banner<*, *>?>(R.id.rushBanner)?.visibility == View.VISIBLE||view?.findViewById<CardView?>(R.id.cvLowPrice)?.visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.rlBom).layoutParams =
                setFlParams(0f, 12f, 0f, 0f)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlBom).layoutParams =
                setFlParams(0f, 0f, 0f, 0f)
        }
    }

    /**
     * Empties the grid and shows the bottom error view in place of the tip.
     */
    override fun refreshRecommendFail() {
        if (!isFragmentEnable()) return
        if (view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.isRefreshing == true)
            view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.finishRefresh()
        storeAdapter.clearData()
        storeAdapter.notifyDataSetChanged()
        view?.findViewById<TextView?>(R.id.tv_recommend_tip)?.let {
            goneHide(it)
        }
        view?.findViewById<View?>(R.id.bomErrorView)?.let {
            show(it)
        }
    }

    override fun toastShow(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * On a service failure the whole content container is replaced by the shared empty view, with
     * the load-fail text and image and a visible retry button. The refresh is ended with a failed
     * result.
     */
    override fun serviceFail() {
        view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.let {
            if (it.isRefreshing)
                it.finishRefresh(false)
        }
        view?.findViewById<CoordinatorLayout?>(R.id.rootCL)?.let {
            goneHide(it)
        }
        view?.findViewById<View?>(R.id.emptyAllView)?.let {
            show(it)
        }
        view?.findViewById<TextView?>(R.id.tvFailTip)?.let {
            it.text = getString(R.string.store_loading_fail)
        }
        view?.findViewById<ImageView?>(R.id.ivLoadFail)?.let {
            it.setImageResource(R.drawable.ic_load_fail)
        }
        view?.findViewById<TextView?>(R.id.tvRetry)?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Uses the same empty view as serviceFail but shows the empty-store text and image, and hides
     * retry.
     */
    override fun emptyAll() {
        view?.findViewById<SmartRefreshLayout?>(R.id.srLayout)?.let {
            if (it.isRefreshing)
                it.finishRefresh()
        }
        view?.findViewById<CoordinatorLayout?>(R.id.rootCL)?.let {
            goneHide(it)
        }
        view?.findViewById<View?>(R.id.emptyAllView)?.let {
            show(it)
        }
        view?.findViewById<TextView?>(R.id.tvFailTip)?.let {
            it.text = getString(R.string.store_empty_fail)
        }
        view?.findViewById<ImageView?>(R.id.ivLoadFail)?.let {
            it.setImageResource(R.drawable.ic_store_empty_bg)
        }
        view?.findViewById<TextView?>(R.id.tvRetry)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Called from the presenter's constructor during initPresenter; this is the only place
     * iPresent is assigned.
     */
    override fun setPresenter(presenter: ReCommendContact.IPresent) {
        iPresent = presenter
    }

    /**
     * Stops the adapters' timers and cancels both rebuild coroutines. These coroutines run in
     * their own scopes rather than the fragment's, so they must be cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        recommendBannerAdapter?.releaseTimer()
        recommendRushBannerAdapter?.releaseTimer()
        job?.cancel()
        rushJob?.cancel()
    }

}

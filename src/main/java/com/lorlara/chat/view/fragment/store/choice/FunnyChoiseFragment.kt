/*
 * Runs the store's choice tab. A pull to refresh loads the featured goods into one two-column
 * grid, then loads the first page of low-priced goods into a second grid, and load more appends
 * further low-priced pages. Both list requests report through listCallBack, whose successes go to
 * this fragment's onSuccess, which handles each result by its type. The help button fetches start
 * data with the fragment itself as the callback and opens a person-to-person chat, using cached
 * start data if the request fails. The order button opens a web page, and each resume posts an
 * event that hides the store's red dot.
 */
package com.lorlara.chat.view.fragment.store.choice

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.kongzue.dialog.v3.WaitDialog
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.response.BaseListResponse
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.ORDER_LIST_URL
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.game.StartDataBean
import com.lorlara.chat.data.bean.main.event.HideStoreRedDotEvent
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean
import com.lorlara.chat.data.bean.main.main_store.recommend.RecommendStoreBean
import com.lorlara.chat.view.activity.chat.ChatActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity
import com.lorlara.chat.view.fragment.store.choice.adpater.RecommendStoreAdapter
import com.lorlara.chat.view.fragment.store.choice.adpater.StoreInfoAdapter
import com.lorlara.chat.view.fragment.store.choice.task.FunnyChoiceTask
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FunnyChoiseFragment : BaseHttpFragment(), View.OnClickListener,
    BaseCallBack<Any, String> {

    private val task = FunnyChoiceTask()
    private val specialAdapter = RecommendStoreAdapter()
    private val lowPriceAdapter = StoreInfoAdapter()
    /**
     * Set by a refresh and cleared by the next low-price page, so that page replaces the old
     * low-price items instead of being added to them.
     */
    private var hotRequest=false
    /**
     * The list requests' callback: their results go to onSuccess, and a failure only ends the
     * refresh or load more. onFail (the help chat) stays the service call's.
     */
    private val listCallBack = object : BaseCallBack<Any, String> {
        override fun onSuccess(data: Any?) = this@FunnyChoiseFragment.onSuccess(data)
        override fun onFail(error: String?) {
            view?.findViewById<SmartRefreshLayout>(R.id.srLayout)?.run {
                finishRefresh(false)
                finishLoadMore(false)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_funny_choice
    override fun setLabel() = "逛逛-乐选界面"
    override fun setTitle() = ""

    override fun viewCreated(view: View) {

        with(requireView()) {
            findViewById<SmartRefreshLayout>(R.id.srLayout).let {
                it.setOnRefreshListener {
                    hotRequest=true
                    task.pullStoreHot(null,listCallBack)
                }
                it.setOnLoadMoreListener {
                    // Load more passes false as the third argument, while the request chained
                    // after the featured goods leaves it at its default.
                    task.pullStoreList(null, listCallBack, false)
                }
            }
            findViewById<RecyclerView>(R.id.rvSpecial).let {
                it.layoutManager = GridLayoutManager(this@FunnyChoiseFragment.context, 2)
                it.addItemDecoration(
                    GridSpacingItemDecoration(2, ConvertUtils.dp2px(10f), true)
                )
                it.adapter = specialAdapter
            }
            findViewById<RecyclerView>(R.id.rvLowPrice).let {
                it.layoutManager = GridLayoutManager(this@FunnyChoiseFragment.context, 2)
                it.addItemDecoration(
                    GridSpacingItemDecoration(2, ConvertUtils.dp2px(10f), true)
                )
                it.adapter = lowPriceAdapter
            }
            // 拉取推荐
            findViewById<SmartRefreshLayout>(R.id.srLayout).autoRefresh()
        }

    }

    override fun initDate() {
        with(requireView()) {
            findViewById<TextView>(R.id.tvServiceCall).setOnClickListener(this@FunnyChoiseFragment)
            findViewById<TextView>(R.id.tvOrder).setOnClickListener(this@FunnyChoiseFragment)
            findViewById<View>(R.id.emptyAllView).setOnClickListener(this@FunnyChoiseFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // 红点消失
        getEventBus().post(HideStoreRedDotEvent())
    }


    override fun onClick(v: View?) {
        with(requireView()) {
            if (v != findViewById<View>(R.id.emptyAllView)) {
                if (v == findViewById<View>(R.id.tvServiceCall)) {
                    // The wait dialog stays up until onSuccess or onFail dismisses it. Pressing
                    // back dismisses it, and returning true marks the press as handled.
                    WaitDialog.show(activity as AppCompatActivity, "请稍后！")
                        .setOnBackClickListener { WaitDialog.dismiss(); true }
                    task.getStartAppInfo(this@FunnyChoiseFragment)
                } else if (v == findViewById<View>(R.id.tvOrder)) {
                    // The default common parameter bean is turned into JSON, Base64 encoded, then
                    // URL-encoded in full so it can be passed as a web parameter.
                    val parameter =
                        Base64.encode(GsonUtils.toJson(WebUrlDataBean.CommonParameterBean()))
                            .run { URLUtil.encodeAll(this) }

                    startActivity(
                        Intent(activity, CommonWebActivity::class.java)
                            .putExtra("web_domain", ORDER_LIST_URL)
                            .putExtra("web_parameter", parameter)
                    )
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Replies that arrive while isFragmentEnable is false are dropped before any view is
        // touched.
        if (!isFragmentEnable) return
        // Lazy, so the refresh layout is looked up only by the branches that finish a refresh or a
        // load.
        val srLayout by lazy { requireView().findViewById<SmartRefreshLayout>(R.id.srLayout) }
        when (result) {
            // 请求start数据
            is StartDataBean -> {
                WaitDialog.dismiss()
                // 跳转去七小狗
                if (result.isContainsXQG) {
                    val account = result.getAccountByTag("qixiaogou")
                    val intent = Intent(context, ChatActivity::class.java)
                        .putExtra("session", account)
                        .putExtra("session_type", "session_type_p2p")
                        .putExtra("intent_can_chat", true)
                    startActivity(intent)
                }
            }

            // 精选商品
            is RecommendStoreBean -> {
                srLayout.finishRefresh()
                result.recommendList?.apply {
                    // An empty featured list keeps the items already shown rather than clearing
                    // them.
                    if (isNotEmpty()) {
                        specialAdapter.data.clear()
                        specialAdapter.addData(this)
                    }
                }
                // 获取推荐商品后，再去拉取最低价
                task.pullStoreList(null, listCallBack)
            }
            is BaseListResponse<*> -> {
                // 拉取低价
                (result as? BaseListResponse<StoreInfoBean>)?.apply {
                    val thisListInfo = list
                    // If both this page and the shown items are empty, the whole low-price section
                    // is hidden. This check runs before the refresh clearing below, so it still
                    // sees the old items.
                    if (thisListInfo.isNullOrEmpty() && lowPriceAdapter.data.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.lnLowPrice).goneHide()
                        return
                    }
                    // Example: after a refresh with 20 old items, a first page of 10 clears the 20
                    // and shows the 10. A later load-more page of 10 is appended, giving 20.
                    if (hotRequest){
                        lowPriceAdapter.data.clear()
                        lowPriceAdapter.notifyDataSetChanged()
                        hotRequest=false
                    }
                    // 显示最低价
                    requireView().findViewById<View>(R.id.lnLowPrice).show()
                    // An empty page ends paging with no more data. Otherwise the page is appended
                    // and load more finishes normally.
                    if (thisListInfo.isNullOrEmpty()) {
                        srLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        srLayout.finishLoadMore()
                        lowPriceAdapter.addData(thisListInfo)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Reached only through getStartAppInfo, since the list requests use listCallBack. The wait
     * dialog is closed first.
     */
    override fun onFail(error: String?) {
        WaitDialog.dismiss()
        // 跳转去七小狗
        val bean = GlobalUser.qqlAccount?.toJsonObject(StartDataBean::class.java)
        val account = bean?.getAccountByTag("qixiaogou")
        // 从缓存获取是否包含七小狗,如果没有，不跳转
        if (account.isNullOrEmpty() && bean?.isContainsXQG != true){
            ToastUtils.showToast(R.string.team_update_error)
            return
        }
        // Starting the activity is wrapped, so a failure is only printed.
        try {
            val intent = Intent(context, ChatActivity::class.java)
                .putExtra("session", account)
                .putExtra("session_type", "session_type_p2p")
                .putExtra("intent_can_chat", true)
            startActivity(intent)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}

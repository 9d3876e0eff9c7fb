/*
 * Shows the products of one store category in a two-column grid, with a row of radio-button labels
 * above it that filter the grid by child type. The category arrives as JSON in the arguments and
 * is parsed lazily. viewCreated builds the grid and creates the presenter, which hands itself back
 * through setPresenter before being bound to the lifecycle. initDate then wires load-more and
 * retry, builds the labels and requests the first page. The presenter answers through refreshUI,
 * loadMoreEmpty, emptyStore and serviceError, while clickTag (shared by the label listener, retry
 * and load-more) decides which goodsTypeId each request carries.
 */
package com.lorlara.chat.view.fragment.store.choice.type

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ConvertUtils
import com.netease.nim.uikit.common.ui.recyclerview.manager.WrapContentGridLayoutManager
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.common.utils.expand.toJsonObject
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.main.main_store.StoreInfoBean
import com.lorlara.chat.data.bean.main.main_store.StoreTypeInfo
import com.lorlara.chat.data.mvp.main_store.type.normal_store.StoreTypeContact
import com.lorlara.chat.data.mvp.main_store.type.normal_store.present.StoreTypePresentImpl
import com.lorlara.chat.view.activity.commodity.CommodityInfoActivity
import com.lorlara.chat.view.fragment.store.choice.adpater.StoreTypeAdapter
import kotlinx.android.synthetic.main.fragment_store_type.*
import java.io.Serializable

class StoreTypeFragment() : BaseHttpFragment(), StoreTypeAdapter.OnItemClickListener<StoreInfoBean>, StoreTypeContact.IView,
    View.OnClickListener {

    private var adapter: StoreTypeAdapter? = null
    private var iPresent: StoreTypeContact.IPresent? = null
    /**
     * Tag of the label whose products are shown: LABEL_MAIN for all, otherwise a goodsTypeId kept
     * as a string such as "12", which requests turn back into 12 with toInt.
     */
    private var clickTag: String = LABEL_MAIN
    /**
     * Null when the arguments or the key are missing; each request that reaches the presenter then
     * throws at parentTypeId!! inside its try block.
     */
    private val storeTypeInfo: StoreTypeInfo? by lazy {
        arguments?.getString("storeTypeInfo")?.toJsonObject(StoreTypeInfo::class.java)
    }
    /**
     * Keeps storeTypeInfo in arguments, as JSON, so a fragment that the system recreates through
     * the no-argument constructor reads it back.
     */
    constructor(storeTypeInfo: StoreTypeInfo) : this() {
        arguments = bundleOf("storeTypeInfo" to storeTypeInfo.toJson())
    }

    override fun viewCreated(view: View) {
        adapter = StoreTypeAdapter()
        rvList.setAdapter(adapter)
        val layoutManager = WrapContentGridLayoutManager(context, 2)
        rvList.setLayoutManager(layoutManager)
        // The span count of 2 matches the layout manager's two columns, and the 10dp spacing is
        // converted to pixels first.
        rvList.addItemDecoration(GridSpacingItemDecoration(2, ConvertUtils.dp2px(10f), true))
        //网络请求中介，通过 setPresenter 回传
        StoreTypePresentImpl(this)
        iPresent?.let {
            lifecycle.addObserver(iPresent!!.lifeObserver)
            it.bindLifeCycle(lifecycle)
        }
    }

    override fun initDate() {
        adapter?.addItemClickListener(this)
        tvRetry.setOnClickListener(this)
        refreshView.setOnLoadMoreListener {
            // When the presenter's total equals the items already shown, nothing is requested;
            // e.g. a total of 20 with 20 items ends loading with no more data after a 500 ms
            // delay.
            val total = iPresent?.storeTotal()
            if (total == adapter?.data?.size) {
                refreshView.postDelayed({
                    refreshView.finishLoadMoreWithNoMoreData()
                }, 500)
            } else {
                try {
                    iPresent?.let {
                        // Unlike the first load, a label change and retry, this passes null for
                        // emptyStatus; the goodsTypeId comes from clickTag.
                        it.pullStoreList(
                            emptyStatus = null, pageNo = null, parentTypeId = storeTypeInfo?.parentTypeId!!,
                            goodsTypeId = if (clickTag == LABEL_MAIN) null else clickTag.toInt()
                        )
                    }
                } catch (e: Exception) {
                    //空指针异常
                    e.printStackTrace()
                    // Reached when storeTypeInfo is null or clickTag does not parse as a number;
                    // the load-more is closed as failed so that state ends.
                    refreshView.finishLoadMore(false)
                }
            }
        }
        //筛选项是否为null
        if (storeTypeInfo?.childTypes != null && storeTypeInfo?.childTypes?.isNotEmpty() == true) {
            initLabel()
        }
        //初始化商品
        try {
            iPresent?.let {
                // First page for the whole category, sending the same null goodsTypeId as the 全部
                // label, which matches clickTag's initial LABEL_MAIN.
                it.pullStoreList(
                    emptyStatus = this,
                    pageNo = null,
                    parentTypeId = storeTypeInfo?.parentTypeId!!,
                    goodsTypeId = null
                )
            }
        } catch (e: Exception) {
            //空指针异常
        }
    }

    /**
     * Puts the selection back on 全部 and scrolls the label row to its start; it does nothing before
     * labels exist or while the fragment is not resumed.
     */
    fun labelReset() {
        if (rgType == null || rgType.childCount == 0) {
            return
        }
        if (!isResumed) {
            return
        }
        val group = rgType as ViewGroup
        val childCount = group.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                //获取checkbox对象
                if (group.getChildAt(i) is RadioButton) {
                    val childAt = group.getChildAt(i) as RadioButton
                    if (childAt.tag == LABEL_MAIN) {
                        // Checking a button inside its group fires the checked-change listener set
                        // in initLabel, which reloads the full list unless clickTag is already
                        // LABEL_MAIN.
                        childAt.isChecked = true
                        scViewType.scrollX = 0
                    }
                }
            }
        }
    }

    /**
     * Adds one 全部 button styled as selected, then one button per child type styled as unselected,
     * and installs the listener that restyles the buttons and reloads the list.
     */
    private fun initLabel() {
        //全部标签
        rgType.addView(RadioButton(context).apply {
            // LABEL_MAIN is not a number, so the listener and the requests can tell it apart from
            // goodsTypeId tags.
            tag = LABEL_MAIN
            text = "全部"
            buttonDrawable = null
            includeFontPadding = false
            textSize = 15f
            typeface = ResourcesCompat.getFont(context, R.font.oppo_san_b)
            setTextColor(ContextCompat.getColor(this.context, R.color.white))
            setBackgroundResource(R.drawable.corner_5_color_e86b0f)
            setPadding(
                ConvertUtils.dp2px(10f),
                ConvertUtils.dp2px(16f),
                ConvertUtils.dp2px(10f),
                ConvertUtils.dp2px(16f)
            )
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            setMargins(ConvertUtils.dp2px(8f), 0, 0, 0)
        })
        //填充商品属性
        storeTypeInfo?.let {
            it.childTypes?.forEach { typeInfo ->
                rgType.addView(RadioButton(context).apply {
                    // The id is kept as a string so it compares directly with clickTag; it is
                    // converted back with toInt only when requesting.
                    tag = typeInfo.goodsTypeId.toString()
                    text = typeInfo.typeName
                    buttonDrawable = null
                    includeFontPadding = false
                    textSize = 15f
                    setTextColor(ContextCompat.getColor(this.context, R.color._646464))
                    typeface = ResourcesCompat.getFont(context, R.font.oppo_san_b)
                    setBackgroundResource(R.drawable.corner_white_5)
                    setPadding(
                        ConvertUtils.dp2px(10f),
                        ConvertUtils.dp2px(16f),
                        ConvertUtils.dp2px(10f),
                        ConvertUtils.dp2px(16f)
                    )
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    setMargins(ConvertUtils.dp2px(8f), 0, 0, 0)
                })
            }
        }
        // The buttons get no explicit id, so checkedId is matched against the ids the RadioGroup
        // assigns to children as they are added.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            val childCount = group.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    //获取checkbox对象
                    val childAt = group.getChildAt(i) as RadioButton
                    if (childAt.id == checkedId) {
                        //设置选中此项
                        childAt.isChecked = true
                        childAt.setTextColor(ContextCompat.getColor(childAt.context, R.color.white))
                        childAt.setBackgroundResource(R.drawable.corner_5_color_e86b0f)
                        // Reselecting the label already shown stops here, after restyling, without
                        // clearing or reloading; buttons later in the loop are left untouched.
                        if (childAt.tag == clickTag) {
                            return@setOnCheckedChangeListener
                        }
                        // Before a new filter's first page, any load-more is ended, the
                        // no-more-data flag is reset and the shown items are dropped, so the new
                        // list starts empty at page 1.
                        refreshView.finishLoadMore()
                        refreshView.resetNoMoreData()
                        adapter?.clearData()
                        if (childAt.tag == LABEL_MAIN) {
                            // Set before the request, so it changes even if the request throws.
                            clickTag = LABEL_MAIN
                            try {
                                iPresent?.let {
                                    it.pullStoreList(
                                        emptyStatus = this,
                                        pageNo = 1,
                                        parentTypeId = storeTypeInfo?.parentTypeId!!,
                                        goodsTypeId = null
                                    )
                                }
                            } catch (e: Exception) {

                            }
                        } else {
                            try {
                                val tag = childAt.tag as String
                                iPresent?.let {
                                    it.pullStoreList(
                                        emptyStatus = this,
                                        pageNo = 1,
                                        parentTypeId = storeTypeInfo?.parentTypeId!!,
                                        goodsTypeId = tag.toInt()
                                    )
                                }
                                // Updated only after the request call returns; if toInt or
                                // parentTypeId!! throws, clickTag keeps the previous label
                                // although the list was already cleared.
                                clickTag = tag
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        //取消选中此项
                        childAt.isChecked = false
                        childAt.setTextColor(ContextCompat.getColor(childAt.context, R.color._646464))
                        childAt.setBackgroundResource(R.drawable.corner_white_5)
                    }
                }
            }
        }
    }

    /**
     * Opens the product page for a tapped item; the remaining count is added only when isLimited
     * is 1 and the end time only when isSeckill is 1, each cast to Serializable to pick that
     * putExtra overload.
     */
    override fun onClick(position: Int, data: StoreInfoBean) {
        val intent = Intent(context, CommodityInfoActivity::class.java)
        intent.putExtra("goodsId", data.goodsId)
        if (data.isLimited == 1) {
            intent.putExtra("commodity_remaining_number", data.seckillNumber as Serializable)
        }
        if (data.isSeckill == 1) {
            intent.putExtra("commodity_end_time", data.seckillEndTime as Serializable)
        }
        startActivity(intent)
    }

    /**
     * Retry repeats the request for the current label, with this fragment as emptyStatus and no
     * page number.
     */
    override fun onClick(v: View?) {
        if (v == tvRetry) {
            try {
                iPresent?.let {
                    it.pullStoreList(
                        emptyStatus = this,
                        pageNo = null,
                        parentTypeId = storeTypeInfo?.parentTypeId!!,
                        goodsTypeId = if (clickTag == LABEL_MAIN) null else clickTag.toInt()
                    )
                }
            } catch (e: Exception) {
                //空指针异常
            }
        }
    }

    /**
     * Ends a pending load-more, hides the error layout and hands the page to the adapter; the list
     * is cleared only when the label changes.
     */
    override fun refreshUI(data: MutableList<StoreInfoBean>) {
        if (refreshView != null && refreshView!!.isLoading) {
            refreshView?.finishLoadMore()
        }
        lnLoadError?.goneHide()
        adapter?.addData(data)
    }

    /**
     * A further page came back empty, so loading ends with the no-more-data state, which a label
     * change clears again through resetNoMoreData.
     */
    override fun loadMoreEmpty() {
        if (refreshView != null && refreshView!!.isLoading) {
            refreshView?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Shows the shared error layout in its empty form, with the retry button hidden.
     */
    override fun emptyStore() {
        lnLoadError?.show()
        emptyViewShow()
    }

    private fun emptyViewShow() {
        tvFailTip?.let {
            it.text = getString(R.string.store_empty_fail)
        }
        ivLoadFail?.let {
            it.setImageResource(R.drawable.ic_store_empty_bg)
        }
        tvRetry?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * The error layout appears only when nothing is shown; a failed later page just closes
     * load-more as failed, so e.g. 20 items already shown stay visible.
     */
    override fun serviceError() {
        if (refreshView != null && refreshView!!.isLoading) {
            refreshView?.finishLoadMore(false)
        }
        if (adapter?.data?.isEmpty() == true) {
            lnLoadError?.show()
            errorViewShow()
        }
    }

    /**
     * Unlike emptyViewShow, this shows the retry button, whose click reissues the request through
     * onClick(View).
     */
    private fun errorViewShow() {
        tvFailTip?.let {
            it.text = getString(R.string.store_loading_fail)
        }
        ivLoadFail?.let {
            it.setImageResource(R.drawable.ic_load_fail)
        }
        tvRetry?.let {
            it.visibility = View.VISIBLE
        }
    }

    override fun toastShow(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Called by the presenter created in viewCreated; it has to run before viewCreated's lifecycle
     * binding, or that binding is skipped.
     */
    override fun setPresenter(presenter: StoreTypeContact.IPresent) {
        iPresent = presenter
    }

    override fun getLayoutId(): Int = R.layout.fragment_store_type
    override fun setTitle(): String = ""
    override fun setLabel(): String = "逛逛-》普通商品界面（非当期热推）"

    companion object {
        /**
         * Tag of the 全部 label and the initial clickTag; requests map it to a null goodsTypeId.
         */
        const val LABEL_MAIN = "label_main"
    }
}

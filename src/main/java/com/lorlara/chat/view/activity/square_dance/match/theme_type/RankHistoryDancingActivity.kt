/*
 * Shows a ranking list for the id passed in the intent, reloading it through a pull-to-refresh
 * layout. Each refresh calls DanceInfoTask.raceRankList with this activity as the callback.
 * Results arrive through the untyped overrides, which cast them and forward to the typed
 * overloads. Rows are replaced on success, and the error panel appears whenever the list ends up
 * empty; tvRetry starts another refresh from there.
 */
package com.lorlara.chat.view.activity.square_dance.match.theme_type

import android.view.LayoutInflater

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.dance.RankListBean
import com.lorlara.chat.view.activity.square_dance.match.task.DanceInfoTask
import kotlinx.android.synthetic.main.activity_rank_history_dancing.*

class RankHistoryDancingActivity : BaseHttpActivity(), BaseCallBack<Any?, Any?> {
    private val adapter = RankHistoryAdapter()
    override fun getLayoutId(): Int? {
        return R.layout.activity_rank_history_dancing
    }

    override fun needBackIcon() = true
    override fun setTitle() = ""
    override fun statusBarColor() = R.color.main_bg

    override fun initView() {
        val title = intent.getStringExtra("title") ?: ""
        val id = intent.getStringExtra("intent_id") ?: ""
        tvTitle.text = title
        // The activity implements BaseCallBack<Any?, Any?>, so it is cast unchecked to the typed
        // callback that raceRankList takes; the overrides below cast the results back.
        srLayout.setOnRefreshListener { @Suppress("UNCHECKED_CAST") DanceInfoTask.raceRankList(id, this as BaseCallBack<List<RankListBean>, String>) }
        rvList.adapter = adapter
        // autoRefresh fires the listener set just above, so the first load takes the same path as
        // a manual pull.
        srLayout.autoRefresh()
    }


    override fun initDate() {
        tvRetry.setOnClickListener {
            srLayout.autoRefresh()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: Any?) {
        // A payload that is not a list would throw ClassCastException here.
        onSuccess(data as List<RankListBean>?)
    }

    override fun onFail(error: Any?) {
        onFail(error as String?)
    }

    fun onSuccess(data: List<RankListBean>?) {
        srLayout.finishRefresh()
        // Old rows are dropped before the new ones are added, so a null or empty result leaves the
        // list empty.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        if (data.isNullOrEmpty()) {
            adapter.removeAllFooterView()
        } else {
            adapter.addData(data)
            val footerView =
                LayoutInflater.from(this).inflate(R.layout.adapter_empty_item, rvList, false)
            footerView.alpha = 0f
            // Removing the footers first keeps at most one invisible footer, and it is added only
            // when rows exist.
            adapter.removeAllFooterView()
            adapter.addFooterView(footerView)
        }
        errorViewInit()
    }

    fun onFail(error: String?) {
        srLayout.finishRefresh()
        ToastUtils.showToast(error)
        // On failure the earlier rows stay, so the error panel appears only if nothing was loaded
        // before.
        errorViewInit()
    }

    private fun errorViewInit() {
        if (adapter.data.isEmpty()) lnLoadError.show() else lnLoadError.goneHide()
    }
}

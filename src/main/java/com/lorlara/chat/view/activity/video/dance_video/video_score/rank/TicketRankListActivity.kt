/*
 * Lists the ticket ranking for one dance race, using the race id passed as intent_id and
 * TicketRankTask. Pull-to-refresh repeats the same request. Both callbacks stop the refresh
 * indicator and toggle the empty view from the adapter's current contents rather than from the
 * response.
 */
package com.lorlara.chat.view.activity.video.dance_video.video_score.rank

import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.data.bean.dance.TicketRankBean
import com.lorlara.chat.view.activity.video.dance_video.video_score.task.TicketRankTask
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TicketRankListActivity : BaseHttpActivity(), BaseCallBack<List<TicketRankBean>, String> {
    private val adapter = TicketAdapter()
    private var danceRaceId: String = ""
    override fun onSuccess(data: List<TicketRankBean>?) {
        findViewById<SmartRefreshLayout>(R.id.srLayout).finishRefresh()
        // A null or empty response keeps the previous rows instead of clearing them, so the empty
        // view appears only if nothing was loaded before.
        if (!data.isNullOrEmpty()) {
            adapter.data.clear()
            adapter.addData(data)
        }
        if (adapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.lnEmpty).show()
        } else {
            findViewById<LinearLayout>(R.id.lnEmpty).goneHide()
        }
    }

    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
        findViewById<SmartRefreshLayout>(R.id.srLayout).finishRefresh()
        if (adapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.lnEmpty).show()
        } else {
            findViewById<LinearLayout>(R.id.lnEmpty).goneHide()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ticker_rank_list

    override fun setTitle(): String = getString(R.string.ticket_rank_title)

    override fun needBackIcon(): Boolean = true

    override fun statusBarColor(): Int = R.color.main_bg

    override fun initView() {
        // initDate sends its request with this value, so it needs initView to have run first; a
        // missing extra becomes an empty id.
        danceRaceId = intent.getStringExtra("intent_id") ?: ""
        findViewById<SmartRefreshLayout>(R.id.srLayout).setOnRefreshListener {
            // Refresh passes null as the first argument, where the initial load in initDate passes
            // the activity.
            TicketRankTask.ticketRank(null, danceRaceId, this)
        }
    }

    override fun initDate() {
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        TicketRankTask.ticketRank(this, danceRaceId, this)
    }
}

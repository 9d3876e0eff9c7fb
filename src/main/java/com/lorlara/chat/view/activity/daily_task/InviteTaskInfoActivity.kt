/*
 * Shows the details of an invite red packet and a grid of its receivers, and lets the user share
 * an invite text. initDate builds the share text, sets up the five-column grid and the button
 * listeners, then requests the packet data with this activity as the callback. onSuccess stores
 * the response and reruns initView to fill the amount texts. It then fills the adapter with the
 * receivers, padded with placeholder entries up to the packet count.
 */
package com.lorlara.chat.view.activity.daily_task

import android.content.Intent
import android.text.Html
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.common.ui.widget.GridSpacingItemDecoration
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.fenToYuanByStringNoZero
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.hide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.daily_task.ReceiveUser
import com.lorlara.chat.data.bean.daily_task.RedPacketTaskBean
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.daily_task.task.InviteTask
import com.lorlara.chat.wxapi.WXEntryActivity
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class InviteTaskInfoActivity : BaseHttpActivity(), BaseCallBack<RedPacketTaskBean, String> {
    /**
     * Null until onSuccess stores a response; while it is null, initView sets only the fixed step
     * texts.
     */
    private var redPacketTaskBean: RedPacketTaskBean? = null
    private val adapter = InviteAdapter(layoutId = R.layout.adapter_invite_task_info)
    private lateinit var shareText: String
    override fun getLayoutId(): Int? {
        return R.layout.activity_invite_task_info
    }

    override fun setViewBefore() {
        super.setViewBefore()
        ImmersionBar.with(this).fitsSystemWindows(false).init()
    }

    override fun initView() {
        redPacketTaskBean?.let { data ->
            findViewById<TextView>(R.id.tvMoney)?.text = data.amount?.fenToYuanByStringNoZero()
            findViewById<TextView>(R.id.tvNum)?.text =
                "（剩余${Math.abs(data.redPacketCount!! - data.receiveCount!!)}个）"
            findViewById<TextView>(R.id.tvTopAmount).text = "${data.redPacketCount}"
            // When the receiver list is as long as the packet count, every packet is handed out,
            // so the send button is disabled and hidden and the empty notice is shown.
            if (data.redPacketCount == data.receiveUsers?.size) {
                findViewById<TextView>(R.id.tvRedPacketEmpty)?.show()
                findViewById<TextView>(R.id.tvSend).isEnabled = false
                findViewById<TextView>(R.id.tvSend).hide()
            } else {
                findViewById<TextView>(R.id.tvRedPacketEmpty)?.goneHide()
                findViewById<TextView>(R.id.tvSend).isEnabled = true
                findViewById<TextView>(R.id.tvSend).show()

            }
            // Any exception in this block, such as a null count or a failed toInt, is swallowed,
            // leaving the texts and the adapter's money unchanged.
            try {
                // Per-person share: the amount is split over the packets, then halved between the
                // sender and the new friend. For example, 10000 over 10 packets gives 1000, and
                // halving gives 500.
                val money = data.amount?.let { it / data.redPacketCount!! / 2 }
                findViewById<TextView>(R.id.tvDes).text =
                    String.format(getString(R.string.invite_task_info_des1), money?.fenToYuanByStringNoZero())
                findViewById<TextView>(R.id.tvBomDes).text =
                    Html.fromHtml(
                        "系统会自动跳出红包，两人各拿一个、" +
                                "<font color=\"#fff994\">各得${money?.fenToYuanByStringNoZero()}元现金</font>"
                    )
                findViewById<TextView>(R.id.tvNumInfo).text =
                    Html.fromHtml(
                        "当${data.redPacketCount}个红包" +
                                "送完，您就总共拿到<font color=\"#fff994\">${(data.amount?.div(2))?.fenToYuanByStringNoZero()}元现金</font>，" +
                                "可提现、可消费"
                    )
                // fenToYuanByStringNoZero gives whole yuan (the part before the point), as the
                // texts above show, so toInt reads it.
                adapter.money = money?.fenToYuanByStringNoZero()?.toInt() ?: 0
                // Redraws the cells that are already bound so placeholders show the new money
                // value.
                adapter.notifyDataSetChanged()

            } catch (_: Exception) {
            }
        }
        findViewById<TextView>(R.id.tvStepOne).text =
            Html.fromHtml("此红包只能送给齐齐乐<font color=\"#fff994\">新注册用户</font>，否则是送不出去的")
        findViewById<TextView>(R.id.tvStepTwo).text =
            Html.fromHtml(
                "您让<font color=\"#fff994\">新用户</font>朋友安装注册好齐齐乐（让对方自己在手机应用市场内下载安装，" +
                        "或者分享红包链接给他安装都可以）"
            )
        findViewById<TextView>(R.id.tvStepThree).text =
            Html.fromHtml(
                "新用户朋友完成齐齐乐的安装注册后，需在<font color=\"#fff994\">24小时内</font>" +
                        "跟您互加为齐齐乐好友"
            )
    }

    override fun initDate() {
        // The sender name comes from the local record for the current account; a fixed word stands
        // in when it is null or empty.
        val friend = getLocalUser(GlobalUser.account)
        val name = friend?.name
        shareText =
            "“${if (name.isNullOrEmpty()) "好友" else name}”送您一个5元现金红包，与他成为齐齐乐好友即可领取，马上下载齐齐乐：http://h5.example/#/download。"

        // Five columns with 8dp spacing.
        findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            GridSpacingItemDecoration(
                5,
                ConvertUtils.dp2px(8f),
                false
            )
        )
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<ScrollView>(R.id.rootView))
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // Passes the share text to WXEntryActivity under the wx_text extra.
            startActivity(Intent(this, WXEntryActivity::class.java).putExtra("wx_text", shareText))
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // The result comes back through onSuccess or onFail on this activity.
        InviteTask.taskRedPacketInfo(this, this)

    }


    override fun setTitle(): String {
        return ""
    }

    override fun onSuccess(data: RedPacketTaskBean?) {
        // Ignores responses that arrive after the activity is no longer usable.
        if (!isActivityEnable()) return
        this.redPacketTaskBean = data
        initView()
        // With no receivers, the grid gets redPacketCount placeholders. A zero count or null data
        // leaves it empty.
        if (data?.receiveUsers.isNullOrEmpty()) {
            if (data?.redPacketCount == 0) return
            data?.redPacketCount?.let {
                adapter.addData(getEmptyData(it))
                adapter.notifyDataSetChanged()
            }
        } else {
            val list = data?.receiveUsers?.toMutableList()
            val count = data?.receiveUsers?.size ?: 0
            // Pads the receivers with placeholders until there are as many cells as packets. For
            // example, 3 receivers of 10 packets adds 7 placeholders.
            if (count != data?.redPacketCount) {
                data?.redPacketCount?.let { all ->
                    list?.addAll(getEmptyData(Math.abs((all - (data.receiveUsers?.size ?: 0)))))
                }
            }
            // addData appends, so a second successful response adds cells after the existing ones
            // instead of replacing them.
            adapter.addData(list as MutableList<ReceiveUser>)
        }
    }

    override fun onFail(error: String) {
        ToastUtils.showToast(error)
    }

    /**
     * Builds size placeholder entries with all fields null; a zero or negative size gives an empty
     * list.
     */
    private fun getEmptyData(size: Int): List<ReceiveUser> {
        val list = ArrayList<ReceiveUser>()
        if (size > 0) {
            repeat(size) {
                list.add(ReceiveUser(null, null, null))
            }
        }
        return list
    }
}

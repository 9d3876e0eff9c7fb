/*
 * Shows the dialog for opening one red packet, chosen by the id given to the constructor. show()
 * hides the card and asks RedPacketTask.redPacketInfo for the packet's details. initView then does
 * one of two things. If the current user may not take the packet or has already taken it, it opens
 * RedPacketInfoActivity at once. Otherwise it fills in the card and wires the buttons, and ivOpen
 * calls RedPacketTask.takeRedPacket. Call setHeader and setTitle before show(), because their
 * stored values are passed as extras to every launch of the detail activity.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.bean.chat.ChatRefreshEvent
import com.lorlara.chat.data.bean.chat.red_packet.RedPacketInfoBean
import com.lorlara.chat.view.activity.red_packet.RedPacketInfoActivity
import com.lorlara.chat.view.dialog.task.RedPacketTask
import org.greenrobot.eventbus.EventBus

/**
 * redPacketId is used for both the info request and the take request, so both always refer to the
 * same packet.
 */
class RedPacketDialog(context: Context, private val redPacketId: String) :
    Dialog(context, R.style.dialog_style) {

    private lateinit var outContext: Context

    init {
        // Dialog's own context is wrapped with the dialog theme, so the plain constructor context
        // is kept separately and passed to the RedPacketTask calls.
        outContext = context
        // The layout is inflated in the constructor, so setHeader and setTitle can find their
        // views before show() is called.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_red_packet, null))
    }

    /**
     * 设置头像
     */
    fun setHeader(uri: String?) {
        // A null or empty uri leaves both the image and the stored headerUri unchanged.
        if (!TextUtils.isEmpty(uri)) {
            GlideHelper.loadUserPortraitView(uri!!, findViewById<ShapedImageView>(R.id.ivHeader))
            this.headerUri = uri
        }
    }

    /**
     * 设置发红包用户名称
     */
    fun setTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tvNickName).text = title
            this.userName = title
        }
    }

    private var redPacketInfo: RedPacketInfoBean? = null
    private var userName: String? = null
    private var headerUri: String? = null
    override fun show() {
        super.show()
        // The card stays hidden until initView reveals it. On the branch that goes straight to the
        // detail page it is never revealed.
        findViewById<LinearLayout>(R.id.lnRootView).visibility = View.INVISIBLE
        //请求当前红包信息
        RedPacketTask.redPacketInfo(
            outContext,
            redPacketId,
            object : BaseCallBack<RedPacketInfoBean, String> {
                override fun onSuccess(data: RedPacketInfoBean?) {
                    if (data != null) {
                        initView(data)
                    } else {
                        ToastUtils.showToast(context.getString(R.string.red_packet_dialog_info_null))
                        dismiss()
                    }
                }

                override fun onFail(error: String?) {
                    ToastUtils.showToast(context.getString(R.string.red_packet_dialog_info_fail))
                    // On failure the dialog closes. A null success also shows a toast and
                    // closes the dialog.
                    dismiss()
                }
            }
        )
    }

    /**
     * Public so callers can also pass in a bean they already have. The bean is kept for the
     * luck-tip button and for the id sent after a successful take.
     */
    fun initView(redPacketInfo: RedPacketInfoBean) {
        this.redPacketInfo = redPacketInfo
        //当前用户是否领取过,是否可以领取,都是跳转到红包详情页面
        if ((redPacketInfo.currentUserRedPacketInfo.isPassableTake == 0
                        || redPacketInfo.currentUserRedPacketInfo.isTake == 1)//是否领取过自己的
        ) {
            // Example: isPassableTake = 0 with isTake = 0 still takes this branch. Either
            // condition alone is enough to go straight to the detail page.
            GlobalRedPacket.redPacketTakeOrClick(redPacketInfo.redPacketId)
            //尝试发送一个通知,刷新聊天界面红包显示状态
            EventBus.getDefault().post(ChatRefreshEvent())
            context.startActivity(
                Intent(context, RedPacketInfoActivity::class.java)
                    .putExtra("user_name", userName)
                    .putExtra("user_header", headerUri)
                    .putExtra("intent_entity", redPacketInfo.toJson())
            )
            dismiss()
        } else {
            // isTakeOver is checked before the expiry test, so a packet that is both used up and
            // expired shows the used-up text. The expiry test compares expireTime with
            // System.currentTimeMillis() in milliseconds, and a time equal to expireTime already
            // counts as expired.
            if (redPacketInfo.isTakeOver == 1) {
                //被领完状态
                if (redPacketInfo.redPacketType == 2) {
                    //显示_已领取
                    findViewById<TextView>(R.id.tvTitle).text =
                        context.getString(R.string.red_packet_dialog_is_take)
                } else {
                    //显示_红包已抢完
                    findViewById<TextView>(R.id.tvTitle).text =
                        context.getString(R.string.red_packet_dialog_over)
                }
                // Packets that are used up or expired also have their id passed to
                // GlobalRedPacket, just like packets on the redirect branch.
                GlobalRedPacket.redPacketTakeOrClick(redPacketInfo.redPacketId)
            } else if (System.currentTimeMillis() >= redPacketInfo.expireTime) {
                //过期状态
                //显示_红包已过期
                findViewById<TextView>(R.id.tvTitle).text =
                    context.getString(R.string.red_packet_dialog_expires)
                GlobalRedPacket.redPacketTakeOrClick(redPacketInfo.redPacketId)
            } else {
                //能领取状态
                //显示_标题信息
                findViewById<TextView>(R.id.tvTitle).text = redPacketInfo.title
                //显示_领红包图标
                findViewById<ImageView>(R.id.ivOpen).visibility = View.VISIBLE
            }
            //判断是不是拼手气红包_显示_看看运气如何按钮
            if (redPacketInfo.redPacketType == 3) findViewById<TextView>(R.id.tvLuckTip).visibility =
                View.VISIBLE
            // The redirect branch posts ChatRefreshEvent directly. Here it is posted on every
            // later dismiss, including those from ivOpen, tvLuckTip and ivClose.
            setOnDismissListener {
                EventBus.getDefault().post(ChatRefreshEvent())
            }
            // Reveals the filled-in card 200 ms after the data is applied.
            findViewById<LinearLayout>(R.id.lnRootView).postDelayed({
                findViewById<LinearLayout>(R.id.lnRootView).visibility = View.VISIBLE
            }, 200)
            // Listeners are set in all three non-redirect states. ivOpen is only made visible when
            // the packet can be taken, and tvLuckTip only for redPacketType 3.
            initListener()
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivOpen).setOnClickListener {
            //领取红包
            RedPacketTask.takeRedPacket(
                outContext,
                redPacketId,
                object : BaseCallBack<RedPacketInfoBean, String> {
                    override fun onSuccess(data: RedPacketInfoBean?) {
                        // Dismissing first fires the refresh event before the detail activity
                        // starts.
                        dismiss()
                        if (data != null) {
                            GlobalRedPacket.redPacketTakeOrClick(data.redPacketId)
                        }
                        // The detail page opens even if data is null. It takes the id from the
                        // bean fetched earlier, not from the take response.
                        context.startActivity(
                            Intent(context, RedPacketInfoActivity::class.java)
                                .putExtra("user_name", userName)
                                .putExtra("user_header", headerUri)
                                .putExtra("red_packet_id", redPacketInfo?.redPacketId)
                        )
                    }

                    // On failure the dialog is dismissed before the toast is shown, so the toast
                    // is the only feedback left.
                    override fun onFail(error: String?) {
                        dismiss()
                        ToastUtils.showToast(context.getString(R.string.red_packet_dialog_fail))
                    }
                }
            )
        }
        // Opens the detail page with the stored bean as JSON, the same payload as the redirect
        // branch.
        findViewById<TextView>(R.id.tvLuckTip).setOnClickListener {
            context.startActivity(
                Intent(context, RedPacketInfoActivity::class.java)
                    .putExtra("user_name", userName)
                    .putExtra("user_header", headerUri)
                    .putExtra("intent_entity", redPacketInfo?.toJson())
            )
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}

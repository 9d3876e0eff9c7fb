/*
 * A dialog for one bean red packet, identified by redPacketId. show() hides the root view and
 * loads the packet info; a null result or a failure shows a toast and dismisses the dialog.
 * Otherwise initView either sends the user straight to RedPacketInfoActivity or sets the title for
 * the finished, expired or open state, reveals the view and wires up the clicks. Tapping open
 * claims the packet through RedPacketTask.takeBeanRedPacket. GlobalRedPacket.redPacketTakeOrClick
 * marks the packet on redirect, when it is finished or expired, and after a successful claim.
 * Redirects and dismissals after a successful load post a ChatRefreshEvent.
 */
package com.lorlara.chat.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.toJson
import com.lorlara.chat.common.utils.global.GlobalRedPacket
import com.lorlara.chat.data.bean.chat.ChatRefreshEvent
import com.lorlara.chat.data.bean.chat.red_packet.BeanRedPacketTake
import com.lorlara.chat.data.bean.chat.red_packet.FunnyBeanRedPacketInfo
import com.lorlara.chat.view.activity.red_packet.RedPacketInfoActivity
import com.lorlara.chat.view.dialog.task.RedPacketTask
import kotlinx.android.synthetic.main.dialog_bean_red_packet.*
import org.greenrobot.eventbus.EventBus

class BeanRedPacketDialog(context: Context, private val redPacketId: String) :
    Dialog(context, R.style.dialog_style) {
    /**
     * Keeps the constructor context for the RedPacketTask calls; the rest of the class uses the
     * dialog's own context.
     */
    private var outContext: Context = context
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_bean_red_packet, null))
    }

    override fun show() {
        super.show()

        // The content stays hidden until initView reveals it, so nothing shows while the info
        // loads; if loading fails, it stays hidden until dismissal.
        lnRootView.visibility = View.INVISIBLE

        RedPacketTask.beanRedPacketInfo(outContext, redPacketId, object :
            BaseCallBack<FunnyBeanRedPacketInfo, String> {
            override fun onSuccess(data: FunnyBeanRedPacketInfo?) {

                if (data != null) {
                    initView(data)
                } else {
                    ToastUtils.showToast(context.getString(R.string.red_packet_dialog_info_null))
                    dismiss()
                }

            }

            override fun onFail(error: String?) {
                ToastUtils.showToast(context.getString(R.string.red_packet_dialog_info_fail))
                dismiss()
            }

        })


    }

    /**
     * This is null until initView runs. The click listeners read it, and they are only installed
     * after it is set.
     */
    internal var redPacketInfo: FunnyBeanRedPacketInfo? = null

    fun initView(redPacketInfo: FunnyBeanRedPacketInfo) {
        this.redPacketInfo = redPacketInfo
        // The user is redirected when the packet can't be taken (isPassableTake 0) or was already
        // taken (isTake 1). The details screen gets the whole info as JSON, and the method returns
        // before any view is set up.
        if (redPacketInfo.currentUserCurrencyPacketInfoVo.isPassableTake == 0 || redPacketInfo.currentUserCurrencyPacketInfoVo.isTake == 1) {
            //跳去详情页
            GlobalRedPacket.redPacketTakeOrClick(redPacketInfo.currencyPacketId)
            EventBus.getDefault().post(ChatRefreshEvent())
            context.startActivity(
                Intent(
                    context,
                    RedPacketInfoActivity::class.java
                ).putExtra("bean_red_packet_id", redPacketInfo.toJson())
            )
            // Any exception from dismiss is printed and swallowed, and the method still returns.
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }
        // Taken-over is tested before expiry, so a packet that is both shows the "over" title.
        // ivOpen is made visible only in the final branch.
        if (redPacketInfo.isTakeOver == 1) {
            tvTitle.text = context.getString(R.string.red_packet_dialog_over)
            //红包已领完
            GlobalRedPacket.redPacketTakeOrClick(redPacketInfo.currencyPacketId)
        } else if (System.currentTimeMillis() >= redPacketInfo.expireTime) {
            // expireTime is compared with System.currentTimeMillis(), so it is read as epoch
            // milliseconds; reaching it exactly counts as expired.
            tvTitle.text = context.getString(R.string.red_packet_dialog_expires)
            //已过期
            GlobalRedPacket.redPacketTakeOrClick(redPacketInfo.currencyPacketId)
        } else {
            tvTitle.text = redPacketInfo.title
            ivOpen.visibility = View.VISIBLE
        }

        // Only type 1 shows tvLuckTip.
        if (redPacketInfo.redPacketType == 1) {
            tvLuckTip.visibility = View.VISIBLE
        }
        // This listener is installed only here, so dismissals from the failure paths in show()
        // post no refresh event; the redirect branch posts it directly instead.
        setOnDismissListener {
            EventBus.getDefault().post(ChatRefreshEvent())
        }
        // The root view appears 200 ms after the views are filled in.
        lnRootView.postDelayed({
            lnRootView.visibility = View.VISIBLE
        }, 200)
        initListener()
    }

    private fun initListener() {
        ivOpen.setOnClickListener {

            // The claim uses the constructor's redPacketId, not the loaded info's
            // currencyPacketId.
            RedPacketTask.takeBeanRedPacket(outContext, redPacketId, object :
                BaseCallBack<BeanRedPacketTake, String> {
                override fun onSuccess(data: BeanRedPacketTake?) {
                    // Dismissing here fires the listener set in initView, which posts
                    // ChatRefreshEvent.
                    dismiss()
                    data?.let {
                        //仅抢成功才调用
                        GlobalRedPacket.redPacketTakeOrClick(it.currencyPacketId)
                    }
                    // The details screen opens whether or not data is null. The extra holds the
                    // loaded info's currencyPacketId, not the JSON that the other paths send.
                    context.startActivity(
                        Intent(
                            context,
                            RedPacketInfoActivity::class.java
                        ).putExtra("bean_red_packet_id", redPacketInfo?.currencyPacketId)
                    )
                }

                override fun onFail(error: String?) {
                    dismiss()
                    ToastUtils.showToast(context.getString(R.string.red_packet_dialog_fail))
                }

            })

        }
        // Opens the details screen with the full info JSON, then dismisses.
        tvLuckTip.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    RedPacketInfoActivity::class.java
                ).putExtra("bean_red_packet_id", redPacketInfo?.toJson())
            )
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }


}

/*
 * Shows a dialog for a pull-new cash red packet described by a LastPullNewBean and lets the user
 * open it. The constructor only inflates the layout. The caller must then call initView, which
 * fills the header, nickname and title from the bean, wires the open button and shows the dialog.
 * Opening the packet asks RedPacketTask to receive it. On success the same bean is posted as a
 * sticky EventBus event before PullNewRedPacketInfoActivity starts; on failure only a toast is
 * shown.
 */
package com.lorlara.chat.view.fragment.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.session.LastPullNewBean
import com.lorlara.chat.view.activity.red_packet.PullNewRedPacketInfoActivity
import com.lorlara.chat.view.dialog.task.RedPacketTask

import org.greenrobot.eventbus.EventBus

class PullNewRedPacketDialog(
    context: Context,
    private val lastPullNewBean: LastPullNewBean
) : Dialog(context, R.style.dialog_style) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pull_new_red_packet, null)
        setContentView(view)
    }

    /**
     * Call this once after construction: it both attaches the click listener and shows the dialog,
     * so nothing is visible until it runs.
     */
    fun initView(){
        // If the signed-in account equals the bean's userId, newHeaderUrl, newNickname and the
        // invite title are used; otherwise headerUrl, nickname and the send title are used. A null
        // or blank value leaves that view as the layout inflated it.
        if (GlobalUser.getAccount() == lastPullNewBean.userId){
            lastPullNewBean.newHeaderUrl?.let {
                if (it.isNotBlank()){
                    findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(lastPullNewBean.newHeaderUrl, R.drawable.ic_user_portrait)
                }
            }
            lastPullNewBean.newNickname?.let {
                if (it.isNotBlank()){
                    findViewById<TextView>(R.id.tvNickName).text = lastPullNewBean.newNickname
                }
            }
            findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.invite_you_to_open_the_cash_red_envelope)
        }else{
            lastPullNewBean.headerUrl?.let {
                if (it.isNotBlank()){
                    findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(lastPullNewBean.headerUrl, R.drawable.ic_user_portrait)
                }
            }
            lastPullNewBean.nickname?.let {
                if (it.isNotBlank()){
                    findViewById<TextView>(R.id.tvNickName).text = lastPullNewBean.nickname
                }
            }
            findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.send_you_a_cash_red_envelope)
        }
        initListener()
        show()
    }

    private fun initListener(){
        findViewById<ImageView>(R.id.ivOpen).setOnClickListener {
            // shareRedPacketId identifies the packet to receive, and the callback fires exactly
            // one of the two branches below.
            RedPacketTask.pullNewRedPacketReceive(context,lastPullNewBean.shareRedPacketId,object :BaseCallBack<Void,String>{
                override fun onSuccess(data: Void?) {
                    dismiss()
                    // EventBus keeps a sticky event and delivers it to subscribers that register
                    // later, so the activity started on the next line can still receive this bean.
                    EventBus.getDefault().postSticky(lastPullNewBean)
                    context.startActivity(Intent(context,PullNewRedPacketInfoActivity::class.java))
                }

                override fun onFail(error: String?) {
                    // The dialog closes on failure too, so the user has to open it again to retry.
                    dismiss()
                    ToastUtils.showToast(context.getString(R.string.red_packet_dialog_fail))
                }

            })
        }
    }
}

/*
 * Shows a cash red packet's sender avatar, heading and amount, filled from a sticky
 * LastPullNewBean delivered through EventBus. setViewBefore lets the layout draw under a
 * transparent status bar, and initView then pushes the title bar and tipView down by the status
 * bar height. onMessageEvent consumes the sticky event once, picks the avatar and heading by
 * comparing the event's userId with the logged-in account, and renders the formatted amount with
 * an enlarged yuan sign.
 */
package com.lorlara.chat.view.activity.red_packet

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.DecimalUtils
import com.lorlara.chat.common.utils.expand.setBackGroundByUri
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.session.LastPullNewBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PullNewRedPacketInfoActivity :BaseActivity() {

    override fun getLayoutId(): Int? = R.layout.activity_pull_new_red_packet_info

    override fun setViewBefore() {
        super.setViewBefore()
        this.window.apply {

            this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Layout-fullscreen plus a transparent status bar let content draw under the status
            // bar, which initView compensates for.
            this.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            this.statusBarColor = Color.TRANSPARENT
        }
        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
    override fun initView() {
        findViewById<View>(R.id.lnTitle)?.let {
            // Height and top padding grow by the same status bar height, so the title content
            // keeps its size but sits below the status bar.
            it.layoutParams.height += BarUtils.getStatusBarHeight()
            it.setPadding(
                it.paddingLeft,
                it.paddingTop + BarUtils.getStatusBarHeight(),
                it.paddingRight,
                it.paddingBottom)
            it.setBackgroundColor(it.resources.getColor(R.color.FFEC3D3D))
            // tipView copies the title bar's enlarged height and padding so both line up.
            findViewById<View>(R.id.tipView).layoutParams.height = it.layoutParams.height
            findViewById<View>(R.id.tipView).setPadding(
                it.paddingLeft,
                it.paddingTop,
                it.paddingRight,
                it.paddingBottom)
        }
        // A white back icon matches the red title bar background set above.
        findViewById<ImageView>(R.id.imgLeft).setImageResource(R.drawable.ic_white_back_icon)
    }
    override fun initDate() {

    }

    /**
     * Because the subscription is sticky, an event posted before this activity registered is still
     * delivered.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is LastPullNewBean){
            // Removing the sticky event stops it from being redelivered to later subscribers.
            EventBus.getDefault().removeStickyEvent(LastPullNewBean::class.java)
            // The logged-in user sees newHeaderUrl with the invite heading, and anyone else sees
            // headerUrl with the sent-to-you heading; blank or null URLs leave the avatar
            // unchanged.
            if(GlobalUser.getAccount() == event.userId){
                 event.newHeaderUrl?.let {
                     if (it.isNotBlank()){
                         findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(event.newHeaderUrl,R.drawable.ic_user_portrait)
                     }
                 }
                 findViewById<TextView>(R.id.tvTitles).text = getString(R.string.invite_you_to_open_the_cash_red_envelope)
            }else{
               event.headerUrl?.let {
                   if (it.isNotBlank()){
                       findViewById<ShapedImageView>(R.id.ivHeader).setBackGroundByUri(event.headerUrl,R.drawable.ic_user_portrait)
                   }
               }
                findViewById<TextView>(R.id.tvTitles).text = getString(R.string.send_you_a_cash_red_envelope)
            }
           try {
               // Any exception from parsing or formatting is swallowed, so tvAmount keeps its
               // layout text.
               var price= DecimalUtils.getBalanceToFormatYuan(event.amount.toString())
               DecimalUtils.format(price).let {
                   if (!it.isNullOrBlank()){
                       val span: Spannable = SpannableString("${it}元")
                       // The span covers only the appended yuan sign: for "12.50" (length 5),
                       // indices 5 to 6 enlarge that one character to 24sp.
                       span.setSpan(
                           AbsoluteSizeSpan(ConvertUtils.sp2px(24f)),
                           it.length,
                           it.length+1,
                           SPAN_EXCLUSIVE_EXCLUSIVE
                       )
                       findViewById<TextView>(R.id.tvAmount).text = span
                   }
               }
           }catch (ex:Exception){

           }
        }
    }
    override fun needBackIcon() = true
    /**
     * The title stays empty, since tvTitles carries the heading.
     */
    override  fun setTitle() = ""
}

/*
 * Builds the invite screen: initView composes a share sentence that contains a download address,
 * shows the user's invite code and renders a QR code for the same address. Tapping the share card
 * starts WXEntryActivity with that sentence in the "wx_text" extra.
 */
package com.lorlara.chat.view.activity.user_center.share_friend

import android.content.Intent
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.ConvertUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpActivity
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.wxapi.WXEntryActivity
import com.yzq.zxinglibrary.encode.CodeCreator

/**
 * 类的作用:邀请好友
 */
class SharedToFriendActivity : BaseHttpActivity() {
    //分享文本
    private lateinit var shareText: String

    override fun getLayoutId(): Int {
        return R.layout.activity_shared
    }

    override fun setTitle(): String {
        return getString(R.string.share_friends)
    }

    override fun setTitleFontStyle(): Typeface? {
        return ResourcesCompat.getFont(this,R.font.oppo_san_b)
    }

    override fun initView() {
        // shareText is lateinit and set only here, and the click listener set in initDate reads
        // it, so initView must run before the card can be tapped.
        shareText = "请点击以下地址下载安装齐齐乐："+""+"http://h5.app.example/#/download"+"。"
        // The invite code is read from GlobalUser once, when the view is set up, and is not
        // refreshed later.
        findViewById<TextView>(R.id.tvInviteCode).text = "我的邀请码：${GlobalUser.inviteCode}"

        // The QR code encodes the same address as the share text, drawn 260dp square after
        // conversion to pixels.
        val bitmap = CodeCreator.createQRCode("http://h5.app.example/#/download", ConvertUtils.dp2px(260f), ConvertUtils.dp2px(260f), null)
        findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(bitmap)
    }

    override fun initDate() {
        findViewById<CardView>(R.id.cvShared).setOnClickListener {
            val intent = Intent(this@SharedToFriendActivity, WXEntryActivity::class.java)
            startActivity(intent.putExtra("wx_text", shareText))
        }
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

    override fun needBackIcon(): Boolean {
        return true
    }

}

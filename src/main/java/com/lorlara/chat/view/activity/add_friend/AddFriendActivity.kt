/*
 * Serves as the add-friends hub. initView makes this activity the click listener for the search
 * row, the account text, and the scan, share and QR-code rows. onClick then routes each click by
 * comparing the clicked view with fresh findViewById lookups. Search, share and the user card open
 * as plain activities, while scanning first asks for camera permission and its results come back
 * through onActivityResult.
 */
package com.lorlara.chat.view.activity.add_friend

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.qr_code.ScanItUtils
import com.lorlara.chat.view.activity.user_center.share_friend.SharedToFriendActivity
import com.lorlara.chat.view.activity.user_center.user_card.UserCardActivity

class AddFriendActivity : BaseActivity(), View.OnClickListener
{
    override fun getLayoutId(): Int?
    {
        return R.layout.activity_add_friend
    }

    override fun setTitle(): String
    {
        return getString(R.string.add_friends)
    }

    override fun initView()
    {
        findViewById<LinearLayout>(R.id.llSearch).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAccount).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlScan).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlShare).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlQrCode).setOnClickListener(this)
    }

    override fun initDate()
    {
        // Shows the R.string.my_num label followed directly by the phone from GlobalUser, with no
        // separator added between them.
        val view = findViewById<TextView>(R.id.tvAccount)
        view.text = StringBuilder().also { builder->
            builder.append(getString(R.string.my_num))
            builder.append(GlobalUser.getUserPhone())
        }
    }

    override fun onClick(v: View?)
    {
        when{
            v == findViewById<LinearLayout>(R.id.llSearch)->{
                startActivity(Intent(this,FriendSearchActivity::class.java))
            }
            // The account line and the QR-code row both open the same UserCardActivity.
            v == findViewById<TextView>(R.id.tvAccount)||
                    v == findViewById<RelativeLayout>(R.id.rlQrCode)->{
                startActivity(Intent(this,UserCardActivity::class.java))
            }
            v == findViewById<RelativeLayout>(R.id.rlScan)->{
                scanQrcode()
            }
            v== findViewById<RelativeLayout>(R.id.rlShare)->{
                startActivity(Intent(this, SharedToFriendActivity::class.java))
            }
        }
    }

    private fun scanQrcode(){
        // ScanItUtils.scanQrCode runs only from onGranted, so no scan starts unless the permission
        // callback grants the camera; no other callback is overridden, so nothing happens here on
        // denial.
        PermissionReqUtils.cameraPermission(this,object : PermissionReqUtils.OnPermissionCallBack() {
            override fun onGranted() {
                ScanItUtils.scanQrCode(null,this@AddFriendActivity)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after super and forwards every result without checking the request code, so every
        // activity result reaches sweepResult.
        ScanItUtils.sweepResult(this, requestCode, resultCode, data)
    }

    override fun needBackIcon(): Boolean {
        return true
    }

    override fun statusBarColor(): Int {
        return R.color.main_bg
    }

}

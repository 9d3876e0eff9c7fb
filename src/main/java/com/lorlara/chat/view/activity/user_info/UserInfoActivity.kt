/*
 * Shows the current user's profile: avatar, nickname, phone, and whether a description has been
 * filled in. Each row opens its own edit screen. initView sets the description status from the
 * extension JSON, while initDate loads the NimUserInfo into userInfo, draws the avatar and wires
 * the click listeners. onClick reads the userInfo cached by initDate. onMessageEvent reruns
 * initDate on UserEvent and initView on UserUIEvent, so edits made on other screens appear here.
 */
package com.lorlara.chat.view.activity.user_info

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseActivity
import com.lorlara.chat.common.utils.expand.getColor
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.user.UserDescription
import com.lorlara.chat.data.bean.user.UserEvent
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.view.activity.team.team_modify.NameChangeActivity

class UserInfoActivity : BaseActivity(), View.OnClickListener {
    override fun setTitleBgColor(): Int {
        return getColor(this, R.color.main_bg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun setTitle(): String = getString(R.string.user_info)

    override fun needBackIcon(): Boolean = true

    override fun initView() {
        // The status label comes from the user's extension JSON, the same format
        // UserDescriptionActivity writes.
        val extension = getLocalUser(GlobalUser.account)?.extension
        if (!extension.isNullOrEmpty()) {
            // If parsing throws, the label keeps whatever text it already had.
            try {
                val description = GsonUtils.fromJson<UserDescription>(extension, UserDescription::class.java).description
                if (description.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvDesStatus).text = "未填写"
                } else {
                    findViewById<TextView>(R.id.tvDesStatus).text = "已填写"
                }
            } catch (e: Exception) {
            }
        } else {
            // A missing or empty extension counts as not filled in.
            findViewById<TextView>(R.id.tvDesStatus).text = "未填写"
        }
    }

    /**
     * Cached by initDate and read by onClick to pass the current nickname.
     */
    private var userInfo: NimUserInfo? = null
    override fun initDate() {
        // The user is re-read on every initDate call, including each UserEvent, so name, phone and
        // avatar show the latest local data.
        userInfo = getLocalUser(GlobalUser.account)
        //配置Glide
        Glide.with(this)
                .load(userInfo?.avatar)
                .placeholder(findViewById<ImageView>(R.id.ivHead).drawable)//保存的有就用已保存的，如果没有保存就用默认的
                .error(R.drawable.ic_user_portrait)//加载失败用默认的
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(4f))))//圆角，4dp
                .into(findViewById<ImageView>(R.id.ivHead))
        findViewById<TextView>(R.id.tvNickName).text = userInfo?.name
        findViewById<TextView>(R.id.tvPhone).text = userInfo?.mobile

        // All three rows share onClick, which works out which row was tapped by comparing the
        // view.
        findViewById<RelativeLayout>(R.id.rlHeader).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNickName).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlDes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a fresh findViewById lookup of the row.
        when (v) {
            (findViewById<RelativeLayout>(R.id.rlHeader)) -> {
                startActivity(Intent(this@UserInfoActivity, HeadChangeActivity::class.java))
            }
            (findViewById<RelativeLayout>(R.id.rlNickName)) -> {
                // The nickname row does nothing until a user with a name is loaded. The name is
                // passed as the "session_name" extra.
                if (userInfo != null && userInfo!!.name != null) {
                    startActivity(Intent(this@UserInfoActivity, NameChangeActivity::class.java).putExtra("session_name", userInfo!!.name))
                }
            }
            (findViewById<RelativeLayout>(R.id.rlDes)) -> {
                startActivity(Intent(this@UserInfoActivity, UserDescriptionActivity::class.java))
            }
        }
    }

    override fun statusBarColor(): Int {
        return  R.color.main_bg
    }

    /**
     * The base handling runs first. Then only the two user event types trigger a refresh.
     */
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        when (event) {
            is UserEvent -> initDate()
            is UserUIEvent -> initView()
        }
    }
}

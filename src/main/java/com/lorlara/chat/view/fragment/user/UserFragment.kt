/*
 * Shows the signed-in user's profile screen, opening a native screen or a web page for each card
 * and row that is clicked. It reloads profile data through UserFragmentTask on every resume and on
 * each UserEvent. Results come back through onSuccess, which picks a branch by runtime type. An IM
 * user record or a UserBean fills the avatar, name and phone, and a three-item List updates the
 * level fields. Anything else, null included, leads to a phone-permission request and a call. Both
 * the UserBean and List branches recompute cvJoin's visibility, so whichever result arrives last
 * decides it.
 */
package com.lorlara.chat.view.fragment.user

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.baseview.BaseHttpFragment
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.PermissionReqUtils
import com.lorlara.chat.common.utils.ToastUtils
import com.lorlara.chat.common.utils.expand.goneHide
import com.lorlara.chat.common.utils.expand.show
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.global.COOPERATION_OVER_URL
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.common.utils.global.ORDER_LIST_URL
import com.lorlara.chat.common.utils.global.PROMOTION_URL
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.bean.user.UserEvent
import com.lorlara.chat.view.activity.address.AddressListActivity
import com.lorlara.chat.view.activity.guide.GuideActivity
import com.lorlara.chat.view.activity.team.team_task.SelfTaskActivity
import com.lorlara.chat.view.activity.user_center.fun_bean.FunBeanInfoActivity
import com.lorlara.chat.view.activity.user_center.setting.SettingActivity
import com.lorlara.chat.view.activity.user_center.share_friend.SharedToFriendActivity
import com.lorlara.chat.view.activity.user_center.user_balance.BalanceActivity
import com.lorlara.chat.view.activity.user_center.user_card.UserCardActivity
import com.lorlara.chat.view.activity.user_info.UserInfoActivity
import com.lorlara.chat.view.activity.web.CommonWebActivity

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment : BaseHttpFragment(), BaseCallBack<Any, String>,
    View.OnClickListener {
    override fun setLabel(): String {
        return "我的界面"
    }

    override fun setTitle(): String {
        return getString(R.string.main_user)
    }

    override fun initDate() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_new
    }

    /**
     * Registers this fragment as the one listener for every clickable card and row; onClick later
     * tells them apart by comparing the clicked view with each id lookup.
     */
    override fun viewCreated(view: View) {

        // When showPlay() is false, cvPlay keeps whatever visibility the layout gives it; its
        // click listener is still attached below.
        if (GlobalUser.showPlay()) {
            requireView().findViewById<CardView>(R.id.cvPlay).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tvName).setOnClickListener(this)
        requireView().findViewById<ShapedImageView>(R.id.ivHeader).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvDiscount).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvShared).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.lnQrCode).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvSetting).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cvPlay).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.lnBean).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.lnMoney).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvOrder).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvSelfTask).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.cvAddress).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvJoin).setOnClickListener(this)

        requireView().findViewById<CardView>(R.id.cvGuide).setOnClickListener(this)
    }

    /**
     * Re-fetches the profile each time the fragment becomes visible, so changes made in screens
     * opened from here appear on return.
     */
    override fun onResume() {
        super.onResume()
        UserFragmentTask.userInfo(this)
    }

    /**
     * Set only by the List branch of onSuccess and null until then; the UserBean branch does not
     * read these, because inside its apply block the bean's own fields are used.
     */
    private var isPromotion: Boolean? = null
    private var level: Int? = null
    private var managerLevel: Int? = null

    /**
     * Any UserEvent posted on the bus triggers the same reload as onResume; every event is still
     * passed to the base handler first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    override fun onMessageEvent(event: Any?) {
        super.onMessageEvent(event)
        if (event is UserEvent) {
            UserFragmentTask.userInfo(this)
        }
    }

    override fun onClick(v: View?) {

        // Does nothing when the fragment has no view; each branch repeats findViewById, so a click
        // matches the first id whose view is the same object, and unmatched views fall through
        // silently.
        view?.apply {

            if (v == this.findViewById<View>(R.id.tvName) || v == this.findViewById<View>(R.id.ivHeader)) {

                startActivity(
                    Intent(requireActivity(), UserInfoActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.cvDiscount)) {

            } else if (v == this.findViewById<View>(R.id.cvShared)) {

                startActivity(
                    Intent(requireContext(), SharedToFriendActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.lnQrCode)) {

                startActivity(
                    Intent(requireContext(), UserCardActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.cvSetting)) {

                startActivity(
                    Intent(requireContext(), SettingActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.lnBean)) {

                startActivity(
                    Intent(requireContext(), FunBeanInfoActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.cvPlay)) {

                // The web parameter is built in three steps: Gson serializes a default
                // CommonParameterBean to JSON, that is Base64-encoded, and the result is
                // URL-encoded so characters such as +, / and = survive as a query value.
                // CommonWebActivity receives the address and this string as the web_domain and
                // web_parameter extras.
                val webDomain = PROMOTION_URL
                val parameterDataBean = WebUrlDataBean.CommonParameterBean()
                val json = GsonUtils.toJson(parameterDataBean)
                val encode: String = Base64.encode(json)
                val webParameter = URLUtil.encodeAll(encode)
                startActivity(
                    Intent(requireActivity(), CommonWebActivity::class.java)
                        .putExtra(
                            "web_domain",
                            webDomain
                        ).putExtra("web_parameter", webParameter)
                )

            } else if (v == this.findViewById<View>(R.id.lnMoney)) {

                startActivity(
                    Intent(requireContext(), BalanceActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.cvSelfTask)) {

                startActivity(
                    Intent(requireContext(), SelfTaskActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.cvAddress)) {

                startActivity(
                    Intent(requireContext(), AddressListActivity::class.java)
                )

            } else if (v == this.findViewById<View>(R.id.cvOrder)) {

                // Same encoding as the play card, pointed at the order-list address.
                val webDomain = ORDER_LIST_URL
                val parameterDataBean = WebUrlDataBean.CommonParameterBean()
                val json = GsonUtils.toJson(parameterDataBean)
                val encode: String = Base64.encode(json)
                val webParameter = URLUtil.encodeAll(encode)
                startActivity(
                    Intent(requireActivity(), CommonWebActivity::class.java)
                        .putExtra(
                            "web_domain",
                            webDomain
                        ).putExtra("web_parameter", webParameter)
                )

            } else if (v == this.findViewById<View>(R.id.cvJoin)) {

                // Same encoding as the play card, pointed at the cooperation address.
                val webDomain = COOPERATION_OVER_URL
                val parameterDataBean = WebUrlDataBean.CommonParameterBean()
                val json = GsonUtils.toJson(parameterDataBean)
                val encode: String = Base64.encode(json)
                val webParameter = URLUtil.encodeAll(encode)
                startActivity(
                    Intent(requireActivity(), CommonWebActivity::class.java)
                        .putExtra(
                            "web_domain",
                            webDomain
                        ).putExtra("web_parameter", webParameter)
                )

            } else if (v == this.findViewById<View>(R.id.cvGuide)) {

                startActivity(
                    Intent(requireActivity(), GuideActivity::class.java)
                )
            }
        }

    }


    override fun onSuccess(data: Any?) {
        // Drops the result when isFragmentEnable() reports false; the branches below call
        // requireView(), which throws once the view is gone.
        if (!isFragmentEnable()) return
        when (data) {
            is NimUserInfo -> {
                data.apply {
                    GlideHelper.loadImageView(
                        avatar,
                        requireView().findViewById<ImageView>(R.id.ivHeader)
                    )
                    requireView().findViewById<TextView>(R.id.tvName).text = name
                    requireView().findViewById<TextView>(R.id.tvPhone).text = mobile
                }
            }
            is UserBean -> {
                data.apply {
                    GlideHelper.loadImageView(
                        headerUrl,
                        requireView().findViewById<ImageView>(R.id.ivHeader)
                    )
                    requireView().findViewById<TextView>(R.id.tvName).text = nickname
                    requireView().findViewById<TextView>(R.id.tvPhone).text = mobile

                    // Inside apply, level, manageLevel and isPromotion resolve to the bean's own
                    // fields and shadow the fragment's; only 10, 10 and 0 hide cvJoin, so 10/10/0
                    // hides it and 10/10/1 shows it.
                    if ((level == 10) && (manageLevel == 10) && (isPromotion == 0)) {
                        requireView().findViewById<CardView>(R.id.cvJoin)
                            ?.apply { goneHide()}
                    } else {
                        requireView().findViewById<CardView>(R.id.cvJoin)
                            ?.apply { show() }
                    }

                    // Stores the bean through GlobalUser only after the views have been filled.
                    GlobalUser.saveUserInfo(data)
                }
            }
            is List<*> -> {
                // Entries: level, manager level, promotion flag (1 = promoted)
                level = data[0] as Int?
                managerLevel = data[1] as Int?
                isPromotion = data[2] as Int? == 1

                // The list is read by position, so it needs at least three entries, each an Int or
                // null. Because as binds tighter than ==, a null promotion entry counts as false.
                // Example: [10, 10, 0] gives isPromotion false and hides cvJoin, while [10, 10, 1]
                // or [9, 10, 0] shows it.
                if ((level == 10) && (managerLevel == 10) && (isPromotion == false)) {
                    view?.findViewById<CardView>(R.id.cvJoin)
                        ?.apply { goneHide() }
                } else {
                    view?.findViewById<CardView>(R.id.cvJoin)
                        ?.apply { show() }
                }

            }
            else -> {
                // Reached for any other type, including the null that UserFragmentTask.serviceUser
                // sends from onFinish, so that request always ends in a dial attempt.
                readCallPhone()
            }
        }
    }

    /**
     * Shows the error text as a toast; the task methods pass their localized user_center_error
     * string here.
     */
    override fun onFail(error: String?) {
        ToastUtils.showToast(error)
    }

    /**
     * The call is placed only from the permission callback's onGranted; when the fragment is not
     * attached to an activity, nothing is requested.
     */
    private fun readCallPhone() {
        activity?.apply {
            PermissionReqUtils.callPhonePermission(
                this,
                object : PermissionReqUtils.OnPermissionCallBack() {
                    override fun onGranted() {
                        callPhone()
                    }
                }
            )
        }
    }

    private fun callPhone() {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why the
        // CALL_PHONE permission is requested before this runs.
        val intent = Intent(Intent.ACTION_CALL)
        val data: Uri = Uri.parse("tel:" + "12300000000" + " ")
        intent.data = data
        startActivity(intent)
    }

}

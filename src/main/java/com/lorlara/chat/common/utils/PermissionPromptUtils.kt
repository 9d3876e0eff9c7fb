/*
 * Builds the first-launch terms dialog. The message gets two tappable labels that open the
 * agreement and privacy pages. The left button finishes the activity; the right button closes the
 * dialog and returns control through the listener. linkTo finds each label in the message text and
 * attaches a ClickableSpan over exactly that range.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import cn.hutool.core.codec.Base64
import cn.hutool.core.util.URLUtil
import com.blankj.utilcode.util.GsonUtils
import com.lorlara.chat.common.utils.global.PRIVACY_POLICY_URL
import com.lorlara.chat.common.utils.global.USER_AGREEMENT_URL
import com.lorlara.chat.data.bean.WebUrlDataBean
import com.lorlara.chat.view.activity.web.AgreementWebActivity
import com.lorlara.chat.view.dialog.CommonDialog

/**
 * 首次启动的用户协议与隐私政策提示
 */
object PermissionPromptUtils {
    private const val USER_AGREEMENT = "《用户协议》"
    private const val PRIVACY_POLICY = "《隐私政策》"

    /**
     * 同意时关闭弹窗并回调 listener.onClick(null)；不同意时关闭页面。弹窗不可取消。
     */
    fun showDialog(activity: Activity, listener: View.OnClickListener) {
        val dialog = CommonDialog(activity)
        dialog.setTitle("用户协议与隐私政策")
        val content = "欢迎使用！在使用前请仔细阅读$USER_AGREEMENT" + "和$PRIVACY_POLICY" +
                "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述条款。"
        val span = SpannableString(content)
        // Each label occurs exactly once in content, so the span lands on the intended text.
        linkTo(activity, span, content, USER_AGREEMENT, USER_AGREEMENT_URL)
        linkTo(activity, span, content, PRIVACY_POLICY, PRIVACY_POLICY_URL)
        dialog.setTitleSubtitle(span)
        dialog.setOnLeftListener({
            dialog.dismiss()
            activity.finish()
        }, "不同意")
        dialog.setOnRightListener({
            dialog.dismiss()
            listener.onClick(null)
        }, "同意")
        dialog.isCancelable(false)
        dialog.show()
    }

    /**
     * 点击 label 时用 AgreementWebActivity 打开 url，参数与登录页打开协议时相同。
     */
    private fun linkTo(activity: Activity, span: SpannableString, content: String, label: String, url: String) {
        // indexOf returns the first match. If the label were absent, start would be -1 and setSpan
        // would throw an IndexOutOfBoundsException.
        val start = content.indexOf(label)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The page parameter is a default CommonParameterBean turned into JSON, then
                // Base64-encoded, then URL-encoded.
                val parameter = URLUtil.encodeAll(Base64.encode(GsonUtils.toJson(WebUrlDataBean.CommonParameterBean())))
                activity.startActivity(
                    Intent(activity, AgreementWebActivity::class.java)
                        .putExtra("web_domain", url)
                        .putExtra("web_parameter", parameter)
                )
            }
        }, start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

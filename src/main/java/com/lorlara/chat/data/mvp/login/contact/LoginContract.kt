/*
 * Declares the login MVP contract. The view shows messages, navigates with a UserBean and opens a
 * limit dialog. The model performs SMS login and SMS sending, builds the limit spannable and
 * registers a countdown listener. The presenter offers login, SMS sending and countdown
 * registration to the view.
 */
package com.lorlara.chat.data.mvp.login.contact

import android.text.Spannable
import android.text.style.ClickableSpan
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.view.activity.login.callback.CountDownListener

interface LoginContract {

    interface IView : BaseView<IPresenter> {

        fun showToast(msg: String?)

        fun goIntent(bean: UserBean?)

        fun showLimitDialog(msg: String?, spannable: Spannable?)
    }

    interface IModel : BaseModel {

        /**
         * LoginModelImpl reads params[0] as the mobile and params[1] as the SMS code.
         */
        fun userLogin(callback: BaseCallBack<UserBean, String>, vararg params: String)

        fun sendSms(mobile: String, callback: BaseCallBack<Any, String>)

        fun getSpannableString(phone: String?, listener: ClickableSpan): Spannable

        fun smsCountDownListener(listener: CountDownListener)
    }

    interface IPresenter : BasePresenter {

        fun login(mobile: String, smsCode: String)

        fun sendSms(mobile: String)

        fun smsCountDownListener(listener: CountDownListener)
    }
}

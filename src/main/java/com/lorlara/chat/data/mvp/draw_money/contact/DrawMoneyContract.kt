/*
 * Declares the withdrawal screen's MVP roles. The model fetches a user record, a bank card list
 * and a withdrawal result, and reports each one through a callback that carries either the data or
 * an error string. The presenter exposes loads that take no arguments plus a withdrawal call, and
 * forwards each model result to the matching view setter.
 */
package com.lorlara.chat.data.mvp.draw_money.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.bank.UserBankListBean
import com.lorlara.chat.data.bean.user.UserBean
import java.math.BigDecimal

interface DrawMoneyContract {

    interface IView : BaseView<IPresenter> {
        //用户信息
        fun setUserInfoData(user: UserBean?)

        //银行卡列表
        fun setBankListData(bankList: UserBankListBean?)

        //提现申请
        fun setDrawMoney()
    }

    /**
     * Each method answers asynchronously: onSuccess gets the payload, which may be null, and
     * onFail gets a message string.
     */
    interface IModel : BaseModel {
        //用户信息
        fun getUserInfoData(callBack: BaseCallBack<UserBean?, String?>)

        //银行卡列表
        fun getBankListData(callBack: BaseCallBack<UserBankListBean?, String?>)

        //提现申请
        fun getDrawMoney(fields: Map<String, Any>?, callBack: BaseCallBack<Void?, String?>)
    }

    /**
     * getDrawMoney takes the amount as a BigDecimal; the implementation converts it and packs the
     * request fields.
     */
    interface IPresenter : BasePresenter {
        //用户信息
        fun getUserInfoData()

        //银行卡列表
        fun getBankListData()

        //提现申请
        fun getDrawMoney(type: Int, selectedBankId: String, amount: BigDecimal, data: String)
    }
}

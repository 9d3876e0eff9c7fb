/*
 * Declares the bank card list screen's three roles. The view receives the card list and the delete
 * confirmation, the presenter starts loading and deleting, and the model runs the requests and
 * reports back through SimpleCallBack with a String error.
 */
package com.lorlara.chat.data.mvp.bank_list.contact

import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.bank.UserBankListBean

/**
 * 银行卡列表契约
 *
 */
interface BankCardListContract {

    interface IView : BaseView<BankCardListContract.IPresenter> {
        /**
         * 设置数据
         *
         * @param data
         */
        fun setBankListData(data: UserBankListBean?)



        fun setDeleteBankData()
    }

    interface IPresenter : BasePresenter {


        fun getBankListData()

        fun getDeleteBankData(bankCardId: String, pwd: String)


    }

    interface IModel : BaseModel {

        fun getBankListData(callBack: SimpleCallBack<UserBankListBean?, String>)

        /**
         * fields holds the request parameters the presenter builds, such as the card id and the
         * pay password.
         */
        fun getDeleteBankData(
            fields: Map<String, String>,
            callBack: SimpleCallBack<Void?, String?>
        )
    }
}

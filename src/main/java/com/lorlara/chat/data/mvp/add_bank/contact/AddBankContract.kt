/*
 * Defines the add-bank-card contract: the presenter takes the account name, card number and pay
 * password, the model posts a string field map and reports back with no payload, and the view gets
 * only a success signal.
 */
package com.lorlara.chat.data.mvp.add_bank.contact

import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView

interface AddBankContract {

    interface IModel : BaseModel {

        fun getAddBankData(fields: Map<String, String>, callBack: SimpleCallBack<Void, String>)

    }

    interface IView : BaseView<IPresenter> {

        fun setAddBankData()

    }


    interface IPresenter : BasePresenter {

        fun getAddBankData(name: String, bankNo: String, pwd: String)

    }

}

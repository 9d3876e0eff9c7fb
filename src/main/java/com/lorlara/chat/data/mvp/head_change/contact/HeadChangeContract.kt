/*
 * Declares the head change roles. The presenter's changeHead takes a file, the model reports a
 * String result or error through BaseCallBack, and the view gets a url that may be null.
 */
package com.lorlara.chat.data.mvp.head_change.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import java.io.File

interface HeadChangeContract {

    abstract interface IView : BaseView<IPresenter> {
        fun changeSuccess(url:String?)
    }

    abstract interface IModel : BaseModel {
        fun changeHead(file: File,callBack: BaseCallBack<String, String>)
    }

    abstract interface IPresenter : BasePresenter {
        fun changeHead(file: File)
    }

}

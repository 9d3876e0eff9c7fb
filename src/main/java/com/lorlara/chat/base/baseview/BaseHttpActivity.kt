/*
 * Shows and hides a WaitDialog around the network requests of activity subclasses, based on the
 * RequestAction each callback receives. onStart opens the dialog only for ACTION_LOADING. onError
 * closes it for loading requests and toasts the message only for ACTION_TOAST. onFinish closes it
 * unless a subclass overrides needCloseDialog to return false, and backCloseDialog decides whether
 * the back key may dismiss the dialog.
 */
package com.lorlara.chat.base.baseview

import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.exception.OkGoErrorDes
import com.lorlara.chat.common.utils.ToastUtils

abstract class BaseHttpActivity : BaseActivity(), BaseNetInterface.Response {
    override fun onStart(action: RequestAction?) {
        when (action) {
            RequestAction.ACTION_DROP_DOWN, RequestAction.ACTION_PULL_UP, RequestAction.ACTION_TOAST -> {
            }
            RequestAction.ACTION_LOADING->
                if (backCloseDialog()){
                    WaitDialog.show(this, R.string.loading)
                        .setOnBackClickListener {
                            WaitDialog.dismiss()
                            true
                        }
                }else{
                    WaitDialog.show(
                        this, getString(R.string.loading)
                    )
                }
            else -> {
            }
        }
    }

    override fun onSuccess(action: RequestAction?, result: String?) {}
    override fun onError(action: RequestAction?, code: Int, msg: String?) {
        val code_token = OkGoErrorDes.TOKEN.errorCode?.toInt()
        val code_limit = OkGoErrorDes.LIMIT.errorCode?.toInt()
        // An error whose code equals the LIMIT error code never shows a toast; it only closes a
        // loading dialog.
        if (code_limit == code){
            if (action == RequestAction.ACTION_LOADING) {
                WaitDialog.dismiss()
            }
        }else{
            when (action) {
                RequestAction.ACTION_DROP_DOWN, RequestAction.ACTION_PULL_UP, RequestAction.ACTION_TOAST -> {
                    if (action == RequestAction.ACTION_TOAST) {
                        ToastUtils.showToast(msg)
                    }
                }
                RequestAction.ACTION_LOADING -> {
                    WaitDialog.dismiss()
                }
                else -> {
                }
            }

        }

    }

    open fun needCloseDialog(): Boolean {
        return true
    }
    open fun backCloseDialog(): Boolean {
        return false
    }
    override fun onFinish() {
        if (needCloseDialog()) {
            WaitDialog.dismiss()
        }
    }
}

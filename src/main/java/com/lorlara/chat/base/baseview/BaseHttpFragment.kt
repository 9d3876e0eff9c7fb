/*
 * Handles request callbacks for fragments with a fixed loading text and more toasts than the
 * activity base. The dialog is shown on the host activity for ACTION_LOADING and dismissed in
 * onSuccess or onError. onFinish does nothing, so only those two callbacks close it. Errors other
 * than the LIMIT code are toasted for every action except drop-down and pull-up.
 */
package com.lorlara.chat.base.baseview

import androidx.appcompat.app.AppCompatActivity
import com.kongzue.dialog.v3.WaitDialog
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.exception.OkGoErrorDes
import com.lorlara.chat.common.utils.ToastUtils

abstract class BaseHttpFragment : BaseFragment(),BaseNetInterface.Response {
    override fun onStart(action: RequestAction?) {
        when(action){
            RequestAction.ACTION_DROP_DOWN,RequestAction.ACTION_PULL_UP,RequestAction.ACTION_TOAST-> {

            }
            RequestAction.ACTION_LOADING->{
                // The cast throws if the fragment has no host or its host is not an
                // AppCompatActivity, so onStart must only run while the fragment is attached to
                // one.
                WaitDialog.show(activity as AppCompatActivity, "请稍候...")
            }
            else -> {
            }

        }
    }
    override fun onSuccess(action: RequestAction?, result: String?) {
        when(action){
            RequestAction.ACTION_LOADING->{
                WaitDialog.dismiss()
            }
            else -> {
            }
        }
    }
    override fun onError(action: RequestAction?, code: Int, msg: String?) {
        val code_token = OkGoErrorDes.TOKEN.errorCode?.toInt()
        val code_limit = OkGoErrorDes.LIMIT.errorCode?.toInt()
        // The limit code gets no toast; a loading dialog is still dismissed.
        if (code_limit == code){
            if (action == RequestAction.ACTION_LOADING) WaitDialog.dismiss()
        }else {
            when (action) {
                RequestAction.ACTION_DROP_DOWN, RequestAction.ACTION_PULL_UP -> {
                }
                RequestAction.ACTION_TOAST -> {
                    ToastUtils.showToast(msg)
                }
                RequestAction.ACTION_LOADING -> {
                    WaitDialog.dismiss()
                    ToastUtils.showToast(msg)
                }
                else -> {
                    ToastUtils.showToast(msg)
                }
            }
        }
    }
    override fun onFinish() {

    }


}

/*
 * A stateless object that groups three contact-detail actions: fetching one user's profile,
 * removing a friend, and opening a full-screen avatar preview. The two network methods pass the
 * account to getRemoteUser or deleteFriend. They then turn the wrapper's result code into
 * onSuccess or onFail on the caller's BaseCallBack, which may be null. The preview configures
 * ImagePreview and starts it, with a listener that mirrors loading progress into the progress
 * views.
 */
package com.lorlara.chat.view.activity.friend

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnOriginProgressListener
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.data.bean.contact_info.ContactIBean
import com.lorlara.chat.data.chat.deleteFriend
import com.lorlara.chat.data.chat.getRemoteUser

/**
 * Description: 通讯录详情任务
 */
object ContactInfoTask {
    /** 获取个人用户信息 */
    fun userInfo(account: String?, callBack: BaseCallBack<ContactIBean, String>?) {
        getRemoteUser(account, object : RequestCallbackWrapper<List<NimUserInfo>>() {

            override fun onResult(
                code: Int,
                result: List<NimUserInfo>?,
                exception: Throwable?
            ) {
                // Any code other than 200 is reported to the caller through onFail.
                if (code == 200) {
                    // A 200 reply with a null or empty list is also a failure; the message passed
                    // on is null when no exception came back.
                    if (result != null && result.isNotEmpty()) {
                        result[0]?.let {
                            // Only the first profile is used, and only its avatar, name and mobile
                            // reach the bean.
                            callBack?.onSuccess(ContactIBean(it.avatar, it.name, it.mobile))
                        }
                    } else {
                        callBack?.onFail(exception?.message)
                    }
                } else {
                    callBack?.onFail(exception?.message)
                }
            }
        })
    }
    /** 删除好友 */
    fun deleteFriends(account: String?,callBack: BaseCallBack<Any,String>?){
        deleteFriend(account,object : RequestCallbackWrapper<Void>(){
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                if(code == 200){
                    // The success value is the status code itself, so callers receive 200 as the
                    // Any-typed result.
                    callBack?.onSuccess(code)
                }else{
                    callBack?.onFail(exception?.message)
                }
            }
        })
    }
    /** 显示大头像 */
    fun showHeaderPic(context: Context, imgUri: String) {
            // Every setter has to be chained before start(). The preview opens the single image at
            // index 0, hides the download button and allows drag-to-close. It shows the user
            // portrait drawable if loading fails.
            ImagePreview.getInstance()
                .setContext(context)
                //设置从第几张开始看（索引从 0 开始）
                .setIndex(0)
                .setImage(imgUri)
                .setShowDownButton(false)
                .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)
                .setFolderName("chat").setShowErrorToast(false)
                .setEnableDragClose(true)
                .setShowCloseButton(true)
                .setErrorPlaceHolder(R.drawable.ic_user_max_portrait)
                .setProgressLayoutId(
                    ImagePreview.PROGRESS_THEME_CIRCLE_TEXT,
                    object :
                        OnOriginProgressListener {
                        override fun finish(parentView: View) {}
                        override fun progress(parentView: View, progress: Int) {
                            // The views are looked up inside the PROGRESS_THEME_CIRCLE_TEXT layout
                            // on each callback; progress 42 sets the bar to 42 and the label to
                            // "42%".
                            val pv = parentView.findViewById<ProgressBar>(R.id.sh_progress_view)
                            val tv = parentView.findViewById<TextView>(R.id.sh_progress_text)
                            pv.progress = progress
                            tv.text = "$progress%"
                        }
                    })
                .start()
    }
}

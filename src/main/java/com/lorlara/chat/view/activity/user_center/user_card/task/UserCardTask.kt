/*
 * Builds the user's card QR code and writes a bitmap into the shared image collection, reporting
 * both through BaseCallBack. qrCodeBitmap encodes "account,app name" as Base64 and draws it with
 * the user's avatar, or a fallback image, as the logo. saveQrcode stores any bitmap it is given as
 * a JPEG through MediaStore. The two calls share no state; the activity keeps the QR in a view
 * between them.
 */
package com.lorlara.chat.view.activity.user_center.user_card.task

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncodeUtils
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.glide.GlideHelper
import com.lorlara.chat.common.utils.glide.ImageCallBack
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.chat.getLocalUser
import com.yzq.zxinglibrary.encode.CodeCreator

object UserCardTask {

    /**
     * Results arrive only through onSuccess. When no local user matches GlobalUser.account, or
     * createQRCode returns null, the callback gets no call at all. With an avatar the callback
     * fires later from the Glide load; without one it fires before this method returns.
     */
    fun qrCodeBitmap(callBack: BaseCallBack<Bitmap,String>){
        // 获取账户和应用名
        val uAccount = getLocalUser(GlobalUser.account)
        uAccount?.let {
            val account = GlobalUser.account
            val appName = ChatApp.context.getString(R.string.app_name)
            // 生成的内容信息 uid,app名字
            val content = "$account,$appName"
            // 生成二维码
            val qrCodeSise = ConvertUtils.dp2px(260f)
            // Example: account "abc" and app name "Chat" give content "abc,Chat", which encodes to
            // "YWJjLENoYXQ=". The code is square: 260 dp at density 3 becomes 780 px on each side.
            val base64 = EncodeUtils.base64Encode2String(content.encodeToByteArray())
            if (!uAccount.avatar.isNullOrEmpty()){
                // 有头像加载头像
                GlideHelper.loadUserPortraitView(uAccount.avatar,object :ImageCallBack{
                    override fun success(resource: Bitmap?) {
                        // 获取图标
                        val logo = resource?:BitmapFactory.decodeResource(ChatApp.context.resources,R.mipmap.ic_launcher)
                        // 载入二维码
                        val qrCode = CodeCreator.createQRCode(base64,qrCodeSise,qrCodeSise, logo)
                        if (qrCode!=null){
                            callBack.onSuccess(qrCode)
                        }
                    }
                })
            }else {
                // 使用默认头像
                val logo = BitmapFactory.decodeResource(ChatApp.context.resources,R.drawable.ic_user_portrait)
                val qrCode = CodeCreator.createQRCode(base64,qrCodeSise,qrCodeSise, logo)
                if (qrCode!=null){
                    callBack.onSuccess(qrCode)
                }
            }
        }
    }

    /**
     * 保存图片
     */
    fun saveQrcode(bitmap: Bitmap?,callBack: BaseCallBack<String,String>){
        if (bitmap == null){
            callBack.onFail(ChatApp.context.getString(R.string.something_error))
            return
        }
        // Only the display name and MIME type are set, so the same name is used on every save.
        val imageDetail = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME,"shared_qrcode.jpg")
            put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg")
        }
        // insert returns null when no row can be created. In that case neither callback is called.
        val imageUri = ChatApp.context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,imageDetail)
        imageUri?.let {
            try {
                val oStream = ChatApp.context.contentResolver.openOutputStream(it)
                // use closes the stream after it is compressed at JPEG quality 100. An exception
                // thrown inside still reaches the catch below.
                oStream.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,oStream)
                    oStream?.flush()
                }
                callBack.onSuccess(ChatApp.context.getString(R.string.save_success))
            }catch (e:Exception){
                // The row inserted above is removed on failure, so no empty image entry is left in
                // the gallery.
                ChatApp.context.contentResolver.delete(it,null,null)
                callBack.onFail(ChatApp.context.getString(R.string.something_error))
            }
        }
    }
}
